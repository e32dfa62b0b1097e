/*
 * Shows a table's current orders and checks the table out. onCreateView puts its list, progress
 * bar, total and error views into MenuActivity's static fields, sets the total to "Rs. 0", and
 * wires swipe-to-refresh and the checkout button. onResume loads the orders at once and then every
 * 10 seconds through a self-reposting Runnable, until onPause removes it. Checkout is a chain of
 * dialogs and requests: checkoutAlert either pays at once or calls getAllCustomers, whose reply
 * fills three parallel customer lists and opens chooseCustomerDetails, which calls payTable. A
 * successful payTable reply shows the bill, and closing it finishes the activity.
 */
package com.renmebex.restowiseclient.waiter.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.Utils.UrlController;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Third tab of the waiter menu: the table's current orders from the server with their total,
 * reloaded every 10 seconds while the screen is in front and on swipe, and the checkout. Loading
 * and deleting the orders is MenuActivity's static code, which works on the views this fragment
 * hands it.
 */
public class ProdOrderFragment extends Fragment {
    View view;
    SettingsMain settingsMain;
    int tableId;
    Button btnCheckOutTable;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Bound to the looper of the thread that creates the fragment. refreshMenuItemsData is posted
     * to it and removed from it.
     */
    Handler handler = new Handler();
    /**
     * Parallel lists filled by getAllCustomers: entry i of each list describes the same customer,
     * so an index found in customersNameAndContact also picks the id in customersID. Display
     * entries have the form name + "# " + mobileno, for example "Carol# 9876543210".
     */
    List<String> customersNameAndContact = new ArrayList<>();
    List<String> customersNames = new ArrayList<>();
    List<Integer> customersID = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_prod_order, container, false);
        settingsMain = new SettingsMain(getActivity());
        // Read once when the view is created. Every load and checkout request of this fragment
        // uses this table id.
        tableId = settingsMain.getTableId();
        // Each new view overwrites these static fields, so MenuActivity's loading code draws into
        // whichever fragment view was created last.
        MenuActivity.current_orders_recycler_view = (RecyclerView) view.findViewById(R.id.current_orders_recycler_view);
        MenuActivity.current_orders_recycler_view.setHasFixedSize(true);
        ViewCompat.setNestedScrollingEnabled(MenuActivity.current_orders_recycler_view, true);
        MenuActivity.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        MenuActivity.progressBar.setVisibility(View.GONE);
        MenuActivity.txtTotalAmount = (TextView) view.findViewById(R.id.txtTotalAmount);
        // Placeholder total shown until a load writes the real one.
        MenuActivity.txtTotalAmount.setText("Rs. " + 0);
        MenuActivity.txtErrorInMenuItems = (TextView) view.findViewById(R.id.txtErrorInMenuItems);
        btnCheckOutTable = (Button) view.findViewById(R.id.btnCheckOutTable);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_to_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTablesItems(getActivity(), tableId);
                // The spinner is cleared as soon as getTablesItems returns, not when the reply
                // arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        btnCheckOutTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkoutAlert();
            }
        });
        return view;
    }

    /**
     * Loads the table's current orders into the views of the last created ProdOrderFragment.
     */
    public static void getTablesItems(Context context, int tableId) {
        MenuActivity.getTablesItems(context, tableId);
    }

    /**
     * Loads, then reposts itself 10000 ms later, so loads repeat every 10 seconds until onPause
     * removes it. getActivity() is read again at each run.
     */
    final Runnable refreshMenuItemsData = new Runnable() {
        @Override
        public void run() {
            getTablesItems(getActivity(), tableId);
            handler.postDelayed(this, 10000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Loads at once and starts the 10-second cycle. Each resume starts one cycle and the
        // matching pause stops it.
        getTablesItems(getActivity(), tableId);
        handler.postDelayed(refreshMenuItemsData, 10000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending post of the runnable, so no reload runs while the fragment is
        // paused.
        handler.removeCallbacks(refreshMenuItemsData);
    }

    /**
     * OK completes the order with no customer. Customer details first fetch the customer list, and
     * the choose dialog opens from that reply.
     */
    private void checkoutAlert() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_checkout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This comes after setCanceledOnTouchOutside(true) and turns cancelling off again, so
            // neither Back nor a touch outside closes the dialog. Only its buttons do.
            dialog.setCancelable(false);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView btnCustomerDetails = (TextView) dialog.findViewById(R.id.btnCustomerDetails);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
            txtTitle.setText("Complete Order For [Table #" + tableId + "]");
            txtMsg.setText("Are you sure you want to complete order ");
            btnCustomerDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // With no connection, getAllCustomers shows a toast and no dialog follows.
                    getAllCustomers();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    payTable(0, "", "");
                }
            });
            dialog.show();
        } catch (Exception e) {
            // An exception while building the dialog is only printed, so the tap then shows
            // nothing.
            e.printStackTrace();
        }
    }

    /**
     * Asks either for an existing customer from the lists that getAllCustomers just filled, or for
     * a new customer's name and contact, and passes the choice to payTable. It must run after
     * those lists are filled, because the dropdown and the OK lookup both read
     * customersNameAndContact.
     */
    private void chooseCustomerDetails() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_choose_customer);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            RadioGroup rgCustomer = (RadioGroup) dialog.findViewById(R.id.rgCustomer);
            RadioButton rbExistingCust = (RadioButton) dialog.findViewById(R.id.rbExistingCust);
            RadioButton rbNewCust = (RadioButton) dialog.findViewById(R.id.rbNewCust);
            LinearLayout existingCustLayout = (LinearLayout) dialog.findViewById(R.id.existingCustLayout);
            LinearLayout newCustLayout = (LinearLayout) dialog.findViewById(R.id.newCustLayout);
            AutoCompleteTextView searchCustomer = (AutoCompleteTextView) dialog.findViewById(R.id.searchCustomer);
            EditText txtCustName = (EditText) dialog.findViewById(R.id.txtCustName);
            EditText txtCustContact = (EditText) dialog.findViewById(R.id.txtCustContact);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            // Opens on the existing-customer option. The radio listener below keeps exactly one of
            // the two layouts visible.
            rbExistingCust.setChecked(true);
            existingCustLayout.setVisibility(View.VISIBLE);
            newCustLayout.setVisibility(View.GONE);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, customersNameAndContact);
            searchCustomer.setAdapter(adapter);
            // Picking a suggestion only logs its index. OK looks the index up again from the text,
            // so typed text that equals an entry works the same as a picked one.
            searchCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int index = customersNameAndContact.indexOf(searchCustomer.getText().toString());
                    Log.d("cust index", "" + index);
                }
            });
            rgCustomer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (R.id.rbExistingCust == checkedId) {

                        existingCustLayout.setVisibility(View.VISIBLE);
                        newCustLayout.setVisibility(View.GONE);
                    } else if (R.id.rbNewCust == checkedId) {

                        existingCustLayout.setVisibility(View.GONE);
                        newCustLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rgCustomer.getCheckedRadioButtonId() == R.id.rbExistingCust) {
                        if (!searchCustomer.getText().toString().equals("")) {
                            // The text must equal an entry exactly. Empty or partial text gets the
                            // same toast, and the dialog stays open.
                            if (customersNameAndContact.contains(searchCustomer.getText().toString())) {
                                int index = customersNameAndContact.indexOf(searchCustomer.getText().toString());
                                // Splits at the last "# " only, because the lookahead allows no
                                // "#" after the split point. "Carol# 9876543210" gives ["Carol",
                                // "9876543210"], and a name that itself holds "# " stays whole in
                                // part 0.
                                String custName[] = customersNameAndContact.get(index).split("# (?=[^#]*$)", -1);
                                dialog.dismiss();
                                payTable(customersID.get(index), custName[0], custName[1]);
                            } else {
                                Toast.makeText(getActivity(), "Please select customer", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please select customer", Toast.LENGTH_SHORT).show();
                        }
                    } else if (rgCustomer.getCheckedRadioButtonId() == R.id.rbNewCust) {
                        String custName = txtCustName.getText().toString().trim();
                        String contactNo = txtCustContact.getText().toString().trim();
                        // matches() needs the whole trimmed contact to be ten digits with a
                        // non-zero first digit. "9812345678" passes; "12345" and "0812345678"
                        // fail.
                        Pattern pattern = Pattern.compile("[1-9][0-9]{9}");
                        Matcher matcher = pattern.matcher(contactNo);
                        // If either field is empty, both are marked "!", the dialog stays open and
                        // no request is sent.
                        if (custName.trim().equals("") || contactNo.trim().equals("")) {
                            txtCustName.setError("!");
                            txtCustContact.setError("!");
                        } else {
                            if (!matcher.matches()) {
                                txtCustContact.setError("Enter correct contact number");
                            } else {
                                // The dialog closes only on this valid path. The id -1 tells
                                // payTable this is a new customer.
                                dialog.dismiss();
                                payTable(-1, custName, contactNo);
                            }
                        }
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * customer_id is 0 for checkout without customer details (name and contact empty), -1 for a
     * new customer typed in the dialog, and the server id for an existing customer.
     */
    private void payTable(int customer_id, String customerName, String customerContact) {
        if (SettingsMain.isConnectingToInternet(getActivity())) {
            SettingsMain settingsMain = new SettingsMain(getActivity());
            // Every reply path below hides this progress dialog: the success callback and each of
            // the three failure overloads.
            SettingsMain.showDilog(getActivity());
            RequestParams requestParams = new RequestParams();
            try {
                requestParams.put("username", settingsMain.getUserName());
                requestParams.put("password", settingsMain.getUserPassword());
                requestParams.put("table_id", tableId);
                requestParams.put("customer_id", customer_id);
                requestParams.put("customer_name", customerName);
                requestParams.put("customer_contact", customerContact);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UrlController.restaurent_order_post(getActivity(), UrlController.createURl(getActivity(), UrlController.URL_PAY_TABLE), requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // An empty JSON object skips both the bill and the toast; only the progress
                    // dialog is hidden.
                    if (response.length() > 0) {
                        try {
                            Log.d("Info URL_PAY_TABLE", response.toString());
                            if (response.getBoolean("success")) {

                                final Dialog dialog = new Dialog(getActivity());
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_paid);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setCancelable(false);
                                TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
                                TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMessage);
                                Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
                                txtTitle.setText("" + response.getString("message"));
                                // Built from the reply's tableID, billNo and totalPrice. Paid is
                                // written as 0 and Balance repeats totalPrice, so a totalPrice of
                                // 12.25 shows Balance Amount 12.25.
                                txtMsg.setText("Table Number : " + response.getString("tableID") + "\nBill Number : " +
                                        response.getString("billNo") + "\nTotal Amount : " + getString(R.string.Rs) + " " +
                                        response.getString("totalPrice") + "\nPaid Amount : 0" +
                                        "\nBalance Amount : " + getString(R.string.Rs) + response.getString("totalPrice"));
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Finishing the host activity closes the table's screen
                                        // and ends checkout.
                                        getActivity().finish();
                                    }
                                });
                                dialog.show();
                            } else {
                                // When success is false, the server's message is shown as a toast.
                                Toast.makeText(getActivity(), "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A missing key throws here. No bill is shown, but the progress dialog
                            // is still hidden after the try.
                            e.printStackTrace();
                        }
                    }
                    SettingsMain.hideDilog();
                }

                // loopj calls the overload that matches the error body's type: a JSON object, a
                // JSON array or plain text. Each one logs the error and hides the progress dialog
                // so it does not stay up.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("Info URL_PAY_TABLE", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("Info URL_PAY_TABLE", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    super.onFailure(statusCode, headers, errorResponse, throwable);
                    Log.d("Info URL_PAY_TABLE", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }
            });
        }
    }

    /**
     * Fetches the customer list with the stored credentials. On a success reply it refills the
     * three parallel lists in server order and opens chooseCustomerDetails; when success is false
     * it shows the server's message instead. Clearing before refilling keeps entry i of each list
     * for the same customer: an entry {id 7, name "Ann", mobileno "9000000001"} at position 0
     * gives "Ann# 9000000001", 7 and "Ann" at index 0.
     */
    public void getAllCustomers() {
        if (SettingsMain.isConnectingToInternet(getActivity())) {
            SettingsMain.showDilog(getActivity());
            RequestParams requestParams = new RequestParams();
            try {
                requestParams.put("username", settingsMain.getUserName());
                requestParams.put("password", settingsMain.getUserPassword());
            } catch (Exception e) {
                e.printStackTrace();
            }
            UrlController.restaurent_order_post(getActivity(), UrlController.createURl(getActivity(), UrlController.URL_GET_CUSTOMERS), requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("URL_GET_CUSTOMERS", response.toString());
                    try {
                        if (response.length() > 0) {
                            try {
                                if (response.getBoolean("success")) {
                                    customersNameAndContact.clear();
                                    customersID.clear();
                                    customersNames.clear();
                                    JSONArray custArray = response.getJSONArray("data");
                                    for (int i = 0; i < custArray.length(); i++) {
                                        JSONObject custObj = custArray.getJSONObject(i);
                                        Log.d("custObj at " + i, custObj.toString());
                                        customersNameAndContact.add(custObj.getString("name") + "# " + custObj.getString("mobileno"));
                                        customersID.add(custObj.getInt("id"));
                                        customersNames.add(custObj.getString("name"));
                                    }
                                    // The dialog opens only after all three lists are filled, so
                                    // its dropdown and its lookups see the whole list.
                                    chooseCustomerDetails();
                                } else {
                                    Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SettingsMain.hideDilog();
                            }
                        } else {
                            Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached on every success-callback path, including after the choose dialog
                    // has opened.
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("Info URL_GET_CUSTOMERS", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("Info URL_GET_CUSTOMERS", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    super.onFailure(statusCode, headers, errorResponse, throwable);
                    Log.d("Info URL_GET_CUSTOMERS", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }
            });
        } else {
            // No connection means a toast and no request.
            Toast.makeText(getActivity(), "" + getString(R.string.error_internet_not_found), Toast.LENGTH_SHORT).show();
        }
    }
}
