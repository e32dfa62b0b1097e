/*
 * Exercises the kitchen and bar ticket screens. Each test starts from the same table 1 order, logs
 * in as a kitchen or bar user, and works a ticket through cooking, delivery, timed reload and
 * takeaway. Status changes are checked twice: by the row colour on screen and by the status field
 * the server returns for the table. The helpers share one pattern: act on a view, then waitFor the
 * screen or server to show the result. Where the screen only changes on its timed reload, they
 * first advance the main looper 10 seconds.
 */
package com.renmebex.restowiseclient;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renmebex.restowiseclient.bar_diaplay.BarDisplayActivity;
import com.renmebex.restowiseclient.kitchen.kitchen_display.KitchenDisplayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KitchenAndBarTest extends AppTestBase {
    /** Table T1 orders two soups (Kitchen 1), a fish (Kitchen 2), a lemonade and a coffee (bar). */
    @Before
    public void order() throws Exception {
        // Items and quantities pair by position, so item 1 takes quantity 2. tables=["1"] gives
        // the ticket its table number, which the takeaway helper leaves empty.
        call("saveitems", "username=waiter1&password=pass1&table_id=1&items=[\"1\",\"3\",\"5\",\"7\"]&qty=[\"2\",\"1\",\"1\",\"1\"]&tables=[\"1\"]");
    }

    /** Waits for the printer dialog and picks the printer at position, or cancels for -1. */
    private static void choosePrinter(int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The dialog counts as ready only once its printer list exists, so the clicks
                // below do not run against a dialog still being built.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.recyclerView) != null;
            }
        });
        if (position < 0) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
            return;
        }
        ListView printers = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // A row view is built from the adapter for that position because performItemClick takes
        // the clicked view as well as the position and id.
        printers.performItemClick(printers.getAdapter().getView(position, null, printers), position, position);
    }

    private static String itemName(Activity display, int position) throws Exception {
        // Reads the product name from the item list row at the position; the bar display is read
        // through the same ids.
        return ((TextView) row(display, R.id.ticketItemsRecyclerView, 1, position).findViewById(R.id.invoiceproductname)).getText().toString();
    }

    /** Taps an item's status button and waits for the reloaded list to show the item in the colour. */
    private static void setStatus(final Activity display, int buttonId, final int colourId) throws Exception {
        row(display, R.id.ticketItemsRecyclerView, 1, 0).findViewById(buttonId).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                View item = row(display, R.id.ticketItemsRecyclerView, 1, 0).findViewById(R.id.menuItemLayout);
                // Compares the first row's background with the resolved colour resource, so the
                // wait ends only when the reloaded row shows the new state.
                return ((ColorDrawable) item.getBackground()).getColor() == display.getResources().getColor(colourId);
            }
        });
    }

    private String tableItems() throws Exception {
        return call("gettableitems", "username=waiter1&password=pass1&table_id=1");
    }

    /** Delivers the first ticket and waits until the display shows no ticket. */
    private static void deliverAll(final Activity display, int listId) throws Exception {
        final RecyclerView tickets = display.findViewById(listId);
        row(display, listId, 1, 0).findViewById(R.id.btnDeliveredAll).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // An adapter count of zero means the delivered ticket has left the list; while it
                // is still shown, the wait goes on.
                return tickets.getAdapter().getItemCount() == 0;
            }
        });
    }

    /** Table T2 orders the item while the display is open; the 10 s reload shows its ticket. */
    private void newOrderShowsAfterReload(Activity display, int listId, String item, String name) throws Exception {
        call("saveitems", "username=waiter2&password=pass2&table_id=2&items=[\"" + item + "\"]&qty=[\"1\"]&tables=[\"2\"]");
        // idleFor moves the main looper clock on 10 seconds, running the timed reload without a
        // real wait. Because the earlier deliverAll left no ticket, the new one sits at position
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        row(display, listId, 1, 0);
        assertEquals(name, itemName(display, 0));
    }

    /** A takeaway order, with no table numbers, shows beside the open ticket after the reload. */
    private void takeawayShowsAfterReload(Activity display, int listId, String item) throws Exception {
        // tables=[] saves the order without a table number, so its ticket header begins with an
        // empty table field.
        call("saveitems", "username=waiter2&password=pass2&table_id=4&items=[\"" + item + "\"]&qty=[\"1\"]&tables=[]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Position 1 because the ticket left open earlier still sits at position 0.
        TextView ticket = row(display, listId, 2, 1).findViewById(R.id.txtTicketDetails);
        assertTrue(ticket.getText().toString(), ticket.getText().toString().startsWith("Table :     Ticket #"));
    }

    @Test
    public void kitchenWorksThroughThePrintersTickets() throws Exception {
        final Activity kitchen = login("kitchen1", "pass3");
        assertTrue(kitchen instanceof KitchenDisplayActivity);
        choosePrinter(0);
        TextView ticket = row(kitchen, R.id.ticketsRecyclerview, 1, 0).findViewById(R.id.txtTicketDetails);
        // Table 1's ticket reached the first printer with bill number 1001 and the waiter's name,
        // and its first item is the soup.
        assertTrue(ticket.getText().toString(), ticket.getText().toString().startsWith("Table : 1    Ticket # 1001\nServer : Anna"));
        assertEquals("Tomato Soup", itemName(kitchen, 0));

        setStatus(kitchen, R.id.btnCookStatusProduct, R.color.yellow);
        // The [^}]* keeps the match inside the soup's own JSON object, so a status on another item
        // cannot satisfy it. Yellow pairs with status 2, green with status 1.
        assertTrue(tableItems().matches("(?s).*\"Tomato Soup\"[^}]*\"status\":2.*"));
        setStatus(kitchen, R.id.btnDeliveredProduct, R.color.green);
        assertTrue(tableItems().matches("(?s).*\"Tomato Soup\"[^}]*\"status\":1.*"));

        deliverAll(kitchen, R.id.ticketsRecyclerview);
        // Ordering item 1 again after delivery makes a fresh soup ticket the only one on screen.
        newOrderShowsAfterReload(kitchen, R.id.ticketsRecyclerview, "1", "Tomato Soup");

        tapMenu(kitchen, R.id.action__select_printers);
        // The second printer's list holds the fish from table 1's order, so the wait checks for it
        // as the first item.
        choosePrinter(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return itemName(kitchen, 0).equals("Grilled Fish");
            }
        });
        // The takeaway fish joins the fish ticket still open from table 1.
        takeawayShowsAfterReload(kitchen, R.id.ticketsRecyclerview, "3");
    }

    @Test
    public void kitchenClosesWhenNoPrinterIsChosen() throws Exception {
        Activity kitchen = login("kitchen1", "pass3");
        // -1 cancels the printer dialog, and the kitchen screen then finishes.
        choosePrinter(-1);
        assertTrue(kitchen.isFinishing());
    }

    @Test
    public void barWorksThroughItsTickets() throws Exception {
        Activity bar = login("bar1", "pass4");
        assertTrue(bar instanceof BarDisplayActivity);
        // The bar gets no printer dialog; its ticket holds both drinks, lemonade first.
        row(bar, R.id.barTicketsRecyclerview, 1, 0);
        assertEquals("Lemonade", itemName(bar, 0));
        assertEquals("Coffee", itemName(bar, 1));

        setStatus(bar, R.id.btnCookStatusProduct, R.color.yellow);
        assertTrue(tableItems().matches("(?s).*\"Lemonade\"[^}]*\"status\":2.*"));
        setStatus(bar, R.id.btnDeliveredProduct, R.color.green);
        assertTrue(tableItems().matches("(?s).*\"Lemonade\"[^}]*\"status\":1.*"));

        deliverAll(bar, R.id.barTicketsRecyclerview);
        // Coffee was never tapped, yet delivering the whole ticket set its status to 1 as well.
        assertTrue(tableItems().matches("(?s).*\"Coffee\"[^}]*\"status\":1.*"));
        newOrderShowsAfterReload(bar, R.id.barTicketsRecyclerview, "5", "Lemonade");
        // The takeaway coffee shows beside the lemonade ticket from table 2.
        takeawayShowsAfterReload(bar, R.id.barTicketsRecyclerview, "7");
    }
}
