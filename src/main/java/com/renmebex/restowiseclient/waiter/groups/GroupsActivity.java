/*
 * Shows the groups of one category as a one-column list and opens ProductsActivity for the tapped
 * group. The category arrives as the "categoryId" int extra of the launching intent, as
 * CategoryActivity sends it. initView queries GroupDAO with that id before showGroupsList builds
 * the adapter and its click handler. On a tap, the group's server id and the same category id are
 * forwarded as extras.
 */
package com.renmebex.restowiseclient.waiter.groups;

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
import com.renmebex.restowiseclient.adapter.ItemGroupsAdapter;
import com.renmebex.restowiseclient.dbmodel.GroupDAO;
import com.renmebex.restowiseclient.helper.OnGroupClickListener;
import com.renmebex.restowiseclient.pojo.Group;
import com.renmebex.restowiseclient.waiter.products.ProductsActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupsActivity extends AppCompatActivity {
    SettingsMain settingsMain;
    RecyclerView groups_recycler_view;
    List<Group> allGroups = new ArrayList<>();
    ItemGroupsAdapter itemGroupsAdapter;
    /**
     * Holds the launching intent once initView has read it. The click handler builds its own local
     * intent instead.
     */
    Intent intent = null;

    /**
     * Stays 0 when the launching intent has no "categoryId" extra, and GroupDAO is then queried
     * with 0.
     */
    int categoryId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
        setTitle("Select Groups");
        initView();
    }

    private void initView() {
        settingsMain = new SettingsMain(this);

        intent = getIntent();
        categoryId = intent.getIntExtra("categoryId", 0);

        Log.d("categoryId", "" + categoryId);

        allGroups = GroupDAO.open(this).getGroupsByCatId(categoryId,"");

        Log.d("allGroups size ",""+allGroups.size());

        groups_recycler_view = (RecyclerView) findViewById(R.id.groups_recycler_view);
        groups_recycler_view.setHasFixedSize(true);

        // Overridden by the ViewCompat call that follows, so nested scrolling ends up enabled.
        groups_recycler_view.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(groups_recycler_view, true);

        showGroupsList();
    }


    public void showGroupsList() {
        // A vertical grid with one span gives a single column, the same layout as the category
        // list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        groups_recycler_view.setLayoutManager(gridLayoutManager);

        itemGroupsAdapter = new ItemGroupsAdapter(allGroups);
        groups_recycler_view.setAdapter(itemGroupsAdapter);
        itemGroupsAdapter.setOnItemClickListener(new OnGroupClickListener() {
            @Override
            public void onItemClick(Group item) {

                // Both ids are forwarded under the keys "groupId" and "categoryId", so
                // ProductsActivity must read the same names.
                int groupId = item.getServerGroupId();

                Intent intent = new Intent(GroupsActivity.this, ProductsActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("categoryId", categoryId);
                startActivity(intent);
                // Called right after startActivity so that the slide animations apply to this
                // launch.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

    }

    private void search(SearchView searchView) {

        // Returning false on submit leaves submit handling to the SearchView, so filtering happens
        // only as the text changes.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke. itemGroupsAdapter is only set in showGroupsList,
                // so that must run first.
                itemGroupsAdapter.getFilter().filter(newText);
                return true;
            }
        });
    }
}
