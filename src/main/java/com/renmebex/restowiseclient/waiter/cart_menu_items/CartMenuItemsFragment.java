/*
 * Shows the current table's cart, lets the waiter change an entry's quantity or delete the entry,
 * and posts the whole cart as an order for the table. The cart is the static
 * MenuActivity1.tableCartList, and MenuActivity1.textCartItemCount is the label showing its entry
 * count; every change here edits that list and rewrites that label. showList rebuilds the adapter
 * from the list after each change, routing item clicks to editProductDetails and delete clicks to
 * a confirmation dialog. orderMenuItems sends product ids and quantities for the table id read
 * from settings. On success it clears the cart, asks ProdOrderFragment to load the table's items
 * and passes this fragment's tag to SettingsMain.reload.
 */
package com.renmebex.restowiseclient.waiter.cart_menu_items;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.Utils.UrlController;
import com.renmebex.restowiseclient.Utils.Utils;
import com.renmebex.restowiseclient.adapter.OrderedProductsAdapter;
import com.renmebex.restowiseclient.helper.OnMenuItemClickListener;
import com.renmebex.restowiseclient.helper.OnMenuItemDeleteClickListener;
import com.renmebex.restowiseclient.pojo.Product;
import com.renmebex.restowiseclient.waiter.menu.MenuActivity1;
import com.renmebex.restowiseclient.waiter.menu.ProdOrderFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartMenuItemsFragment extends Fragment {
    View view;
    SettingsMain settingsMain;
    /**
     * Read from settings in initView. A value of 0 blocks ordering in the button check.
     */
    int tableId = 0;
    RecyclerView CartOrdersRecyclerView;
    Button btnOrder;
    /**
     * Shown in place of the list when the cart has no entries.
     */
    TextView txtErrorInCartMenuItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before initView, which finds every child view through it.
        view = inflater.inflate(R.layout.fragment_cart_menu_items, container, false);
        initView();
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An order is sent only when the cart has entries and the table id read from
                    // settings is non-zero. Otherwise a toast asks for menu items.
                    if (MenuActivity1.tableCartList.size() != 0 && tableId != 0) {
                        orderMenuItems();
                    } else {
                        Toast.makeText(getActivity(), "Please add menu itmes", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    private void initView() {
        settingsMain = new SettingsMain(getActivity());
        // Read once when the view is created, so a table change in settings is seen only after the
        // view is recreated.
        tableId = settingsMain.getTableId();
        Log.d("tableIdInCartFragment", "" + tableId);
        CartOrdersRecyclerView = (RecyclerView) view.findViewById(R.id.CartOrdersRecyclerView);
        CartOrdersRecyclerView.setHasFixedSize(true);
        CartOrdersRecyclerView.setNestedScrollingEnabled(false);
        ViewCompat.setNestedScrollingEnabled(CartOrdersRecyclerView, true);
        btnOrder = (Button) view.findViewById(R.id.btnOrder);
        txtErrorInCartMenuItems = (TextView) view.findViewById(R.id.txtErrorInCartMenuItems);
        // Called here so the cart shows at once; it relies on the views found just above.
        showList();
    }

    public void showList() {
        try {
            // A GridLayoutManager with a single span lays the entries out as one vertical column.
            GridLayoutManager llm = new GridLayoutManager(getActivity(), 1);
            llm.setOrientation(GridLayoutManager.VERTICAL);
            CartOrdersRecyclerView.setLayoutManager(llm);
            Log.d("tbale cart in show List", "" + MenuActivity1.tableCartList.size());
            if (MenuActivity1.tableCartList.size() != 0) {
                txtErrorInCartMenuItems.setVisibility(View.GONE);
                // A new adapter is built over the shared list on every call. This is how edits,
                // deletes and the clear after an order become visible.
                OrderedProductsAdapter menuItemsAdapter = new OrderedProductsAdapter(getActivity(), MenuActivity1.tableCartList, Utils.OFFLINE_LIST_TYPE);
                CartOrdersRecyclerView.setAdapter(menuItemsAdapter);
                menuItemsAdapter.setOnItemClickListener(new OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(Product product) {
                        // Entries are matched by server product id and the loop stops at the first
                        // match, so two entries for the same product always resolve to the earlier
                        // one.
                        int prodPositionInCartList = 0;
                        for (int i = 0; i < MenuActivity1.tableCartList.size(); i++) {
                            if (MenuActivity1.tableCartList.get(i).getServerProductId() == product.getServerProductId()) {
                                //matched
                                prodPositionInCartList = i;
                                break;
                            }
                        }
                        Log.d("prodPositionInCartList", "" + prodPositionInCartList);
                        editProductDetails(prodPositionInCartList);
                    }
                });
                menuItemsAdapter.setOnItemDeleteClickListener(new OnMenuItemDeleteClickListener() {
                    @Override
                    public void onItemClick(Product product) {
                        int prodPositionInCartList = -1;
                        for (int i = 0; i < MenuActivity1.tableCartList.size(); i++) {
                            if (MenuActivity1.tableCartList.get(i).getServerProductId() == product.getServerProductId()) {
                                //matched
                                prodPositionInCartList = i;
                                break;
                            }
                        }
                        // Copied into a final local so the dialog's click handler, which runs
                        // later, can use it.
                        final int finalPositionToDelete = prodPositionInCartList;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Delete Menu Item");
                        // Not cancelable, so only OK or Cancel closes the dialog.
                        builder.setCancelable(false);
                        builder.setMessage("Are you sure you want to delete menu item : " + product.getName());
                        builder.setPositiveButton(settingsMain.getAlertOkText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After the removal, the count label and the list are both
                                // refreshed from the shared list so they show the new size.
                                MenuActivity1.tableCartList.remove(finalPositionToDelete);
                                MenuActivity1.textCartItemCount.setText("" + MenuActivity1.tableCartList.size());
                                showList();
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(settingsMain.getAlertCancelText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
            } else {
                txtErrorInCartMenuItems.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void orderMenuItems() {
        // Without a connection the method returns without sending anything.
        if (SettingsMain.isConnectingToInternet(getActivity())) {
            SettingsMain.showDilog(getActivity());
            final RequestParams params = new RequestParams();
            try {
                JSONArray menuItemsArray = new JSONArray();
                JSONArray menuQuantitiesAray = new JSONArray();
                JSONArray tablesJsonArray = new JSONArray();
                // The table id and every entry's product id and quantity are sent as strings.
                // items and qty are parallel arrays: index i of each describes the same cart
                // entry. For table 5 holding product 12 ×2 and product 7 ×1, this gives tables
                // ["5"], items ["12","7"] and qty ["2","1"], while table_id is also sent as a
                // number.
                tablesJsonArray.put("" + tableId);

                for (int i = 0; i < MenuActivity1.tableCartList.size(); i++) {
                    menuItemsArray.put("" + MenuActivity1.tableCartList.get(i).getServerProductId());
                    menuQuantitiesAray.put("" + MenuActivity1.tableCartList.get(i).getQuantity());
                }

                params.put("username", settingsMain.getUserName());
                params.put("password", settingsMain.getUserPassword());
                params.put("table_id", tableId);
                params.put("qty", menuQuantitiesAray);
                params.put("items", menuItemsArray);
                params.put("tables", tablesJsonArray);

            } catch (Exception e) {
                // If building the params throws, the request is still sent with the params added
                // so far.
                e.printStackTrace();
            }
            UrlController.restaurent_order_post(getActivity(),
                    UrlController.createURl(getActivity(), UrlController.URL_ORDER_MENU_ITEMS),
                    params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Log.d("URL_ORDER_MENU_ITEMS", response.toString());
                            try {
                                // Only a reply with success true counts as an accepted order. A
                                // refused order keeps the cart and shows the server's message.
                                if (response.length() > 0 && response.getBoolean("success")) {
                                    try {
                                        /**
                                         * clear list and update table products
                                         */
                                        MenuActivity1.tableCartList.clear();
                                        showList();
                                        MenuActivity1.textCartItemCount.setText("" + MenuActivity1.tableCartList.size());
                                        // The cart is already empty here. The table's ordered
                                        // items are then loaded through ProdOrderFragment before
                                        // this fragment is reloaded by its tag.
                                        ProdOrderFragment.getTablesItems(getActivity(), tableId);
                                        Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                        SettingsMain.reload(getActivity(), CartMenuItemsFragment.this.getTag());

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        SettingsMain.hideDilog();
                                    }
                                } else {
                                    // Also reached by an empty reply object. There getString
                                    // throws, and the outer catch logs it instead of showing a
                                    // toast.
                                    Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs once the reply has been handled, even after an exception in the
                            // block above.
                            SettingsMain.hideDilog();
                        }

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
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Log.d("Info URL_GET_TABLE_ITEM", responseString + throwable);
                            SettingsMain.hideDilog();
                        }
                    });
        }
    }

    /**
     * Opens a dialog for one cart entry in which only the quantity can change, through the minus
     * and plus buttons. OK writes the new quantity and a recomputed total back to the entry at
     * prodPositionInCartList.
     */
    private void editProductDetails(final int prodPositionInCartList) {
        try {
            final Product product = MenuActivity1.tableCartList.get(prodPositionInCartList);
            System.out.println("prod name :: " + product.getName());
            System.out.println("prod noofquantity :: " + product.getQuantity());
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_for_product, null);
            builder.setView(dialogView);
            builder.setCancelable(false);

            final EditText prodName = (EditText) dialogView.findViewById(R.id.editproductname);
            // The name and price fields only display values. The price text is still read on OK to
            // compute the total.
            prodName.setEnabled(false);
            final EditText prodSellPrice = (EditText) dialogView.findViewById(R.id.editproductselling);
            prodSellPrice.setEnabled(false);
            ImageView btn_minus = (ImageView) dialogView.findViewById(R.id.btn_minus);
            ImageView btn_plus = (ImageView) dialogView.findViewById(R.id.btn_plus);
            final TextView txtTotalNoOfProducts = (TextView) dialogView.findViewById(R.id.txtTotalNoOfProducts);
            btn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label only ever holds integer text, set from the entry's quantity and by
                    // these two buttons. Minus stops at 0 (1 becomes 0, and 0 stays 0), while plus
                    // has no upper bound.
                    int number = Integer.parseInt(txtTotalNoOfProducts.getText().toString());
                    number = number - 1;
                    Log.d("number in minus ", "" + number);
                    if (number <= 0) {
                        number = 0;
                    }
                    txtTotalNoOfProducts.setText("" + number);
                }
            });
            btn_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int number = Integer.parseInt(txtTotalNoOfProducts.getText().toString());
                    number = number + 1;
                    txtTotalNoOfProducts.setText(String.valueOf(number));
                }
            });

            prodName.setText("" + product.getName());
            prodSellPrice.setText("" + product.getPrice());
            txtTotalNoOfProducts.setText("" + product.getQuantity());
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Both fields are filled before the dialog is shown, so the toast branch needs
                    // one of them to be emptied.
                    if (!txtTotalNoOfProducts.getText().toString().equals("") &&
                            !prodSellPrice.getText().toString().equals("")
                            ) {
                        int enteredQuantity = Integer.parseInt(txtTotalNoOfProducts.getText().toString());
                        float sellingPrice = Float.parseFloat(prodSellPrice.getText().toString());
                        System.out.println("enteredQuantity :: " + enteredQuantity);
                        System.out.println("sellingPrice :: " + sellingPrice);
                        // A quantity of 0 leaves the entry unchanged rather than removing it.
                        // Removal goes through the delete button instead.
                        if (!(enteredQuantity == 0)) {
                            //Update quantity and total price of the cart item
                            try {
                                System.out.println("Porduct removed at pos :: " + prodPositionInCartList);
                                MenuActivity1.tableCartList.get(prodPositionInCartList).setQuantity(enteredQuantity);
                                // The total is the quantity times the displayed price as a float:
                                // quantity 3 at price 4.5 stores 13.5.
                                MenuActivity1.tableCartList.get(prodPositionInCartList).setTotalPrice(enteredQuantity * sellingPrice);
                                System.out.println("Size of cart list is :: " + MenuActivity1.tableCartList.size());
                                // The label counts entries, not summed quantities, so its value
                                // does not change on an edit.
                                MenuActivity1.textCartItemCount.setText("" + MenuActivity1.tableCartList.size());
                                showList();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please enter correct values", Toast.LENGTH_SHORT).show();
                    }
                    // Runs on both branches, so the dialog closes whether or not the values were
                    // accepted.
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
