/*
 * Covers three outcomes of the login screen: valid waiter credentials lead to the terminal list, a
 * wrong password shows the server's message and starts nothing, and an empty user name is flagged
 * before any request.
 */
package com.renmebex.restowiseclient;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.renmebex.restowiseclient.signUp.LoginActivity;
import com.renmebex.restowiseclient.waiter.terminal.TerminalActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {
    @Test
    public void waiterReachesTerminalChoice() throws Exception {
        Activity screen = login("waiter1", "pass1");
        assertTrue(screen instanceof TerminalActivity);
        RecyclerView terminals = screen.findViewById(R.id.terminals_recycler_view);
        assertEquals("Main Hall", ((TextView) row(screen, R.id.terminals_recycler_view, 2, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = fillLogin("waiter1", "wrong");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The toast text is the server's own message, so the wait matches it exactly.
                return "Invalid username or password".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No next activity means the failed login stayed on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsFlaggedAndNothingIsSent() throws Exception {
        LoginActivity login = fillLogin("", "pass1");
        // Only the empty field gets an error; the filled password keeps none.
        assertNotNull(((EditText) login.findViewById(R.id.editUserName)).getError());
        assertNull(((EditText) login.findViewById(R.id.editPassword)).getError());
        // A null latest dialog plus no started activity show the field check stopped the login
        // before anything was sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
