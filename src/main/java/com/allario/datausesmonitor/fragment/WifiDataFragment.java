/*
 * Shows Wi-Fi totals that are kept as formatted strings in preferences, so the screen reads them
 * from PreferenceManager rather than from a query. A broadcast on the package's USER_ACTION
 * action, with BRODCAST_FILTER true, maps the stored "Day" index through R.array.duration_int and
 * starts WifiAsyncTask. The task queries the device's Wi-Fi bytes off the main thread, writes the
 * three strings back and then calls showFigures. The receiver is registered only between onResume
 * and onPause, and the chart is built once from the JSON history under "prefWifiData".
 */
package com.allario.datausesmonitor.fragment;

import android.app.Activity;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allario.datausesmonitor.R;
import com.allario.datausesmonitor.actvity.New.MobileNetworkUseActivity;
import com.allario.datausesmonitor.model.NetWokData;
import com.allario.datausesmonitor.utils.AppUtil;
import com.allario.datausesmonitor.utils.PreferenceManager;
import com.allario.datausesmonitor.utils.SortEnum;
import com.allario.datausesmonitor.utils.Utils;
import com.allario.datausesmonitor.view.CircleProgressBar;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Wi-Fi tab of the usage summary: the stored Wi-Fi totals, the ring and the history chart; a
 * Day/Week/Month choice shows and stores the device's Wi-Fi bytes of that period.
 */
public class WifiDataFragment extends Fragment {

    private Activity activity;
    private PreferenceManager preferenceManager;
    private TextView txtWifiName, txtWifiData, txtwifiReciveData, txtwifiSentData;
    /**
     * Period value taken from R.array.duration_int and passed to SortEnum.getSortEnum; -1 until
     * the first broadcast.
     */
    private int mDay = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_mobile_data, container, false);
        activity = getActivity();
        preferenceManager = new PreferenceManager();

        txtWifiName = rootview.findViewById(R.id.txtMobileName);
        txtWifiData = rootview.findViewById(R.id.txtWifiData);
        txtwifiReciveData = rootview.findViewById(R.id.txtwifiReciveData);
        txtwifiSentData = rootview.findViewById(R.id.txtwifiSentData);
        // Hides the progress bar of the shared layout on this tab. The title cast that follows
        // needs the fragment to sit in MobileNetworkUseActivity, or it throws ClassCastException.
        rootview.findViewById(R.id.progressBar).setVisibility(View.GONE);
        ((MobileNetworkUseActivity) activity).txtTitle.setText("Wi-Fi Usage");

        // Fills the labels from stored values right away, before any query has run.
        showFigures();
        ((CircleProgressBar) rootview.findViewById(R.id.seekbarMobile)).setProgress(preferenceManager.getLong("wifiDataPER"));
        initChart((BarChart) rootview.findViewById(R.id.chart1));
        Utils.setMyFontNormal((LinearLayout) rootview.findViewById(R.id.main), activity);
        return rootview;
    }

    private void showFigures() {
        int day = preferenceManager.getInt("Day");
        // Day 0 shows Today, 2 Weekly, and any other value Monthly.
        txtWifiName.setText(day == 0 ? "Today" : day == 2 ? "Weekly" : "Monthly");
        txtWifiData.setText(preferenceManager.getString("wifiData") + "\nTotal");
        txtwifiReciveData.setText(preferenceManager.getString("wifiReciveData") + "\nReceived");
        txtwifiSentData.setText(preferenceManager.getString("wifiSentData") + "\nSent");
    }

    private void initChart(BarChart chart) {
        ArrayList<NetWokData> history = new Gson().fromJson(preferenceManager.getString("prefWifiData"),
                new TypeToken<ArrayList<NetWokData>>() {
                }.getType());
        // With no stored history the chart is left without data.
        if (history != null) {
            ArrayList<BarEntry> values = new ArrayList<>();
            for (NetWokData data : history) {
                String date = data.getWifi_date();
                // The x value is the date text before its first slash, e.g. "12/05" gives 12, and
                // the whole date is kept as the entry's data.
                values.add(new BarEntry(Float.parseFloat(date.split("/")[0]), data.getWifi_data(), date));
            }
            BarDataSet set = new BarDataSet(values, "");
            set.setColor(ContextCompat.getColor(activity, R.color.white));
            chart.setData(new BarData(set));
        }
    }

    class WifiAsyncTask extends AsyncTask<Void, Void, long[]> {

        @Override
        protected long[] doInBackground(Void... voids) {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) activity.getSystemService(Context.NETWORK_STATS_SERVICE);
            long[] time = AppUtil.getTimeRange(SortEnum.getSortEnum(mDay));
            try {
                if (networkStatsManager != null) {
                    // Wi-Fi summaries take no subscriber id, so an empty one is passed; time holds
                    // {start, end} in ms.
                    NetworkStats.Bucket bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, "", time[0], time[1]);
                    if (bucket != null) {
                        return new long[]{bucket.getRxBytes(), bucket.getTxBytes()};
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Zero bytes when the service is missing, no bucket comes back or the query throws.
            return new long[]{0, 0};
        }

        @Override
        protected void onPostExecute(long[] bytes) {
            // Runs on the main thread; the strings are stored before showFigures is called, since
            // it reads them back from preferences.
            preferenceManager.putString("wifiReciveData", AppUtil.humanReadableByteCount(bytes[0]));
            preferenceManager.putString("wifiSentData", AppUtil.humanReadableByteCount(bytes[1]));
            preferenceManager.putString("wifiData", AppUtil.humanReadableByteCount(bytes[0] + bytes[1]));
            showFigures();
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without BRODCAST_FILTER set to true are ignored.
            if (intent.getBooleanExtra("BRODCAST_FILTER", false)) {
                int day = preferenceManager.getInt("Day");
                if (mDay != day) {
                    // mDay takes the duration value at the stored index, e.g. index 2 gives
                    // duration_int[2], and that value picks the period of the query.
                    mDay = activity.getResources().getIntArray(R.array.duration_int)[day];
                    new WifiAsyncTask().execute();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so broadcasts reach the fragment only while it
        // is resumed and each unregister matches a register.
        activity.registerReceiver(broadcastReceiver, new IntentFilter(activity.getPackageName() + ".USER_ACTION"));
    }

    @Override
    public void onPause() {
        activity.unregisterReceiver(broadcastReceiver);
        super.onPause();
    }
}
