/*
 * Supplies the pages of a tabbed pager: a menu, cart or order fragment chosen by position, with
 * the page count fixed by the constructor. replaceFragment swaps the fragment in the product frame
 * container with slide animations and records each swap on the back stack.
 */
package com.renmebex.restowiseclient.waiter.menu;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.waiter.cart_menu_items.CartMenuItemsFragment;

public class TabsAdapter extends FragmentPagerAdapter {
    int totalTabs;
    private Context myContext;
    FragmentManager fm;
    SettingsMain settingsMain;

    public TabsAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.fm = fm;
        this.totalTabs = totalTabs;
        settingsMain = new SettingsMain(context);
    }



    @Override
    public Fragment getItem(int position) {
        // Only positions 0 to 2 have a fragment; any other position returns null.
        switch (position) {
            case 0:
                return new ProdMenuFragment();
            case 1:
                return new CartMenuItemsFragment();
            case 2:
                return new ProdOrderFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }

    public void replaceFragment(Fragment fragment, String tag) {

        // Skips the swap when the fragment with this tag is already the one shown, which avoids
        // duplicate back stack entries. When no fragment has the tag, the fragment is shown.
        if (fm.findFragmentByTag(tag) == null || fm.findFragmentByTag(tag) != fm.findFragmentById(R.id.frameContainerInProd)) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // The first two animations run when a fragment is pushed, and the last two run when
            // the back stack is popped.
            fragmentTransaction.setCustomAnimations(R.anim.right_enter, R.anim.left_out, R.anim.left_enter, R.anim.right_out);
            fragmentTransaction.replace(R.id.frameContainerInProd, fragment, tag);
            // Each swap becomes a back stack entry named by its tag; ProdMenuFragment's breadcrumb
            // handlers pop these entries.
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        }
    }
}
