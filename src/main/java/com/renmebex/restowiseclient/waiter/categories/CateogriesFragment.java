/*
 * A fragment version of the category picker, placed in the container R.id.frameContainerInProd. It
 * lists categories in one column and, on a tap, swaps in a GroupsFragment. It expects an arguments
 * bundle holding "table_id" and "table_name", shows the table name in the activity title, and
 * passes both values on with the tapped category's server id. replaceFragment does the swap
 * through the activity's support fragment manager, adds it to the back stack and appends a Groups
 * crumb to the breadcrumb bar held in ProdMenuFragment's static field.
 */
package com.renmebex.restowiseclient.waiter.categories;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.renmebex.restowiseclient.adapter.ItemCategoriesAdapter;
import com.renmebex.restowiseclient.dbmodel.CategoryDAO;
import com.renmebex.restowiseclient.helper.OnCategoryClickListener;
import com.renmebex.restowiseclient.pojo.Category;
import com.renmebex.restowiseclient.waiter.groups.GroupsFragment;
import com.renmebex.restowiseclient.waiter.menu.ProdMenuFragment;

import java.util.ArrayList;
import java.util.List;

public class CateogriesFragment extends Fragment {
    View view;
    RecyclerView categories_recycler_view;
    SettingsMain settingsMain;
    List<Category> allCategories = new ArrayList<>();
    ItemCategoriesAdapter itemCategoriesAdapter;

    int tableId;
    String tableName;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_category, container, false);
        // view must be assigned before initView runs, because initView finds the RecyclerView
        // through it.
        initView();
        return view;
    }
    private void initView() {
        settingsMain = new SettingsMain(getActivity());

        allCategories = CategoryDAO.open(getActivity()).getAllCategories("");

        Log.d("getAllCategories size ",""+allCategories.size());

        categories_recycler_view = (RecyclerView) view.findViewById(R.id.categories_recycler_view);
        categories_recycler_view.setHasFixedSize(true);

        // The second call overrides this one, so nested scrolling ends up on.
        categories_recycler_view.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(categories_recycler_view, true);

        // getArguments() must be non-null, so the fragment has to be created with a bundle. A
        // missing "table_id" reads as 0 and a missing "table_name" as null.
        tableId = getArguments().getInt("table_id");
        tableName = getArguments().getString("table_name");

        Log.d("tableId", "" + tableId);

        // For example, table name "T4" gives the title "[T4] Select Menu Category". A null name
        // shows as "[null]".
        getActivity().setTitle("["+tableName+"] Select Menu Category");

        showCategoryList();
    }


    //Search implement
    private void search(SearchView searchView) {

        // Each text change goes to the adapter's filter, which needs showCategoryList to have
        // built the adapter first.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                itemCategoriesAdapter.getFilter().filter(newText);
                return true;
            }
        });
    }
    public void showCategoryList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        categories_recycler_view.setLayoutManager(gridLayoutManager);

        itemCategoriesAdapter = new ItemCategoriesAdapter(allCategories);
        categories_recycler_view.setAdapter(itemCategoriesAdapter);
        itemCategoriesAdapter.setOnItemClickListener(new OnCategoryClickListener() {
            @Override
            public void onItemClick(Category item) {

                //group is fragment so we call replaceFragment
                GroupsFragment groupsFragment = new GroupsFragment();
                // The bundle repeats the table keys under the same names GroupsFragment reads. A
                // tapped category with server id 7 arrives there as categoryId 7.
                Bundle bundle = new Bundle();
                bundle.putInt("table_id", tableId);
                bundle.putInt("categoryId", item.getServerCatId());
                bundle.putString("table_name", tableName);
                groupsFragment.setArguments(bundle);
                replaceFragment(groupsFragment, "GroupsFragment");
            }
        });

    }

    public void replaceFragment(Fragment someFragment, String tag) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Looks up the fragment registered under this tag, to compare it with whatever the
        // container currently shows.
        Fragment taggedFragment = fragmentManager.findFragmentByTag(tag);
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.frameContainerInProd);

        // Replaces only when the tagged fragment is not the one in the container, which avoids
        // pushing another copy of a screen that is already showing. If both lookups return null,
        // they compare equal and no transaction is made.
        if (taggedFragment != currentFragment) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The first two animations play for this forward step; the last two play when Back
            // pops it.
            transaction.setCustomAnimations(R.anim.right_enter, R.anim.left_out, R.anim.left_enter, R.anim.right_out);
            transaction.replace(R.id.frameContainerInProd, someFragment, tag);

            // Naming the back-stack entry with the tag lets Back return to the category list.
            transaction.addToBackStack(tag);
            // commit() queues the transaction instead of running it at once. The crumb below is
            // added whether or not a replace took place.
            transaction.commit();
        }

        //crumb second - groups
        ProdMenuFragment.breadcrumbLayout.addCrumb(ProdMenuFragment.breadcrumbLayout.newCrumb()
                .setText("Groups")
                .setTag("grp"));

    }
}
