package com.renmebex.restowiseclient.waiter.menu;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.pojo.Product;
import com.renmebex.restowiseclient.waiter.cart_menu_items.CartMenuItemsFragment;
import com.renmebex.restowiseclient.waiter.categories.CateogriesFragment;
import com.renmebex.restowiseclient.waiter.groups.GroupsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The table screen: menu, cart and current orders as three tabs over a ViewPager. The table that
 * TablesActivity sends is kept in settings, where the tabs read it.
 */
public class MenuActivity1 extends AppCompatActivity {
    /**
     * Local cart for the current table, shared with the tabs and adapters. It is cleared in
     * onDestroy.
     */
    public static List<Product> tableCartList = new ArrayList<>();
    /**
     * The action bar badge with the number of cart lines.
     */
    public static TextView textCartItemCount;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu1);
        SettingsMain settingsMain = new SettingsMain(this);
        settingsMain.setTableId(getIntent().getIntExtra("table_id", 0));
        settingsMain.setTableName(getIntent().getStringExtra("table_nm"));
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout.addTab(tabLayout.newTab().setText("Menu"));
        tabLayout.addTab(tabLayout.newTab().setText("Cart"));
        tabLayout.addTab(tabLayout.newTab().setText("Orders"));
        viewPager.setAdapter(new TabsAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The cart tab is made beside the menu tab, before anything is in the cart, so it
                // shows the cart anew each time it is selected.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof CartMenuItemsFragment) {
                        ((CartMenuItemsFragment) fragment).showList();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cart_menu, menu);
        MenuItem menuItem_cart = menu.findItem(R.id.action_cart_list);
        MenuItem menuItem_tables = menu.findItem(R.id.action_show_table);
        View actionView = MenuItemCompat.getActionView(menuItem_cart);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        textCartItemCount.setText("" + tableCartList.size());
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        menuItem_tables.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finish();
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // As in MenuActivity: super pops the back stack at once, and the crumb of the level left
        // is removed.
        super.onBackPressed();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.frameContainerInProd);
        Log.d("currentFragment", "" + currentFragment);
        if (currentFragment instanceof CateogriesFragment || currentFragment instanceof GroupsFragment) {
            ProdMenuFragment.breadcrumbLayout.removeCrumbAt(ProdMenuFragment.breadcrumbLayout.getCrumbCount() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tableCartList.clear();
    }
}
