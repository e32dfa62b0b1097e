/*
 * Drives the orders tab of table T1 against the local test server and checks both the screen and
 * the server's state afterwards. Setup orders two of item 1 and one of item 5 directly on the
 * server as waiter1. It then logs in through the app, opens the first table, selects the third tab
 * and waits until two order rows show. The helpers chain the checkout dialogs: each tap waits for
 * a new dialog that holds an expected view, and closing the bill dialog must finish the table's
 * screen.
 */
package com.renmebex.restowiseclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CurrentOrdersTest extends AppTestBase {
    private Activity menu;

    /** Table T1 holds two soups and a lemonade, ordered by waiter1, and its orders tab is shown. */
    @Before
    public void openOrders() throws Exception {
        call("saveitems", "username=waiter1&password=pass1&table_id=1&items=[\"1\",\"5\"]&qty=[\"2\",\"1\"]&tables=[\"1\"]");
        menu = openTable(openTables("waiter1", "pass1"), 0);
        showTab(menu, 2);
        // Waiting for two rows makes every test start after the first load has drawn both items.
        row(menu, R.id.current_orders_recycler_view, 2, 0);
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /** Taps the dialog's button and waits for the next dialog that holds the view expected. */
    private Dialog tapAndWaitForDialog(Dialog dialog, int buttonId, final int expectedId) throws Exception {
        // Remembered so the wait skips the dialog already showing. Requiring expectedId also
        // passes over any other dialog that opens meanwhile without that view.
        final Dialog before = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != before && latest.findViewById(expectedId) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps Check Out, then in the checkout dialog the given button. */
    private Dialog checkout(int buttonId, int expectedId) throws Exception {
        menu.findViewById(R.id.btnCheckOutTable).performClick();
        // The checkout dialog opens synchronously on the click, so at this point it is the latest
        // dialog.
        return tapAndWaitForDialog(ShadowDialog.getLatestDialog(), buttonId, expectedId);
    }

    private void closePaidDialog(Dialog paid) {
        paid.findViewById(R.id.btnOK).performClick();
        // The bill dialog's OK calls finish() on the host activity.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void ordersShowWithTotalAndKitchenStatus() throws Exception {
        // 11.5 is the server's total for the three items. After the lemonade row is deleted the
        // total drops to 9.0, so that row counts for 2.5.
        assertEquals("Rs. 11.5", text(R.id.txtTotalAmount));
        TextView soup = row(menu, R.id.current_orders_recycler_view, 2, 0).findViewById(R.id.invoiceproductname);
        assertEquals("Tomato Soup", soup.getText().toString());

        String tickets = call("getkitchentickets", "username=kitchen1&password=pass3&currentIndex=0&pageSize=5&printer=Kitchen 1");
        // (?s) lets .* span the whole reply, which is replaced by a form body built from the first
        // ticket item's id and ticketItemId. For example, ids 4 and 9 give
        // "kitchenticketitemid=4&ticketitemid=9". With no match, the reply would be sent
        // unchanged.
        String kitchenItem = tickets.replaceAll("(?s).*\"ticketItems\":\\[\\{\"id\":(\\d+),\"ticketItemId\":(\\d+).*", "kitchenticketitemid=$1&ticketitemid=$2");
        call("updatestatuskitchenticketitem", "username=kitchen1&password=pass3&status=COOKING&" + kitchenItem);
        // The orders reload every 10 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Advancing the looper clock runs the posted refresh. The wait then expects row 0, the
        // soup, to turn yellow once the server reports it COOKING.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                ColorDrawable background = (ColorDrawable) row(menu, R.id.current_orders_recycler_view, 2, 0).findViewById(R.id.menuItemLayout).getBackground();
                return background.getColor() == menu.getResources().getColor(R.color.yellow);
            }
        });
    }

    @Test
    public void undeliveredItemIsDeletedAfterConfirm() throws Exception {
        // Row 1 is the lemonade. Its delete button opens a confirmation AlertDialog, and the
        // positive button carries out the delete.
        row(menu, R.id.current_orders_recycler_view, 2, 1).findViewById(R.id.btnDeleteProduct).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(R.id.txtTotalAmount).equals("Rs. 9.0");
            }
        });
        // The server itself no longer lists the lemonade for the table.
        assertTrue(!call("gettableitems", "username=waiter1&password=pass1&table_id=1").contains("Lemonade"));
    }

    @Test
    public void checkoutWithoutCustomerFreesTheTable() throws Exception {
        // OK pays with no customer. The checkout dialog also holds txtMessage, but the before
        // check excludes it, so the wait ends at the bill dialog.
        Dialog paid = checkout(R.id.btnOK, R.id.txtMessage);
        String message = ((TextView) paid.findViewById(R.id.txtMessage)).getText().toString();
        // The bill number and total come from the server's reply, not from the tab's total of
        // 11.5.
        assertTrue(message, message.contains("Bill Number : 1001") && message.contains("Total Amount : Rs 12.25"));
        closePaidDialog(paid);
        assertTrue(call("tables", "username=waiter1&password=pass1&terminal=1").contains("{\"id\":1,\"name\":\"T1\",\"isFree\":true"));
    }

    @Test
    public void checkoutWithExistingCustomer() throws Exception {
        Dialog choose = checkout(R.id.btnCustomerDetails, R.id.rgCustomer);
        ((AutoCompleteTextView) choose.findViewById(R.id.searchCustomer)).setText("Carol# 9876543210");
        closePaidDialog(tapAndWaitForDialog(choose, R.id.btnOK, R.id.txtMessage));
        // Splitting the entry sends "Carol" as the customer name.
        assertTrue(call("getbill", "username=waiter1&password=pass1&billno=1001").contains("\"customerName\":\"Carol\""));
    }

    @Test
    public void checkoutWithNewCustomerNeedsValidContact() throws Exception {
        Dialog choose = checkout(R.id.btnCustomerDetails, R.id.rgCustomer);
        choose.findViewById(R.id.rbNewCust).performClick();
        ((EditText) choose.findViewById(R.id.txtCustName)).setText("Eve");
        EditText contact = choose.findViewById(R.id.txtCustContact);
        contact.setText("12345");
        choose.findViewById(R.id.btnOK).performClick();
        // Five digits fail the ten-digit rule, so the only effect is the error mark.
        assertNotNull(contact.getError());
        // The dialog stays open with its error mark, so the contact is corrected in it.
        assertTrue(choose.isShowing());
        // T1 is still not free, which shows no pay request was sent.
        assertTrue(call("tables", "username=waiter1&password=pass1&terminal=1").contains("{\"id\":1,\"name\":\"T1\",\"isFree\":false"));

        contact.setText("9812345678");
        closePaidDialog(tapAndWaitForDialog(choose, R.id.btnOK, R.id.txtMessage));
        // The id -1 made the server add Eve as a new customer, with id 3.
        assertTrue(call("customers", "username=waiter1&password=pass1").contains("{\"id\":3,\"name\":\"Eve\",\"mobileno\":\"9812345678\"}"));
    }
}
