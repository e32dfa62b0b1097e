package com.renmebex.restowiseclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renmebex.restowiseclient.Utils.SettingsMain;

import org.ksoap2.serialization.SoapObject;

public class ServiceAsyncTask extends AsyncTask<String,SoapObject,SoapObject>
{
    onTaskComplete listener;
    Context context;
    String TAG;
    ProgressDialog progress;
    public ServiceAsyncTask(Context context,onTaskComplete listener,String  TAG) {
        this.context = context;
        this.listener = listener;
        this.TAG = TAG;
    }

    @Override
    protected SoapObject doInBackground(String... param) {
        // Stays null if reading the settings or the call throws, and the listener then receives
        // null.
        SoapObject obj = null;
        try {
             SettingsMain settingsMain = new SettingsMain(context);
             obj = WebService.invokeWebService("http://" + settingsMain.getIPAddress() + ":" + settingsMain.getPortNumber(), "getFreeTables");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            if (progress.isShowing()) {
                progress.dismiss();
                listener.onTaskCompleted(result,TAG);
            }
            else
            {
                listener.onTaskCompleted(result,TAG);
            }
        }
        catch (Exception e) {
            // onTaskCompleted may throw any Exception; it is logged here and not rethrown, so a
            // listener failure ends quietly.
            Log.e("ReadJSONFeedTask", e.getLocalizedMessage() + "");
        }
    }

    @Override
    protected void onPreExecute()
    {
        // The dialog is built from the context given to the constructor, so that context must be
        // able to show a dialog, such as an activity.
        progress = new ProgressDialog(context);
        progress.setMessage("Loading.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCanceledOnTouchOutside(false);
        progress.setIndeterminate(true);
        progress.show();
    }
}
