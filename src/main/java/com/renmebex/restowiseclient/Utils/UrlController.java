/*
 * Builds REST endpoint URLs from the configured host and port, and sends GET, POST and DELETE
 * requests through one static AsyncHttpClient. Because the client is shared, each method sets
 * connection limits, timeouts and a thread pool before sending, and those settings remain for
 * later calls. The login post cuts the socket timeout to 500 ms, and it stays that way until
 * another method sets it back to 600000. Callers normally pass a URL built by createURl together
 * with an endpoint name, and results arrive on their response handler.
 */
package com.renmebex.restowiseclient.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UrlController {
    /**
     * Shared by every request, so timeouts, credentials and the SSL factory set for one call carry
     * over to the next.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();


     private static String IP_ADDRESS = "http://192.168.1.104:8010";

    /**
     * Path placed between host:port and the endpoint name.
     */
    private static String IP_ADDRESS_VER = "/api/service/";

    /**
     * Endpoint names that createURl appends to the base path.
     */
    public static String URL_LOGIN = "login";

    public static String URL_SERVER_STATUS = "statuscheck";

    public static String URL_GET_TABLES = "tables";

    public static String URL_GET_CATEGORY = "categories";

    public static String URL_GET_CUSTOMERS = "customers";

    public static String URL_GET_TICKETS = "tickets";

    public static String URL_GET_TICKETS_RECORDS = "getbill";

    public static String URL_ORDER_MENU_ITEMS = "saveitems";

    public static String URL_DELETE_MENU_ITEMS = "deletetableitems";

    public static String URL_GET_TABLE_ITEMS = "gettableitems";

    public static String URL_TERMINAL = "terminals";

    public static String URL_GET_KITCHEN_TICKETS = "getkitchentickets";

    public static String URL_GET_KITCHEN_PRINTERS = "printers";

    public static String URL_GET_KITCHEN_TICKETS_COUNTS = "getticketcount";

    public static String URL_GET_BAR_TICKETS = "getbartickets";

    public static String URL_GET_BAR_TICKETS_COUNTS = "getbarticketcount";

    public static String URL_PAY_TABLE = "pay";

    public static String URL_UPDATE_KITCEN_TICKET_ITEM = "updatestatuskitchenticketitem";

    public static String URL_UPDATE_BAR_TICKET_ITEM = "updatestatusbarticketitem";

    public static String URL_DELIVERED_ALL_KITCHEN_TICKETS_ITEMS = "closekitchenticket";

    public static String URL_DELIVERED_ALL_BAR_TICKETS_ITEMS = "closebarticket";

    public static String createURl(Context context, String URL)
    {
        String finalurl = "";
        try {
            SettingsMain settingsMain = new SettingsMain(context);
            finalurl ="http://"+settingsMain.getIPAddress()+":"+settingsMain.getPortNumber()+IP_ADDRESS_VER+URL;
            Log.d("createURl", finalurl);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return finalurl;
    }

    public static void restaurent_order_get(Context context,String url, RequestParams params,
                                             AsyncHttpResponseHandler res) {
        client.setMaxConnections(50);
        // 600000 ms is a 10-minute socket timeout; each call also installs a new cached thread
        // pool.
        client.setTimeout( 600000 );
        client.setThreadPool(Executors.newCachedThreadPool());
        Log.d("url restaur_order_get 1",url);
        Log.d("params in "+url+" ",params.toString());
        try {
            client.get(context, url, params, res);
        }
        catch (Exception e) {
            e.printStackTrace();
            // An exception thrown while starting the request is passed to the handler's failure
            // path with status 0, so it does not reach the caller.
            res.sendFailureMessage(0, null, null, e);
        }
    }

    /**
     * Basic auth credentials go over https only. A plain http url gets none, and any set for an
     * earlier https call are cleared, so they are never sent readable on the network.
     */
    private static void setBasicAuth(String username, String password, String url) {
        if (url.startsWith("https://")) {
            client.setBasicAuth(username, password);
        } else {
            client.clearCredentialsProvider();
        }
    }

    public static void restaurent_order_get(Context context,String username,String password,String url, AsyncHttpResponseHandler res) {
        // Credentials are set or cleared before sending, depending on the URL's scheme.
        setBasicAuth(username, password, url);
        client.setMaxConnections(50);
        client.setTimeout( 600000 );
        client.setThreadPool(Executors.newCachedThreadPool());
        Log.d("url restaur_order_get 2",url);
        client.get(context, url, res);
    }

    public static void restaurent_order_get(Context context,String url, AsyncHttpResponseHandler res) {
        client.setMaxConnections(50);
        client.setTimeout( 600000 );
        // Only this GET variant installs the default SSL socket factory, and it stays on the
        // shared client for every later request.
        restaurent_order_setInfo();
        client.setThreadPool(Executors.newCachedThreadPool());
        Log.d("url restaur_order_get 3",url);
        client.get(context, url, res);
    }

    public static void restaurent_order_post(Context context,String username,String password,String url, JSONObject params,AsyncHttpResponseHandler res) {
        setBasicAuth(username, password, url);
        client.setMaxConnections(50);
        client.setTimeout( 600000 );
        client.setThreadPool(Executors.newCachedThreadPool());
        Log.d("params in "+url+" ",params.toString());
        Log.d("url restaur_order_posts",url);
        // The JSON object is sent as a UTF-8 body with the application/json content type.
        client.post(context, url,new StringEntity(params.toString(),"UTF-8"), RequestParams.APPLICATION_JSON, res);
    }

    public static void restaurent_order_post(Context context,String username,String password,String url, RequestParams params,AsyncHttpResponseHandler res) {
        setBasicAuth(username, password, url);
        client.setMaxConnections(50);
        client.setTimeout( 600000 );
        client.setThreadPool(Executors.newCachedThreadPool());
        Log.d("url restaur_order_image",url);
        // The library encodes the RequestParams into the body itself.
        client.post(context, url,params, res);
    }

    public static void restaurent_order_delete(Context context,String username,String password,String url, JSONObject params,AsyncHttpResponseHandler res) {
        setBasicAuth(username, password, url);
        client.setMaxConnections(50);
        client.setTimeout( 600000 );
        client.setThreadPool(Executors.newCachedThreadPool());
        Log.d("params in "+url+" ",params.toString());
        Log.d("url restaur_order_delet",url);
        // A DELETE request that carries a JSON body, encoded the same way as the JSON post.
        client.delete(context, url,new StringEntity(params.toString(),"UTF-8"), RequestParams.APPLICATION_JSON, res);
    }

    public static void restaurent_order_post(Context context,String url,RequestParams params,AsyncHttpResponseHandler res) {
        client.setMaxConnections(50);
        client.setTimeout( 600000 );
        client.setThreadPool(Executors.newCachedThreadPool());
        Log.d("url in resta_order_post", url);
        Log.d("params in "+url+" ",params.toString());
        // The string form of the params is sent as a form-urlencoded body.
        client.post(context, url,new StringEntity(params.toString(),"UTF-8"), "application/x-www-form-urlencoded", res);
    }

    public static void restaurent_order_post_login(Context context,String url,RequestParams params,AsyncHttpResponseHandler res) {
        client.setMaxConnections(50);
        // One retry, 500 ms apart, with 500 ms connect and socket timeouts, so an unreachable
        // server fails fast at login. No other method here resets the retry or connect settings.
        client.setMaxRetriesAndTimeout(1, 500);
        client.setConnectTimeout(500);
        client.setTimeout( 500);
        client.setThreadPool(Executors.newCachedThreadPool());
        Log.d("login url",url);
        client.post(context, url,new StringEntity(params.toString(),"UTF-8"), "application/x-www-form-urlencoded", res);
    }

    public static void restaurent_order_setInfo() {
        client.setTimeout( 600000 );
        client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
    }



    /**
     * Handle Network connection error
     */
    public static void alert_InternetNotFound(final Activity activity) {
        // The title reads key "error" (default "Error"), and the message reads "internetMessage"
        // (the no-connection text unless stored). The dialog can't be dismissed without tapping
        // OK, which recreates the activity so it starts its loading again.
        SettingsMain settingsMain = new SettingsMain(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(settingsMain.getAlertDialogTitle("error"));
        builder.setCancelable(false);
        builder.setMessage(settingsMain.getAlertDialogMessage("internetMessage"));
        builder.setPositiveButton(settingsMain.getAlertOkText(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.recreate();
            }
        });
        builder.show();
    }
}
