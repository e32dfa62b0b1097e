/*
 * Shows the restaurant's tables in a two-column grid, fetched from the server for the terminal
 * stored in settings. getTables posts the saved credentials and terminal id, then rebuilds
 * tableList and a new adapter from a successful response. Occupied tables are coloured by waiter,
 * and tapping a table opens MenuActivity1 for it. Fetches are started by onCreate, by a swipe, by
 * the 10-second refreshTableData loop while the activity is resumed, and by onResume after a
 * pause. The options menu opens settings or bills, or logs out by clearing preferences and
 * finishing through the static instance.
 */
package com.renmebex.restowiseclient.waiter.tables;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.Utils.UrlController;
import com.renmebex.restowiseclient.adapter.ItemTablesAdapter;
import com.renmebex.restowiseclient.helper.OnTableClickListener;
import com.renmebex.restowiseclient.pojo.Table;
import com.renmebex.restowiseclient.settings.SettingsActivity;
import com.renmebex.restowiseclient.signUp.LoginActivity;
import com.renmebex.restowiseclient.waiter.menu.MenuActivity1;
import com.renmebex.restowiseclient.waiter.todays_orders.MyBillsActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TablesActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    /**
     * The same list is cleared and refilled on every successful response and is passed to each new
     * adapter. A failed fetch leaves the previous tables in place.
     */
    ArrayList<Table> tableList = new ArrayList<>();
    ItemTablesAdapter itemTablesAdapter;
    SettingsMain settingsMain;
    String TAG = "TablesActivity";
    SwipeRefreshLayout swipeRefreshLayout;
    int terminalId;
    /**
     * Created during field initialisation on the main thread, so refreshTableData runs on the UI
     * thread.
     */
    Handler handler = new Handler();
    /**
     * Comma-separated entries from R.string.colors_list, trimmed of surrounding whitespace. Each
     * entry must be accepted by Color.parseColor.
     */
    List<String> colordList;
    /**
     * Maps a waiter's userid to a parsed colour int.
     */
    HashMap<Integer, Integer> colorMapList = new HashMap<>();
    /**
     * Set in initView to the most recently created TablesActivity. Logout finishes the activity
     * through this field.
     */
    public static Activity instance;
    /**
     * Static, so it is shared by all instances. onPause sets it, onResume consumes it, and
     * onDestroy clears it.
     */
    public static boolean isRefreshRequired;
    /**
     * Reloads and reschedules itself every 10 s, also before the first successful response has
     * made an adapter, until onPause removes it.
     */
    final Runnable refreshTableData = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d(TAG, "notifyDataSetChanged");
                getTables();
                handler.postDelayed(this, 10000L);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tables);
        setTitle("Select Table");
        initView();

        // The swipe spinner is hidden as soon as the request is sent, not when the response
        // arrives. Progress is shown by the dialog that getTables opens.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getTables();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        // Initial load. onResume fetches on its own only when isRefreshRequired is set.
        getTables();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // The first periodic reload comes 10 s after each resume. onPause removes the pending post
        // so that posts do not pile up across pause and resume.
        handler.postDelayed(refreshTableData, 10000L);
        // Returning from another screen, such as MenuActivity1, refreshes at once instead of
        // waiting for the next tick.
        if (isRefreshRequired) {
            isRefreshRequired = false;
            getTables();
        }
    }

    private void initView() {
        instance = this;
        settingsMain = new SettingsMain(this);
        // Read once at creation. A terminal changed in settings is used only after this activity
        // is recreated.
        terminalId = settingsMain.getTerminalId();
        Log.d("SelectedterminalId", "" + terminalId);
        // For example, "a , b,c" becomes three entries: a, b and c.
        colordList = Arrays.asList(getString(R.string.colors_list).split("\\s*,\\s*"));
        Log.d("colordList", "" + colordList.size());
        mRecyclerView = (RecyclerView) findViewById(R.id.tables_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
    }

    /**
     * When there is no connection, nothing happens and no message is shown. Otherwise the progress
     * dialog opens, and each response callback below hides it.
     */
    private void getTables() {
        if (SettingsMain.isConnectingToInternet(TablesActivity.this)) {
            SettingsMain.showDilog(TablesActivity.this);
            RequestParams params = new RequestParams();
            try {
                params.put("username", settingsMain.getUserName());
                params.put("password", settingsMain.getUserPassword());
                // An exception from put is only printed, and the request is still sent with the
                // parameters that were added before it.
                params.put("terminal", terminalId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            UrlController.restaurent_order_post(TablesActivity.this, UrlController.createURl(TablesActivity.this, UrlController.URL_GET_TABLES), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // An empty JSON object skips parsing entirely but still reaches the
                    // dialog-hiding call.
                    if (response.length() > 0) {
                        try {
                            Log.d("Info URL_GET_TABLES", response.toString());
                            // A missing "success" key throws JSONException, which is caught below.
                            // In that case no toast is shown and no list is rebuilt.
                            if (response.getBoolean("success")) {
                                tableList.clear();
                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Table table = new Table();
                                    // A missing id gives 0 through optInt. A missing "isFree" or
                                    // "name" throws, which stops the loop before the adapter is
                                    // built.
                                    table.setTableId(jsonArray.optJSONObject(i).optInt("id"));
                                    table.setFree(jsonArray.optJSONObject(i).getBoolean("isFree"));
                                    table.setTitle(jsonArray.optJSONObject(i).getString("name"));
                                    // Only occupied tables get a bill number, a waiter and a
                                    // colour. Free tables keep whatever background Table has by
                                    // default.
                                    if (!jsonArray.optJSONObject(i).getBoolean("isFree")) {
                                        table.setBillNo(jsonArray.optJSONObject(i).optInt("billNo"));
                                        table.setUserName(jsonArray.optJSONObject(i).optString("user"));
                                        table.setUserId(jsonArray.optJSONObject(i).optInt("userid"));
                                        // colorMapList lives as long as the activity, so a waiter
                                        // keeps the same colour across refreshes. Colours are
                                        // handed out in order of first appearance: user 7 first
                                        // gets entry 0, user 12 next gets entry 1, and user 7
                                        // again reuses entry 0. Past the last entry the colours
                                        // start again from entry 0.
                                        if (!colorMapList.containsKey(jsonArray.optJSONObject(i).optInt("userid"))) {
                                            colorMapList.put(jsonArray.optJSONObject(i).optInt("userid"), Color.parseColor(colordList.get(colorMapList.size() % colordList.size())));
                                        }
                                        table.setBgColor(colorMapList.get(jsonArray.optJSONObject(i).optInt("userid")));
                                    }
                                    tableList.add(table);
                                }
                                // Each successful fetch builds a new two-column layout manager and
                                // a new adapter over tableList, rather than notifying the existing
                                // adapter.
                                final GridLayoutManager gridLayoutManager = new GridLayoutManager(TablesActivity.this, 2);
                                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                                mRecyclerView.setLayoutManager(gridLayoutManager);
                                itemTablesAdapter = new ItemTablesAdapter(TablesActivity.this, tableList);
                                mRecyclerView.setAdapter(itemTablesAdapter);

                                // The click listener must be attached again here because the
                                // adapter is new on every fetch.
                                itemTablesAdapter.setOnItemClickListener(new OnTableClickListener() {
                                    @Override
                                    public void onItemClick(Table table) {
                                            Intent intent = new Intent(TablesActivity.this, MenuActivity1.class);
                                            // The extras are keyed "table_id" and "table_nm", and
                                            // the menu screen must read these exact keys.
                                            intent.putExtra("table_id", table.getTableId());
                                            intent.putExtra("table_nm",table.getTitle());
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                    }
                                });
                            } else {
                                // If the failure response has no "message", get throws and the
                                // exception is caught below.
                                Toast.makeText(TablesActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SettingsMain.hideDilog();
                }

                // This overload and the two after it cover error bodies parsed as a JSON object, a
                // JSON array or plain text. Each one only logs and hides the dialog, and the user
                // sees no message.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("Info URL_GET_TABLES", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("Info URL_GET_TABLES", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.d("Info URL_GET_TABLES", responseString + throwable);
                    SettingsMain.hideDilog();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // findItem returns null for an id that R.menu.menu does not contain, so the listener calls
        // below would then throw.
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem settintMenu = menu.findItem(R.id.action_setting);
        MenuItem orders = menu.findItem(R.id.action_orders);
        MenuItem logout = menu.findItem(R.id.action_logout);

        settintMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    Intent intent = new Intent(TablesActivity.this, SettingsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false means the click is not consumed here, so the normal menu
                // handling still follows.
                return false;
            }
        });

        orders.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    Intent intent = new Intent(TablesActivity.this, MyBillsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_enter, R.anim.right_enter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });


        logout.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Clears every key in the SettingsMain.PREF_NAME preferences, including the user
                // name and password that getTables sends. apply writes the change asynchronously.
                SharedPreferences settings = getSharedPreferences(SettingsMain.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.clear();
                editor.apply();
                try {
                    // Finishes the most recently created TablesActivity before the login screen
                    // starts.
                    instance.finish();
                    Intent intent = new Intent(TablesActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

        // Flags the next onResume to fetch immediately.
        isRefreshRequired = true;
        // Stops the periodic reload while the screen is not in the foreground. onResume posts it
        // again.
        handler.removeCallbacks(refreshTableData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        // Reset here so that a TablesActivity created later does not fetch twice, once in onCreate
        // and again in its first onResume.
        isRefreshRequired = false;
        handler.removeCallbacks(refreshTableData);
    }
}
