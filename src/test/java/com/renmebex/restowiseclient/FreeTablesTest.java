/*
 * Checks the free-tables service call end to end. An order first occupies table 1. A
 * ServiceAsyncTask started from the screen reached after login then hands its SoapObject and tag
 * to a listener, and the test compares the property strings in order.
 */
package com.renmebex.restowiseclient;

import android.app.Activity;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class FreeTablesTest extends AppTestBase {
    @Test
    public void listenerGetsTheFreeTablesOverSoap() throws Exception {
        // Occupying table 1 here is why T1 is absent from the expected list below.
        call("saveitems", "username=waiter1&password=pass1&table_id=1&items=[\"1\"]&qty=[\"1\"]&tables=[\"1\"]");
        Activity terminals = login("waiter1", "pass1");
        // One-element arrays let the anonymous listener pass its result back to the test.
        // answer[0] stays null until the callback runs, and that is what waitFor polls on.
        final SoapObject[] answer = new SoapObject[1];
        final String[] tag = new String[1];
        new ServiceAsyncTask(terminals, new onTaskComplete() {
            public void onTaskCompleted(SoapObject result, String resultTag) {
                answer[0] = result;
                tag[0] = resultTag;
            }
        }, "freeTables").execute();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        List<String> names = new ArrayList<>();
        for (int i = 0; i < answer[0].getPropertyCount(); i++) {
            names.add(answer[0].getProperty(i).toString());
        }
        assertEquals(Arrays.asList("T2", "T3", "T4", "P1", "P2"), names);
        assertEquals("freeTables", tag[0]);
    }
}
