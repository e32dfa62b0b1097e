/*
 * Signs the user in and opens the screen for the user's type. onCreate wires the button to login.
 * login checks that all four fields are filled and that a network connection exists. It saves the
 * server address and port, shows a progress dialog and posts the user name and password. On
 * success the credentials, type and name are stored, the next screen is started and this one is
 * finished. On failure a server message is shown or the error is logged, and each callback path
 * hides the dialog.
 */
package com.renmebex.restowiseclient.signUp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.Utils.UrlController;
import com.renmebex.restowiseclient.bar_diaplay.BarDisplayActivity;
import com.renmebex.restowiseclient.kitchen.kitchen_display.KitchenDisplayActivity;
import com.renmebex.restowiseclient.waiter.terminal.TerminalActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Launcher screen. Keeps the server address and port, logs the user in and opens the screen of
 * the user's type: terminal choice for a waiter, the kitchen or the bar display for their staff.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Four inputs that are all required; their order sets the order of the emptiness check in
     * login.
     */
    EditText editIPAddress, editPortNumber, editUserName, editPassword;
    Button btnLogin;
    /**
     * Set up in initView and used to prefill the address fields and to store the results of a
     * login.
     */
    SettingsMain settingsMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Login");
        initView();
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void initView() {
        settingsMain = new SettingsMain(this);
        editIPAddress = (EditText) findViewById(R.id.editIPAddress);
        editPortNumber = (EditText) findViewById(R.id.editPortNumber);
        editUserName = (EditText) findViewById(R.id.editUserName);
        editPassword = (EditText) findViewById(R.id.editPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        // Prefills the saved address and port, so after one login the user only has to type the
        // credentials.
        editIPAddress.setText(settingsMain.getIPAddress());
        editPortNumber.setText(settingsMain.getPortNumber());
    }

    private void login() {
        String ipAddress = editIPAddress.getText().toString().trim();
        String portNumber = editPortNumber.getText().toString().trim();
        String userName = editUserName.getText().toString().trim();
        // final because it is read inside the response handler; note that trim also strips spaces
        // from the ends of the password.
        final String password = editPassword.getText().toString().trim();
        boolean isEmpty = false;
        // Checks every field instead of stopping at the first, so each empty field shows its "!"
        // error at once; text made only of spaces counts as empty.
        for (EditText editText : new EditText[]{editIPAddress, editPortNumber, editUserName, editPassword}) {
            if (editText.getText().toString().trim().equals("")) {
                editText.setError("!");
                isEmpty = true;
            }
        }
        if (isEmpty) {
            return;
        }
        // Checked before anything is saved or sent, so with no connection the stored address and
        // port stay as they were.
        if (!SettingsMain.isConnectingToInternet(LoginActivity.this)) {
            Toast.makeText(LoginActivity.this, "" + getString(R.string.error_internet_not_found), Toast.LENGTH_SHORT).show();
            return;
        }
        // createURl reads the address and port from settings, so they are kept before the request.
        settingsMain.setIPAddress(ipAddress);
        settingsMain.setPortNumber(portNumber);
        // Shown before the request; each of the four callbacks below hides it, so no path leaves
        // it open.
        SettingsMain.showDilog(LoginActivity.this);
        // The user name and password are sent as form parameters named "username" and "password".
        final RequestParams params = new RequestParams();
        params.put("username", userName);
        params.put("password", password);
        UrlController.restaurent_order_post_login(LoginActivity.this, UrlController.createURl(LoginActivity.this, UrlController.URL_LOGIN), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.d("Info URL_LOGIN", response.toString());
                    // Credentials and profile are stored only when the server reports success, so
                    // a failed attempt keeps the previous ones.
                    if (response.getBoolean("success")) {
                        settingsMain.setUserName(userName);
                        settingsMain.setUserPassword(password);
                        // Stored before it is read back just below, so the choice of screen uses
                        // the value from this response.
                        settingsMain.setUserType(response.getString("userType"));
                        settingsMain.setPersonName(response.getString("name"));
                        Intent intent = null;
                        // Exact, case-sensitive match on "waiter", "kitchen" or "bar" chooses the
                        // terminal screen, the kitchen display or the bar display.
                        if (settingsMain.getUserType().equals("waiter")) {
                            intent = new Intent(LoginActivity.this, TerminalActivity.class);
                        } else if (settingsMain.getUserType().equals("kitchen")) {
                            intent = new Intent(LoginActivity.this, KitchenDisplayActivity.class);
                        } else if (settingsMain.getUserType().equals("bar")) {
                            intent = new Intent(LoginActivity.this, BarDisplayActivity.class);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        // Finishes this activity so Back from the next screen does not return to
                        // the login form.
                        finish();
                    } else {
                        // When success is false, the server's message field is shown as a short
                        // toast.
                        Toast.makeText(LoginActivity.this, "" + response.get("message").toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the dialog is hidden both after normal handling and after a
                // caught exception.
                SettingsMain.hideDilog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("Info URL_LOGIN", "" + errorResponse + throwable);
                SettingsMain.hideDilog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("Info URL_LOGIN", "" + errorResponse + throwable);
                SettingsMain.hideDilog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("Info URL_LOGIN", responseString + throwable);
                SettingsMain.hideDilog();
            }
        });
    }
}
