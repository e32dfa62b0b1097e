package com.renmebex.restowiseclient;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renmebex.restowiseclient.waiter.terminal.TerminalActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {
    @Test
    public void waiterReachesTerminalChoice() throws Exception {
        Activity screen = login("waiter1", "pass1");
        assertTrue(screen instanceof TerminalActivity);
        RecyclerView terminals = screen.findViewById(R.id.terminals_recycler_view);
        assertEquals("Main Hall", ((TextView) row(screen, R.id.terminals_recycler_view, 2, 0).findViewById(R.id.title)).getText().toString());
    }
}
