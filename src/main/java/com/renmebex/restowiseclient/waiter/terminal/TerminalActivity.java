/*
 * Fetches the available terminals from the server and shows them as a two-column grid; tapping one
 * saves its id through SettingsMain and opens TablesActivity. onCreate sets up the views through
 * initView and then calls getTerminals, which posts the stored username and password to the
 * terminal URL. A reply whose success flag is true rebuilds terminalList and installs a new layout
 * manager and adapter; a false flag shows the server message as a toast. Swipe-to-refresh and the
 * self-rescheduling refresh runnable both just call getTerminals again, and every response
 * callback hides the shared SettingsMain progress dialog.
 */
package com.renmebex.restowiseclient.waiter.terminal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.Utils.UrlController;
import com.renmebex.restowiseclient.adapter.ItemTerminalsAdpter;
import com.renmebex.restowiseclient.helper.OnTerminalClickListener;
import com.renmebex.restowiseclient.pojo.Terminal;
import com.renmebex.restowiseclient.waiter.tables.TablesActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TerminalActivity extends AppCompatActivity {

    public static boolean isRefreshRequired = false;
    RecyclerView mRecyclerView;
    ArrayList<Terminal> terminalList = new ArrayList<>();
    ItemTerminalsAdpter itemTerminalsAdapter;
    String TAG = "TerminalsActivity";
    /**
     * Created while the activity is constructed on the main thread, so anything posted to it, such
     * as refreshTerminalsData, runs on the UI thread.
     */
    Handler handler = new Handler();
    SwipeRefreshLayout swipeRefreshLayout;
    HashMap<Integer, Integer> colorMapList = new HashMap<>();
    List<String> colordList;

    Context context;

    SettingsMain settingsMain;

    /**
     * When posted, reloads the terminals and re-posts itself 10000 ms (10 seconds) later, but only
     * once itemTerminalsAdapter exists; a run before the first successful load does nothing and
     * ends the cycle.
     */
    final Runnable refreshTerminalsData = new Runnable() {
        public void run() {
            try {
                if (itemTerminalsAdapter != null) {
                    Log.d(TAG, "notifyDataSetChanged");
                    getTerminals();
                    handler.postDelayed(this, 10000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal);

        context = this;

        setTitle("Select Terminal");

        initView();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTerminals();
                // The request is asynchronous, so the spinner is stopped right after it is sent
                // rather than when the reply arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        getTerminals();
    }

    private void initView() {

        settingsMain = new SettingsMain(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.terminals_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, true);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
    }

    public void getTerminals() {

        // This local instance shadows the settingsMain field; the credentials below and the
        // terminal id saved in the click handler both go through it.
        SettingsMain settingsMain = new SettingsMain(context);


        RequestParams params = new RequestParams();
        try {
            params.put("username", settingsMain.getUserName());
            params.put("password", settingsMain.getUserPassword());
        } catch (Exception e) {
            e.printStackTrace();

        }

        UrlController.restaurent_order_post(context, UrlController.createURl(context, UrlController.URL_TERMINAL), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("Terminal Response", String.valueOf(response));

                // An empty JSON object skips parsing entirely and leaves the current grid as it
                // is; the dialog is still hidden below.
                if (response.length() > 0) {
                    try {

                        Log.d("Info URL_GET_TABLES", response.toString());
                        if (response.getBoolean("success")) {

                            // Cleared before parsing, and this same list object is handed to each
                            // new adapter; if a later read throws, parsing stops and no new
                            // adapter is set.
                            terminalList.clear();
                            final JSONArray terminalArray = response.getJSONArray("data");
                            for (int i = 0; i < terminalArray.length(); i++) {
                                Terminal terminal = new Terminal();
                                // A missing id becomes 0 through optInt, while a missing name
                                // makes getString throw, which ends the loop in the catch below.
                                terminal.setTerminalId(terminalArray.optJSONObject(i).optInt("id"));
                                terminal.setName(terminalArray.optJSONObject(i).getString("name"));
                                terminalList.add(terminal);
                            }

                            // Two columns filled in vertical order: five terminals fill three
                            // rows, the last holding one cell.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(TerminalActivity.this, 2);
                            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                            mRecyclerView.setLayoutManager(gridLayoutManager);
                            itemTerminalsAdapter = new ItemTerminalsAdpter(TerminalActivity.this, terminalList);
                            mRecyclerView.setAdapter(itemTerminalsAdapter);

                            itemTerminalsAdapter.setOnItemClickListener(new OnTerminalClickListener() {
                                @Override
                                public void onItemClick(Terminal terminal) {

                                    settingsMain.setTerminalId(terminal.getTerminalId());

                                    Intent intent = new Intent(TerminalActivity.this, TablesActivity.class);
                                    startActivity(intent);

                                }
                            });

                        } else {
                            // If the reply has no message key, get throws and the catch swallows
                            // it, so no toast appears.
                            Toast.makeText(TerminalActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception excep) {
                        excep.printStackTrace();
                    }
                }
                SettingsMain.hideDilog();
            }

            // The three onFailure overloads cover error bodies parsed as a JSON object, a JSON
            // array or plain text; each only logs and hides the dialog, leaving the grid
            // unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                Log.d("Info URL_GET_TABLE_ITEM", "" + errorResponse + throwable);
                SettingsMain.hideDilog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                Log.d("Info URL_GET_TABLE_ITEM", "" + errorResponse + throwable);
                SettingsMain.hideDilog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                Log.d("Info URL_GET_TABLE_ITEM", res + t);
                SettingsMain.hideDilog();
            }
        });

    }
}
