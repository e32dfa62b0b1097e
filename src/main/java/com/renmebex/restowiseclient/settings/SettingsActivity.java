/*
 * Lets the user pull the whole menu from the server into the local database, switch to the
 * terminal screen, or go back with the action-bar arrow. Clicking the sync button posts the stored
 * username and password to the category URL. The JSON reply is walked as categories that contain
 * groups that contain items. After the old rows are deleted, each level is written through its DAO
 * inside one SQLite transaction. The progress dialog opened before the request is hidden after a
 * JSON object reply and in each of the three failure handlers, and a count summary appears in
 * txtSyncStatus once the write succeeds.
 */
package com.renmebex.restowiseclient.settings;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.Utils.UrlController;
import com.renmebex.restowiseclient.dbmodel.CategoryDAO;
import com.renmebex.restowiseclient.dbmodel.DatabaseHandler;
import com.renmebex.restowiseclient.dbmodel.GroupDAO;
import com.renmebex.restowiseclient.dbmodel.ProductsDAO;
import com.renmebex.restowiseclient.pojo.Category;
import com.renmebex.restowiseclient.pojo.Group;
import com.renmebex.restowiseclient.pojo.Product;
import com.renmebex.restowiseclient.waiter.tables.TablesActivity;
import com.renmebex.restowiseclient.waiter.terminal.TerminalActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Created in initView; it supplies the stored username and password that are sent with the
     * sync request.
     */
    SettingsMain settingsMain;

    //Buttons
    Button btn_SyncData, btn_SwitchTerminal;
    /**
     * Starts hidden and is made visible only once a sync has written all its rows, when it shows
     * the count summary.
     */
    TextView txtSyncStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);//Enable back arrow
        ab.setDisplayHomeAsUpEnabled(true);

        // Must run before the listeners are attached, because it looks up the buttons they are set
        // on.
        initView();
        btn_SyncData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncData();
            }
        });

        btn_SwitchTerminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the tables screen through its static instance before opening
                // TerminalActivity. This screen is not finished, so it stays behind the terminal
                // in the back stack.
                TablesActivity.instance.finish();
                Intent i = new Intent(SettingsActivity.this, TerminalActivity.class);
                startActivity(i);
            }
        });
    }


    private void initView() {
        settingsMain = new SettingsMain(this);
        btn_SyncData = (Button) findViewById(R.id.btn_SyncData);
        btn_SwitchTerminal = (Button) findViewById(R.id.btn_SwitchTerminal);
        txtSyncStatus = (TextView) findViewById(R.id.txtSyncStatus);
        txtSyncStatus.setVisibility(View.GONE);

    }

    /**
     * Downloads categories, groups and menu items from the server
     * and replaces the local copies with them.
     */
    private void syncData() {
        // Without a connection only a toast is shown, and nothing is sent or deleted.
        if (SettingsMain.isConnectingToInternet(SettingsActivity.this)) {
            SettingsMain.showDilog(SettingsActivity.this);
            final RequestParams params = new RequestParams();
            // If adding a credential throws, the stack trace is logged and the request is still
            // sent with whatever params were added.
            try {
                params.put("username", settingsMain.getUserName());
                params.put("password", settingsMain.getUserPassword());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the JSONObject onSuccess and the three onFailure overloads are overridden in
            // the handler below.
            UrlController.restaurent_order_post(SettingsActivity.this,
                    UrlController.createURl(SettingsActivity.this, UrlController.URL_GET_CATEGORY),
                    params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Log.d("URL_GET_CATEGORY", response.toString());
                            try {

                                // A missing "success" or "data" key throws a JSONException, which
                                // the outer catch logs before hiding the dialog.
                                if (response.getBoolean("success")) {
                                    /**
                                     * if we get products from server then update local db
                                     * for now we are deleting uer db and adding it again
                                     */

                                    JSONArray catArray = response.getJSONArray("data");
                                    // An empty data array leaves the local tables untouched,
                                    // because the deletes happen only inside this branch.
                                    if (catArray.length() != 0) {

                                        // These counters run across all categories. For example,
                                        // two categories, the first with three groups of two items
                                        // each and the second with one empty group, give 2
                                        // categories, 4 groups and 6 menu items.
                                        int totalCategories = 0, totalGroups = 0, totalMenuItems = 0;
                                        StringBuffer message = new StringBuffer().append("Sync Completed Successfully").append("\n");

                                        // Deletes and inserts run between beginTransaction and
                                        // endTransaction on the helper's writable database.
                                        // setTransactionSuccessful is reached only after every
                                        // category, group and item has been parsed and added, so
                                        // an exception skips it and the transaction is rolled
                                        // back.
                                        final SQLiteDatabase sqLiteDatabase = DatabaseHandler.getHelper(SettingsActivity.this).getWritableDatabase();
                                        sqLiteDatabase.beginTransaction();
                                        try {
                                            // All three tables are cleared before any insert, so
                                            // the server data replaces the local rows instead of
                                            // merging with them.
                                            CategoryDAO.open(SettingsActivity.this).deleteAllCategories();
                                            GroupDAO.open(SettingsActivity.this).deleteAllGroups();
                                            ProductsDAO.open(SettingsActivity.this).deleteAllProducts();

                                            for (int catCnt = 0; catCnt < catArray.length(); catCnt++) {
                                                JSONObject catObj = catArray.getJSONObject(catCnt);
                                                Log.d("catObj at " + catCnt, catObj.toString());
                                                Category category = new Category();
                                                category.setServerCatId(catObj.getInt("id"));
                                                category.setName(catObj.getString("name"));
                                                CategoryDAO.open(SettingsActivity.this).addCategory(category);
                                                // Every category object needs a groups array and
                                                // every group needs an items array, even an empty
                                                // one. getJSONArray throws on a missing key, which
                                                // sends control to the catch below.
                                                JSONArray groupsArray = catObj.getJSONArray("groups");
                                                Log.d("groupsArray", groupsArray.toString());
                                                for (int groupCnt = 0; groupCnt < groupsArray.length(); groupCnt++) {
                                                    JSONObject groupObj = groupsArray.getJSONObject(groupCnt);
                                                    Group group = new Group();
                                                    group.setServerGroupId(groupObj.getInt("id"));
                                                    group.setName(groupObj.getString("name"));
                                                    // The group is linked to its category by the server
                                                    // category id, read again from catObj.
                                                    group.setCategoryId(catObj.getInt("id"));
                                                    GroupDAO.open(SettingsActivity.this).addGroup(group);
                                                    JSONArray itemsArray = groupObj.getJSONArray("items");
                                                    Log.d("itemsArray", itemsArray.toString());
                                                    for (int itemCnt = 0; itemCnt < itemsArray.length(); itemCnt++) {
                                                        JSONObject itemsObj = itemsArray.getJSONObject(itemCnt);
                                                        Product product = new Product();
                                                        product.setServerProductId(itemsObj.getInt("id"));
                                                        product.setName(itemsObj.getString("name"));
                                                        // Each product is linked to its group by the server
                                                        // group id. Image, price and barcode are required
                                                        // keys, so a missing one aborts the sync.
                                                        product.setGroupId(groupObj.getInt("id"));
                                                        product.setProductImge(itemsObj.getString("image"));
                                                        product.setPrice(itemsObj.getDouble("price"));
                                                        product.setBarcode(itemsObj.getString("barcode"));
                                                        ProductsDAO.open(SettingsActivity.this).addProduct(product);
                                                        totalMenuItems++;
                                                    }
                                                    totalGroups++;
                                                }
                                                totalCategories++;
                                            }
                                            Log.d("totalMenuItems", "" + totalMenuItems);
                                            Log.d("totalCategories", "" + totalCategories);
                                            Log.d("totalGroups", "" + totalGroups);
                                            // The category total comes from catArray.length(),
                                            // which equals totalCategories once the loop has
                                            // finished.
                                            message.append("Total Category Sync : " + catArray.length() + "\n")
                                                    .append("Total Groups Sync : " + totalGroups + "\n")
                                                    .append("Total Menu Items Sync : " + totalMenuItems + "\n").append("\n");
                                            // Success is marked before the views are updated, so
                                            // an exception thrown by setText would not undo the
                                            // written rows.
                                            sqLiteDatabase.setTransactionSuccessful();
                                            txtSyncStatus.setVisibility(View.VISIBLE);
                                            txtSyncStatus.setText("" + message.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // This path shows a retry message and toast; no
                                            // success mark was set, so the finally block rolls the
                                            // transaction back.
                                            txtSyncStatus.setText("Something Went wrong.. Please Sync Again");
                                            Toast.makeText(SettingsActivity.this, "Something Went wrong.. Please Update Product Again", Toast.LENGTH_SHORT).show();
                                        } finally {
                                            // Runs on both paths and commits only if
                                            // setTransactionSuccessful was reached.
                                            sqLiteDatabase.endTransaction();
                                        }

                                    } else {
                                        Toast.makeText(SettingsActivity.this, "No Categories Found", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // A reply with success false shows the server's message. If
                                    // the reply has no message, get throws and the outer catch
                                    // logs it.
                                    Toast.makeText(SettingsActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SettingsMain.hideDilog();
                            }
                            // Reached after the try block whether or not it threw, because the
                            // catch does not rethrow, so the dialog closes once the reply has been
                            // handled.
                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.d("Info URL_GET_CATEGORY", "" + errorResponse + throwable);
                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Log.d("Info URL_GET_CATEGORY", "" + errorResponse + throwable);
                            SettingsMain.hideDilog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Log.d("Info URL_GET_CATEGORY", responseString + throwable);
                            SettingsMain.hideDilog();
                        }
                    });
        } else {
            Toast.makeText(SettingsActivity.this, "" + getString(R.string.error_internet_not_found), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles the up arrow enabled in onCreate by finishing this screen. Other items go to the
        // default handling.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
