/*
 * Shows the open kitchen tickets for one selected printer as a list that scrolls sideways, and
 * lets staff mark items cooking or done, or deliver a whole ticket. Loading takes two requests:
 * getTicketsCount asks the server how many tickets there are, then getKitchenTickets fetches that
 * many from index 0 and refills the shared list the adapter displays. While the stored printer is
 * still the "0" placeholder, the printer dialog opens first, and picking a printer starts the
 * first load. A Handler repeats the load every 10 seconds while the activity is resumed, and each
 * status update reloads through the same count-then-tickets path. Every request posts the stored
 * user name and password and shows a SettingsMain dialog that its callbacks hide again.
 */
package com.renmebex.restowiseclient.kitchen.kitchen_display;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KitchenDisplayActivity extends AppCompatActivity
{

    RecyclerView recyclerView;
    /**
     * This is the one list instance the adapter is built with. getKitchenTickets clears and
     * refills it in place instead of replacing it, so the adapter always points at the live data
     * and notifyDataSetChanged is enough to redraw.
     */
    ArrayList<KitchenTickets> kitchenTicketsList = new ArrayList<>();
    /**
     * Null until initView runs in onCreate. The polling runnable checks it, so the poll only
     * reschedules itself once the views exist.
     */
    ItemKitchenTicketsAdapter itemKitchenTicketsAdapter = null;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so every instance of this activity shares it. It starts false, which keeps the first
     * onResume after onCreate from loading the tickets a second time. onPause sets it so the next
     * onResume reloads, and onDestroy clears it.
     */
    public static boolean isRefreshRequired;
    /**
     * Source of the user name, password and selected printer read before each request. It is
     * created in onCreate before anything reads it.
     */
    SettingsMain settingsMain;

    /**
     * Created with the activity on the main thread, so the runnables it posts also run on the main
     * thread, where views may be touched.
     */
    Handler handler = new Handler();
    /**
     * A poll that reschedules itself. Each run starts a fresh count-then-tickets load and posts
     * itself again 10000 ms later, so one chain gives a reload every 10 seconds. The chain stops
     * when removeCallbacks runs in onPause or onDestroy, or before a new printer is picked.
     */
    final Runnable refreshTicketsData = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                if (itemKitchenTicketsAdapter != null)
                {
                    Log.d("ItemKitchenTicketsAdapr", "notifyDataSetChanged");
                    getTicketsCount();
                    // Reposting from inside run keeps the chain alive. If getTicketsCount throws,
                    // control jumps to the catch before this repost, and no further run is
                    // scheduled until onResume or a printer pick posts a new one.
                    handler.postDelayed(this, 10000);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d("onResume", "onResume");
        //Make sure there are some printer selected
        if (!settingsMain.getSelectedPrinter().equals("0"))
        {
            // True only after onPause, so coming back to the screen reloads at once instead of
            // waiting up to 10 seconds for the first poll.
            if (isRefreshRequired)
            {
                // Reset here so that only the pause that set it causes an immediate reload.
                isRefreshRequired = false;
                getTicketsCount();
            }
            // Polling starts here when a printer is already selected. A printer first chosen in
            // the dialog starts it there.
            handler.postDelayed(refreshTicketsData, 10000);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Log.d("onPause", "onPause");
        // Marks the tickets as possibly stale by the time onResume runs again.
        isRefreshRequired = true;
        // Drops the pending poll so no reloads run while the screen is in the background. onResume
        // posts a new one.
        handler.removeCallbacks(refreshTicketsData);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d("onDestroy", "onDestroy");
        // Reset because the field is static and would otherwise carry over to the next instance of
        // this activity.
        isRefreshRequired = false;
        // Removes any pending poll so the runnable does not fire after the activity is gone.
        handler.removeCallbacks(refreshTicketsData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_display);

        // Must exist before the printer check below and before any request reads credentials from
        // it.
        settingsMain = new SettingsMain(KitchenDisplayActivity.this);

        // Builds the list and the adapter before any load starts, because the load callbacks fill
        // kitchenTicketsList and notify itemKitchenTicketsAdapter. The refresh listener below also
        // needs swipeRefreshLayout set.
        initView();
        //No printer selected yet: ask for one first
        if (settingsMain.getSelectedPrinter().equals("0"))
            getKitchenPrinters();
        else
        {
            Log.d("selected printer ", settingsMain.getSelectedPrinter());
            // With a printer already stored, the first load starts here. onResume posts the poll
            // afterwards.
            getTicketsCount();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getTicketsCount();
                // The swipe indicator is switched off right away, leaving progress to the dialog
                // that getTicketsCount shows.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    private void initView()
    {

        recyclerView = (RecyclerView) findViewById(R.id.ticketsRecyclerview);
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);

        //Layout Manager
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        // One span in horizontal orientation puts the tickets side by side in a single row that
        // scrolls sideways.
        recyclerView.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        // Starts empty. Tickets appear only after the first successful load calls
        // notifyDataSetChanged.
        itemKitchenTicketsAdapter = new ItemKitchenTicketsAdapter(KitchenDisplayActivity.this, kitchenTicketsList);
        recyclerView.setAdapter(itemKitchenTicketsAdapter);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.kitchen_menu, menu);
        // This menu item reopens the printer selection dialog shown at first start, so the stored
        // printer can be changed.
        MenuItem selectKitchenPrinters = menu.findItem(R.id.action__select_printers);
        selectKitchenPrinters.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                getKitchenPrinters();
                // Returning false leaves the click unconsumed, so the activity's usual menu
                // handling still runs afterwards.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    //========================Tickets Count==================================

    private void getTicketsCount()
    {
        // With no connection, no request is made and only a toast is shown. The polling runnable
        // still reposts itself, so the next try comes 10 seconds later.
        if (SettingsMain.isConnectingToInternet(KitchenDisplayActivity.this))
        {
            SettingsMain.showDilog(KitchenDisplayActivity.this);
            RequestParams params = new RequestParams();

            try
            {
                params.put("username", settingsMain.getUserName());
                params.put("password", settingsMain.getUserPassword());
                // The count is scoped by the stored printer, the same value the ticket request
                // that follows sends.
                params.put("printer", settingsMain.getSelectedPrinter());

            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // The count endpoint returns the number of tickets for this printer in "data", which
            // is read below as a string.
            UrlController.restaurent_order_post(KitchenDisplayActivity.this, UrlController.createURl(KitchenDisplayActivity.this, UrlController.URL_GET_KITCHEN_TICKETS_COUNTS),
                    params, new JsonHttpResponseHandler()
                    {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                        {
                            super.onSuccess(statusCode, headers, response);
                            // An empty JSON object skips parsing and falls through to the final
                            // hideDilog.
                            if (response.length() > 0)
                            {
                                try
                                {
                                    Log.d("KITCHEN_TICKETS_COUNTS", response.toString());

                                    // A missing "success" key throws into the catch below, which
                                    // hides the dialog without showing any message.
                                    if (response.getBoolean("success"))
                                    {
                                        // The dialog is hidden before the ticket request starts,
                                        // because that request shows its own, which stays up
                                        // until the tickets arrive.
                                        SettingsMain.hideDilog();
                                        // The count stays a raw string and is passed on unchanged
                                        // as the page size. For example, data "7" leads to a
                                        // ticket request with currentIndex "0" and pageSize "7",
                                        // which fetches all seven tickets in one page.
                                        String count = response.getString("data");
                                        getKitchenTickets(count);
                                        // The return keeps the hideDilog calls below from running
                                        // after getKitchenTickets has shown its dialog.
                                        return;

                                    } else Toast.makeText(KitchenDisplayActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();

                                    SettingsMain.hideDilog();

                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                    SettingsMain.hideDilog();
                                }
                            }

                            // Every other branch ends by hiding the progress dialog, including an
                            // empty response, a false "success" and a parse exception. The failure
                            // overloads below do the same, so the spinner never stays up.
                            SettingsMain.hideDilog();
                        }

                        // The three failure overloads cover a JSON object body, a JSON array body
                        // and a body that is not JSON. Each only logs and hides the dialog, and
                        // nothing is shown on screen.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e,
                                              JSONObject errorResponse)
                        {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            Log.d("KITCHEN_TICKETS_COUNTS", "" + errorResponse + e);

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e,
                                              JSONArray errorResponse)
                        {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            Log.d("KITCHEN_TICKETS_COUNTS", "" + errorResponse + e);

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                        {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Log.d("KITCHEN_TICKETS_COUNTS", responseString + throwable);

                            SettingsMain.hideDilog();
                        }
                    });

        } else
        {
            // No connection: a toast only. Nothing is requested and no dialog is opened.
            Toast.makeText(KitchenDisplayActivity.this, "" + getString(R.string.error_internet_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    //=========================GET KITCHEN TICKETS FROM SERVER================================

    private void getKitchenTickets(String ticketCount)
    {
        // When offline, this returns without a request or a toast.
        if (SettingsMain.isConnectingToInternet(KitchenDisplayActivity.this))
        {
            SettingsMain.showDilog(KitchenDisplayActivity.this);
            RequestParams params = new RequestParams();

            try
            {
                params.put("username", settingsMain.getUserName());
                params.put("password", settingsMain.getUserPassword());
                // Starting at index 0 with the page size equal to the count asks for every ticket
                // in one page.
                params.put("currentIndex", "0");
                params.put("pageSize", ticketCount);
                params.put("printer", settingsMain.getSelectedPrinter());

            } catch (Exception e)
            {
                e.printStackTrace();
            }

            // Each successful reply rebuilds the whole list; nothing is merged with the tickets
            // already on screen.
            UrlController.restaurent_order_post(KitchenDisplayActivity.this, UrlController.createURl(KitchenDisplayActivity.this, UrlController.URL_GET_KITCHEN_TICKETS),
                    params, new JsonHttpResponseHandler()
                    {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                        {
                            super.onSuccess(statusCode, headers, response);
                            if (response.length() > 0)
                            {
                                try
                                {
                                    Log.d("URL_GET_KITCHEN_TICKETS", response.toString());
                                    if (response.getBoolean("success"))
                                    {
                                        // The list is cleared only after "success" is confirmed,
                                        // so a rejected reply or a failed request leaves the
                                        // current tickets on screen.
                                        kitchenTicketsList.clear();
                                        JSONObject jsonObject = null;
                                        // Each element of "data" becomes one KitchenTickets.
                                        // getInt and getString throw if a field is missing, which
                                        // jumps to the catch with the tickets parsed so far
                                        // already in the list, but skips notifyDataSetChanged and
                                        // the listener setup below.
                                        JSONArray ticketArray = response.getJSONArray("data");
                                        Log.d("ticketArray size", "" + ticketArray.length());
                                        for (int i = 0; i < ticketArray.length(); i++)
                                        {
                                            jsonObject = ticketArray.getJSONObject(i);
                                            KitchenTickets kitchenTickets = new KitchenTickets();

                                            // Both ids are kept. deliveredAllTicketsItems later
                                            // sends "id" as kitchenticketid, and "ticketId" is the
                                            // value the delivered-all toast shows.
                                            kitchenTickets.setId(jsonObject.getInt("id"));
                                            kitchenTickets.setTicketId(jsonObject.getInt("ticketId"));
                                            kitchenTickets.setCreatedDate(jsonObject.getString("createDate"));
                                            kitchenTickets.setServerName(jsonObject.getString("serverName"));
                                            kitchenTickets.setTicketType(jsonObject.getString("ticketType"));
                                            // Only the first table number is kept. An empty
                                            // tableNumbers array, as on a takeaway ticket, gives "".
                                            kitchenTickets.setTableNumber(jsonObject.getJSONArray("tableNumbers").optString(0));

                                            JSONArray ticketItemArray = jsonObject.getJSONArray("ticketItems");
                                            Log.d("ticketItems size", "" + ticketItemArray.length());
                                            // A new product list for each ticket, so no item is
                                            // shared between two tickets.
                                            ArrayList<Product> products = new ArrayList<>();
                                            for (int j = 0; j < ticketItemArray.length(); j++)
                                            {
                                                JSONObject ticketItemObj = ticketItemArray.getJSONObject(j);
                                                Product product = new Product();
                                                // The item's "id" fills both the server product id
                                                // and the ticket id, and "ticketItemId" fills the
                                                // ticket item id. updateKitTicketItemStatus later
                                                // sends getTicketID() as kitchenticketitemid and
                                                // getTicketItemID() as ticketitemid.
                                                product.setServerProductId(ticketItemObj.getInt("id"));
                                                product.setTicketItemID(ticketItemObj.getInt("ticketItemId"));
                                                product.setName(ticketItemObj.getString("menuItemName"));
                                                product.setQuantity(ticketItemObj.getInt("quantity"));
                                                // Holds the item's state text as the server sends
                                                // it. The COOKING and DONE actions below post new
                                                // values for it.
                                                product.setStatus(ticketItemObj.getString("status"));
                                                product.setTicketID(ticketItemObj.getInt("id"));

                                                products.add(product);
                                            }
                                            kitchenTickets.setTicketItems(products);

                                            kitchenTicketsList.add(kitchenTickets);
                                        }
                                        // Redraws from the refilled list. The three listeners
                                        // below are set again on every successful load.
                                        itemKitchenTicketsAdapter.notifyDataSetChanged();

                                        //Delivered All currenct tickets items
                                        itemKitchenTicketsAdapter.setOnDeliveredAllClickListener(new OnDeliveredAllClickListener()
                                        {
                                            @Override
                                            public void onItemClick(KitchenTickets kitchenTickets)
                                            {
                                                Toast.makeText(KitchenDisplayActivity.this, "clicked on : "+kitchenTickets.getTicketId(), Toast.LENGTH_SHORT).show();
                                                // Delivers the whole ticket. A successful reply
                                                // reloads the full list.
                                                deliveredAllTicketsItems(kitchenTickets);
                                            }
                                        });

                                        //Delivered click
                                        itemKitchenTicketsAdapter.setOnDeliveredItemClickListener(new OnMenuItemClickListener()
                                        {
                                            @Override
                                            public void onItemClick(Product product)
                                            {
                                                // Sends the tapped item's new status through the
                                                // shared status update.
                                                updateKitTicketItemStatus(product,"DONE");
                                            }
                                        });

                                        itemKitchenTicketsAdapter.setOnCookItemClickListener(new OnMenuItemClickListener()
                                        {
                                            @Override
                                            public void onItemClick(Product product)
                                            {
                                                // The same update with the COOKING status.
                                                updateKitTicketItemStatus(product,"COOKING");
                                            }
                                        });

                                    } else Toast.makeText(KitchenDisplayActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();

                                    // Reached after the toast for a false "success" or after a
                                    // completed parse, and hides the dialog shown at the start of
                                    // this method.
                                    SettingsMain.hideDilog();

                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                    SettingsMain.hideDilog();
                                }
                            }

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e,
                                              JSONObject errorResponse)
                        {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            Log.d("URL_GET_KITCHEN_TICKETS", "" + errorResponse + e);

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e,
                                              JSONArray errorResponse)
                        {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            Log.d("URL_GET_KITCHEN_TICKETS", "" + errorResponse + e);

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                        {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Log.d("URL_GET_KITCHEN_TICKETS", responseString + throwable);

                            SettingsMain.hideDilog();
                        }
                    });

        }

    }

    //=====================Get Kitchen Printers========================

    private void getKitchenPrinters()
    {
        // When offline, this returns without a request or a toast. With no printer stored yet, the
        // ticket list then stays empty.
        if (SettingsMain.isConnectingToInternet(KitchenDisplayActivity.this))
        {
            SettingsMain.showDilog(KitchenDisplayActivity.this);
            RequestParams params = new RequestParams();

            try
            {
                params.put("username", settingsMain.getUserName());
                params.put("password", settingsMain.getUserPassword());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            UrlController.restaurent_order_post(KitchenDisplayActivity.this, UrlController.createURl(KitchenDisplayActivity.this, UrlController.URL_GET_KITCHEN_PRINTERS),
                    params, new JsonHttpResponseHandler()
                    {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                        {
                            super.onSuccess(statusCode, headers, response);
                            if (response.length() > 0)
                            {
                                try
                                {
                                    Log.d("Info URL_GET_KITCHEN_PR", response.toString());

                                    if (response.getBoolean("success"))
                                    {
                                        // The printer list arrives in "data" as a JSON array, and
                                        // the dialog reads each element as a string.
                                        JSONArray printerArray = response.getJSONArray("data");
                                        showAlertToSelectPrinter(printerArray);

                                    } else Toast.makeText(KitchenDisplayActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();

                                    SettingsMain.hideDilog();

                                } catch (Exception e)
                                {
                                    // This catch does not hide the dialog itself; the hideDilog
                                    // after the if statement still runs.
                                    e.printStackTrace();
                                }
                            }

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e,
                                              JSONObject errorResponse)
                        {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            Log.d("Info URL_GET_KITCHEN_PR", "" + errorResponse + e);

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e,
                                              JSONArray errorResponse)
                        {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            Log.d("Info URL_GET_KITCHEN_PR", "" + errorResponse + e);

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                        {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Log.d("Info URL_GET_KITCHEN_PR", responseString + throwable);

                            SettingsMain.hideDilog();
                        }
                    });

        }

    }

    /*Shows a non-cancelable dialog listing the kitchen printers. Picking one stores it and loads its tickets;
      cancelling closes the activity when no printer has been selected yet.
                 */
    private void showAlertToSelectPrinter(JSONArray printerArray)
    {
        try
        {
            Log.d("printerArray size ", "" + printerArray.length());
            // A plain Dialog with a custom layout. setCancelable(false) stops the back button and
            // outside taps from closing it, so it closes only on a printer pick or on Cancel.
            final Dialog dialog = new Dialog(KitchenDisplayActivity.this);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_select_printer);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
            final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            ListView listView = (ListView) dialog.findViewById(R.id.recyclerView);

            final List<String> printersList = new ArrayList<>();
            // An empty array replaces the list with a message, leaving Cancel as the only way out.
            if (printerArray.length() != 0)
            {
                listView.setVisibility(View.VISIBLE);
                txtMessage.setVisibility(View.GONE);

                // The printer names fill the dialog list and are also the values stored when one
                // is picked.
                for (int i = 0; i < printerArray.length(); i++)
                {
                    printersList.add(printerArray.getString(i));
                }

                listView.setAdapter(new ArrayAdapter(KitchenDisplayActivity.this, android.R.layout.simple_list_item_1, printersList));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        Toast.makeText(KitchenDisplayActivity.this, "" + printersList.get(position), Toast.LENGTH_SHORT).show();
                        // The tapped name replaces the "0" placeholder, so later requests send it
                        // as printer and onResume starts polling.
                        settingsMain.setSelectedPrinter(printersList.get(position));
                        dialog.dismiss();
                        // Loads the tickets for the new printer at once instead of waiting for the
                        // first poll.
                        getTicketsCount();
                        // Removed first, so choosing again keeps at most one polling chain pending.
                        handler.removeCallbacks(refreshTicketsData);
                        handler.postDelayed(refreshTicketsData, 10000);
                    }
                });

                Log.d("printersList size ", "" + printersList.size());
            } else
            {
                listView.setVisibility(View.GONE);
                txtMessage.setVisibility(View.VISIBLE);
                txtMessage.setText("No Printer Founds");
            }

            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With no printer stored there is nothing to show, so Cancel closes the
                    // activity. With a printer stored, it closes only the dialog and keeps that
                    // printer.
                    if (settingsMain.getSelectedPrinter().equals("0"))
                        finish();
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e)
        {
            // Any failure while building the dialog is only logged, and no dialog appears. The
            // caller still hides the loading dialog after this returns.
            e.printStackTrace();
        }
    }

    //---------------------------------------------------------------
    //----------------Delivered All Tickes Item To Server-----------------
    private void deliveredAllTicketsItems(KitchenTickets kitchenTickets)
    {
        if (SettingsMain.isConnectingToInternet(KitchenDisplayActivity.this))
        {
            SettingsMain.showDilog(KitchenDisplayActivity.this);
            RequestParams params = new RequestParams();

            try
            {
                params.put("username", settingsMain.getUserName());
                params.put("password", settingsMain.getUserPassword());
                // Sends the ticket's "id" field, not its "ticketId", as kitchenticketid to the
                // delivered-all endpoint.
                params.put("kitchenticketid", kitchenTickets.getId());

            } catch (Exception e)
            {
                e.printStackTrace();
            }

            UrlController.restaurent_order_post(KitchenDisplayActivity.this, UrlController.createURl(KitchenDisplayActivity.this, UrlController.URL_DELIVERED_ALL_KITCHEN_TICKETS_ITEMS),
                    params, new JsonHttpResponseHandler()
                    {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                        {
                            super.onSuccess(statusCode, headers, response);
                            if (response.length() > 0)
                            {
                                try
                                {
                                    Log.d("D_ALL_KITCHEN_TICKETS_I", response.toString());
                                    if (response.getBoolean("success"))
                                    {
                                        // On success the dialog is hidden and the whole list is
                                        // reloaded through the count-then-tickets path, so the
                                        // screen shows the server's new state of the ticket.
                                        SettingsMain.hideDilog();
                                        getTicketsCount();

                                    } else Toast.makeText(KitchenDisplayActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();

                                    SettingsMain.hideDilog();

                                } catch (Exception e)
                                {
                                    // A parse error is only logged here. The hideDilog after the
                                    // if statement closes the dialog.
                                    e.printStackTrace();
                                }
                            }

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e,
                                              JSONObject errorResponse)
                        {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            Log.d("D_ALL_KITCHEN_TICKETS_I", "" + errorResponse + e);

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e,
                                              JSONArray errorResponse)
                        {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            Log.d("D_ALL_KITCHEN_TICKETS_I", "" + errorResponse + e);

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                        {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Log.d("D_ALL_KITCHEN_TICKETS_I", responseString + throwable);

                            SettingsMain.hideDilog();
                        }
                    });

        } else
            Toast.makeText(KitchenDisplayActivity.this, "" + getString(R.string.error_internet_not_found), Toast.LENGTH_SHORT).show();
    }

    //---------------------------------------------------------------
    //----------------Update a Ticket Item Status-----------------
    private void updateKitTicketItemStatus(final Product product, final String status)
    {
        // Shared by the COOKING and DONE item actions, with the status string sent unchanged.
        if (SettingsMain.isConnectingToInternet(KitchenDisplayActivity.this))
        {
            SettingsMain.showDilog(KitchenDisplayActivity.this);
            RequestParams params = new RequestParams();

            try
            {
                params.put("username", settingsMain.getUserName());
                params.put("password", settingsMain.getUserPassword());
                // Both ids come from the ticket item parsed in getKitchenTickets: its "id" and its
                // "ticketItemId".
                params.put("kitchenticketitemid", product.getTicketID());
                params.put("ticketitemid", product.getTicketItemID());
                params.put("status", status);

            } catch (Exception e)
            {
                e.printStackTrace();
            }

            UrlController.restaurent_order_post(KitchenDisplayActivity.this, UrlController.createURl(KitchenDisplayActivity.this, UrlController.URL_UPDATE_KITCEN_TICKET_ITEM),
                    params, new JsonHttpResponseHandler()
                    {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                        {
                            super.onSuccess(statusCode, headers, response);
                            if (response.length() > 0)
                            {
                                try
                                {
                                    Log.d("D_ALL_KITCHEN_TICKETS_I", response.toString());
                                    if (response.getBoolean("success"))
                                    {
                                        SettingsMain.hideDilog();
                                        // A successful update reloads all tickets, so the item's
                                        // new status on screen comes from the server and is not
                                        // set locally.
                                        getTicketsCount();

                                    } else Toast.makeText(KitchenDisplayActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();

                                    SettingsMain.hideDilog();

                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e,
                                              JSONObject errorResponse)
                        {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            Log.d("D_ALL_KITCHEN_TICKETS_I", "" + errorResponse + e);

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e,
                                              JSONArray errorResponse)
                        {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            Log.d("D_ALL_KITCHEN_TICKETS_I", "" + errorResponse + e);

                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                        {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Log.d("D_ALL_KITCHEN_TICKETS_I", responseString + throwable);

                            SettingsMain.hideDilog();
                        }
                    });

        } else
            Toast.makeText(KitchenDisplayActivity.this, "" + getString(R.string.error_internet_not_found), Toast.LENGTH_SHORT).show();
    }
}
