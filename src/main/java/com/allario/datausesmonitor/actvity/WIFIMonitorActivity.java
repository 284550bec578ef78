/*
 * Shows Wi-Fi usage: the connected network name, the total, received and sent amounts and a usage
 * percentage read from preferences, plus a bar chart built from a stored JSON list of dated
 * readings. onCreate inflates the layout and findViews fills every view and calls initLineView;
 * then the interstitial held in HomeActivity.adsClass is shown, or is created and preloaded if
 * absent. initLineView puts the parsed list into the static Constant.networkData, replacing
 * whatever it held, so other code reading that field sees the Wi-Fi entries afterwards.
 */
package com.allario.datausesmonitor.actvity;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allario.datausesmonitor.R;
import com.allario.datausesmonitor.model.NetWokData;
import com.allario.datausesmonitor.network.ConnectivityReceiver;
import com.allario.datausesmonitor.utils.AdsClass;
import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.PreferenceManager;
import com.allario.datausesmonitor.utils.Utils;
import com.allario.datausesmonitor.view.CircleProgressBar;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class WIFIMonitorActivity extends BaseActivity {

    private ImageView btnBack;
    private TextView txtWifiData, txtTitle, txtWifiName, txtwifiReciveData, txtwifiSentData;
    private CircleProgressBar seekbarwifi;
    private LinearLayout main;
    private BarChart chart;

    private static final String TAG = "WIFIMonitorActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wifimonitor_activity);

        // Must follow setContentView, since findViewById returns null before the layout exists.
        findViews();

        // Shares HomeActivity's static AdsClass. If it exists, its interstitial is shown.
        // Otherwise one is created on the application context and only preloaded, so no ad
        // appears on this visit.
        if (HomeActivity.adsClass != null) {
            HomeActivity.adsClass.showFbInterstitial();
        } else {
            HomeActivity.adsClass = new AdsClass(getApplicationContext());
            HomeActivity.adsClass.loadFacebookFullscreenAds();
        }
    }

    /**
     * Has three outcomes. It returns the SSID when the adapter is on and the supplicant is
     * connected or still obtaining an address. It returns null when online but not on Wi-Fi in
     * that way. It returns a fixed message when ConnectivityReceiver reports no connection at all.
     * Android usually wraps the SSID in double quotes.
     */
    public String getWifiName(Context context) {
        if (ConnectivityReceiver.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) { // Wi-Fi adapter is ON

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (wifiInfo != null) {
                    // Maps the supplicant state to a connection state; OBTAINING_IPADDR counts as
                    // connected, so the name shows while an address is still being assigned.
                    NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo
                            .getSupplicantState());
                    if (state == NetworkInfo.DetailedState.CONNECTED || state ==
                            NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        return wifiInfo.getSSID();
                    }
                }
            }
            return null; // Wi-Fi adapter is OFF or not connected to a network
        } else {
            return "No WIFI Connected.";
        }
    }

    private void findViews() {

        chart = (BarChart) findViewById(R.id.chart1);
        main = (LinearLayout) findViewById(R.id.main);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtWifiName = (TextView) findViewById(R.id.txtWifiName);
        txtwifiReciveData = (TextView) findViewById(R.id.txtwifiReciveData);
        txtWifiData = (TextView) findViewById(R.id.txtWifiData);
        txtwifiSentData = (TextView) findViewById(R.id.txtwifiSentData);
        seekbarwifi = (CircleProgressBar) findViewById(R.id.seekbarwifi);
        // A null name leaves the label empty.
        txtWifiName.setText(getWifiName(getApplicationContext()));
        txtTitle.setText("WIFI");
        // Each stored value is shown as read, followed by a line naming what it is.
        txtWifiData.setText(preferenceManager.getString("wifiData") + "\n" +
                "Total");
        txtwifiReciveData.setText(preferenceManager.getString("wifiReciveData")
                + "\n" + "Received");
        txtwifiSentData.setText(preferenceManager.getString("wifiSentData") + "\n"
                + "Sent");
        Utils.setMyFontNormal(main, this);
        initLineView();

        // The percentage comes from the PreferenceManager singleton rather than the instance used
        // above, and goes to the circular bar unchanged.
        long currentWIFIPercentage = PreferenceManager.getInstance().getLong
                ("wifiDataPER");

        seekbarwifi.setProgress(currentWIFIPercentage);
    }

    private void initLineView() {

        // TypeToken keeps the generic ArrayList type, so Gson builds NetWokData elements rather
        // than generic maps.
        Type type = new TypeToken<ArrayList<NetWokData>>() {
        }.getType();
        Constant.networkData = new Gson().fromJson(preferenceManager.getString("prefWifiData"), type);

        // Gson returns null for a missing or empty JSON string; the shared list then becomes empty
        // and the chart is left unconfigured.
        if (Constant.networkData == null) {
            Constant.networkData = new ArrayList<NetWokData>();
        } else {
            ArrayList<BarEntry> values = new ArrayList<>();

            for (int i = 0; i < Constant.networkData.size(); i++) {
                float val = Constant.networkData.get(i).getWifi_data();
                String date = Constant.networkData.get(i).getWifi_date();
                // A bar's x position is the first slash-separated part of the date. A date
                // beginning "14/" puts its bar at x = 14 with height getWifi_data and keeps the
                // full string as entry data. A non-numeric first part throws
                // NumberFormatException.
                String[] st = date.split("/");
                values.add(new BarEntry(Float.parseFloat(st[0]), val, date));
            }

            BarDataSet set1 = new BarDataSet(values, "");
            set1.setColor(ContextCompat.getColor(this, R.color.textbg));
            set1.setValueTextColor(ContextCompat.getColor(this, R.color.textbg));
            set1.setValueTextSize(0f);

            BarData data = new BarData();
            data.addDataSet(set1);

            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(false);
            chart.getDescription().setEnabled(false);
            // Value labels are drawn only when fewer than 10 entries are visible.
            chart.setMaxVisibleValueCount(10);
            chart.setPinchZoom(false);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setDrawGridBackground(false);
            chart.animateY(1000);
            // With touch off, the chart is static apart from its one-second vertical animation.
            chart.setTouchEnabled(false);
            chart.setBorderColor(ContextCompat.getColor(this, R.color.textbg));


            if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 1) {
                PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE");

            } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 2) {
                PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE");
            }

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setTypeface(Utils.setMyFontNormal(WIFIMonitorActivity.this));
            leftAxis.setAxisLineColor(getResources().getColor(R.color.textbg));
            leftAxis.setTextColor(ContextCompat.getColor(this, R.color.textbg));
            // Dashed grid lines: 5-unit dashes with 5-unit gaps, starting at phase 0.
            leftAxis.enableGridDashedLine(5f, 5f, 0f);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);
            rightAxis.setTextColor(ContextCompat.getColor(this, R.color.textbg));
            rightAxis.setTypeface(Utils.setMyFontNormal(WIFIMonitorActivity.this));
            rightAxis.setAxisLineColor(getResources().getColor(R.color.textbg));
            rightAxis.enableGridDashedLine(5f, 5f, 0f);

            XAxis xl = chart.getXAxis();
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setTypeface(Utils.setMyFontNormal(WIFIMonitorActivity.this));
            xl.setTextColor(ContextCompat.getColor(this, R.color.textbg));
            xl.setAxisLineColor(getResources().getColor(R.color.textbg));
            xl.enableGridDashedLine(5f, 5f, 0f);
            // Fixes the end of the x axis at 31 whatever positions the bars use.
            xl.setAxisMaxValue(31.0f);

            // Data is set last, after all the axis styling.
            chart.setData(data);
        }
    }
}
