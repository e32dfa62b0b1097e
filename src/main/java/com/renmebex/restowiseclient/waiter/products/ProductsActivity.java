/*
 * Shows the products of one group as a single-column list. onCreate sets the layout and title,
 * then initView reads categoryId and groupId from the launching intent and loads that group's
 * products through ProductsDAO. showProductList then binds the loaded list to the recycler view
 * through an ItemProductAdapter. If any setup step throws, the exception is only printed and the
 * list is left without an adapter. categoryId is read and logged but plays no part in the query.
 */
package com.renmebex.restowiseclient.waiter.products;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.adapter.ItemProductAdapter;
import com.renmebex.restowiseclient.dbmodel.ProductsDAO;
import com.renmebex.restowiseclient.pojo.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductsActivity extends AppCompatActivity {
    RecyclerView products_recycler_view;
    List<Product> allProducts = new ArrayList<>();
    SettingsMain settingsMain;
    ItemProductAdapter itemProductAdapter;
    Intent intent = null;
    /**
     * Both stay 0 when the launching intent carries no matching extra, and a groupId of 0 is
     * passed unchanged to the query.
     */
    int categoryId = 0, groupId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        setTitle("Select Product");
        initView();
    }

    /**
     * Order matters: allProducts must be loaded and products_recycler_view found before
     * showProductList runs, because it uses both. A throw anywhere in the block skips
     * showProductList.
     */
    private void initView() {
        try {
            settingsMain = new SettingsMain(this);
            intent = getIntent();
            categoryId = intent.getIntExtra("categoryId", 0);
            groupId = intent.getIntExtra("groupId", 0);
            Log.d("categoryId", "" + categoryId);
            Log.d("groupId", "" + groupId);
            ProductsDAO dao = ProductsDAO.open(this);
            allProducts = dao.getProductsByGroupId(groupId, "");
            Log.d("allProducts size ", "" + allProducts.size());

            products_recycler_view = (RecyclerView) findViewById(R.id.products_recycler_view);
            products_recycler_view.setHasFixedSize(true);
            products_recycler_view.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(products_recycler_view, true);
            showProductList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProductList() {
        // A span count of 1 with vertical orientation places exactly one product per row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        products_recycler_view.setLayoutManager(gridLayoutManager);
        // The adapter receives the list instance loaded in initView. Each call replaces whatever
        // adapter was set before.
        itemProductAdapter = new ItemProductAdapter(ProductsActivity.this, allProducts);
        products_recycler_view.setAdapter(itemProductAdapter);
    }


}
