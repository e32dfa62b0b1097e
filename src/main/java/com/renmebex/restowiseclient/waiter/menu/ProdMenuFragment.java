/*
 * Shows the product menu tab for the current table. On creation it reads the table id and name
 * from SettingsMain, puts a categories fragment into the frame container with a "Category"
 * breadcrumb, and fills an autocomplete search box with every stored product's name and barcode.
 * Picking a suggestion opens a quantity dialog that adds the product to the shared
 * MenuActivity1.tableCartList, or updates it there, refreshes the cart count and reloads the cart
 * or products screen if one is showing. Tapping a breadcrumb pops the activity's fragment back
 * stack to return to the category or group level.
 */
package com.renmebex.restowiseclient.waiter.menu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.briletro.breadcrumblayout.BreadcrumbLayout;
import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.adapter.OrderedProductsAdapter;
import com.renmebex.restowiseclient.dbmodel.ProductsDAO;
import com.renmebex.restowiseclient.pojo.Product;
import com.renmebex.restowiseclient.waiter.cart_menu_items.CartMenuItemsFragment;
import com.renmebex.restowiseclient.waiter.categories.CateogriesFragment;
import com.renmebex.restowiseclient.waiter.products.ProductsFragment;

import java.util.ArrayList;
import java.util.List;

public class ProdMenuFragment extends Fragment {
    View view;
    SettingsMain settingsMain;
    public static OrderedProductsAdapter orderdProductsAdapter;
    public static RecyclerView current_orders_recycler_view;
    public static TextView textCartItemCount, txtTotalAmount;
    public static ArrayList<Product> orderedProductList = new ArrayList<>();
    TextView txtCurrentOrderDetails;
    Button btnCheckOutTable;
    SwipeRefreshLayout swipeRefreshLayout;
    AutoCompleteTextView searchProducts;
    Handler handler = new Handler();
    public static ProgressBar progressBar;
    int tableId;
    String table_name;
    public static BreadcrumbLayout breadcrumbLayout;
    String TAG = "MenuActivity";
    FrameLayout frameLayout;

    List<Product> allProducts = new ArrayList<>();
    /**
     * Index i here is the suggestion text for allProducts index i; the search click handler relies
     * on this to map the chosen text back to a Product.
     */
    List<String> autotextlist = new ArrayList<>();
    List<String> autoBarcodelist = new ArrayList<>();
    List<String> customersNameAndContact = new ArrayList<>();
    List<String> customersNames = new ArrayList<>();
    List<Integer> customersID = new ArrayList<>();
    static TextView txtErrorInMenuItems;

    /**
     * initView must run before the listeners below are attached, because it assigns
     * breadcrumbLayout and searchProducts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_prod_menu, container, false);
        initView();

        breadcrumbLayout.setOnBreadcrumbSelectedListener(new BreadcrumbLayout.OnBreadcrumbSelectedListener() {
            @Override
            public void onBreadcrumbSelected(BreadcrumbLayout.Breadcrumb breadcrumb) {
                // popBackStack only queues a pop, so the count read in the loop condition stays
                // fixed during the loop. With 3 entries, "cat" queues 3 pops and returns to the
                // base categories fragment, while "grp" queues 2 pops and keeps one entry.
                if (breadcrumb.getTag() != null) {
                    Log.d("crumb.getTag() 1", breadcrumb.getTag().toString() + "");
                    Log.d("entry count", getFragmentManager().getBackStackEntryCount() + "");
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    if (breadcrumb.getTag().toString().equals("cat")) {

                        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                            fragmentManager.popBackStack();
                        }

                    } else if (breadcrumb.getTag().toString().equals("grp")) {
                        for (int i = 0; i < fragmentManager.getBackStackEntryCount() - 1; ++i) {
                            fragmentManager.popBackStack();
                        }
                    } else if (breadcrumb.getTag().toString().equals("prod")) {

                    }

                }
            }

            @Override
            public void onBreadcrumbReselected(BreadcrumbLayout.Breadcrumb breadcrumb) {
                // Uses the same popping rules as selection, so tapping the crumb that is already
                // current still navigates back.
                Log.d("crumb.getTag() 3.", breadcrumb.getTag().toString() + "");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Log.d("my entry count", fragmentManager.getBackStackEntryCount() + "");
                if (breadcrumb.getTag().toString().equals("cat")) {
                    for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                        Log.d("backstackcount", String.valueOf(fragmentManager.getBackStackEntryCount()));
                        fragmentManager.popBackStack();
                    }

                } else if (breadcrumb.getTag().toString().equals("grp")) {
                    for (int i = 0; i < fragmentManager.getBackStackEntryCount() - 1; ++i) {
                        fragmentManager.popBackStack();
                    }
                }
            }

            @Override
            public void onBreadcrumbUnselected(BreadcrumbLayout.Breadcrumb breadcrumb) {

            }
        });

        searchProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Looks up the full text of the box, which is the chosen suggestion; if two
                // products share the same name and barcode text, indexOf returns the first one.
                int posOfProdInAllProdList = autotextlist.indexOf(searchProducts.getText().toString());
                Product selectedProd = allProducts.get(posOfProdInAllProdList);

                Log.d("selectedProd", selectedProd.getName());

                addProductToCartList(selectedProd);
                // Clears the box so the next search starts empty.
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
        return view;
    }


    /**
     * Shows a dialog to set the quantity of the selected product and adds it to the cart,
     * or updates it when it is already in the cart.
     *
     * @param selectedProd the product picked from the search list
     */
    private void addProductToCartList(final Product selectedProd) {

        try {
            //Look up whether the product is already in the cart
            boolean isPresentInCart = false;
            int prodPositionInCartList = -1;
            // Matches on the server product id and keeps scanning, so with duplicate entries the
            // last matching index wins; the index stays -1 when the product is absent.
            for (int i = 0; i < MenuActivity1.tableCartList.size(); i++) {
                if (selectedProd.getServerProductId() == MenuActivity1.tableCartList.get(i).getServerProductId()) {
                    Log.d("addProductToCartList", "prod matched");
                    isPresentInCart = true;
                    prodPositionInCartList = i;
                }
            }
            final Product productForViews;
            // An existing cart entry is shown with its current quantity so the dialog edits it; a
            // new product shows its own stored quantity.
            if (isPresentInCart) {
                productForViews = MenuActivity1.tableCartList.get(prodPositionInCartList);
            } else {
                productForViews = selectedProd;
            }
            System.out.println("prod name :: " + productForViews.getName());
            System.out.println("prod noofquantity :: " + productForViews.getQuantity());
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_for_product, null);


            alertDialogBuilder.setView(view);
            // Only the Ok and Cancel buttons can close the dialog.
            alertDialogBuilder.setCancelable(false);
            EditText prodName = (EditText) view.findViewById(R.id.editproductname);
            // Name and price are read-only, so the quantity can change only through the plus and
            // minus buttons.
            prodName.setEnabled(false);
            final EditText prodSellPrice = (EditText) view.findViewById(R.id.editproductselling);
            prodSellPrice.setEnabled(false);

            ImageView btnNoOfQuantityMinus = (ImageView) view.findViewById(R.id.btn_minus);
            ImageView btnNoOfQuantityPlus = (ImageView) view.findViewById(R.id.btn_plus);
            final TextView numberitems = (TextView) view.findViewById(R.id.txtTotalNoOfProducts);
            btnNoOfQuantityMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i;
                    i = Integer.parseInt(numberitems.getText().toString()) - 1;
                    Log.d("number in minus ", "" + i);
                    // Clamps at zero: from "1" the count becomes 0, and from "0" it stays 0.
                    if (i <= 0) {
                        i = 0;
                    }
                    numberitems.setText("" + i);
                }
            });

            btnNoOfQuantityPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i;
                    // No upper bound is applied to the quantity.
                    i = Integer.parseInt(numberitems.getText().toString()) + 1;
                    numberitems.setText(String.valueOf(i));
                }
            });
            prodName.setText("" + productForViews.getName());
            prodSellPrice.setText("" + productForViews.getPrice());
            numberitems.setText("" + productForViews.getQuantity());


            // Final copies are needed for the anonymous Ok listener to capture these values.
            final boolean finalIsPresentInCart = isPresentInCart;
            final int finalProdPositionInCartList = prodPositionInCartList;
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (!numberitems.getText().toString().equals("") && !prodSellPrice.getText().toString().equals("")) {
                        //Entered Quantity of product
                        int enteredQuantity = Integer.parseInt(numberitems.getText().toString());
                        float sellingPrice = Float.parseFloat(prodSellPrice.getText().toString());
                        System.out.println("enteredQuantity :: " + enteredQuantity);
                        System.out.println("sellingPrice :: " + sellingPrice);
                        // A zero quantity leaves the cart untouched and the dialog just closes; an
                        // existing entry is not removed.
                        if (enteredQuantity != 0) {

                            //Check in existing cart list
                            try {
                                if (finalIsPresentInCart) {
                                    System.out.println("Porduct removed at pos :: " + finalProdPositionInCartList);
                                    // Total price is quantity times unit price, for example 3 at
                                    // 12.5 gives 37.5.
                                    MenuActivity1.tableCartList.get(finalProdPositionInCartList).setQuantity(enteredQuantity);
                                    MenuActivity1.tableCartList.get(finalProdPositionInCartList).setTotalPrice(enteredQuantity * sellingPrice);
                                } else {
                                    selectedProd.setQuantity(enteredQuantity);
                                    selectedProd.setTotalPrice(enteredQuantity * sellingPrice);

                                    // Appends the selectedProd object itself, which is the element
                                    // taken from allProducts, so its quantity and total are now
                                    // also set on that list entry.
                                    MenuActivity1.tableCartList.add(selectedProd);
                                }
                                System.out.println("Size of cart list is :: " + MenuActivity1.tableCartList.size());
                                // The badge shows the number of distinct cart entries, not the sum
                                // of their quantities.
                                MenuActivity1.textCartItemCount.setText("" + MenuActivity1.tableCartList.size());
                                // Only a cart or products fragment currently shown in the
                                // container gets reloaded; any other fragment keeps its old view.
                                Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frameContainerInProd);
                                Log.d("currentFragment", currentFragment.getClass().toString());

                                if (currentFragment instanceof CartMenuItemsFragment) {
                                    SettingsMain.reload(getActivity(), "CartMenuItemsFragment");
                                }
                                if (currentFragment instanceof ProductsFragment) {
                                    SettingsMain.reload(getActivity(), "ProductsFragment");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else
                        Toast.makeText(getActivity(), "Please enter correct values", Toast.LENGTH_SHORT).show();

                    // Runs in every case, including after the invalid-input toast.
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The order matters: serachProduct needs searchProducts, and startFragment needs
     * breadcrumbLayout. An exception is only printed, and any later fields stay unset.
     */
    private void initView() {
        try {
            settingsMain = new SettingsMain(getActivity());
            frameLayout = (FrameLayout) view.findViewById(R.id.frameContainerInProd);
            tableId = settingsMain.getTableId();
            Log.d("tableId", "" + tableId);
            table_name = settingsMain.getTableName();
            breadcrumbLayout = (BreadcrumbLayout) view.findViewById(R.id.breadcrumbLayout);
            searchProducts = (AutoCompleteTextView) view.findViewById(R.id.searchProducts);
            serachProduct();
            // The categories fragment gets the table through its arguments under the keys
            // "table_id" and "table_name".
            CateogriesFragment cateogriesFragment = new CateogriesFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("table_id", tableId);
            bundle.putString("table_name", table_name);
            cateogriesFragment.setArguments(bundle);
            startFragment(cateogriesFragment, "Cat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void serachProduct() {
        allProducts = ProductsDAO.open(getActivity()).getAllProducts("");
        autotextlist = new ArrayList<>();
        for (int i = 0; i < allProducts.size(); i++) {
            // Each suggestion is the name, a space, then the barcode. ArrayAdapter's default
            // filter matches the start of the text or of any space-separated word, so typing a
            // barcode also finds the product.
            autotextlist.add(allProducts.get(i).getName() + " " + allProducts.get(i).getBarcode());
            Log.d("barcode", allProducts.get(i).getBarcode());
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, autotextlist);
        searchProducts.setAdapter(arrayAdapter);
    }

    /**
     * The replace is not added to the back stack, so this fragment is the base that the "cat"
     * breadcrumb returns to. Each call adds another "Category" crumb.
     */
    private void startFragment(Fragment fragment, String tag) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Log.d("fragment value", String.valueOf(fragmentManager.findFragmentByTag(tag)));
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameContainerInProd, fragment, tag);
        fragmentTransaction.commit();
        breadcrumbLayout.addCrumb(breadcrumbLayout.newCrumb().setText("Category").setTag("cat"));
    }


}
