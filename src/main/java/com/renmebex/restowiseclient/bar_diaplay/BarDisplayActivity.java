/*
 * Shows the bar's open tickets as one row that scrolls sideways and keeps that row current by
 * polling a server. Each load is a chain of two POSTs: getTicketsCount asks for the number of
 * tickets, then getBarTickets requests that many starting at index 0 and rebuilds the list shown
 * by the adapter. A load runs on create, on swipe, on a ten-second Handler timer that runs between
 * onResume and onPause, and after a successful status change. Actions from the adapter on whole
 * tickets or single items post to update endpoints and reload when the server accepts them. Each
 * request opens the progress dialog from SettingsMain and closes it in its callbacks.
 */
package com.renmebex.restowiseclient.bar_diaplay;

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
import com.renmebex.restowiseclient.adapter.ItemKitchenTicketsAdapter;
import com.renmebex.restowiseclient.helper.OnDeliveredAllClickListener;
import com.renmebex.restowiseclient.helper.OnMenuItemClickListener;
import com.renmebex.restowiseclient.pojo.KitchenTickets;
import com.renmebex.restowiseclient.pojo.Product;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BarDisplayActivity extends AppCompatActivity {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    SettingsMain settingsMain;
    /**
     * Passed to the adapter in initView; getBarTickets clears and refills this same object in
     * place rather than assigning a new list, then calls notifyDataSetChanged.
     */
    ArrayList<KitchenTickets> kitchenTicketsList = new ArrayList<>();
    /**
     * Stays null until initView runs, and the polling runnable treats null as the sign to stop
     * rescheduling.
     */
    ItemKitchenTicketsAdapter itemKitchenTicketsAdapter = null;

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Each run starts a load and posts itself again ten seconds later, forming a loop that lasts
     * until onPause or onDestroy removes it from the handler. If the adapter is null the run
     * neither loads nor reposts, which ends the loop.
     */
    final Runnable refreshTicketsData = new Runnable() {
        public void run() {
            try {
                if (itemKitchenTicketsAdapter != null) {
                    Log.d("ItemKitchenTicketsAdapr", "notifyDataSetChanged");
                    getTicketsCount();
                    // The repost happens even when getTicketsCount found no connection, so polling
                    // keeps retrying while offline.
                    handler.postDelayed(this, 10000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Static, so it is shared by every instance of this activity. It records that the screen went
     * through onPause, so the next onResume reloads at once instead of waiting for the first timer
     * tick.
     */
    public static boolean isRefreshRequired = false;

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("onResume", "onResume");
        // On the first resume after onCreate the flag is normally false, which avoids a second
        // load right behind the one initView started.
        if (isRefreshRequired) {
            isRefreshRequired = false;
            getTicketsCount();
        }
        // Starts the polling loop; its first tick comes ten seconds after the screen returns.
        handler.postDelayed(refreshTicketsData, 10000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("onPause", "onPause");
        isRefreshRequired = true;
        // Removing the runnable stops polling while the screen is in the background.
        handler.removeCallbacks(refreshTicketsData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy", "onDestroy");
        // Reset so that a later instance, which shares this static flag, does not do an extra
        // immediate load on its first resume.
        isRefreshRequired = false;
        handler.removeCallbacks(refreshTicketsData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_display);

        // Must exist before initView, whose first load reads the stored user name and password
        // from it.
        settingsMain = new SettingsMain(this);
        initView();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTicketsCount();
                // The swipe spinner is stopped right after the request is sent, not when it
                // answers; progress is then shown by the dialog that getTicketsCount opens, or a
                // toast if offline.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Binds the views, attaches the adapter and starts the first load, so it must run after
     * setContentView.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.barTicketsRecyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // This compat call runs after the line above and turns nested scrolling back on, so the
        // net state is enabled.
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);
        // One span with horizontal orientation lays the tickets out in a single row that scrolls
        // sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        itemKitchenTicketsAdapter = new ItemKitchenTicketsAdapter(this, kitchenTicketsList);

        recyclerView.setAdapter(itemKitchenTicketsAdapter);
        getTicketsCount();
    }

    /**
     * First step of every load: sends the stored credentials, reads the ticket count from "data"
     * and hands it to getBarTickets.
     */
    private void getTicketsCount() {
        if (SettingsMain.isConnectingToInternet(this)) {
            SettingsMain.showDilog(this);
            RequestParams requestParams = new RequestParams();
            try {
                // A failing put is only logged; the request is still sent with whatever parameters
                // were added.
                requestParams.put("username", settingsMain.getUserName());
                requestParams.put("password", settingsMain.getUserPassword());
            } catch (Exception e) {
                e.printStackTrace();
            }
            UrlController.restaurent_order_post(this, UrlController.createURl(this, UrlController.URL_GET_BAR_TICKETS_COUNTS), requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // An empty JSON object skips all parsing and falls through to the final
                    // hideDilog.
                    if (response.length() > 0) {
                        try {
                            Log.d("KITCHEN_TICKETS_COUNTS", response.toString());
                            if (response.getBoolean("success")) {
                                SettingsMain.hideDilog();
                                // "data" is read as a string and forwarded unchanged as pageSize.
                                // The ticket request's own dialog stays up until its answer.
                                getBarTickets(response.getString("data"));
                                return;
                            } else {
                                // A false "success" shows the server's message; a missing
                                // "success" or "message" key throws and lands in the catch below.
                                Toast.makeText(BarDisplayActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();
                            }
                            SettingsMain.hideDilog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            SettingsMain.hideDilog();
                        }
                    }
                    // Every other outcome ends here or in an onFailure, so the dialog from showDilog
                    // is closed whatever the server returns.
                    SettingsMain.hideDilog();
                }

                // The three onFailure overloads cover an error body parsed as a JSON object, as a
                // JSON array, or left as raw text; each only logs and closes the dialog, so a
                // failed count leaves the shown tickets unchanged.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("KITCHEN_TICKETS_COUNTS", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("KITCHEN_TICKETS_COUNTS", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.d("KITCHEN_TICKETS_COUNTS", responseString + throwable);
                    SettingsMain.hideDilog();
                }

            });
        } else {
            // No request is made, so the list stays as it is and the next timer tick tries again.
            Toast.makeText(this, "" + getString(R.string.error_internet_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Second step of a load: requests ticketsSize tickets starting at index 0, so a single page
     * holds every ticket the count reported. When offline it returns without a request or a
     * message.
     */
    private void getBarTickets(String ticketsSize) {
        if (SettingsMain.isConnectingToInternet(this)) {
            SettingsMain.showDilog(this);
            RequestParams requestParams = new RequestParams();
            try {
                requestParams.put("username", settingsMain.getUserName());
                requestParams.put("password", settingsMain.getUserPassword());
                requestParams.put("currentIndex", "0");
                // Sent as the string from the count response; for "data" of "7" the request
                // carries currentIndex "0" and pageSize "7".
                requestParams.put("pageSize", ticketsSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UrlController.restaurent_order_post(this, UrlController.createURl(this, UrlController.URL_GET_BAR_TICKETS), requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // An empty response object skips parsing and keeps the current list on screen.
                    if (response.length() > 0) {
                        try {
                            Log.d("URL_GET_KITCHEN_TICKETS", response.toString());
                            if (response.getBoolean("success")) {
                                // Cleared only after "success" is true, so a rejected load keeps
                                // the previous tickets on screen.
                                kitchenTicketsList.clear();
                                JSONArray ticketArray = response.getJSONArray("data");
                                Log.d("ticketArray size", "" + ticketArray.length());
                                KitchenTickets kitchenTickets;
                                JSONObject ticketObj;
                                JSONObject ticketItemObj;
                                JSONArray ticketItemsArray;
                                ArrayList<Product> products = null;
                                Product product;
                                // A missing or mistyped key throws out of this loop into the
                                // catch; the list is then left empty or partly rebuilt, and
                                // notifyDataSetChanged below is not reached.
                                for (int i = 0; i < ticketArray.length(); i++) {
                                    ticketObj = ticketArray.getJSONObject(i);
                                    kitchenTickets = new KitchenTickets();
                                    kitchenTickets.setId(ticketObj.getInt("id"));
                                    kitchenTickets.setTicketId(ticketObj.getInt("ticketId"));
                                    kitchenTickets.setCreatedDate(ticketObj.getString("createDate"));
                                    kitchenTickets.setServerName(ticketObj.getString("serverName"));
                                    kitchenTickets.setTicketType(ticketObj.getString("ticketType"));
                                    // Only the first table number is kept. An empty "tableNumbers"
                                    // array, as on a takeaway ticket, gives "".
                                    kitchenTickets.setTableNumber(ticketObj.getJSONArray("tableNumbers").optString(0));
                                    ticketItemsArray = ticketObj.getJSONArray("ticketItems");
                                    Log.d("ticketItems size", "" + ticketItemsArray.length());
                                    // A fresh list for each ticket, so no two tickets share an
                                    // item list.
                                    products = new ArrayList<>();
                                    for (int j = 0; j < ticketItemsArray.length(); j++) {
                                        ticketItemObj = ticketItemsArray.getJSONObject(j);
                                        product = new Product();
                                        // The item's "id" goes both here and into setTicketID
                                        // below; updateKitTicketItemStatus sends the setTicketID
                                        // value as barticketitemid, while "ticketItemId" goes
                                        // through setTicketItemID and is sent as ticketitemid.
                                        product.setServerProductId(ticketItemObj.getInt("id"));
                                        product.setTicketItemID(ticketItemObj.getInt("ticketItemId"));
                                        product.setName(ticketItemObj.getString("menuItemName"));
                                        product.setQuantity(ticketItemObj.getInt("quantity"));
                                        product.setStatus(ticketItemObj.getString("status"));
                                        product.setTicketID(ticketItemObj.getInt("id"));
                                        products.add(product);
                                    }
                                    kitchenTickets.setTicketItems(products);
                                    kitchenTicketsList.add(kitchenTickets);
                                }
                                // Called once, after the whole list is rebuilt, so the adapter
                                // redraws once per load.
                                itemKitchenTicketsAdapter.notifyDataSetChanged();
                                // The click listeners are set again on every successful load; they
                                // route whole-ticket delivery and per-item DONE or COOKING updates
                                // back into this activity.
                                itemKitchenTicketsAdapter.setOnDeliveredAllClickListener(new OnDeliveredAllClickListener() {
                                    @Override
                                    public void onItemClick(KitchenTickets kitchenTickets) {
                                        // The toast shows the ticket's ticketId, while the request
                                        // that follows sends its id.
                                        Toast.makeText(BarDisplayActivity.this, "clicked on : " + kitchenTickets.getTicketId(), Toast.LENGTH_SHORT).show();
                                        deliveredAllTicketsItems(kitchenTickets);
                                    }
                                });

                                itemKitchenTicketsAdapter.setOnDeliveredItemClickListener(new OnMenuItemClickListener() {
                                    @Override
                                    public void onItemClick(Product product) {
                                        updateKitTicketItemStatus(product, "DONE");
                                    }
                                });
                                itemKitchenTicketsAdapter.setOnCookItemClickListener(new OnMenuItemClickListener() {
                                    @Override
                                    public void onItemClick(Product product) {
                                        updateKitTicketItemStatus(product, "COOKING");
                                    }
                                });
                            } else {
                                Toast.makeText(BarDisplayActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();
                            }

                            SettingsMain.hideDilog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            SettingsMain.hideDilog();
                        }
                    }
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("URL_GET_KITCHEN_TICKETS", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("URL_GET_KITCHEN_TICKETS", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.d("URL_GET_KITCHEN_TICKETS", responseString + throwable);
                    SettingsMain.hideDilog();
                }
            });
        }
    }

    /**
     * Posts the ticket's id, not its ticketId, as barticketid to the delivered-all endpoint and,
     * on success, starts a full two-step reload.
     */
    private void deliveredAllTicketsItems(KitchenTickets kitchenTickets) {
        if (SettingsMain.isConnectingToInternet(this)) {
            SettingsMain.showDilog(this);
            RequestParams requestParams = new RequestParams();
            try {
                requestParams.put("username", settingsMain.getUserName());
                requestParams.put("password", settingsMain.getUserPassword());
                requestParams.put("barticketid", kitchenTickets.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            UrlController.restaurent_order_post(this, UrlController.createURl(this, UrlController.URL_DELIVERED_ALL_BAR_TICKETS_ITEMS), requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response.length() > 0) {
                        try {
                            Log.d("D_ALL_KITCHEN_TICKETS_I", response.toString());
                            if (response.getBoolean("success")) {
                                SettingsMain.hideDilog();
                                // The dialog is closed before the reload opens its own.
                                getTicketsCount();
                            }
                            // The server message is shown whether or not "success" was true.
                            Toast.makeText(BarDisplayActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();
                            SettingsMain.hideDilog();
                        } catch (Exception e) {
                            // This catch does not close the dialog; the hideDilog after the if
                            // block does.
                            e.printStackTrace();
                        }
                    }
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("D_ALL_KITCHEN_TICKETS_I", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("D_ALL_KITCHEN_TICKETS_I", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.d("D_ALL_KITCHEN_TICKETS_I", responseString + throwable);
                    SettingsMain.hideDilog();
                }
            });
        } else {
            Toast.makeText(this, "" + getString(R.string.error_internet_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one item's new status, "DONE" or "COOKING" as chosen by the adapter's listeners, and
     * starts a full reload on success. A rejected update shows the server's message and leaves the
     * list as it was.
     */
    private void updateKitTicketItemStatus(Product product, String status) {
        if (SettingsMain.isConnectingToInternet(this)) {
            SettingsMain.showDilog(this);
            RequestParams requestParams = new RequestParams();
            try {
                requestParams.put("username", settingsMain.getUserName());
                requestParams.put("password", settingsMain.getUserPassword());
                // getTicketID holds the item's "id" from the ticket response, not the ticket's own
                // id.
                requestParams.put("barticketitemid", product.getTicketID());
                requestParams.put("ticketitemid", product.getTicketItemID());
                requestParams.put("status", status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UrlController.restaurent_order_post(this, UrlController.createURl(this, UrlController.URL_UPDATE_BAR_TICKET_ITEM), requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response.length() > 0) {
                        try {
                            Log.d("D_ALL_KITCHEN_TICKETS_I", response.toString());
                            if (response.getBoolean("success")) {
                                SettingsMain.hideDilog();
                                getTicketsCount();
                            } else {
                                Toast.makeText(BarDisplayActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();
                            }
                            SettingsMain.hideDilog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("D_ALL_KITCHEN_TICKETS_I", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("D_ALL_KITCHEN_TICKETS_I", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Log.d("D_ALL_KITCHEN_TICKETS_I", responseString + throwable);
                    SettingsMain.hideDilog();
                }
            });
        } else {
            Toast.makeText(this, "" + getString(R.string.error_internet_not_found), Toast.LENGTH_SHORT).show();
        }
    }
}
