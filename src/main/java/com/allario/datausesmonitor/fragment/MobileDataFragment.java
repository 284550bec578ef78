/*
 * Shows a mobile data usage summary in a fragment: cached totals and a gauge percentage from
 * preferences, plus a bar chart rebuilt from a JSON history list. A broadcast that changes the
 * period sets mDay and calls process, which resets six byte counters and runs MyAsyncTask to fetch
 * an app list off the main thread. startLoop then walks that list one app at a time. Each step is
 * a MyDataAsyncTask that sums the app's NetworkStatsManager buckets and adds them to the counters
 * on the main thread. When the list is exhausted, startLoop stores the totals, updates the history
 * in Constant.networkData and preferences, refreshes the gauge and redraws the chart.
 */
package com.allario.datausesmonitor.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allario.datausesmonitor.R;
import com.allario.datausesmonitor.actvity.New.MobileNetworkUseActivity;
import com.allario.datausesmonitor.model.AppItem;
import com.allario.datausesmonitor.model.DataManager;
import com.allario.datausesmonitor.model.NetWokData;
import com.allario.datausesmonitor.utils.AppUtil;
import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.PreferenceManager;
import com.allario.datausesmonitor.utils.SortEnum;
import com.allario.datausesmonitor.utils.Utils;
import com.allario.datausesmonitor.view.CircleProgressBar;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The host activity must be a MobileNetworkUseActivity, because findViews casts to it. The
 * counters are touched only on the main thread. Each MyDataAsyncTask reads mPackageName, mDay and
 * activity from its background thread.
 */
public class MobileDataFragment extends Fragment {

    private static final String TAG = "MobileMonitorActivity";
    private LinearLayout main;

    private TextView txtMobileName;
    private TextView txtMobileData;
    private TextView txtlimit;

    /**
     * Set in onAttach and again in onCreateView; the background tasks use it for system services
     * and the package manager while a walk runs.
     */
    Activity activity;

    /**
     * Null until the first MyAsyncTask finishes; startLoop indexes into it, so a walk begins from
     * MyAsyncTask.onPostExecute.
     */
    public List<AppItem> appItems;

    /**
     * Package of the app currently being measured; startLoop sets it just before starting a
     * MyDataAsyncTask, which reads it to look up the uid.
     */
    private String mPackageName;
    /**
     * Period code taken from R.array.duration_int by the receiver, and -1 until then. It is passed
     * to DataManager.getApps and SortEnum.getSortEnum, and startLoop writes history only when it
     * is 0, 2 or 3.
     */
    private int mDay = -1;

    private PackageManager mPackageManager;

    private TextView txtMobileReciveData, txtMobileSentData;

    /**
     * Running sums for the walk in progress: process resets all six to zero, each
     * MyDataAsyncTask.onPostExecute adds its app's figures, and startLoop's final step and
     * refreshPersantage read them.
     */
    private long wifiData = 0L;
    private long mobileData = 0L;

    private long wifiReciveData = 0L;
    private long wifiSentData = 0L;

    private long mobileReciveData = 0L;
    private long mobileSentData = 0L;
    /**
     * The task of the walk that is running; a new walk cancels it, so one walk at a time adds.
     */
    private AsyncTask<?, ?, ?> walkTask;
    /**
     * Circular gauge for mobile usage as a percent of the limit; findViews sets it from the stored
     * mobileDataPER and refreshPersantage sets it live.
     */
    private CircleProgressBar seekbarMobile;

    /**
     * Instance used for the Day, string and RATE reads and writes; other code goes through
     * PreferenceManager.getInstance().
     */
    public PreferenceManager preferenceManager;
    /**
     * Redrawn by initLineView; hidden while a walk runs and shown again when the walk completes.
     */
    private BarChart chart;

    Typeface typeface;

    /**
     * Visible only from the start of the first walk step until the walk's completion branch.
     */
    ProgressBar progressBar;
    /**
     * Order matters: activity and preferenceManager are set before rateDialog, which reads the
     * RATE key and builds its dialog from activity, and before findViews, which reads stored
     * values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_mobile_data, container, false);

        activity = getActivity();
        mPackageManager = activity.getPackageManager();

        preferenceManager = new PreferenceManager();

        rateDialog();

        findViews(rootview);

        return rootview;
    }

    /**
     * Binds views and fills them from values stored by the last completed walk, so the screen
     * shows figures before any new query finishes.
     */
    private void findViews(View rootview) {
        chart = (BarChart) rootview.findViewById(R.id.chart1);
        main = rootview.findViewById(R.id.main);

        txtMobileName = rootview.findViewById(R.id.txtMobileName);

        // The received, total and sent views use wifi ids but show the figures stored under the
        // mobile keys.
        txtMobileReciveData = (TextView) rootview.findViewById(R.id.txtwifiReciveData);
        txtMobileData = (TextView) rootview.findViewById(R.id.txtWifiData);
        txtMobileSentData = (TextView) rootview.findViewById(R.id.txtwifiSentData);

        seekbarMobile = (CircleProgressBar) rootview.findViewById(R.id.seekbarMobile);
        txtlimit = (TextView) rootview.findViewById(R.id.txtlimit);
        progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // This writes to the host activity's title view, so that activity must have set txtTitle
        // before this fragment's view is created.
        ((MobileNetworkUseActivity) activity).txtTitle.setText("Usage Summary");

        // Each text is the stored string on one line and its label on the next; startLoop writes
        // these keys at the end of a walk.
        txtMobileData.setText(preferenceManager.getString("mobileData") + "\nTotal");
        txtMobileReciveData.setText(preferenceManager.getString("mobileReciveData") + "\nReceived");
        txtMobileSentData.setText(preferenceManager.getString("mobileSentData") + "\nSent");

        // Must run after chart, txtMobileName and txtlimit are bound, since every branch of
        // initLineView writes to them.
        initLineView();

        // Restores the percentage that refreshPersantage stored as a long, already truncated
        // toward zero.
        seekbarMobile.setProgress(PreferenceManager.getInstance().getLong("mobileDataPER"));
        if (PreferenceManager.getInstance().getInt(Constant.NativePriority) == 1)
        {
            LinearLayout linearLayout = rootview.findViewById(R.id.adsContainer);
            Log.e(TAG, "NativePriority: " + PreferenceManager.getInstance().getInt(Constant.NativePriority));
        }
    }

    /**
     * Rebuilds the chart from the stored history for the period in the Day preference: 0 daily, 2
     * weekly, 3 monthly; any other value leaves the chart as it was. Each branch replaces the
     * shared Constant.networkData with the list parsed from prefWifiData, and when that parse
     * yields null it installs an empty list and skips chart setup. The three branches share their
     * styling and differ in labels, bar positions, limit keys and captions.
     */
    private void initLineView() {
        // Stays empty in the daily branch; IndexAxisValueFormatter returns an empty string for an
        // index it has no label for, so daily bars get no x labels.
        ArrayList<String> labels = new ArrayList<>();
        if (preferenceManager.getInt("Day") == 0)
        {
            txtMobileName.setText("Today");

            Type type = new TypeToken<ArrayList<NetWokData>>() {
            }.getType();
            // Gson returns null for a null or empty string, which the next check turns into an
            // empty list.
            Constant.networkData = new Gson().fromJson(preferenceManager.getString("prefWifiData"), type);

            if (Constant.networkData == null) {
                Constant.networkData = new ArrayList<>();
            }else {
                ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
                for (int i = 0; i < Constant.networkData.size(); i++) {
                    float val1 = Constant.networkData.get(i).getMobile_data();
                    String date = Constant.networkData.get(i).getMobile_date();
                    String[] currentDate = date.split("/");
                    // The x position is the day-of-month field of the stored mobile date. Dates
                    // are stored as " dd/MMM/yyyy " with padding spaces, so the split yields a
                    // field like " 07", which Float.parseFloat trims to 7f; the full date string
                    // rides along as the entry's data.
                    entries.add(new BarEntry(Float.parseFloat(currentDate[0]), val1,date));

                    // Overwritten on every pass, so the caption ends up showing the last record's
                    // value.
                    txtlimit.setText("Today used data " + val1 + "MB");

                }
                BarDataSet set = new BarDataSet(entries, "");
                set.setColor(ContextCompat.getColor(activity, R.color.white));
                set.setValueTextColor(ContextCompat.getColor(activity, R.color.white));
                // A text size of zero keeps value labels from drawing on the bars.
                set.setValueTextSize(0f);

                BarData data = new BarData();
                data.addDataSet(set);
                chart.setDrawBarShadow(false);
                chart.setDrawValueAboveBar(false);

                chart.getDescription().setEnabled(false);

                chart.setMaxVisibleValueCount(10);
                chart.setPinchZoom(false);
                chart.setDoubleTapToZoomEnabled(false);
                chart.setDrawGridBackground(false);
                // Animates the bar heights over 1000 ms each time the chart is rebuilt.
                chart.animateY(1000);
                chart.setTouchEnabled(false);
                chart.setBorderColor(ContextCompat.getColor(activity, R.color.white));

                if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 1) {
                    PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE");
                } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 2) {
                    PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE");
                }

                XAxis xAxis = chart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTypeface(Utils.setMyFontNormal(activity));
                xAxis.setTextColor(ContextCompat.getColor(activity, R.color.white));
                xAxis.setAxisLineColor(activity.getResources().getColor(R.color.gray_darken));
                xAxis.enableGridDashedLine(5f, 5f, 0f);

                // The x range ends at 6, leaving room for the six labels that the weekly and
                // monthly branches build.
                xAxis.setAxisMaximum(6f);
                xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));

                chart.setData(data);

                // limit line
                long limitInByte = PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE") * 1024;
                // The line sits at the stored daily size times 1024; a size of 500 places it at
                // 512000.
                LimitLine ll = new LimitLine(limitInByte, "Daily Mobile Limit");
                ll.setLineWidth(1f);
                ll.enableDashedLine(10f, 10f, 0f);

                ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                ll.setTextColor(ContextCompat.getColor(activity, R.color.mobile_data));
                ll.setTextSize(10f);
                ll.setTypeface(Utils.setMyFontNormal(activity));

                YAxis axisLeft = chart.getAxisLeft();
                axisLeft.setTextColor(ContextCompat.getColor(activity, R.color.white));
                axisLeft.setTypeface(Utils.setMyFontNormal(activity));
                axisLeft.setAxisLineColor(activity.getResources().getColor(R.color.gray_darken));
                axisLeft.enableGridDashedLine(5f, 5f, 0f);

                axisLeft.addLimitLine(ll);

                // Tops the y axis 100 units above the limit line, so with a size of 500 the axis
                // ends at 512100 and the line shows near the top.
                axisLeft.setAxisMaxValue(limitInByte + 100);

                YAxis axisRight = chart.getAxisRight();
                // The right axis is turned off, so the styling after this only matters if it is
                // enabled again.
                axisRight.setEnabled(false);
                axisRight.setTextColor(ContextCompat.getColor(activity, R.color.white));
                axisRight.setTypeface(Utils.setMyFontNormal(activity));
                axisRight.setAxisLineColor(activity.getResources().getColor(R.color.gray_darken));
                axisRight.enableGridDashedLine(5f, 5f, 0f);

            }
        } else if (preferenceManager.getInt("Day") == 2)
        {
            txtMobileName.setText("Weekly");

            // Builds six x labels: today's two-digit day of month, then five more days, each 7
            // days later. If today is day 03 of a 31-day month, the labels are 03, 10, 17, 24, 31
            // and 07.
            labels = new ArrayList<>();
            SimpleDateFormat sd = new SimpleDateFormat("dd/MMM/yyyy");
            Date d = Calendar.getInstance().getTime();
            String date = sd.format(d);
            String[] currentDate = date.split("/");
            labels.add(currentDate[0]);
            for (int i = 0; i < 5; i++) {
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                // Each pass adds 7 days to the previous date rather than to today, so the steps
                // accumulate.
                c.add(Calendar.DAY_OF_YEAR, 7);
                d = c.getTime();
                date = sd.format(d);
                labels.add(date.split("/")[0]);
                // Logs today's field on every pass, not the label just added.
                Log.e(TAG, "initLineView: " + currentDate[0] );
            }

            Type type = new TypeToken<ArrayList<NetWokData>>() {
            }.getType();
            Constant.networkData = new Gson().fromJson(preferenceManager.getString("prefWifiData"), type);

            if (Constant.networkData == null) {
                Constant.networkData = new ArrayList<>();
            }else {
                ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
                for (int i = 0; i < Constant.networkData.size(); i++) {
                    float val1 = Constant.networkData.get(i).getMobile_data();
                    // labels holds six entries; longer histories keep the last label.
                    String date1 = labels.get(Math.min(i, labels.size() - 1));
                    // For n records this adds zero-height bars at x = 0 through n - 1, then one
                    // bar at x = 0 holding the last record's value, with its label as data. With 3
                    // records the entries are (0,0), (1,0), (2,0) and (0, value of record 2).
                    entries.add(new BarEntry(i, 0, 0));
                    if (i == Constant.networkData.size() - 1) {
                        entries.add(new BarEntry(0, val1, date1));
                    }
                    // As in the daily branch, the caption keeps the last record's value after the
                    // loop.
                    txtlimit.setText("Weekly used data ...." + val1 + "MB");
                }
                BarDataSet set = new BarDataSet(entries, "");
                set.setColor(ContextCompat.getColor(activity, R.color.white));
                set.setValueTextColor(ContextCompat.getColor(activity, R.color.white));
                set.setValueTextSize(0f);

                BarData data = new BarData();
                data.addDataSet(set);
                chart.setDrawBarShadow(false);
                chart.setDrawValueAboveBar(false);

                chart.getDescription().setEnabled(false);

                chart.setMaxVisibleValueCount(10);
                chart.setPinchZoom(false);
                chart.setDoubleTapToZoomEnabled(false);
                chart.setDrawGridBackground(false);
                chart.animateY(1000);
                chart.setTouchEnabled(false);
                chart.setBorderColor(ContextCompat.getColor(activity, R.color.white));

                if (PreferenceManager.getInstance().getInt("PREF_MEMORY_WEEKLY_TYPE") == 1) {
                    PreferenceManager.getInstance().getLong("PREF_MEMORY_WEEKLY_SIZE");
                } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_WEEKLY_TYPE") == 2) {
                    PreferenceManager.getInstance().getLong("PREF_MEMORY_WEEKLY_SIZE");
                }

                XAxis xAxis = chart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTypeface(Utils.setMyFontNormal(activity));
                xAxis.setTextColor(ContextCompat.getColor(activity, R.color.white));
                xAxis.setAxisLineColor(activity.getResources().getColor(R.color.gray_darken));
                xAxis.enableGridDashedLine(5f, 5f, 0f);

                xAxis.setAxisMaximum(6f);
                xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));

                chart.setData(data);

                // limit line
                long limitInByte = PreferenceManager.getInstance().getLong("PREF_MEMORY_WEEKLY_SIZE") * 1024;
                // Same placement rule as the daily line but from the weekly size key: a size of
                // 2000 puts the line at 2048000 and the axis top at 2048100.
                LimitLine ll = new LimitLine(limitInByte, "Weekly Mobile Limit");
                ll.setLineWidth(1f);
                ll.enableDashedLine(10f, 10f, 0f);
                ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                ll.setTextColor(ContextCompat.getColor(activity, R.color.mobile_data));
                ll.setTextSize(10f);
                ll.setTypeface(Utils.setMyFontNormal(activity));

                YAxis axisLeft = chart.getAxisLeft();
                axisLeft.setTextColor(ContextCompat.getColor(activity, R.color.white));
                axisLeft.setTypeface(Utils.setMyFontNormal(activity));
                axisLeft.setAxisLineColor(activity.getResources().getColor(R.color.gray_darken));
                axisLeft.enableGridDashedLine(5f, 5f, 0f);

                axisLeft.addLimitLine(ll);
                axisLeft.setAxisMaxValue(limitInByte + 100);

                YAxis axisRight = chart.getAxisRight();
                axisRight.setEnabled(false);
                axisRight.setTextColor(ContextCompat.getColor(activity, R.color.white));
                axisRight.setTypeface(Utils.setMyFontNormal(activity));
                axisRight.setAxisLineColor(activity.getResources().getColor(R.color.gray_darken));
                axisRight.enableGridDashedLine(5f, 5f, 0f);

            }
        }else if(preferenceManager.getInt("Day") == 3)
        {
            txtMobileName.setText("Monthly");

            // Labels are month abbreviations from the MMM field in the default locale: this month
            // and the five that follow, each step adding one month to the previous date.
            labels = new ArrayList<>();
            SimpleDateFormat sd = new SimpleDateFormat("dd/MMM/yyyy");
            Date d = Calendar.getInstance().getTime();
            String date = sd.format(d);
            String[] currentDate = date.split("/");
            labels.add(currentDate[1]);
            for (int i = 0; i < 5; i++) {
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                c.add(Calendar.MONTH, 1);
                d = c.getTime();
                date = sd.format(d);
                // Index 1 of the split is the month field; day and year are dropped.
                labels.add(date.split("/")[1]);
                Log.e(TAG, "initLineView: " + currentDate[1] );
            }

            Type type = new TypeToken<ArrayList<NetWokData>>() {
            }.getType();
            Constant.networkData = new Gson().fromJson(preferenceManager.getString("prefWifiData"), type);

            if (Constant.networkData == null) {
                Constant.networkData = new ArrayList<>();
            }else {
                ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
                for (int i = 0; i < Constant.networkData.size(); i++) {
                    float val1 = Constant.networkData.get(i).getMobile_data();
                    String date1 = labels.get(Math.min(i, labels.size() - 1));
                    // Same bar layout as the weekly branch: a zero bar at each index and one bar
                    // at x = 0 for the last record.
                    entries.add(new BarEntry(i, 0, 0));
                    if (i == Constant.networkData.size()-1) {
                        entries.add(new BarEntry(0, val1, date1));
                    }
                    txtlimit.setText("Monthly used data " + val1 + "MB");
                }
                BarDataSet set = new BarDataSet(entries, "");
                set.setColor(ContextCompat.getColor(activity, R.color.white));
                set.setValueTextColor(ContextCompat.getColor(activity, R.color.white));
                set.setValueTextSize(0f);

                BarData data = new BarData();
                data.addDataSet(set);
                chart.setDrawBarShadow(false);
                chart.setDrawValueAboveBar(false);

                chart.getDescription().setEnabled(false);

                chart.setMaxVisibleValueCount(10);
                chart.setPinchZoom(false);
                chart.setDoubleTapToZoomEnabled(false);
                chart.setDrawGridBackground(false);
                chart.animateY(1000);
                chart.setTouchEnabled(false);
                chart.setBorderColor(ContextCompat.getColor(activity, R.color.white));

                if (PreferenceManager.getInstance().getInt("PREF_MEMORY_MONTHLY_TYPE") == 1) {
                    PreferenceManager.getInstance().getLong("PREF_MEMORY_MONTHLY_SIZE");
                } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_MONTHLY_TYPE") == 2) {
                    PreferenceManager.getInstance().getLong("PREF_MEMORY_MONTHLY_SIZE");
                }

                XAxis xAxis = chart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTypeface(Utils.setMyFontNormal(activity));
                xAxis.setTextColor(ContextCompat.getColor(activity, R.color.white));
                xAxis.setAxisLineColor(activity.getResources().getColor(R.color.gray_darken));
                xAxis.enableGridDashedLine(5f, 5f, 0f);

                xAxis.setAxisMaximum(6f);
                xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));

                chart.setData(data);

                // limit line
                long limitInByte = PreferenceManager.getInstance().getLong("PREF_MEMORY_MONTHLY_SIZE") * 1024;
                // Limit from the monthly size key times 1024, with the axis ending 100 above it.
                LimitLine ll = new LimitLine(limitInByte, "Monthly Mobile Limit");
                ll.setLineWidth(1f);
                ll.enableDashedLine(10f, 10f, 0f);
                ll.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                ll.setTextColor(ContextCompat.getColor(activity, R.color.mobile_data));
                ll.setTextSize(10f);
                ll.setTypeface(Utils.setMyFontNormal(activity));

                YAxis axisLeft = chart.getAxisLeft();
                axisLeft.setTextColor(ContextCompat.getColor(activity, R.color.white));
                axisLeft.setTypeface(Utils.setMyFontNormal(activity));
                axisLeft.setAxisLineColor(activity.getResources().getColor(R.color.gray_darken));
                axisLeft.enableGridDashedLine(5f, 5f, 0f);

                axisLeft.addLimitLine(ll);
                axisLeft.setAxisMaxValue(limitInByte + 100);

                YAxis axisRight = chart.getAxisRight();
                axisRight.setEnabled(false);
                axisRight.setTextColor(ContextCompat.getColor(activity, R.color.white));
                axisRight.setTypeface(Utils.setMyFontNormal(activity));
                axisRight.setAxisLineColor(activity.getResources().getColor(R.color.gray_darken));
                axisRight.enableGridDashedLine(5f, 5f, 0f);

            }
        }
    }

    /**
     * Starts a fresh walk for the current mDay, but only when DataManager reports the needed
     * permission; otherwise nothing changes. Resetting the counters before the new walk keeps a
     * previous period's totals out of the new sums.
     */
    private void process() {
        if (DataManager.getInstance().hasPermission(activity)) {
            int sortType = PreferenceManager.getInstance().getInt("sort_list");
            wifiData = 0L;
            mobileData = 0L;

            wifiReciveData = 0L;
            wifiSentData = 0L;

            mobileReciveData = 0L;
            mobileSentData = 0L;

            // The heading follows the raw Day preference; any value other than 0 or 2 shows
            // Monthly.
            if (preferenceManager.getInt("Day") == 0) {
                txtMobileName.setText("Today");
            } else if (preferenceManager.getInt("Day") == 2) {
                txtMobileName.setText("Weekly");
            } else {
                txtMobileName.setText("Monthly");
            }

            // cancel(false) does not interrupt a running doInBackground, but AsyncTask then skips
            // onPostExecute, so the old task neither adds to the counters nor calls startLoop.
            // walkTask holds whichever task of the walk is current, since startLoop reassigns it
            // at each step.
            if (walkTask != null) walkTask.cancel(false);
            // doInBackground reads the arguments by position: index 0 is the sort type and index 1
            // the period code.
            walkTask = new MyAsyncTask().execute(sortType,mDay);
        }
    }

    /**
     * First stage of a walk: fetches the app list off the main thread, then hands control to
     * startLoop on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    class MyAsyncTask extends AsyncTask<Integer,Void, List<AppItem>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AppItem> doInBackground(Integer... integers)
        {
            return DataManager.getInstance().getApps(activity, integers[0], integers[1]);
        }

        /**
         * Marks whether each app with positive usage time has a launch intent; apps with zero or
         * negative usage keep their current mCanOpen value.
         */
        @Override
        protected void onPostExecute(List<AppItem> cItems) {
            appItems = cItems;
            for (AppItem cItem: appItems) {
                if(cItem.mUsageTime <= 0) continue;
                cItem.mCanOpen = mPackageManager.getLaunchIntentForPackage(cItem.mPackageName) != null;
            }

            // -1 makes startLoop's increment land on index 0; an empty list goes straight to the
            // completion branch with zero totals.
            startLoop(-1);

            Log.e(TAG, "onPostExecute: " );
        }

    }

    /**
     * Advances the walk: pos is the index of the app just measured, or -1 before the first. While
     * apps remain, it starts a MyDataAsyncTask for the next index, whose onPostExecute calls back
     * here, so apps are measured strictly one after another. Past the end it publishes the totals,
     * updates the history for periods 0, 2 and 3, and shows the chart again. initLineView runs on
     * every call, including each step while the chart is hidden.
     */
    public void startLoop(int pos)
    {
        pos++;

        if (pos < appItems.size()) {
            AppItem appData = appItems.get(pos);
            // Set before execute so the task's background read sees this app's package.
            mPackageName = appData.mPackageName;

            // The hidden chart and visible spinner stay that way until the completion branch.
            progressBar.setVisibility(View.VISIBLE);
            chart.setVisibility(View.GONE);

            walkTask = new MyDataAsyncTask(pos).execute();
        } else {
            Log.e(TAG, "startLoop: Complate ");
            txtMobileData.setText(AppUtil.humanReadableByteCount(mobileData) + "\nTotal");
            // Stores human-readable strings for the next findViews; the wifi totals are saved too,
            // but findViews reads back only the mobile keys.
            preferenceManager.putString("wifiData", AppUtil.humanReadableByteCount(wifiData));
            preferenceManager.putString("mobileData", AppUtil.humanReadableByteCount(mobileData));

            txtMobileReciveData.setText(AppUtil.humanReadableByteCount(mobileReciveData) + "\nReceived");
            preferenceManager.putString("wifiReciveData", AppUtil.humanReadableByteCount(wifiReciveData));

            txtMobileSentData.setText(AppUtil.humanReadableByteCount(mobileSentData) + "\nSent");
            preferenceManager.putString("wifiSentData",AppUtil.humanReadableByteCount(wifiSentData));

            preferenceManager.putString("mobileReciveData",AppUtil.humanReadableByteCount(mobileReciveData));
            preferenceManager.putString("mobileSentData",AppUtil.humanReadableByteCount(mobileSentData));

            // Stores the numeric value AppUtil.humanReadableByte gives for the mobile total, the
            // same scale used in history records and in refreshPersantage.
            PreferenceManager.getInstance().putLong("PREF_MOBILE_LIMIT",AppUtil.humanReadableByte(mobileData));
            // The three period branches differ only in their toast and log text; each writes
            // today's record into the history.
            if (mDay == 0)
            {
                Toast.makeText(activity, "today data display...."+AppUtil.humanReadableByteCount(mobileData), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "startLoop: today data display....."+AppUtil.humanReadableByteCount(mobileData) );

                Date date1,date;
                // Formatting today with dd/MMM/yyyy and parsing it back gives a Date at the start
                // of today in the default time zone; if parsing fails, the record gets a null
                // date.
                date = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
                String strDate = sdf.format(date);
                try {
                    date1 = sdf.parse(strDate);
                } catch (ParseException e) {
                    date1 = null;
                    e.printStackTrace();
                }

                Type type = new TypeToken<ArrayList<NetWokData>>() {
                }.getType();
                // Reloads the history from preferences rather than using Constant.networkData as
                // it stands, since initLineView also reassigns that shared list.
                Constant.networkData = new Gson().fromJson(preferenceManager.getString("prefWifiData"), type);

                if (Constant.networkData == null) {
                    Constant.networkData = new ArrayList<>();
                }
                Constant.networkData = Constant.sortByDate(Constant.networkData);
                if (Constant.networkData.size() < 1) {
                    NetWokData netWokData = new NetWokData();
                    netWokData.setWifi_date(" " + strDate + " ");
                    netWokData.setDate(date1);
                    netWokData.setWifi_data(AppUtil.humanReadableByte(wifiData));
                    netWokData.setMobile_date(" " + strDate + " ");
                    netWokData.setMobile_data(AppUtil.humanReadableByte(mobileData));

                    Constant.networkData.add(netWokData);
                } else {
                    // Only index 0 is compared, as padded strings, so today's record is replaced
                    // only if sortByDate returns it first and its wifi date is exactly " " +
                    // strDate + " ".
                    if (Constant.networkData.get(0).getWifi_date().equals(" " + strDate + " ")) {
                        NetWokData netWokData = new NetWokData();
                        netWokData.setWifi_date(" " + strDate + " ");
                        netWokData.setDate(date1);
                        netWokData.setWifi_data(AppUtil.humanReadableByte(wifiData));
                        netWokData.setMobile_date(" " + strDate + " ");
                        netWokData.setMobile_data(AppUtil.humanReadableByte(mobileData));
                        // Replacing keeps one record for today across repeated walks on the same
                        // date.
                        Constant.networkData.set(0,netWokData);
                    } else {
                        NetWokData netWokData = new NetWokData();
                        netWokData.setWifi_date(" " + strDate + " ");
                        netWokData.setDate(date1);
                        netWokData.setWifi_data(AppUtil.humanReadableByte(wifiData));
                        netWokData.setMobile_date(" " + strDate + " ");
                        netWokData.setMobile_data(AppUtil.humanReadableByte(mobileData));

                        // A date that does not match appends, so the history grows by one record
                        // for each new date on which a walk completes.
                        Constant.networkData.add(netWokData);
                    }
                }
                // initLineView reads this key back at the end of this call.
                String wifiData1 = new Gson().toJson(Constant.networkData);
                preferenceManager.putString("prefWifiData", wifiData1);
                Log.e(TAG, "startLoop: " );
                // Recomputed with the final counters, so the gauge matches the totals just stored.
                refreshPersantage();
            }
            else if (mDay == 2)
            {
                Toast.makeText(activity, "week wise data display...."+AppUtil.humanReadableByteCount(mobileData), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "startLoop: week wise data display....."+AppUtil.humanReadableByteCount(mobileData) );

                Date date1,date;
                date = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
                String strDate = sdf.format(date);
                try {
                    date1 = sdf.parse(strDate);
                } catch (ParseException e) {
                    date1 = null;
                    e.printStackTrace();
                }

                Type type = new TypeToken<ArrayList<NetWokData>>() {
                }.getType();
                Constant.networkData = new Gson().fromJson(preferenceManager.getString("prefWifiData"), type);

                if (Constant.networkData == null) {
                    Constant.networkData = new ArrayList<>();
                }
                Constant.networkData = Constant.sortByDate(Constant.networkData);
                if (Constant.networkData.size() < 1) {
                    NetWokData netWokData = new NetWokData();
                    netWokData.setWifi_date(" " + strDate + " ");
                    netWokData.setDate(date1);
                    netWokData.setWifi_data(AppUtil.humanReadableByte(wifiData));
                    netWokData.setMobile_date(" " + strDate + " ");
                    netWokData.setMobile_data(AppUtil.humanReadableByte(mobileData));

                    Constant.networkData.add(netWokData);
                } else {
                    if (Constant.networkData.get(0).getWifi_date().equals(" " + strDate + " ")) {
                        NetWokData netWokData = new NetWokData();
                        netWokData.setWifi_date(" " + strDate + " ");
                        netWokData.setDate(date1);
                        netWokData.setWifi_data(AppUtil.humanReadableByte(wifiData));
                        netWokData.setMobile_date(" " + strDate + " ");
                        netWokData.setMobile_data(AppUtil.humanReadableByte(mobileData));
                        Constant.networkData.set(0,netWokData);
                    } else {
                        NetWokData netWokData = new NetWokData();
                        netWokData.setWifi_date(" " + strDate + " ");
                        netWokData.setDate(date1);
                        netWokData.setWifi_data(AppUtil.humanReadableByte(wifiData));
                        netWokData.setMobile_date(" " + strDate + " ");
                        netWokData.setMobile_data(AppUtil.humanReadableByte(mobileData));

                        Constant.networkData.add(netWokData);
                    }
                }
                String wifiData1 = new Gson().toJson(Constant.networkData);
                preferenceManager.putString("prefWifiData", wifiData1);
                Log.e(TAG, "startLoop: " );
                refreshPersantage();
            }
            else if (mDay == 3)
            {
                Toast.makeText(activity, "monthly wise data display...."+AppUtil.humanReadableByteCount(mobileData), Toast.LENGTH_SHORT).show();
                Log.e(TAG, "startLoop: monthly wise data display....."+AppUtil.humanReadableByteCount(mobileData) );

                Date date1,date;
                date = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
                String strDate = sdf.format(date);
                try {
                    date1 = sdf.parse(strDate);
                } catch (ParseException e) {
                    date1 = null;
                    e.printStackTrace();
                }

                Type type = new TypeToken<ArrayList<NetWokData>>() {
                }.getType();
                Constant.networkData = new Gson().fromJson(preferenceManager.getString("prefWifiData"), type);

                if (Constant.networkData == null) {
                    Constant.networkData = new ArrayList<>();
                }
                Constant.networkData = Constant.sortByDate(Constant.networkData);
                if (Constant.networkData.size() < 1) {
                    NetWokData netWokData = new NetWokData();
                    netWokData.setWifi_date(" " + strDate + " ");
                    netWokData.setDate(date1);
                    netWokData.setWifi_data(AppUtil.humanReadableByte(wifiData));
                    netWokData.setMobile_date(" " + strDate + " ");
                    netWokData.setMobile_data(AppUtil.humanReadableByte(mobileData));

                    Constant.networkData.add(netWokData);
                } else {
                    if (Constant.networkData.get(0).getWifi_date().equals(" " + strDate + " ")) {
                        NetWokData netWokData = new NetWokData();
                        netWokData.setWifi_date(" " + strDate + " ");
                        netWokData.setDate(date1);
                        netWokData.setWifi_data(AppUtil.humanReadableByte(wifiData));
                        netWokData.setMobile_date(" " + strDate + " ");
                        netWokData.setMobile_data(AppUtil.humanReadableByte(mobileData));
                        Constant.networkData.set(0,netWokData);
                    } else {
                        NetWokData netWokData = new NetWokData();
                        netWokData.setWifi_date(" " + strDate + " ");
                        netWokData.setDate(date1);
                        netWokData.setWifi_data(AppUtil.humanReadableByte(wifiData));
                        netWokData.setMobile_date(" " + strDate + " ");
                        netWokData.setMobile_data(AppUtil.humanReadableByte(mobileData));
                        Constant.networkData.add(netWokData);
                    }
                }
                String wifiData1 = new Gson().toJson(Constant.networkData);
                preferenceManager.putString("prefWifiData", wifiData1);
                Log.e(TAG, "startLoop: " );
                refreshPersantage();
            }
            // Runs for every mDay, including values that skip the history update.
            progressBar.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);

        }
        initLineView();
    }

    /**
     * One walk step: sums one app's wifi and mobile traffic for the period and passes six numbers
     * back to the main thread.
     */
    class MyDataAsyncTask extends AsyncTask<String, Void, Long[]>
    {
        /**
         * Index of the app this task measures; it is handed back to startLoop to find the next
         * one.
         */
        int pos;
        public MyDataAsyncTask(int pos)
        {
            this.pos = pos;
        }

        @Override
        protected Long[] doInBackground(String... strings) {

            // These locals shadow the fragment's counters, so the background thread never writes
            // shared state; onPostExecute does the adding.
            long wifiData = 0L;
            long mobileData = 0L;
            long rxWifiData = 0L;
            long txWifiData = 0L;
            long rxmobileData = 0L;
            long txmobileData = 0L;

            // Below API 23 NetworkStatsManager is not available, and the task returns six zeros.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                NetworkStats networkStatsWifi = null, networkStatsMobile = null;
                NetworkStats.Bucket bucketWifi, bucketMobile;
                NetworkStatsManager networkStatsManager = (NetworkStatsManager) activity.getSystemService(Context.NETWORK_STATS_SERVICE);

                // The uid of mPackageName selects this app's buckets among all uids in the
                // summary.
                int uid = AppUtil.getAppUid(activity.getPackageManager(), mPackageName);

                SortEnum sortEnum = SortEnum.getSortEnum(mDay);
                // time[0] and time[1] are the start and end of the query, taken from the period
                // code in mDay.
                long[] time = AppUtil.getTimeRange(sortEnum);
                try {
                    if (networkStatsManager != null) {
                        // querySummary returns buckets for every uid, so each bucket is checked
                        // against the app's uid and the rest are skipped.
                        networkStatsWifi = networkStatsManager.querySummary(ConnectivityManager.TYPE_WIFI, "", time[0], time[1]);
                        if (networkStatsWifi != null) {
                            while (networkStatsWifi.hasNextBucket()) {
                                // A fresh Bucket on each pass; getNextBucket fills it in place.
                                bucketWifi = new NetworkStats.Bucket();
                                networkStatsWifi.getNextBucket(bucketWifi);
                                if (bucketWifi.getUid() == uid) {
                                    // The total is tx plus rx: a bucket with 300 sent and 700
                                    // received adds 1000 to the total, 700 to received and 300 to
                                    // sent.
                                    wifiData += (bucketWifi.getTxBytes()+bucketWifi.getRxBytes());
                                    rxWifiData += (bucketWifi.getRxBytes());
                                    txWifiData += (bucketWifi.getTxBytes());
                                    Log.e(TAG, "doInBackground: " );
                                }
                            }
                            // Closing releases the stats cursor before the mobile query opens a
                            // second one.
                            networkStatsWifi.close();
                        }

                        TelephonyManager mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                        // mobile usage needs the subscriber id, which requires READ_PHONE_STATE
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            networkStatsMobile = networkStatsManager.querySummary(ConnectivityManager.TYPE_MOBILE, mTelephonyManager.getSubscriberId(), time[0], time[1]);
                            if (networkStatsMobile != null) {
                                while (networkStatsMobile.hasNextBucket()) {
                                    bucketMobile = new NetworkStats.Bucket();
                                    networkStatsMobile.getNextBucket(bucketMobile);
                                    if (bucketMobile.getUid() == uid) {
                                        mobileData += (bucketMobile.getTxBytes()+bucketMobile.getRxBytes());
                                        rxmobileData += (bucketMobile.getRxBytes());
                                        txmobileData += (bucketMobile.getTxBytes());
                                    }
                                }
                                networkStatsMobile.close();
                            }
                        }
                    }
                } catch (RemoteException e) {
                    // A RemoteException leaves whatever sums were reached, and those are still
                    // returned.
                    e.printStackTrace();
                }
            }
            // Order matters: onPostExecute reads indexes 0 to 5 as wifi total, mobile total, wifi
            // received, wifi sent, mobile received and mobile sent.
            return new Long[]{wifiData,mobileData,rxWifiData,txWifiData,rxmobileData,txmobileData};
        }

        @Override
        protected void onPostExecute(Long[] longs) {
            // Runs on the main thread, so adding to the fields cannot race with process or
            // startLoop. With wifiData at 1000 and longs[0] at 250, wifiData becomes 1250.
            wifiData = wifiData+longs[0];
            mobileData = mobileData+longs[1];
            wifiReciveData = wifiReciveData+longs[2];
            wifiSentData = wifiSentData+longs[3];
            mobileReciveData = mobileReciveData+longs[4];
            mobileSentData = mobileSentData+longs[5];

            // Continues the chain with the next index; a cancelled task never reaches this line.
            startLoop(pos);
        }
    }

    /**
     * Converts the mobile and wifi totals to a percent of the daily limit and stores both,
     * updating the gauge with the mobile figure. It reads the daily limit keys whatever the
     * current period is. Type 1 divides by the stored size and type 2 by the size times 1024; any
     * other type leaves the percent at 0.
     */
    public void refreshPersantage()
    {
        double mobilePer = 0.0;
        double wifiPer = 0.0;
        if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 1) {
            long limitSize = PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE");
            // With a value of 256 and a size of 512, this gives 256 * 100.0 / 512 = 50.0. A size
            // of 0 gives Infinity, or NaN when the value is also 0.
            mobilePer = (AppUtil.humanReadableByte(mobileData) * 100.0) / (limitSize);
        } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 2) {
            // Type 2 scales the size by 1024: a value of 256 against a size of 1 gives 25600.0 /
            // 1024.0 = 25.0.
            double mbInKBMobile = PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE") * 1024.0;
            mobilePer = (AppUtil.humanReadableByte(mobileData) * 100.0) / (mbInKBMobile);
        }
        // The cast truncates, so 49.9 is stored as 49; Infinity becomes Long.MAX_VALUE and NaN
        // becomes 0.
        PreferenceManager.getInstance().putLong("mobileDataPER", (long) mobilePer);
        // The int cast truncates the same way; findViews restores the stored long on the next view
        // creation.
        seekbarMobile.setProgress((int) mobilePer);

        // Same rule for the wifi total; its percent is only stored, not shown by this fragment.
        if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 1) {
            long limitSize = PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE");
            wifiPer = (AppUtil.humanReadableByte(wifiData) * 100.0f) / (limitSize);
        } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 2) {
            float mbInKBMobile = PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE") * 1024.0f;
            wifiPer = (AppUtil.humanReadableByte(wifiData) * 100.0f) / (mbInKBMobile);
        }
        PreferenceManager.getInstance().putLong("wifiDataPER", (long) wifiPer);
    }

    /**
     * Two independent flags can arrive on the same action. BRODCAST_FILTER reruns the walk for a
     * new period, and BRODCAST_PERSANTAGE only recomputes the gauge from the current counters.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("BRODCAST_FILTER", false)) {
                // Day is an index into R.array.duration_int and must be in range, or the lookup
                // throws ArrayIndexOutOfBoundsException.
                int day = preferenceManager.getInt("Day");
                // The stored code is compared with the raw index before mapping; when they are
                // equal, no new walk starts.
                if (mDay != day) {
                    int[] duration = activity.getResources().getIntArray(R.array.duration_int);
                    mDay = duration[day];
                    // process cancels any walk in progress before it starts the new one.
                    process();
                }
            }
            if (intent.getBooleanExtra("BRODCAST_PERSANTAGE", false)) {
                refreshPersantage();
            }
        }
    };

    @Override
    public void onPause() {
        // Unregisters the receiver added in onResume. The two calls must stay paired, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        // Broadcasts sent while paused are not seen, though a running walk keeps going.
        activity.unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The action string must match exactly what senders broadcast: the package name followed
        // by ".USER_ACTION". The registration made here is removed in onPause.
        activity.registerReceiver(broadcastReceiver, new IntentFilter(activity.getPackageName() + ".USER_ACTION"));
        super.onResume();
    }

    /**
     * nextInt(3) yields 0, 1 or 2, so the prompt is considered on about one view creation in
     * three.
     */
    public void rateDialog() {
        Random random = new Random();
        int i = random.nextInt(3);
        Log.e(TAG, "rateDialog: "+ i);
        if (i == 0) {
            showRateDialog();
        }
    }

    public void showRateDialog() {
        // RATE defaults to 0. Once the positive button stores 1, the dialog is never shown again;
        // the negative button keeps 0, so it may come back.
        if (preferenceManager.getInteger("RATE", 0) == 0) {
            displayRatingDialogue();
        }
    }

    /**
     * Builds a non-cancelable rating prompt, so it closes only through one of its two buttons.
     */
    public void displayRatingDialogue() {

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogLayout = inflater.inflate(R.layout.rate_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogLayout);

        TextView txtRateTitle = dialogLayout.findViewById(R.id.txtRateTitle);

        builder.setCancelable(false).setPositiveButton(activity.getResources().getString(R.string.rta_dialog_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferenceManager.putInt("RATE", 1);
                dialog.dismiss();
                rateApp();
            }
        }).setNegativeButton(activity.getResources().getString(R.string.rta_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferenceManager.putInt("RATE", 0);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();

        // Fonts go on the inflated layout before show and on the buttons after it, because
        // getButton returns null until the dialog is shown.
        ViewGroup root = (ViewGroup) dialogLayout.findViewById(R.id.layout_root);
        setMyFont(root);
        txtRateTitle.setTypeface(setBoldFont());

        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(setBoldFont());
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.mobile_data));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(setBoldFont());
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.mobile_data));
    }

    /**
     * Bold variant of the typeface field; Typeface.create with a null family falls back to the
     * default family.
     */
    public Typeface setBoldFont() {
        return Typeface.create(typeface, Typeface.BOLD);
    }

    public void rateApp() {
        final String appPackageName = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // NO_HISTORY keeps the store screen off the back stack once it is left; NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);
    }

    /**
     * Walks the view tree depth first, recursing into every nested group and setting the typeface
     * on each TextView; Button and EditText extend TextView, so they take the TextView branch.
     */
    public void setMyFont(ViewGroup viewGroup) {
        View view = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                setMyFont((ViewGroup) view);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            } else if (view instanceof Button) {
                ((Button) view).setTypeface(typeface);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typeface);
            }
        }
    }

    @Override
    public void onAttach(Activity cActivity) {
        // Set before super so it is ready for later callbacks, such as onCreateView and the tasks,
        // that use it.
        activity = cActivity;
        super.onAttach(activity);
    }

}
