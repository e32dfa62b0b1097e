/*
 * Loads the category list from CategoryDAO, shows it as a one-column list and opens GroupsActivity
 * for the tapped category. onCreate inflates the layout and then runs initView. initView fetches
 * the list and finds the RecyclerView before showCategoryList attaches the adapter, so that order
 * must hold. The chosen category travels as its server category id in the "categoryId" extra,
 * which GroupsActivity reads back.
 */
package com.renmebex.restowiseclient.waiter.categories;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.SearchView;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.adapter.ItemCategoriesAdapter;
import com.renmebex.restowiseclient.dbmodel.CategoryDAO;
import com.renmebex.restowiseclient.helper.OnCategoryClickListener;
import com.renmebex.restowiseclient.pojo.Category;
import com.renmebex.restowiseclient.waiter.groups.GroupsActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends AppCompatActivity {
    RecyclerView categories_recycler_view;
    SettingsMain settingsMain;
    /**
     * Starts as an empty list. initView replaces it with the list the DAO returns, and
     * showCategoryList hands that list to the adapter.
     */
    List<Category> allCategories = new ArrayList<>();
    ItemCategoriesAdapter itemCategoriesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setTitle("Select Category");
        initView();
    }

    private void initView() {
        settingsMain = new SettingsMain(this);

        allCategories = CategoryDAO.open(this).getAllCategories("");

        Log.d("getAllCategories size ",""+allCategories.size());

        categories_recycler_view = (RecyclerView) findViewById(R.id.categories_recycler_view);
        categories_recycler_view.setHasFixedSize(true);

        // The ViewCompat call below runs last and overrides this one, so the list ends up with
        // nested scrolling enabled.
        categories_recycler_view.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(categories_recycler_view, true);

        showCategoryList();
    }

    //Search implement
    private void search(SearchView searchView) {

        // Returning false from submit leaves submit handling to the SearchView, so filtering
        // happens only in onQueryTextChange. itemCategoriesAdapter must already exist, which
        // showCategoryList sees to.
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
        // A vertical grid with one span lays the items out as a plain one-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        categories_recycler_view.setLayoutManager(gridLayoutManager);

        itemCategoriesAdapter = new ItemCategoriesAdapter(allCategories);
        categories_recycler_view.setAdapter(itemCategoriesAdapter);
        itemCategoriesAdapter.setOnItemClickListener(new OnCategoryClickListener() {
            @Override
            public void onItemClick(Category item) {

                // GroupsActivity passes this server-side id to GroupDAO to look up the groups of
                // the category.
                int categoryId = item.getServerCatId();

                Intent intent = new Intent(CategoryActivity.this, GroupsActivity.class);
                intent.putExtra("categoryId", categoryId);
                startActivity(intent);
                // Must follow startActivity so that the slide animations apply to this launch.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

    }
}
