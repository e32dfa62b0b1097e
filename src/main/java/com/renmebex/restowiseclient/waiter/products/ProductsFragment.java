/*
 * Fragment counterpart of the product list, tied to a table. initView reads categoryId, groupId,
 * table_id and table_name from the fragment arguments and loads the group's products from
 * ProductsDAO. It puts the table name into the activity title and then hands the products to
 * showProductList. search can connect a SearchView so that each change to the query text
 * re-filters the adapter.
 */
package com.renmebex.restowiseclient.waiter.products;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.adapter.ItemProductAdapter;
import com.renmebex.restowiseclient.dbmodel.ProductsDAO;
import com.renmebex.restowiseclient.pojo.Product;

import java.util.List;

public class ProductsFragment extends Fragment {
    RecyclerView products_recycler_view;
    List<Product> allProducts;
    SettingsMain settingsMain;
    ItemProductAdapter itemProductAdapter;
    int categoryId = 0, groupId = 0, tableId = 0;
    View view;
    String tableName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same activity_products layout as ProductsActivity, so the recycler view id
        // is shared.
        view = inflater.inflate(R.layout.activity_products, container, false);
        // This title is provisional. initView overwrites it once the table name has been read.
        getActivity().setTitle("Select Menu Items");
        initView();
        return view;
    }

    /**
     * getArguments() must be non-null. Otherwise the NullPointerException is caught below, and the
     * returned view has no adapter and the early title stays.
     */
    private void initView() {
        try {
            settingsMain = new SettingsMain(getActivity());
            categoryId = getArguments().getInt("categoryId", 0);
            groupId = getArguments().getInt("groupId", 0);
            tableId = getArguments().getInt("table_id", 0);
            // getString returns null when the key is absent, and string concatenation then yields
            // a title of "[null] Select Menu Items".
            tableName = getArguments().getString("table_name");

            Log.d("categoryId", "" + categoryId);
            Log.d("groupId", "" + groupId);
            Log.d("tableId", "" + tableId);
            allProducts = ProductsDAO.open(getActivity()).getProductsByGroupId(groupId, "");
            Log.d("allProducts size ", "" + allProducts.size());

            products_recycler_view = (RecyclerView) view.findViewById(R.id.products_recycler_view);
            products_recycler_view.setHasFixedSize(true);
            products_recycler_view.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(products_recycler_view, true);
            // For example, a table_name of "T4" produces "[T4] Select Menu Items".
            getActivity().setTitle("[" + tableName + "] Select Menu Items");
            showProductList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Search View
    private void search(SearchView searchView) {
        // The filter uses itemProductAdapter, so showProductList must have run before the first
        // query change.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves handling of a submitted query to the SearchView's default
                // behaviour. Filtering happens only as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                itemProductAdapter.getFilter().filter(query);
                return true;
            }
        });
    }


    /**
     * This matches ProductsActivity.showProductList, one row per product, except that the
     * adapter's context is the hosting activity.
     */
    public void showProductList() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        products_recycler_view.setLayoutManager(gridLayoutManager);
        itemProductAdapter = new ItemProductAdapter(getActivity(), allProducts);
        products_recycler_view.setAdapter(itemProductAdapter);
    }


}
