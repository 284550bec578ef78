/*
 * A base activity with shared helpers. It creates a PreferenceManager in onCreate, opens the
 * system settings page for a package, opens URLs in a viewer, and stores two ad priority integers.
 * The inner AsyncTask downloads a JSON array for this app's package name off the main thread. It
 * writes the Priority and RateFlag values into PreferenceManager.getInstance(). setDefaultPriority
 * writes the fixed values 3 and 1 when the download or the parse fails.
 */
package com.allario.datausesmonitor.actvity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.PreferenceManager;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    public PreferenceManager preferenceManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only here, so the field is null until onCreate has run.
        preferenceManager = new PreferenceManager();
    }

    /**
     * Opens the system details screen through a package: URI. If no activity handles that action,
     * it falls back to the general app list settings screen, and an ActivityNotFoundException from
     * that second start is not caught.
     */
    public void getAppInfo(String packageName){
        try{
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:"+packageName));
            startActivity(intent);
        }catch(ActivityNotFoundException e){
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            startActivity(intent);
        }
    }

    // Fetches ad priorities from the server; falls back to the defaults on any failure or empty reply.
    public class getAdsManageData extends AsyncTask<String, Void, Void> {

        HttpClient Client;
        String Content;

        public getAdsManageData() {
            Client = new DefaultHttpClient();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... param) {
            try {
                // The query sends this app's own package name as appid, so the reply is chosen per
                // app.
                HttpGet httpget = new HttpGet("http://ads-service.example/GameWebServices/ManageAds/Services/ManageAds.php?appid=" + getPackageName());
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                Content = Client.execute(httpget, responseHandler);
                try {
                    JSONArray priorityArray = new JSONArray(Content);
                    if (priorityArray != null && priorityArray.length() > 0) {
                        // Each element overwrites the same two preference keys, so
                        // [{Priority:2,RateFlag:0},{Priority:5,RateFlag:1}] leaves 5 and 1 stored.
                        for (int i = 0; i < priorityArray.length(); i++) {
                            JSONObject jsonObject = priorityArray.getJSONObject(i);

                            jsonObject.optString("Name");
                            // getInt throws JSONException when a key is missing or not numeric,
                            // and the defaults then overwrite anything that earlier elements
                            // stored.
                            int Priority = jsonObject.getInt("Priority");
                            int RateFlag = jsonObject.getInt("RateFlag");
                            int ExtraPeram = jsonObject.getInt("ExtraPeram");
                            PreferenceManager.getInstance().putInt(Constant.NativePriority, RateFlag);
                            PreferenceManager.getInstance().putInt(Constant.Priority, Priority);
                            Log.e(TAG, "getAdsManageData: Priority: " + Priority + "  NativePriority: " + RateFlag  + " ExtraPeram "+ ExtraPeram);
                        }
                    } else {
                        setDefaultPriority();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    setDefaultPriority();
                }


            } catch (ClientProtocolException e) {
                e.printStackTrace();
                setDefaultPriority();
            } catch (IOException e) {
                e.printStackTrace();
                setDefaultPriority();
            } finally {
                // Runs on every path and shuts the client down after its single request, whether
                // it succeeded or failed.
                Client.getConnectionManager().shutdown();
            }

            // No onPostExecute is overridden, so callers see the outcome only through the stored
            // preferences.
            return null;
        }
    }

    /**
     * Writes Priority 3 and NativePriority 1; the task calls this from its background thread.
     */
    public void setDefaultPriority() {
        PreferenceManager.getInstance().putInt(Constant.NativePriority, 1);
        PreferenceManager.getInstance().putInt(Constant.Priority, 3);
    }


    /**
     * If no installed app can handle the ACTION_VIEW intent, startActivity throws
     * ActivityNotFoundException, which is not caught here.
     */
    public void openUrl(String purl) {
        Intent oIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(purl));
        startActivity(oIntent);
    }

}
