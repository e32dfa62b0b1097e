package com.renmebex.restowiseclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.renmebex.restowiseclient.dbmodel.CategoryDAO;
import com.renmebex.restowiseclient.dbmodel.DatabaseHandler;
import com.renmebex.restowiseclient.dbmodel.GroupDAO;
import com.renmebex.restowiseclient.dbmodel.ProductsDAO;
import com.renmebex.restowiseclient.signUp.LoginActivity;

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

    /** Waits until the list shows at least the given number of rows, and gives the row at position. */
    protected static View row(final RecyclerView list, final int count, int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 4000);
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
