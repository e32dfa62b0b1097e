/*
 * Tests the waiter's table list and the settings, bills and logout screens reached from it. Tables
 * are occupied through call. Because the list only reloads on a 10 second timer, tests move the
 * main looper clock forward and then waitFor the row text. An occupied row shows CHK# with the
 * bill number and the waiter's name on a second line, in a per-waiter colour; a free row shows
 * empty text.
 */
package com.renmebex.restowiseclient;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.dbmodel.ProductsDAO;
import com.renmebex.restowiseclient.signUp.LoginActivity;
import com.renmebex.restowiseclient.waiter.tables.TablesActivity;
import com.renmebex.restowiseclient.waiter.terminal.TerminalActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TablesTest extends AppTestBase {
    private static String waiterText(Activity tables, int position) throws Exception {
        // Text of the table row at the position: empty for a free table, otherwise bill number and
        // waiter name.
        return ((TextView) row(tables, R.id.tables_recycler_view, 4, position).findViewById(R.id.txtUserName)).getText().toString();
    }

    private static int colour(Activity tables, int position) throws Exception {
        // Reads the plain colour set as the thumbnail background; any other drawable type would
        // fail the cast.
        return ((ColorDrawable) row(tables, R.id.tables_recycler_view, 4, position).findViewById(R.id.thumbnail).getBackground()).getColor();
    }

    @Test
    public void occupiedTablesShowBillAndWaiterInTheirColour() throws Exception {
        call("saveitems", "username=waiter2&password=pass2&table_id=2&items=[\"1\"]&qty=[\"1\"]&tables=[\"2\"]");
        final TablesActivity tables = openTables("waiter1", "pass1");
        assertEquals("", waiterText(tables, 0));
        // T2 holds the run's first bill, 1001, placed by waiter2.
        assertEquals("CHK#1001\nBen", waiterText(tables, 1));
        assertEquals(Color.parseColor("#E57373"), colour(tables, 1));

        call("saveitems", "username=waiter1&password=pass1&table_id=3&items=[\"2\"]&qty=[\"1\"]&tables=[\"3\"]");
        // The tables reload every 10 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The next bill number, 1002, goes to waiter1 on T3, whose colour differs from the
                // first waiter's.
                return waiterText(tables, 2).equals("CHK#1002\nAnna");
            }
        });
        assertEquals(Color.parseColor("#64B5F6"), colour(tables, 2));
    }

    private void occupy(int waiter, int table) throws Exception {
        // Waiter n logs in as waitern with passn; for example occupy(3, 2) has waiter3 order item
        // 1 on table 2.
        call("saveitems", "username=waiter" + waiter + "&password=pass" + waiter + "&table_id=" + table + "&items=[\"1\"]&qty=[\"1\"]&tables=[\"" + table + "\"]");
    }

    /** Reloads the tables after 10 seconds and waits for the table to show the text. */
    private void reloadUntil(final TablesActivity tables, final int position, final String text) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return waiterText(tables, position).equals(text);
            }
        });
    }

    /** Nine waiters take T1 to T4 in turn: past the eight colours, the first comes again. */
    @Test
    public void coloursStartAgainPastTheLastOne() throws Exception {
        for (int waiter = 1; waiter <= 4; waiter++) {
            // Waiters 1 to 4 take T1 to T4 with bills 1001 to 1004.
            occupy(waiter, waiter);
        }
        TablesActivity tables = openTables("waiter1", "pass1");
        for (int waiter = 5; waiter <= 9; waiter++) {
            // Waiters 5 to 8 take T1 to T4 again (waiter - 4), then waiter 9 takes T1 once more.
            int table = waiter == 9 ? 1 : waiter - 4;
            // Paying first frees the table for the next waiter; bills 1005 to 1009 follow in turn.
            call("pay", "username=waiter1&password=pass1&table_id=" + table + "&customer_id=0&customer_name=&customer_contact=");
            occupy(waiter, table);
            if (waiter == 8) {
                // Reloading after waiter 8 lets the list show T4's bill 1008 before waiter 9 takes
                // T1.
                reloadUntil(tables, 3, "CHK#1008\nHugo");
            }
        }
        reloadUntil(tables, 0, "CHK#1009\nIda");
        // The ninth waiter expects the same colour the first occupied table gets in the test
        // above.
        assertEquals(Color.parseColor("#E57373"), colour(tables, 0));
    }

    @Test
    public void terminalTapOpensItsTables() throws Exception {
        Activity terminals = login("waiter1", "pass1");
        // Position 1 is the second terminal; tapping its thumbnail opens a table list holding only
        // P1 and P2.
        row(terminals, R.id.terminals_recycler_view, 2, 1).findViewById(R.id.thumbnail).performClick();
        Activity tables = next(terminals);
        View first = row(tables, R.id.tables_recycler_view, 2, 0);
        assertEquals("P1", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(2, ((RecyclerView) tables.findViewById(R.id.tables_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void syncShowsCountsAndRefusalKeepsTheMenu() throws Exception {
        TablesActivity tables = openTables("waiter1", "pass1");
        Activity settings = syncMenu(tables);
        String status = ((TextView) settings.findViewById(R.id.txtSyncStatus)).getText().toString();
        // After sync, the settings screen reports 2 categories, 4 groups and 7 menu items.
        assertTrue(status, status.contains("Total Category Sync : 2\nTotal Groups Sync : 4\nTotal Menu Items Sync : 7"));

        // Storing a wrong password makes the next sync be refused with the server's message.
        new SettingsMain(settings).setUserPassword("wrong");
        settings.findViewById(R.id.btn_SyncData).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Invalid username or password".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The refused sync leaves the 7 products stored by the first sync in place.
        assertEquals(7, ProductsDAO.open(settings).getAllProducts("").size());
    }

    @Test
    public void switchTerminalGoesBackToTerminalChoice() throws Exception {
        TablesActivity tables = openTables("waiter1", "pass1");
        tapMenu(tables, R.id.action_setting);
        Activity settings = next(tables);
        settings.findViewById(R.id.btn_SwitchTerminal).performClick();
        assertTrue(next(settings) instanceof TerminalActivity);
        // The table list is finishing, so it does not stay beneath the terminal choice.
        assertTrue(tables.isFinishing());
    }

    @Test
    public void todaysBillsShowTheBillAndItsItems() throws Exception {
        // Two of item 1 and one of item 5 on T1, then paid with a named customer so the bill
        // carries that name.
        call("saveitems", "username=waiter1&password=pass1&table_id=1&items=[\"1\",\"5\"]&qty=[\"2\",\"1\"]&tables=[\"1\"]");
        call("pay", "username=waiter1&password=pass1&table_id=1&customer_id=1&customer_name=Carol&customer_contact=9876543210");
        TablesActivity tables = openTables("waiter1", "pass1");
        tapMenu(tables, R.id.action_orders);
        Activity bills = next(tables);
        TextView bill = (TextView) row(bills, R.id.myTicketsRecyclerView, 1, 0);
        assertTrue(bill.getText().toString(), bill.getText().toString().startsWith("Bill No : 1001    Table No : 1\nName : Carol"));
        // Subtotal 11.5 plus tax 0.75 gives 12.25; it is paid in full, so the due amount below is
        // 0.0.
        assertTrue(bill.getText().toString(), bill.getText().toString().contains("Total : Rs 12.25    Paid : Rs 12.25"));
        bill.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtDueAmount) != null;
            }
        });
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Rs 11.5", ((TextView) details.findViewById(R.id.txtSubTotal)).getText().toString());
        assertEquals("Rs 0.75", ((TextView) details.findViewById(R.id.txtTaxAmount)).getText().toString());
        assertEquals("Rs 12.25", ((TextView) details.findViewById(R.id.txtTotalAmount)).getText().toString());
        assertEquals("Rs 12.25", ((TextView) details.findViewById(R.id.txtPaidAmount)).getText().toString());
        assertEquals("Rs 0.0", ((TextView) details.findViewById(R.id.txtDueAmount)).getText().toString());
        // Two rows, one per product, though three units were ordered.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.menuItemsRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void logoutClearsSettingsAndShowsLogin() throws Exception {
        TablesActivity tables = openTables("waiter1", "pass1");
        tapMenu(tables, R.id.action_logout);
        Activity login = next(tables);
        assertTrue(login instanceof LoginActivity);
        // The user name reads UserName again instead of waiter1, so the stored login did not
        // survive logout.
        assertEquals("UserName", new SettingsMain(login).getUserName());
        assertTrue(tables.isFinishing());
    }
}
