package com.renmebex.restowiseclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.renmebex.restowiseclient.dbmodel.CategoryDAO;
import com.renmebex.restowiseclient.dbmodel.DatabaseHandler;
import com.renmebex.restowiseclient.dbmodel.GroupDAO;
import com.renmebex.restowiseclient.dbmodel.ProductsDAO;
import com.renmebex.restowiseclient.signUp.LoginActivity;
import com.renmebex.restowiseclient.waiter.menu.MenuActivity1;
import com.renmebex.restowiseclient.waiter.tables.TablesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server for each test and drives the app's screens from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        // The DAOs and the database helper are singletons that would keep the last test's database.
        for (Class<?> singleton : new Class<?>[]{CategoryDAO.class, GroupDAO.class, ProductsDAO.class, DatabaseHandler.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Activities are not destroyed between tests, so the static cart of the last one stays.
        MenuActivity1.tableCartList.clear();
        // The login request gives up after 500 ms: the first call warms the server up.
        call("login", "username=waiter1&password=pass1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Posts a RequestParams-style body to the stand-in server, as another device would. */
    protected String call(String name, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/service/" + name).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition holds; answers from the server arrive on it. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Runs what is due on the main looper, such as a dialog button's click. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the login screen and taps Login. */
    protected LoginActivity fillLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editIPAddress, "127.0.0.1");
        type(login, R.id.editPortNumber, "" + server.port());
        type(login, R.id.editUserName, user);
        type(login, R.id.editPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in and opens the screen the login screen starts. */
    protected Activity login(String user, String password) throws Exception {
        return next(fillLogin(user, password));
    }

    /** Waits for the screen that the activity starts, and opens it. */
    @SuppressWarnings("unchecked")
    protected static Activity next(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps an item of the screen's options menu, built by the screen's own onCreateOptionsMenu. */
    protected static void tapMenu(Activity activity, int itemId) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        menu.performItemAction(menu.findItem(itemId), 0);
    }

    /** Logs a waiter in, keeps the first terminal and opens its tables. */
    protected TablesActivity openTables(String user, String password) throws Exception {
        Activity terminals = login(user, password);
        row(terminals, R.id.terminals_recycler_view, 2, 0).findViewById(R.id.thumbnail).performClick();
        return (TablesActivity) next(terminals);
    }

    /** Taps the table at position and opens its screen. */
    protected static Activity openTable(TablesActivity tables, int position) throws Exception {
        row(tables, R.id.tables_recycler_view, 4, position).findViewById(R.id.thumbnail).performClick();
        return next(tables);
    }

    protected static void showTab(Activity menu, int position) {
        ((TabLayout) menu.findViewById(R.id.tabLayout)).getTabAt(position).select();
    }

    /** Fills the local menu from the server through the settings screen. */
    protected Activity syncMenu(TablesActivity tables) throws Exception {
        tapMenu(tables, R.id.action_setting);
        final Activity settings = next(tables);
        settings.findViewById(R.id.btn_SyncData).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return settings.findViewById(R.id.txtSyncStatus).getVisibility() == View.VISIBLE;
            }
        });
        return settings;
    }

    /** Lays the screen out until it shows the view, as a screen on a device is laid out. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(final Activity activity, final int id) throws Exception {
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View decor = activity.getWindow().getDecorView();
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 1080, 1920);
                found[0] = activity.findViewById(id);
                return found[0] != null;
            }
        });
        return (T) found[0];
    }

    /** Waits until the screen's list shows at least count rows, and gives the row at position. */
    protected static View row(final Activity activity, final int listId, final int count, int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                RecyclerView list = view(activity, listId);
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        });
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

}
