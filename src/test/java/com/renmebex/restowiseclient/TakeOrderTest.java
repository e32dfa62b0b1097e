/*
 * Tests taking an order on T1's menu screen: browsing by category, group and product, searching,
 * editing and deleting cart lines, and sending the order. The cart lives in MenuActivity1's static
 * tableCartList and textCartItemCount. The crumbs live in ProdMenuFragment's static
 * breadcrumbLayout, so the tests read them directly. The browsing helper returns to the root
 * crumb, so the next browse starts at the categories.
 */
package com.renmebex.restowiseclient;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.waiter.menu.MenuActivity1;
import com.renmebex.restowiseclient.waiter.menu.ProdMenuFragment;
import com.renmebex.restowiseclient.waiter.tables.TablesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TakeOrderTest extends AppTestBase {
    private Activity openFirstTable() throws Exception {
        TablesActivity tables = openTables("waiter1", "pass1");
        // Syncing first stores the menu products locally before the menu screen opens.
        syncMenu(tables);
        return openTable(tables, 0);
    }

    /** Browses category, group and product by position, taps plus on the product and goes back. */
    private void plus(Activity menu, int categoryPosition, int groupPosition, int position, int taps) throws Exception {
        row(menu, R.id.categories_recycler_view, 2, categoryPosition).performClick();
        row(menu, R.id.groups_recycler_view, 2, groupPosition).performClick();
        View product = row(menu, R.id.products_recycler_view, 2, position);
        for (int i = 0; i < taps; i++) {
            product.findViewById(R.id.btn_plus).performClick();
        }
        // Tapping crumb 0 removes every later crumb, returning to the category list.
        tapCrumb(0);
    }

    private void tapCrumb(int position) {
        // Child 0 of the breadcrumb scroll view is its horizontal row, whose children are the
        // crumb views in order.
        ViewGroup crumbs = (ViewGroup) ProdMenuFragment.breadcrumbLayout.getChildAt(0);
        // The label shares the crumb's tap handler, so clicking it selects that crumb.
        crumbs.getChildAt(position).findViewById(R.id.breadcrumb_label).performClick();
    }

    /** Picks what the search box offers for the typed text, then sets the quantity in its dialog. */
    private void search(Activity menu, String typed, int plusTaps) throws Exception {
        final AutoCompleteTextView search = menu.findViewById(R.id.searchProducts);
        final ArrayAdapter<?> offers = (ArrayAdapter<?>) search.getAdapter();
        final boolean[] filtered = {false};
        // Android filters run off the calling thread and report to the listener; the flag lets
        // waitFor hold until the offers are updated.
        offers.getFilter().filter(typed, new Filter.FilterListener() {
            public void onFilterComplete(int count) {
                filtered[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return filtered[0];
            }
        });
        // The typed text must narrow the offers to exactly one, which is then chosen.
        assertEquals(1, offers.getCount());
        search.setText(offers.getItem(0).toString());
        // The item listener is called directly with position 0 and no parent or view, as if the
        // single offer were tapped.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < plusTaps; i++) {
            dialog.findViewById(R.id.btn_plus).performClick();
        }
        // Confirming the dialog adds the product with the quantity set by the plus taps.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void browseAndSearchFillTheCart() throws Exception {
        Activity menu = openFirstTable();
        row(menu, R.id.categories_recycler_view, 2, 0).performClick();
        row(menu, R.id.groups_recycler_view, 2, 0).performClick();
        View soup = row(menu, R.id.products_recycler_view, 2, 0);
        assertEquals("Tomato Soup", ((TextView) soup.findViewById(R.id.txtproductname)).getText().toString());
        // Root, category and group make three crumbs.
        assertEquals(3, ProdMenuFragment.breadcrumbLayout.getCrumbCount());
        soup.findViewById(R.id.btn_plus).performClick();
        soup.findViewById(R.id.btn_plus).performClick();
        soup.findViewById(R.id.btn_minus).performClick();
        assertEquals(1, MenuActivity1.tableCartList.size());
        // Two plus taps and one minus leave one line with quantity 1.
        assertEquals(1, MenuActivity1.tableCartList.get(0).getQuantity());

        menu.onBackPressed();
        // Back drops the group crumb, leaving two.
        assertEquals(2, ProdMenuFragment.breadcrumbLayout.getCrumbCount());
        row(menu, R.id.groups_recycler_view, 2, 0);
        tapCrumb(0);
        assertEquals(1, ProdMenuFragment.breadcrumbLayout.getCrumbCount());
        row(menu, R.id.categories_recycler_view, 2, 1);
        // At the root the product list is no longer in the layout.
        assertNull(menu.findViewById(R.id.products_recycler_view));

        search(menu, "1003", 2);
        search(menu, "lemon", 1);
        assertEquals(3, MenuActivity1.tableCartList.size());
        assertEquals("Grilled Fish", MenuActivity1.tableCartList.get(1).getName());
        assertEquals(2, MenuActivity1.tableCartList.get(1).getQuantity());
        // Two fish at 25.0 total means 12.5 each.
        assertEquals(25.0, MenuActivity1.tableCartList.get(1).getTotalPrice(), 0.001);
        // The badge counts cart lines, not units: three lines hold 1 + 2 + 1 = 4 units.
        assertEquals("3", MenuActivity1.textCartItemCount.getText().toString());
    }

    @Test
    public void cartIsEditedAndOrdered() throws Exception {
        Activity menu = openFirstTable();
        // Adds one each of three products; the lines become soup, fish and lemonade, as the
        // assertions below rely on.
        plus(menu, 0, 0, 0, 1);
        plus(menu, 0, 1, 0, 1);
        plus(menu, 1, 0, 0, 1);
        showTab(menu, 1);
        // Tapping the first cart line opens its edit dialog, where one plus tap raises the soup to
        // 2.
        row(menu, R.id.CartOrdersRecyclerView, 3, 0).findViewById(R.id.menuItemLayout).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.btn_plus).performClick();
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, MenuActivity1.tableCartList.get(0).getQuantity());
        row(menu, R.id.CartOrdersRecyclerView, 3, 1).findViewById(R.id.btnDeleteProduct).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2", MenuActivity1.textCartItemCount.getText().toString());

        menu.findViewById(R.id.btnOrder).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // An emptied cart is the sign that the order was accepted.
                return MenuActivity1.tableCartList.isEmpty();
            }
        });
        String items = call("gettableitems", "username=waiter1&password=pass1&table_id=1");
        // The server now holds the soup at quantity 2 and no fish.
        assertTrue(items, items.contains("\"name\":\"Tomato Soup\"") && items.contains("\"qty\":2") && !items.contains("Grilled Fish"));
        // The soup goes to its kitchen printer, the lemonade to the bar.
        assertTrue(call("getkitchentickets", "username=kitchen1&password=pass3&currentIndex=0&pageSize=5&printer=Kitchen 1").contains("Tomato Soup"));
        // The order is split by destination: the soup onto the Kitchen 1 printer's tickets, the
        // lemonade onto the bar tickets.
        assertTrue(call("getbartickets", "username=bar1&password=pass4&currentIndex=0&pageSize=5").contains("Lemonade"));
        assertEquals("0", MenuActivity1.textCartItemCount.getText().toString());
    }

    @Test
    public void emptyCartIsRefusedAndARefusedOrderKeepsTheCart() throws Exception {
        Activity menu = openFirstTable();
        showTab(menu, 1);
        // An empty cart shows its error text at once.
        assertEquals(View.VISIBLE, view(menu, R.id.txtErrorInCartMenuItems).getVisibility());
        menu.findViewById(R.id.btnOrder).performClick();
        // Ordering with an empty cart is refused on the device with a toast.
        assertEquals("Please add menu itmes", ShadowToast.getTextOfLatestToast());

        showTab(menu, 0);
        plus(menu, 0, 0, 0, 1);
        showTab(menu, 1);
        // A changed password makes the server refuse the order.
        new SettingsMain(menu).setUserPassword("changed");
        menu.findViewById(R.id.btnOrder).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Invalid username or password".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The refused order leaves the single cart line in place.
        assertEquals(1, MenuActivity1.tableCartList.size());
    }
}
