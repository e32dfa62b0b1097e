/*
 * Keeps app settings in one private SharedPreferences file named PREF_NAME. Each setter writes one
 * key through the instance's editor and commits at once, and each getter returns the stored value
 * or a fixed default. Every instance, built from any context of the app, reads the same file, so a
 * value written through one instance is seen by the others. Static helpers cover one app-wide
 * progress dialog, a read-storage permission check, saving a bitmap to MediaStore and reading a
 * file path back, reattaching a fragment, and a connectivity check.
 */
package com.renmebex.restowiseclient.Utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.renmebex.restowiseclient.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SettingsMain {

    // Shared preferences file name
    public static final String PREF_NAME = "com.rangertyres";

    /**
     * The permission result callback gets this same code back, which is how it matches the request
     * made in checkPermission.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * The editor is opened here but committed only inside each setter, which is why the lint check
     * for an uncommitted edit is suppressed.
     */
    @SuppressLint("CommitPrefEdits")
    public SettingsMain(Context _context) {
        this.pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor per instance, reused by every setter; each setter commits on its own, so
        // writes are never batched.
        this.editor = pref.edit();
    }

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    /**
     * Whatever key is asked for, "waitMessage" is first seeded with "Please wait..." if absent.
     * For example, on a fresh install getAlertDialogMessage("internetMessage") writes waitMessage
     * and then returns the long no-connection text, because internetMessage is still unset.
     */
    public String getAlertDialogMessage(String key){
        if (!pref.contains("waitMessage")) {
            setAlertDialogMessage("waitMessage","Please wait...");
        }
        return  pref.getString(key, "You Are Not Connected To Internet. Please Check Your Internet Connection and Try Again");
    }

    public void setAlertDialogMessage(String key,String messageAlertDialog){
        editor.putString(key, messageAlertDialog);
        // commit writes synchronously and returns whether it succeeded; the result is ignored here
        // and in every other setter.
        editor.commit();
    }
    public String getKey(String key){

        // Returns the empty string when the key has never been written.
        return  pref.getString(key, "");
    }

    public void setKey(String key,String value){
        editor.putString(key, value);
        editor.commit();
    }

    public String getAlertDialogTitle(String key){

        return  pref.getString(key, "Error");
    }

    public void setAlertDialogTitle(String key,String titleAlertDialog){
        editor.putString(key, titleAlertDialog);
        editor.commit();
    }

    public String getAlertOkText(){

        return  pref.getString("AlertOkText", "OK");
    }

    public void setAlertOkText(String alertOKText){
        editor.putString("AlertOkText", alertOKText);
        editor.commit();
    }

    public String getAlertCancelText(){

        return  pref.getString("AlertCancelText", "CANCEL");
    }

    public void setAlertCancelText(String alertCancelText){
        editor.putString("AlertCancelText", alertCancelText);
        editor.commit();
    }

    public void setIPAddress(String address)
    {
        editor.putString("IPAddress",address);
        editor.commit();
    }
    public String getIPAddress()
    {
        // Default host used when none has been set. ServiceAsyncTask and UrlController.createURl
        // both build their URLs from this value and the port.
        return pref.getString("IPAddress", "192.168.1.104");
    }

    public void setPortNumber(String number)
    {
        editor.putString("portNumber",number);
        editor.commit();
    }
    public String getPortNumber()
    {
        // The port is stored as text and concatenated straight into URLs, so nothing checks that
        // it is numeric.
        return pref.getString("portNumber", "8010");
    }

    public void setUserPhone(String phone)
    {
        editor.putString("phone",phone);
        editor.commit();
    }
    public String getUserphone()
    {
        // "0" is the missing-value default here and for several other user fields, so a stored "0"
        // can't be told apart from an unset one.
        return pref.getString("phone", "0");
    }

    public String getUserImage()
    {
        return pref.getString("image", "0");
    }

    public void setUserImage(String image)
    {
        editor.putString("image",image);
        editor.commit();
    }


    public String getUserLogin(){
        return pref.getString("login", "0");
    }

    public void setUserLogin(String login){
        editor.putString("login",login);
        editor.commit();
    }

    public String getMainColor()
    {
        return pref.getString("mainColor", "000000");
    }

    public void setMainColor(String mainColor)
    {
        editor.putString("mainColor",mainColor);
        editor.commit();
    }

    public String getUserName()
    {
        return pref.getString("username","UserName");
    }

    public void setUserName(String userName)
    {
        editor.putString("username", userName);
        editor.commit();
    }

    public String getUserEmail()
    {
        return pref.getString("useremail","UserEmail");
    }

    public void setUserEmail(String userEmail)
    {
        editor.putString("useremail", userEmail);
        editor.commit();
    }

    public String getUserPassword()
    {
        return pref.getString("userPassword", "0");
    }

    public void setUserPassword(String userPassword)
    {
        editor.putString("userPassword",userPassword);
        editor.commit();
    }

    public void setMyOTP(String OTP) {
        editor.putString("myOTP", OTP);
        editor.commit();
    }

    public String getMyOTP() {
        return pref.getString("myOTP", "");
    }

    public void setCurrentMillis() {
        // Stores an absolute expiry time 30 minutes ahead, which is the current time plus
        // 1,800,000 ms. The log line reads the clock again, so the logged value can differ
        // slightly from the stored one.
        editor.putLong("ExpiredTime", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(30));
        Log.d("setCurrent in setting", System.currentTimeMillis()+TimeUnit.MINUTES.toMillis(30) + "");
        editor.commit();
    }

    public void setCompanyName(String companyName) {
        // Uppercased on write, and the default is uppercased too, so the getter returns upper case
        // in both cases.
        editor.putString("company_name", companyName.toUpperCase());
        editor.commit();
    }
    public String getCompanyName() {
        return pref.getString("company_name", "Acme Restaurant Co.".toUpperCase());
    }

    public void setCompanyAddress(String companyAddress) {
        editor.putString("company_address", companyAddress.toUpperCase());
        editor.commit();
    }
    public String getCompanyAddress() {
        return pref.getString("company_address", "Sample Street, Springfield".toUpperCase());
    }
    public Long getCurrentMillies() {
        // -1 means no expiry has ever been stored.
        return pref.getLong("ExpiredTime", -1);
    }

    public void setTerminalId(int terminalId){
        editor.putInt("terminal_id",terminalId);
        editor.commit();
    }

    public int getTerminalId(){
        // 0 when no terminal has been stored; getTableId uses the same convention.
        return pref.getInt("terminal_id",0);
    }

    public void setTableId(int tableId){
        editor.putInt("table_id",tableId);
        editor.commit();
    }

    public int getTableId(){
        return pref.getInt("table_id",0);
    }

    public void setTableName(String tablename){
        editor.putString("table_name",tablename);
        editor.commit();
    }

    public String getTableName(){
        return pref.getString("table_name","");
    }

    public void setTerminalName(String terminalname){
        editor.putString("terminal_name",terminalname);
        editor.commit();
    }

    public String getTerminalName()
    {
        return pref.getString("terminal_name","");
    }

    /**
     * A single dialog shared by every caller; it keeps a reference to the context it was built
     * with until it is replaced.
     */
    private static Dialog progressDialog = null;
    public static void showDilog(Context context)
    {
        // Dismisses any earlier dialog before building a new one, so only one is on screen at a
        // time. The dialog is not cancelable, so it stays until hideDilog runs. Its label reads
        // "waitMessage", which getAlertDialogMessage seeds with "Please wait..." if it is missing.
        SettingsMain settingsMain = new SettingsMain(context);
        Log.d("context for dialog",context.getPackageName().getClass().getName());
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new Dialog(context,R.style.AppTheme);
        progressDialog.setContentView(R.layout.dilog_progressbar);
        progressDialog.setCancelable(false);
        TextView dialog_title = (TextView) progressDialog.findViewById(R.id.id_title);
        dialog_title.setText(settingsMain.getAlertDialogMessage("waitMessage"));
        progressDialog.show();
    }

    public static void hideDilog()
    {
        // Requires an earlier showDilog call; before one, progressDialog is still null.
        progressDialog.dismiss();
    }

    /**
     * For checking Permission
     */
    @android.annotation.TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermission(Context context)
    {
        // Below API 23, permissions are granted at install time, so the check passes straight
        // away.
        if (Build.VERSION.SDK_INT >= 23)
        {
            if (ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
            {
                // The context must be an Activity for these casts. If a rationale should be shown,
                // the request is made only after the user taps the positive button; otherwise it
                // is made at once. In both cases false is returned now, and the grant arrives
                // later in the result callback with request code 123.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("External storage permission is necessary");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @android.annotation.TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    builder.create().show();
                }
                else
                {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return true;
        }
    }

    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        // The JPEG bytes go into a local stream; insertImage stores the bitmap itself under the
        // title "Title" and returns a content URI string, which is parsed here.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        // Reads the DATA column from the first row of the query. A null cursor gives the empty
        // string instead of a path.
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
        return "";
    }

    public static void reload(Context context,String fragmentTag) {
        // The context must be an AppCompatActivity, and a fragment with this tag must exist.
        // Detaching and reattaching it in one transaction makes it rebuild its view.
        FragmentManager fm = ((AppCompatActivity)context).getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentByTag(fragmentTag);
        FragmentTransaction tr = fm.beginTransaction();
        tr.detach(currentFragment);
        tr.attach(currentFragment);
        tr.commit();
    }

    public void setFireBaseId(String id) {
        editor.putString("firebaseid", id);
        editor.commit();
    }

    public String getFireBaseId()
    {
        return pref.getString("firebaseid", "");
    }

    public void setOneSignalId(String id) {
        editor.putString("onesignalid", id);
        editor.commit();
    }

    public String getOneSignalId()
    {
        return pref.getString("onesignalid", "");
    }


    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Returns true on the first network that reports CONNECTED; it returns false if the
            // service or the network list is missing, or if none is connected.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    public void setServiceStartTime()
    {
        // Timestamp in the default time zone, in the form yyyy-MM-dd HH:mm:ss.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        editor.putString("RecordRouteServices", timeStamp);
        Log.d("setCurrent in setting", timeStamp);
        editor.commit();
    }

    public String getServiceStartTime()
    {
        return pref.getString("RecordRouteServices", "");
    }

    public String getCurrencySymbol() {
        // Defaults to the pound sign when no currency has been stored.
        return pref.getString("currency", "£");
    }

    public void setCurrencySymbol(String currencySymbol) {
        editor.putString("currency", currencySymbol);
        editor.commit();
    }

    public String getWareHouseId()
    {
        return pref.getString("warehouse_id", "0");
    }

    public void setWareHouseId(String warehouseid)
    {
        editor.putString("warehouse_id",warehouseid);
        editor.commit();
    }

    public void setUserType(String userType)
    {
        editor.putString("userType",userType);
        editor.commit();
    }
    public String getUserType()
    {
        return pref.getString("userType", "0");
    }

    public void setPersonName(String personName)
    {
        editor.putString("personName",personName);
        editor.commit();
    }
    public String getPersonName()
    {
        return pref.getString("personName", "0");
    }

    public void setSelectedPrinter(String printer)
    {
        editor.putString("printer",printer);
        editor.commit();
    }
    public String getSelectedPrinter()
    {
        return pref.getString("printer", "0");
    }

    public boolean isCameraPermissionRequired() {
        // false until setCameraPermission stores a value.
        return pref.getBoolean("camera_permission", false);
    }

    public void setCameraPermission(boolean isCameraPermissionGrant) {
        editor.putBoolean("camera_permission",isCameraPermissionGrant);
        editor.commit();
    }
}
