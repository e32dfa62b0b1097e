/*
 * Runs the waiter's ordering screen for one table, whose id comes from the launching intent. One
 * side browses a categories, groups and products fragment stack inside frameContainer, with a
 * breadcrumb trail that pops the back stack. A search box picks products from the local product
 * store into a static cart list through a quantity dialog. The other side lists what the server
 * already holds for the table: getTablesItems fetches it on resume, on swipe and on a 10-second
 * timer while resumed, and each row can be removed through deleteMenuItem. Checkout confirms, can
 * fetch customers to attach one, then posts payTable and closes the screen from the paid dialog.
 */
package com.renmebex.restowiseclient.waiter.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.briletro.breadcrumblayout.BreadcrumbLayout;
import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.Utils.UrlController;
import com.renmebex.restowiseclient.Utils.Utils;
import com.renmebex.restowiseclient.adapter.OrderedProductsAdapter;
import com.renmebex.restowiseclient.dbmodel.ProductsDAO;
import com.renmebex.restowiseclient.helper.OnMenuItemDeleteClickListener;
import com.renmebex.restowiseclient.helper.OnMenuItemLongClickListener;
import com.renmebex.restowiseclient.pojo.Product;
import com.renmebex.restowiseclient.waiter.cart_menu_items.CartMenuItemsFragment;
import com.renmebex.restowiseclient.waiter.categories.CateogriesFragment;
import com.renmebex.restowiseclient.waiter.groups.GroupsFragment;
import com.renmebex.restowiseclient.waiter.products.ProductsFragment;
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
 * Views and lists that the static getTablesItems and deleteMenuItem touch are held in static
 * fields, so those methods need only a Context; each onCreate rebinds them to the newest activity
 * instance through initView.
 */
public class MenuActivity extends AppCompatActivity {
    /**
     * Shows orderedProductList; its layout manager and adapter are replaced on every successful
     * fetch in getTablesItems.
     */
    public static RecyclerView current_orders_recycler_view;
    /**
     * The selection listener set in onCreate reads each crumb's tag, "cat", "grp" or "prod", to
     * decide how many back-stack entries to pop.
     */
    public static BreadcrumbLayout breadcrumbLayout;
    /**
     * Shown with the server's message when a fetch reports no success, and hidden again by the
     * next successful fetch for this table.
     */
    static TextView txtErrorInMenuItems;
    /**
     * Rebuilt on every successful fetch and null until the first one, which is why the no-success
     * branch checks it before notifying.
     */
    public static OrderedProductsAdapter orderdProductsAdapter;
    public static ProgressBar progressBar;
    /**
     * Starts as "Rs. 0" from initView and is then overwritten with the server's totalPrice.
     */
    public static TextView txtTotalAmount;
    AutoCompleteTextView searchProducts;
    Button btnCheckOutTable;
    /**
     * Read from the "table_id" intent extra, 0 when the extra is absent; it goes into every
     * request and into the fragments' arguments.
     */
    int tableId;
    /**
     * Products picked for the table in this screen. initView makes a new list for each instance
     * and onDestroy clears it; entries are matched by server product id in addProductToCartList.
     */
    public static List<Product> tableCartList;
    /**
     * One list object kept for the class's lifetime: each fetch clears and refills it, so an
     * adapter built over it always sees the same instance.
     */
    public static ArrayList<Product> orderedProductList = new ArrayList<Product>();
    /**
     * Main-thread handler that drives the refresh loop started in onResume.
     */
    Handler handler = new Handler();
    String TAG = "MenuActivity";
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled from ProductsDAO in serachProduct; autotextlist holds one label per product at the
     * same index.
     */
    List<Product> allProducts = new ArrayList<Product>();
    /**
     * Search labels in allProducts order, so an index found in this list picks the product at that
     * index in allProducts.
     */
    List<String> autotextlist = new ArrayList<>();
    List<String> autoBarcodelist = new ArrayList<>();
    SettingsMain settingsMain;
    /**
     * customersNameAndContact, customersNames and customersID are parallel lists filled together
     * in getAllCustomers; index i in each describes the same customer.
     */
    List<String> customersNameAndContact = new ArrayList<>();
    List<String> customersNames = new ArrayList<>();
    List<Integer> customersID = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the listeners below, since it binds the views they are attached
        // to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        initView();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request runs in the background, so the swipe spinner is stopped at once and
                // the inline progress bar shows the fetch instead.
                getTablesItems(MenuActivity.this, tableId);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        breadcrumbLayout.setOnBreadcrumbSelectedListener(
                new BreadcrumbLayout.OnBreadcrumbSelectedListener() {
                    @Override
                    public void onBreadcrumbSelected(BreadcrumbLayout.Breadcrumb crumb) {
                        // Crumbs without a tag are ignored.
                        if (crumb.getTag() != null) {
                            Log.d("crumb.getTag() 1", "" + crumb.getTag().toString());
                            Log.d("entry count", "" + getFragmentManager().getBackStackEntryCount());
                            FragmentManager manager = getSupportFragmentManager();
                            // popBackStack only queues the pop, so getBackStackEntryCount does not
                            // drop inside the loop. With two entries, "cat" queues two pops and
                            // returns to the root categories fragment, while "grp" queues one and
                            // leaves one entry on top.
                            if (crumb.getTag().toString().equals("cat")) {
                                for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                                    manager.popBackStack();
                                }
                            } else if (crumb.getTag().toString().equals("grp")) {
                                for (int i = 0; i < manager.getBackStackEntryCount() - 1; i++) {
                                    manager.popBackStack();
                                }
                            } else if (crumb.getTag().toString().equals("prod")) {
                            }
                        }
                    }

                    @Override
                    public void onBreadcrumbReselected(BreadcrumbLayout.Breadcrumb crumb) {
                        // Reselecting a crumb pops the same way as selecting it, so tapping
                        // "Category" again still returns to the root.
                        Log.d("crumb.getTag() 3", "" + crumb.getTag().toString());
                        FragmentManager manager = getSupportFragmentManager();
                        if (crumb.getTag().toString().equals("cat")) {
                            for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
                                manager.popBackStack();
                            }
                        } else if (crumb.getTag().toString().equals("grp")) {
                            for (int i = 0; i < manager.getBackStackEntryCount() - 1; i++) {
                                manager.popBackStack();
                            }
                        }
                    }

                    @Override
                    public void onBreadcrumbUnselected(BreadcrumbLayout.Breadcrumb crumb) {
                    }
                });
        btnCheckOutTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment is never posted directly from here; it goes through the confirmation
                // dialog first.
                checkoutAlert();
            }
        });
        searchProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen text is a label from autotextlist, so indexOf gives the product's
                // index in allProducts; when two products share a label the first one is used.
                int index = autotextlist.indexOf(searchProducts.getText().toString());
                Product selectedProd = allProducts.get(index);
                Log.d("selectedProd", selectedProd.getName());
                // The quantity dialog decides whether the product is added or an existing cart
                // entry is updated.
                addProductToCartList(selectedProd);
                searchProducts.setText("");
            }
        });
        searchProducts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Asks to confirm completing the table's order. OK pays without a customer, while the
     * customer-details button starts getAllCustomers, whose success handler opens
     * chooseCustomerDetails once the list has loaded.
     */
    private void checkoutAlert() {
        try {
            final Dialog dialog = new Dialog(MenuActivity.this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_checkout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // setCancelable(false) also stops outside touches from closing the dialog, although
            // setCanceledOnTouchOutside(true) comes first, so only the buttons close it.
            dialog.setCancelable(false);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMessage);
            TextView btnCustomerDetails = (TextView) dialog.findViewById(R.id.btnCustomerDetails);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
            // The title carries the table id, e.g. "Complete Order For [Table #7]".
            txtTitle.setText("Complete Order For [Table #" + tableId + "]");
            txtMsg.setText("Are you sure you want to complete order ");
            btnCustomerDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The chooser is not opened here; it appears only after the customer request
                    // succeeds.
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
                    // Customer id 0 with empty name and contact is the combination used when no
                    // customer is attached.
                    payTable(0, "", "");
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the waiter attach either a listed customer or a new one before paying. It reads
     * customersNameAndContact and customersID, so it must run after getAllCustomers has filled
     * them; the dropdown adapter is built over that same list.
     */
    private void chooseCustomerDetails() {
        try {
            final Dialog dialog = new Dialog(MenuActivity.this);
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
            // Existing customer is the default choice; the radio listener below swaps which entry
            // layout is visible.
            rbExistingCust.setChecked(true);
            existingCustLayout.setVisibility(View.VISIBLE);
            newCustLayout.setVisibility(View.GONE);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MenuActivity.this, android.R.layout.simple_dropdown_item_1line, customersNameAndContact);
            searchCustomer.setAdapter(adapter);
            searchCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only logs the index; the choice is read again from the text when OK is
                    // pressed.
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
                    // For an existing customer the text must equal a listed entry exactly, so text
                    // typed without picking a suggestion gets the same toast as an empty box.
                    if (rgCustomer.getCheckedRadioButtonId() == R.id.rbExistingCust) {
                        if (!searchCustomer.getText().toString().equals("")) {
                            if (customersNameAndContact.contains(searchCustomer.getText().toString())) {
                                int index = customersNameAndContact.indexOf(searchCustomer.getText().toString());
                                // Entries are built as name + "# " + mobile and split at the last
                                // "# ", so "A#B# 9000000000" gives "A#B" and "9000000000".
                                String custName[] = customersNameAndContact.get(index).split("# (?=[^#]*$)", -1);
                                dialog.dismiss();
                                // customersID shares its index with customersNameAndContact,
                                // giving the server id of the picked entry.
                                payTable(customersID.get(index), custName[0], custName[1]);
                            } else {
                                Toast.makeText(MenuActivity.this, "Please select customer", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MenuActivity.this, "Please select customer", Toast.LENGTH_SHORT).show();
                        }
                    } else if (rgCustomer.getCheckedRadioButtonId() == R.id.rbNewCust) {
                        // Name and number are trimmed, so spaces around a number do not make it
                        // fail the pattern below.
                        String custName = txtCustName.getText().toString().trim();
                        String contactNo = txtCustContact.getText().toString().trim();
                        // matches() takes exactly ten digits that do not start with 0.
                        // "9876543210" passes, "0123456789" and "919876543210" fail.
                        Pattern pattern = Pattern.compile("[1-9][0-9]{9}");
                        Matcher matcher = pattern.matcher(contactNo);
                        // When either field is empty both fields are flagged, and the number
                        // format is not checked until both are filled.
                        if (custName.trim().equals("") || contactNo.trim().equals("")) {
                            txtCustName.setError("!");
                            txtCustContact.setError("!");
                        } else {
                            if (!matcher.matches()) {
                                txtCustContact.setError("Enter correct contact number");
                            } else {
                                dialog.dismiss();
                                // Id -1 sends a customer who is not in the list, with the typed
                                // name and number.
                                payTable(-1, custName, contactNo);
                            }
                        }
                    }
                    // The dialog closes only when payTable is called, so the error marks stay in
                    // view.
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
     * Posts the table payment with the stored credentials, the table id and the chosen customer.
     * customer_id is 0 from a plain checkout, -1 for a new customer, or an id taken from
     * customersID. When offline the method returns without sending anything.
     */
    private void payTable(int customer_id, String customerName, String customerContact) {
        if (SettingsMain.isConnectingToInternet(MenuActivity.this)) {
            SettingsMain settingsMain = new SettingsMain(MenuActivity.this);
            // The progress dialog stays up until one of the response handlers below calls
            // hideDilog.
            SettingsMain.showDilog(MenuActivity.this);
            RequestParams requestParams = new RequestParams();
            // A failure while filling the params is only logged, and the request is still sent.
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
            UrlController.restaurent_order_post(MenuActivity.this, UrlController.createURl(MenuActivity.this, UrlController.URL_PAY_TABLE), requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // An empty JSON object skips straight to hiding the progress dialog.
                    if (response.length() > 0) {
                        try {
                            Log.d("Info URL_PAY_TABLE", response.toString());
                            // success false shows the server's message as a toast and leaves the
                            // screen open.
                            if (response.getBoolean("success")) {

                                final Dialog dialog = new Dialog(MenuActivity.this);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_paid);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setCancelable(false);
                                TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
                                TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMessage);
                                Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
                                txtTitle.setText("" + response.getString("message"));
                                // Paid Amount is the literal 0, so the balance line repeats
                                // totalPrice; a totalPrice of "450.00" makes both Total and
                                // Balance read 450.00.
                                txtMsg.setText("Table Number : " + response.getString("tableID") + "\nBill Number : " +
                                        response.getString("billNo") + "\nTotal Amount : " + getString(R.string.Rs) + " " +
                                        response.getString("totalPrice") + "\nPaid Amount : 0" +
                                        "\nBalance Amount : " + getString(R.string.Rs) + response.getString("totalPrice"));
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Finishing here closes the table's screen only after the
                                        // waiter acknowledges the paid dialog.
                                        finish();
                                    }
                                });
                                dialog.show();
                            } else {
                                Toast.makeText(MenuActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs on every success path, including an empty reply and a caught exception.
                    SettingsMain.hideDilog();
                }

                // JsonHttpResponseHandler calls one of these three overloads, depending on whether
                // the error body parsed as a JSON object, a JSON array or not at all, so each one
                // hides the progress dialog.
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
     * Binds views, loads the product search list and shows the categories fragment. Order matters:
     * searchProducts must be found before serachProduct sets its adapter, and breadcrumbLayout
     * before startFragment adds the first crumb. Any exception is only logged, which leaves the
     * later fields unset.
     */
    private void initView() {
        try {
            settingsMain = new SettingsMain(this);
            // A fresh cart for each activity instance replaces the static list left by an earlier
            // one.
            tableCartList = new ArrayList<>();
            // The default 0 is used when the launcher passed no table id.
            tableId = getIntent().getIntExtra("table_id", 0);
            Log.d("tableId", "" + tableId);
            breadcrumbLayout = (BreadcrumbLayout) findViewById(R.id.breadcrumbLayout);
            txtCurrentOrderDetails = (TextView) findViewById(R.id.txtCurrentOrderDetails);
            txtCurrentOrderDetails.setText("Current Orders [Table#" + tableId + "]");
            searchProducts = (AutoCompleteTextView) findViewById(R.id.searchProducts);
            serachProduct();
            current_orders_recycler_view = (RecyclerView) findViewById(R.id.current_orders_recycler_view);
            current_orders_recycler_view.setHasFixedSize(true);
            current_orders_recycler_view.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(current_orders_recycler_view, true);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            // Hidden until getTablesItems starts a request.
            progressBar.setVisibility(View.GONE);
            btnCheckOutTable = (Button) findViewById(R.id.btnCheckOutTable);
            txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
            // Starts at zero until the first fetch returns the server's total.
            txtTotalAmount.setText("Rs. " + 0);
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh_layout);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            txtErrorInMenuItems = (TextView) findViewById(R.id.txtErrorInMenuItems);
            CateogriesFragment cateogriesFragment = new CateogriesFragment();
            Bundle arguments = new Bundle();
            // The categories fragment gets the table id through its arguments.
            arguments.putInt("table_id", tableId);
            cateogriesFragment.setArguments(arguments);
            startFragment(cateogriesFragment, "CateogriesFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void serachProduct() {
        // Reads the products returned by ProductsDAO and builds one autocomplete label per product
        // as name, a space and barcode, e.g. "Tea 8901"; the shared index is what the search click
        // listener uses to get back to allProducts.
        allProducts = ProductsDAO.open(MenuActivity.this).getAllProducts("");
        autotextlist = new ArrayList<>();
        for (int i = 0; i < allProducts.size(); i++) {
            autotextlist.add(allProducts.get(i).getName() + " " + allProducts.get(i).getBarcode());
            Log.d("barcode", allProducts.get(i).getBarcode());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MenuActivity.this, android.R.layout.simple_dropdown_item_1line, autotextlist);
        searchProducts.setAdapter(adapter);
    }

    /* Adds Fragment */
    private void startFragment(Fragment fragment, String TAG) {
        // Adds the fragment only when no fragment with that tag exists yet, without a back-stack
        // entry, so it stays at the root; the "cat" crumb is added on every call.
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved.
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            fragmentManager.beginTransaction().add(R.id.frameContainer, fragment, TAG)
                    .commitAllowingStateLoss();
        }
        breadcrumbLayout.addCrumb(
                breadcrumbLayout.newCrumb()
                        .setText("Category")
                        .setTag("cat"));
    }

    /**
     * Heading with the table number, set once in initView.
     */
    TextView txtCurrentOrderDetails;
    /**
     * Cart badge in the action bar, bound in onCreateOptionsMenu; it must be set before
     * addProductToCartList writes the cart size into it.
     */
    public static TextView textCartItemCount;

    /**
     * Fetches the items the server holds for a table and rebuilds the current-orders list and
     * total from the reply. It is static so deleteMenuItem can call it with only a Context, which
     * means it relies on the static views and lists that initView set. A reply for a different
     * table id is dropped, and a reply with success false clears the list and shows the message.
     */
    public static void getTablesItems(final Context context, final int tableidtoSend) {
        if (SettingsMain.isConnectingToInternet(context)) {
            final SettingsMain settingsMain = new SettingsMain(context);
            // Shows the inline progress bar rather than the blocking dialog used by the other
            // requests; every handler hides it again.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            RequestParams requestParams = new RequestParams();
            try {
                requestParams.put("username", settingsMain.getUserName());
                requestParams.put("password", settingsMain.getUserPassword());
                requestParams.put("table_id", tableidtoSend);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UrlController.restaurent_order_post(context, UrlController.createURl(context, UrlController.URL_GET_TABLE_ITEMS), requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    double total_price = 0;
                    super.onSuccess(statusCode, headers, response);
                    if (response.length() > 0) {
                        try {
                            Log.d("Info URL_GET_TABLE_ITEM", response.toString());
                            if (response.getBoolean("success")) {
                                // Only a reply whose tableID equals the requested one changes the
                                // screen; any other reply is logged and left out.
                                if (response.getInt("tableID") == tableidtoSend) {
                                    txtErrorInMenuItems.setVisibility(View.GONE);
                                    JSONArray productArray = response.getJSONArray("data");
                                    Log.d("productArray size ", "" + productArray.length());
                                    // Clearing before refilling makes each fetch replace the list
                                    // rather than append to it: a reply with three rows leaves
                                    // exactly three.
                                    orderedProductList.clear();
                                    for (int i = 0; i < productArray.length(); i++) {
                                        JSONObject orderProductObj = productArray.getJSONObject(i);
                                        Product prod = new Product();
                                        prod.setServerProductId(orderProductObj.getInt("id"));
                                        prod.setName(orderProductObj.getString("name"));
                                        prod.setPrice(orderProductObj.getDouble("price"));
                                        prod.setTotalPrice(orderProductObj.getDouble("amount"));
                                        prod.setQuantity(orderProductObj.getInt("qty"));
                                        prod.setTicketID(orderProductObj.getInt("ticketID"));
                                        prod.setTicketItemID(orderProductObj.getInt("ticketItemId"));
                                        prod.setIsDelivered(orderProductObj.getInt("status"));
                                        prod.setBarcode(orderProductObj.getString("barcode"));
                                        orderedProductList.add(prod);
                                    }
                                    // The total shown comes from the server's totalPrice, not from
                                    // summing the rows.
                                    total_price = response.getDouble("totalPrice");
                                    txtTotalAmount.setText("Rs. " + total_price);
                                    // A grid with one column lays the rows out like a vertical
                                    // list.
                                    GridLayoutManager lLayout = new GridLayoutManager(context, 1);
                                    lLayout.setOrientation(LinearLayoutManager.VERTICAL);
                                    current_orders_recycler_view.setLayoutManager(lLayout);
                                    // A new adapter is built on each fetch, so the two click
                                    // listeners below are set again every time.
                                    orderdProductsAdapter = new OrderedProductsAdapter(context, orderedProductList, Utils.ONLINE_LIST_TYPE);
                                    current_orders_recycler_view.setAdapter(orderdProductsAdapter);
                                    // Long press and the delete control open the same
                                    // confirmation; confirming calls deleteMenuItem with this
                                    // table id and the row's Product, which carries the ticket and
                                    // ticket item ids.
                                    orderdProductsAdapter.setOnMenuItemLongClickListener(new OnMenuItemLongClickListener() {
                                        @Override
                                        public void onItemLongClicked(final Product item) {
                                            Log.d("long clicekd on ", "" + item.getServerProductId());
                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                            alertDialog.setTitle("Delete Menu Item");
                                            alertDialog.setCancelable(false);
                                            alertDialog.setMessage("Are you sure you want to delete menu item : " + item.getName());
                                            alertDialog.setPositiveButton(settingsMain.getAlertOkText(), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    deleteMenuItem(context, tableidtoSend, item);
                                                    dialog.dismiss();
                                                }
                                            });
                                            alertDialog.setNegativeButton(settingsMain.getAlertCancelText(), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            alertDialog.show();
                                        }
                                    });
                                    orderdProductsAdapter.setOnItemDeleteClickListener(new OnMenuItemDeleteClickListener() {
                                        @Override
                                        public void onItemClick(final Product item) {
                                            Log.d("long clicekd on ", "" + item.getServerProductId());
                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                            alertDialog.setTitle("Delete Menu Item");
                                            alertDialog.setCancelable(false);
                                            alertDialog.setMessage("Are you sure you want to delete menu item : " + item.getName());
                                            alertDialog.setPositiveButton(settingsMain.getAlertOkText(), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    deleteMenuItem(context, tableidtoSend, item);
                                                    dialog.dismiss();
                                                }
                                            });
                                            alertDialog.setNegativeButton(settingsMain.getAlertCancelText(), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            alertDialog.show();
                                        }
                                    });
                                } else {
                                    Log.d("MenuActivity", "table id does not match");
                                }
                            } else {
                                // The server's message is shown twice, as a toast and in the error
                                // text above the list.
                                Toast.makeText(context, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();
                                txtErrorInMenuItems.setVisibility(View.VISIBLE);
                                txtErrorInMenuItems.setText("" + response.get("message").toString());
                                orderedProductList.clear();
                                // orderdProductsAdapter is null until the first successful fetch,
                                // so only an existing adapter is told that the list emptied.
                                if (orderdProductsAdapter != null) {
                                    orderdProductsAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    // Reached on every success path, including an empty reply.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("Info URL_GET_TABLE_ITEM", "" + errorResponse + throwable);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("Info URL_GET_TABLE_ITEM", "" + errorResponse + throwable);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    super.onFailure(statusCode, headers, errorResponse, throwable);
                    Log.d("Info URL_GET_TABLE_ITEM", "" + errorResponse + throwable);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Loads the table at once, then schedules the repeating refresh; onPause removes the
        // pending run, so only one loop is active while the screen is resumed.
        getTablesItems(MenuActivity.this, tableId);
        handler.postDelayed(refreshMEnuItemsData, 10000);
    }

    // Reloads the table's ordered items every 10 seconds, also while the table has none yet
    final Runnable refreshMEnuItemsData = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d(TAG, "notifyDataSetChanged");
                getTablesItems(MenuActivity.this, tableId);
                // Each run schedules the next, so removing the callback in onPause is enough to
                // stop the whole chain.
                handler.postDelayed(this, 10000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Removes any pending run, so no fetch starts while the screen is paused.
        handler.removeCallbacks(refreshMEnuItemsData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tableCartList is static and would otherwise keep its products after the screen closes.
        tableCartList.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Binds the cart badge and wires the two action items. The cart item uses a custom action
        // view, so its clicks come through the view's own listener.
        getMenuInflater().inflate(R.menu.cart_menu, menu);
        final MenuItem menuItem_cart = menu.findItem(R.id.action_cart_list);
        final MenuItem menuItem_tables = menu.findItem(R.id.action_show_table);
        View actionView = MenuItemCompat.getActionView(menuItem_cart);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartMenuItemsFragment cartMenuItemsFragment = new CartMenuItemsFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("table_id", tableId);
                cartMenuItemsFragment.setArguments(arguments);
                // replaceFragment puts the cart on the back stack, so Back returns to the fragment
                // shown before it.
                replaceFragment(cartMenuItemsFragment, "CartMenuItemsFragment");
            }
        });
        menuItem_tables.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The tables item closes this screen; returning false leaves the click unconsumed
                // by this listener.
                finish();
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    public void replaceFragment(Fragment fragment, String TAG) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Nothing happens when the fragment found by this tag is already the one in the container:
        // the first cart tap replaces the current fragment, a second tap finds the cart on screen
        // and is skipped.
        if (fragmentManager.findFragmentByTag(TAG) != fragmentManager.findFragmentById(R.id.frameContainer)) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Enter and exit animations for the push, then the pop animations used when Back
            // undoes it.
            fragmentTransaction.setCustomAnimations(R.anim.right_enter, R.anim.left_out, R.anim.left_enter, R.anim.right_out);
            fragmentTransaction.replace(R.id.frameContainer, fragment, TAG);
            fragmentTransaction.addToBackStack(TAG);
            fragmentTransaction.commit();

        }
    }

    /**
     * Asks the server to delete one ticket item from the table's order: items is a JSON array
     * holding the single ticket item id, sent with its ticket id. A success reply reloads the
     * table through getTablesItems, so the row and total change only after the server confirms.
     */
    public static void deleteMenuItem(final Context context, final int tableidtoSend, final Product item) {
        if (SettingsMain.isConnectingToInternet(context)) {
            // The progress dialog is hidden by whichever handler runs, on success or failure.
            SettingsMain.showDilog(context);
            RequestParams requestParams = new RequestParams();
            try {
                SettingsMain settingsMain = new SettingsMain(context);
                requestParams.put("username", settingsMain.getUserName());
                requestParams.put("password", settingsMain.getUserPassword());
                requestParams.put("table_id", tableidtoSend);
                requestParams.put("ticketid", item.getTicketID());
                JSONArray jsonArrayItems = new JSONArray();
                jsonArrayItems.put(item.getTicketItemID());
                requestParams.put("items", jsonArrayItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UrlController.restaurent_order_post(context, UrlController.createURl(context, UrlController.URL_DELETE_MENU_ITEMS), requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("URL_DELETE_MENU_ITEMS", response.toString());
                    try {
                        if (response.length() > 0) {
                            try {
                                if (response.getBoolean("success")) {
                                    Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                    // Reloading fetches the list and total again instead of
                                    // removing the row locally.
                                    getTablesItems(context, tableidtoSend);
                                } else {
                                    Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SettingsMain.hideDilog();
                            }
                        } else {
                            Toast.makeText(context, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("Info URL_DELETE_MENU_IT", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("Info URL_DELETE_MENU_IT", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    super.onFailure(statusCode, headers, errorResponse, throwable);
                    Log.d("Info URL_DELETE_MENU_IT", "" + errorResponse + throwable);
                    SettingsMain.hideDilog();
                }
            });
        } else {
            // Offline, a message is shown and nothing is sent.
            Toast.makeText(context, "" + context.getString(R.string.error_internet_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the back stack first, or closes the screen when it is empty, so the fragment
        // read below is the one now shown.
        super.onBackPressed();
        Log.d("onBackPressed", "onBackPressed");
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.frameContainer);
        Log.d("currentFragment", "" + currentFragment.getClass().toString());
        // Landing on categories or groups removes the last crumb, keeping the trail in step with
        // the stack; landing on any other fragment leaves the trail as it is.
        if (currentFragment instanceof CateogriesFragment) {
            Log.d("instanceof", "CateogriesFragment");
            Log.d("getCrumbCount ", "" + breadcrumbLayout.getCrumbCount());
            breadcrumbLayout.removeCrumbAt(breadcrumbLayout.getCrumbCount() - 1);
        } else if (currentFragment instanceof GroupsFragment) {
            Log.d("instanceof", "GroupsFragment");
            Log.d("getCrumbCount ", "" + breadcrumbLayout.getCrumbCount());
            breadcrumbLayout.removeCrumbAt(breadcrumbLayout.getCrumbCount() - 1);
        }
    }

    /**
     * Opens a quantity dialog for a product picked from search and writes the result into
     * tableCartList. If a cart entry has the same server product id, the dialog starts from that
     * entry and updates it in place; otherwise it starts from the picked product and adds it. The
     * one-element arrays let the dialog's listener read values found in this method.
     */
    private void addProductToCartList(final Product selectedProd) {
        final boolean[] isPresentInCart = {false};
        final int[] prodPositionInCartList = {-1};
        try {
            // The loop does not stop at a match, so with duplicate ids the last matching position
            // is used.
            for (int i = 0; i < MenuActivity.tableCartList.size(); i++) {
                if (selectedProd.getServerProductId() == tableCartList.get(i).getServerProductId()) {
                    Log.d("addProductToCartList", "prod matched");
                    isPresentInCart[0] = true;
                    prodPositionInCartList[0] = i;
                }
            }
            Product prodToAskQyantity;
            if (isPresentInCart[0]) {
                prodToAskQyantity = MenuActivity.tableCartList.get(prodPositionInCartList[0]);
            } else {
                prodToAskQyantity = selectedProd;
            }
            System.out.println("prod name :: " + prodToAskQyantity.getName());
            System.out.println("prod noofquantity :: " + prodToAskQyantity.getQuantity());
            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
            View v = LayoutInflater.from(this).inflate(R.layout.alert_for_product, null);
            alertDialogBuilder.setView(v);
            alertDialogBuilder.setCancelable(false);
            final EditText prodName = (EditText) v.findViewById(R.id.editproductname);
            // Name and price are shown read-only; only the quantity changes, through the minus and
            // plus buttons.
            prodName.setEnabled(false);
            final EditText prodSellPrice = (EditText) v.findViewById(R.id.editproductselling);
            prodSellPrice.setEnabled(false);
            final ImageView btnminus = (ImageView) v.findViewById(R.id.btn_minus);
            final ImageView btnplus = (ImageView) v.findViewById(R.id.btn_plus);
            final TextView txtTotalNoOfProducts = (TextView) v.findViewById(R.id.txtTotalNoOfProducts);
            btnminus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus stops at 0: from 1 or from 0 the next value is 0.
                    int numberminus = Integer.parseInt(txtTotalNoOfProducts.getText().toString()) - 1;
                    Log.d("number in minus ", "" + numberminus);
                    if (numberminus <= 0) {
                        numberminus = 0;
                    }
                    txtTotalNoOfProducts.setText("" + numberminus);

                }
            });
            btnplus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus has no upper bound; each tap adds one to the shown count.
                    int numberplus = Integer.parseInt(txtTotalNoOfProducts.getText().toString());
                    numberplus = numberplus + 1;
                    txtTotalNoOfProducts.setText("" + numberplus);

                }
            });
            prodName.setText("" + prodToAskQyantity.getName());
            prodSellPrice.setText("" + prodToAskQyantity.getPrice());
            // The dialog opens at the quantity already stored on the product or cart entry.
            txtTotalNoOfProducts.setText("" + prodToAskQyantity.getQuantity());
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Empty quantity or price text gets a toast instead of a change.
                    if (!txtTotalNoOfProducts.getText().toString().equals("") && !prodSellPrice.getText().toString().equals("")) {
                        int enteredQuantity = Integer.parseInt(txtTotalNoOfProducts.getText().toString());
                        // The line total is quantity times the shown price, so 3 at 120.5 gives
                        // 361.5.
                        float sellingPrice = Float.parseFloat(prodSellPrice.getText().toString());
                        System.out.println("enteredQuantity :: " + enteredQuantity);
                        System.out.println("sellingPrice :: " + sellingPrice);
                        // A quantity of 0 changes nothing, so an entry already in the cart keeps
                        // its earlier quantity.
                        if (enteredQuantity != 0) {
                            try {
                                if (isPresentInCart[0]) {
                                    System.out.println("Porduct removed at pos :: " + prodPositionInCartList[0]);
                                    MenuActivity.tableCartList.get(prodPositionInCartList[0]).setQuantity(enteredQuantity);
                                    MenuActivity.tableCartList.get(prodPositionInCartList[0]).setTotalPrice(enteredQuantity * sellingPrice);
                                } else {
                                    selectedProd.setQuantity(enteredQuantity);
                                    selectedProd.setTotalPrice(enteredQuantity * sellingPrice);
                                    MenuActivity.tableCartList.add(selectedProd);
                                }
                                System.out.println("Size of cart list is :: " + MenuActivity.tableCartList.size());
                                // The badge shows the number of distinct products in the cart, not
                                // their summed quantity.
                                textCartItemCount.setText(MenuActivity.tableCartList.size() + "");
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                Fragment currentFragment = fragmentManager.findFragmentById(R.id.frameContainer);
                                Log.d("currentFragment", "" + currentFragment.getClass().toString());
                                // Only when the cart or products fragment is on screen is it
                                // reloaded by tag through SettingsMain.reload.
                                if (currentFragment instanceof CartMenuItemsFragment) {
                                    SettingsMain.reload(MenuActivity.this, "CartMenuItemsFragment");
                                }
                                if (currentFragment instanceof ProductsFragment) {
                                    SettingsMain.reload(MenuActivity.this, "ProductsFragment");
                                }
                            } catch (Exception mE) {
                                mE.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(MenuActivity.this, "Please enter correct values", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog closes on every OK, whether or not the cart changed.
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();
                }
            });

            alertDialogBuilder.show();
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    /**
     * Loads the customer list from the server and, on success, opens chooseCustomerDetails. The
     * three parallel lists are cleared and refilled together in reply order, so one index finds a
     * customer's label, id and name; labels use the form that chooseCustomerDetails splits.
     */
    public void getAllCustomers() {
        if (SettingsMain.isConnectingToInternet(MenuActivity.this)) {
            // Shown before the request and hidden by whichever handler runs.
            SettingsMain.showDilog(MenuActivity.this);
            RequestParams requestParams = new RequestParams();
            try {
                requestParams.put("username", settingsMain.getUserName());
                requestParams.put("password", settingsMain.getUserPassword());
            } catch (Exception e) {
                e.printStackTrace();
            }
            UrlController.restaurent_order_post(MenuActivity.this, UrlController.createURl(MenuActivity.this, UrlController.URL_GET_CUSTOMERS), requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("URL_GET_CUSTOMERS", response.toString());
                    try {
                        if (response.length() > 0) {
                            try {
                                if (response.getBoolean("success")) {
                                    // Clearing all three lists together keeps their indexes
                                    // aligned across repeated checkouts.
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
                                    // The chooser opens only after all entries are added, so its
                                    // adapter sees the full list.
                                    chooseCustomerDetails();
                                } else {
                                    Toast.makeText(MenuActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SettingsMain.hideDilog();
                            }
                        } else {
                            Toast.makeText(MenuActivity.this, "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached on every success path; the inner catch hides the dialog early and
                    // this call runs again after it.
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
            // Offline, a message is shown and the chooser is not opened.
            Toast.makeText(MenuActivity.this, "" + getString(R.string.error_internet_not_found), Toast.LENGTH_SHORT).show();
        }
    }
}
