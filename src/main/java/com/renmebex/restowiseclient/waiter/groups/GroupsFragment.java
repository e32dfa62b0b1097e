/*
 * A fragment version of the group picker, placed in the container R.id.frameContainerInProd. It
 * reads the table and category from its arguments, lists that category's groups in one column and,
 * on a tap, replaces itself with a ProductsFragment. It reads the keys that CateogriesFragment
 * puts in. In a new bundle it passes on the table id, table name, category id and the tapped
 * group's server id. replaceFragment commits the swap onto the back stack and appends a Product
 * crumb to ProdMenuFragment's breadcrumb bar.
 */
package com.renmebex.restowiseclient.waiter.groups;

import android.content.Intent;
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
import com.renmebex.restowiseclient.adapter.ItemGroupsAdapter;
import com.renmebex.restowiseclient.dbmodel.GroupDAO;
import com.renmebex.restowiseclient.helper.OnGroupClickListener;
import com.renmebex.restowiseclient.pojo.Group;
import com.renmebex.restowiseclient.waiter.menu.ProdMenuFragment;
import com.renmebex.restowiseclient.waiter.products.ProductsFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupsFragment extends Fragment {
    View view;
    SettingsMain settingsMain;
    RecyclerView groups_recycler_view;
    List<Group> allGroups = new ArrayList<>();
    ItemGroupsAdapter itemGroupsAdapter;
    Intent intent = null;

    /**
     * This and tableId start at 0 and are overwritten from the arguments in initView.
     */
    int categoryId = 0;

    int tableId = 0;

    String tableName;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_groups, container, false);
        // initView finds the RecyclerView through view, so view must be assigned first.
        initView();
        return view;
    }

    private void initView() {
        settingsMain = new SettingsMain(getActivity());

        // Requires a non-null arguments bundle. Missing int keys read as 0, so a bundle without
        // "categoryId" makes the GroupDAO query use category 0.
        tableId = getArguments().getInt("table_id");
        Log.d("tableId", "" + tableId);

        categoryId = getArguments().getInt("categoryId", 0);
        Log.d("categoryId", "" + categoryId);

        tableName = getArguments().getString("table_name");

        allGroups = GroupDAO.open(getActivity()).getGroupsByCatId(categoryId, "");

        Log.d("allGroups size ",""+allGroups.size());

        groups_recycler_view = (RecyclerView) view.findViewById(R.id.groups_recycler_view);
        groups_recycler_view.setHasFixedSize(true);

        groups_recycler_view.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(groups_recycler_view, true);

        // With table name "T4" the title reads "[T4] Select Menu Group", in the same format as the
        // category screen.
        getActivity().setTitle("["+tableName+"] Select Menu Group");

        showGroupsList();
    }

    private void search(SearchView searchView) {

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Forwards each text change to the adapter filter. showGroupsList must have run
                // first, because it creates the adapter.
                itemGroupsAdapter.getFilter().filter(newText);
                return true;
            }
        });
    }


    public void showGroupsList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        groups_recycler_view.setLayoutManager(gridLayoutManager);

        itemGroupsAdapter = new ItemGroupsAdapter(allGroups);
        groups_recycler_view.setAdapter(itemGroupsAdapter);
        itemGroupsAdapter.setOnItemClickListener(new OnGroupClickListener() {
            @Override
            public void onItemClick(Group item) {

                ProductsFragment fragment = new ProductsFragment();
                // The keys must match what ProductsFragment reads. For example, tapping the group
                // with server id 12 under category 7 for table 3 sends groupId 12, categoryId 7,
                // table_id 3 and the table name.
                Bundle bundle = new Bundle();
                bundle.putInt("groupId", item.getServerGroupId());
                bundle.putInt("categoryId", categoryId);
                bundle.putInt("table_id", tableId);
                bundle.putString("table_name", tableName);
                fragment.setArguments(bundle);
                replaceFragment(fragment, "ProductsFragment");
            }
        });

    }

    public void replaceFragment(Fragment someFragment, String tag) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Compares the fragment registered under the tag with the one in the container, so that a
        // screen already showing is not pushed again.
        Fragment taggedFragment = fragmentManager.findFragmentByTag(tag);
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.frameContainerInProd);
        // Null and null also compare equal here, so when no fragment has the tag and the container
        // is empty, nothing is replaced.
        if (taggedFragment != currentFragment) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The first pair of animations plays for this step; the second pair plays when Back
            // pops it.
            transaction.setCustomAnimations(R.anim.right_enter, R.anim.left_out, R.anim.left_enter, R.anim.right_out);
            transaction.replace(R.id.frameContainerInProd, someFragment, tag);

            // The tag also names the back-stack entry, so Back returns to the group list.
            transaction.addToBackStack(tag);
            // commit() is queued rather than run at once. The breadcrumb update after the if block
            // runs even when no replace took place.
            transaction.commit();
        }

        //crumb third - products
        ProdMenuFragment.breadcrumbLayout.addCrumb(ProdMenuFragment.breadcrumbLayout.newCrumb()
                .setText("Product")
                .setTag("prod"));

    }
}
