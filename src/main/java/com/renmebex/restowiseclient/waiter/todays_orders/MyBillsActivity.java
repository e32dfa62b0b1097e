/*
 * Loads the user's bills from the tickets endpoint into a single-column list and, when a bill is
 * tapped, fetches that bill's full record and shows it in a dialog. onCreate runs initView, calls
 * getBills and wires swipe-to-refresh back to getBills. getBills parses each ticket into
 * ticketsArrayList, and showTickesList binds it with a click listener that passes the bill number
 * to getTicketsRecord. That method posts the credentials plus billno, builds a Tickets object with
 * its Product line items and hands it to showTicketsRecords. Both requests run only when
 * SettingsMain reports a connection, show the shared progress dialog first and hide it in every
 * callback.
 */
package com.renmebex.restowiseclient.waiter.todays_orders;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.Utils.UrlController;
import com.renmebex.restowiseclient.adapter.ItemMyBillsAdapter;
import com.renmebex.restowiseclient.adapter.TicketsMenuOrdersAdapter;
import com.renmebex.restowiseclient.helper.OnBillClickListener;
import com.renmebex.restowiseclient.pojo.Product;
import com.renmebex.restowiseclient.pojo.Tickets;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyBillsActivity extends AppCompatActivity {

    RecyclerView myTicketsRecyclerView;
    /**
     * Reused across loads: each successful reply clears it before refilling, and showTickesList
     * binds this same list to a fresh adapter.
     */
    ArrayList<Tickets> ticketsArrayList = new ArrayList<>();
    SettingsMain settingsMain;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shown in place of the list when the server returns no bills, reports failure, or a reply
     * cannot be parsed.
     */
    TextView txtError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bills);

        setTitle("Todays Bills");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        // The up arrow sends android.R.id.home, which onOptionsItemSelected answers by finishing
        // this activity.
        actionBar.setDisplayHomeAsUpEnabled(true);


        initView();

        Log.d("device id ", Build.SERIAL);


        getBills();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBills();
                // The spinner stops as soon as the request is sent; getBills shows its own
                // progress dialog for the wait.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    private void initView() {

        settingsMain = new SettingsMain(this);
        myTicketsRecyclerView = findViewById(R.id.myTicketsRecyclerView);
        myTicketsRecyclerView.setHasFixedSize(true);
        myTicketsRecyclerView.setNestedScrollingEnabled(false);

        // One column, vertical, so bills stack one per row. The layout manager is set once here,
        // unlike the adapter, which showTickesList replaces on each load.
        GridLayoutManager tableLayoutManager = new GridLayoutManager(this, 1);
        tableLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        myTicketsRecyclerView.setLayoutManager(tableLayoutManager);

        txtError = findViewById(R.id.txtError);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
    }

                                    /*  get Bills            */
    private void getBills() {
        // When offline, nothing is sent and no message is shown, so the list keeps whatever it
        // last displayed; getTicketsRecord, by contrast, shows a toast.
        if (SettingsMain.isConnectingToInternet(this)) {
            SettingsMain.showDilog(this);

            // The username and password stored in SettingsMain are the only parameters; an
            // exception while adding them is printed and the request is still sent.
            RequestParams params = new RequestParams();
            try {
                params.put("username", settingsMain.getUserName());
                params.put("password", settingsMain.getUserPassword());

            } catch (Exception e) {
                e.printStackTrace();
            }

            UrlController.restaurent_order_post(this, UrlController.createURl(this, UrlController.URL_GET_TICKETS), params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // An empty JSON object leaves the views untouched; only the progress
                            // dialog is hidden.
                            if (response.length() > 0) {
                                try {

                                    Log.d("Info URL_GET_TICKETS", response.toString());
                                    if (response.getBoolean("success")) {

                                        // Cleared before the data array is read, so a reply that
                                        // fails to parse leaves it empty or partly filled; the
                                        // list view is hidden in that case.
                                        ticketsArrayList.clear();
                                        final JSONArray ticketsArr = response.getJSONArray("data");
                                        Log.d("ticketsArr len", "" + ticketsArr.length());

                                        // An empty data array counts as no bills: the list is
                                        // hidden and txtError is shown, without rebinding the
                                        // adapter.
                                        if (ticketsArr.length() != 0) {
                                            for (int i = 0; i < ticketsArr.length(); i++) {
                                                JSONObject ticketObj = ticketsArr.getJSONObject(i);

                                                Tickets tickets = new Tickets();

                                                Log.d("ticketObj at " + i, ticketObj.toString());

                                                // Every field is read with a throwing getter, so one
                                                // ticket lacking any of these keys aborts the loop
                                                // and the catch hides the whole list.
                                                tickets.setTicketNumber(ticketObj.getString("billno"));
                                                tickets.setTableNumber(ticketObj.getInt("tableno"));
                                                tickets.setCustomerName(ticketObj.getString("customername"));
                                                tickets.setTotalPrice(ticketObj.getDouble("totalamount"));
                                                tickets.setPaidPrice(ticketObj.getDouble("paidamount"));
                                                tickets.setStatus(ticketObj.getString("status"));
                                                tickets.setClosedOn(ticketObj.getString("closedDate"));

                                                ticketsArrayList.add(tickets);
                                            }
                                            myTicketsRecyclerView.setVisibility(View.VISIBLE);
                                            txtError.setVisibility(View.GONE);
                                            // Runs only after all tickets have parsed, binding the
                                            // complete list at once.
                                            showTickesList();
                                        } else {
                                            myTicketsRecyclerView.setVisibility(View.GONE);
                                            txtError.setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        // A false success flag hides the list and also toasts the
                                        // server's message; if message is absent, get throws into
                                        // the catch, which hides the same views and shows no
                                        // toast.
                                        myTicketsRecyclerView.setVisibility(View.GONE);
                                        txtError.setVisibility(View.VISIBLE);
                                        Toast.makeText(MyBillsActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();
                                    }


                                } catch (Exception excep) {
                                    excep.printStackTrace();
                                    myTicketsRecyclerView.setVisibility(View.GONE);
                                    txtError.setVisibility(View.VISIBLE);
                                }

                            }

                            // Reached on every path through onSuccess, including empty and
                            // unparsable replies.
                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);


                            // The three onFailure overloads differ only in how the error body
                            // arrived (JSON object, JSON array or text); each logs it and hides
                            // the dialog, leaving the list as it was.
                            Log.d("Info URL_GET_TICKETS", "" + errorResponse + throwable);
                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);

                            Log.d("Info URL_GET_TICKETS", "" + errorResponse + throwable);
                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                            super.onFailure(statusCode, headers, res, t);
                            Log.d("Info URL_GET_TICKETS", res + t);
                            SettingsMain.hideDilog();
                        }
                    });
        }


    }

    private void showTickesList() {

        // A new adapter is built on each successful load; its click listener passes the tapped
        // ticket's number on as the billno for getTicketsRecord.
        ItemMyBillsAdapter itemMyBillsAdapter = new ItemMyBillsAdapter(MyBillsActivity.this, ticketsArrayList);
        myTicketsRecyclerView.setAdapter(itemMyBillsAdapter);
        itemMyBillsAdapter.setOnItemClickListener(new OnBillClickListener() {
            @Override
            public void onItemClick(Tickets ticketsItem) {
                Log.d("ticket id ", ticketsItem.getTicketNumber());
                getTicketsRecord(ticketsItem.getTicketNumber());
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen and returns to the activity that started it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one bill's detail, where billNo is the ticket number from the tapped list row. When
     * offline it shows the internet error toast instead of sending anything.
     */
    private void getTicketsRecord(String billNo) {
        if (SettingsMain.isConnectingToInternet(this)) {
            SettingsMain.showDilog(this);
            RequestParams params = new RequestParams();
            try {
                params.put("username", settingsMain.getUserName());
                params.put("password", settingsMain.getUserPassword());
                // billno is the only parameter that differs from the getBills request.
                params.put("billno", billNo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            UrlController.restaurent_order_post(this, UrlController.createURl(this, UrlController.URL_GET_TICKETS_RECORDS),
                    params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            if (response.length() > 0) {
                                try {

                                    Log.d("Info URL_GET_TICKETS_RE", response.toString());
                                    if (response.getBoolean("success")) {
                                        // Line items come from the data array, while the bill
                                        // header fields are read from the top level of the
                                        // response, under keys spelled differently from the list
                                        // call (tableID, totalAmount, closeDate against tableno,
                                        // totalamount, closedDate).
                                        final JSONArray prodArr = response.getJSONArray("data");
                                        Log.d("prodArr len", "" + prodArr.length());

                                        Tickets tickets = new Tickets();
                                        // All header fields except closeDate use throwing getters;
                                        // any missing one lands in the catch, which only prints
                                        // the trace, so no dialog opens while the progress dialog
                                        // is still hidden.
                                        tickets.setCustomerName(response.getString("customerName"));


                                        tickets.setTableNumber(response.getInt("tableID"));
                                        tickets.setTicketNumber(response.getString("ticketID"));
                                        tickets.setTotalPrice(response.getDouble("totalAmount"));
                                        tickets.setPaidPrice(response.getDouble("paidAmount"));
                                        tickets.setSubTotal(response.getDouble("subTotal"));
                                        tickets.setDueAmount(response.getDouble("dueAmount"));
                                        tickets.setTotalTax(response.getDouble("totalTax"));
                                        tickets.setCustomerID(response.getInt("customerID"));

                                        tickets.setStatus(response.getString("status"));
                                        // optString returns an empty string when closeDate is
                                        // absent, so a record without it still parses.
                                        tickets.setClosedOn(response.optString("closeDate"));

                                        List<Product> orders = new ArrayList<>();
                                        // Each element becomes a Product; subtotal fills
                                        // totalPrice and totalamount fills totalWithTax, taken as
                                        // sent rather than computed here. Any missing key other
                                        // than barcode aborts the whole record.
                                        for (int i = 0; i < prodArr.length(); i++) {

                                            JSONObject prodObj = prodArr.getJSONObject(i);

                                            Product product = new Product();

                                            product.setTotalPrice(prodObj.getDouble("subtotal"));
                                            product.setServerProductId(prodObj.getInt("itemID"));
                                            product.setQuantity(prodObj.getInt("quantity"));
                                            product.setPrice(prodObj.getDouble("price"));
                                            product.setTaxRate(prodObj.getDouble("taxrate"));
                                            product.setName(prodObj.getString("name"));
                                            product.setTotalWithTax(prodObj.getDouble("totalamount"));
                                            // "barcode" is read with optString, so an item without
                                            // one gets an empty barcode.
                                            product.setBarcode(prodObj.optString("barcode"));

                                            orders.add(product);
                                        }
                                        // The list is attached only after every item has parsed,
                                        // so the dialog never shows a partial order.
                                        tickets.setMenuItemsList(orders);

                                        showTicketsRecords(tickets);

                                    } else {
                                        // A false success flag toasts the server message and opens
                                        // no dialog.
                                        Toast.makeText(MyBillsActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception excep) {
                                    excep.printStackTrace();

                                }
                            }
                            SettingsMain.hideDilog();
                        }

                        // Failures of the detail request only log and hide the dialog; nothing
                        // tells the user the bill could not be loaded.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);

                            Log.d("Info URL_GET_TICKETS_RE", "" + errorResponse + throwable);
                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);

                            Log.d("Info URL_GET_TICKETS_RE", "" + errorResponse + throwable);
                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                            super.onFailure(statusCode, headers, res, t);
                            Log.d("Info URL_GET_TICKETS_RE", res + t);
                            SettingsMain.hideDilog();
                        }
                    });
        } else {

            Toast.makeText(this, "" + getString(R.string.error_internet_not_found), Toast.LENGTH_SHORT).show();

        }
    }

    private void showTicketsRecords(Tickets tickets) {

        // A new dialog is built for each tap; it closes on back press or on a touch outside its
        // window.
        final Dialog dialog = new Dialog(MyBillsActivity.this);

        dialog.setCanceledOnTouchOutside(true);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tickets_orders);
        dialog.setCancelable(true);

        // These ids are looked up in the dialog's tickets_orders layout, not in the activity's own
        // layout.
        TextView txtTableNumber = dialog.findViewById(R.id.txtTableNumber);
        TextView txtBillNumber = dialog.findViewById(R.id.txtBillNumber);
        TextView txtCustomerName = dialog.findViewById(R.id.txtCustomerName);
        RecyclerView menuItemsRecyclerView = dialog.findViewById(R.id.menuItemsRecyclerView);

        TextView txtSubTotal = dialog.findViewById(R.id.txtSubTotal);
        TextView txtTaxAmount = dialog.findViewById(R.id.txtTaxAmount);
        TextView txtTotalAmount = dialog.findViewById(R.id.txtTotalAmount);
        TextView txtPaidAmount = dialog.findViewById(R.id.txtPaidAmount);
        TextView txtDueAmount = dialog.findViewById(R.id.txtDueAmount);


        txtTableNumber.setText("Table No : " + tickets.getTableNumber());
        txtBillNumber.setText("Bill No : " + tickets.getTicketNumber());
        txtCustomerName.setText("Name : " + tickets.getCustomerName());

        // Each amount is appended to the R.string.Rs text after a space, with no number formatting
        // applied here.
        txtSubTotal.setText(getString(R.string.Rs) + " " + tickets.getSubTotal());
        txtTaxAmount.setText(getString(R.string.Rs) + " " + tickets.getTotalTax());
        txtTotalAmount.setText(getString(R.string.Rs) + " " + tickets.getTotalPrice());
        txtPaidAmount.setText(getString(R.string.Rs) + " " + tickets.getPaidPrice());
        txtDueAmount.setText(getString(R.string.Rs) + " " + tickets.getDueAmount());


        /*
          Showing Menu Item Data in Table
         */
        menuItemsRecyclerView.setHasFixedSize(true);
        menuItemsRecyclerView.setNestedScrollingEnabled(false);

        // A fresh vertical single-column list for the line items, separate from the bills list
        // behind the dialog.
        GridLayoutManager orderLayoutManager = new GridLayoutManager(MyBillsActivity.this, 1);
        orderLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        menuItemsRecyclerView.setLayoutManager(orderLayoutManager);

        // TicketsMenuOrdersAdapter receives the products built in getTicketsRecord, one row per
        // element of the data array.
        menuItemsRecyclerView.setAdapter(new TicketsMenuOrdersAdapter(MyBillsActivity.this, tickets.getMenuItemsList()));

        dialog.show();
    }
}
