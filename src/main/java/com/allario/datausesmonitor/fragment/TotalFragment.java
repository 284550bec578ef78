/*
 * Shows the total Wi-Fi and mobile traffic for a chosen period by adding up per-app NetworkStats,
 * then saves the totals as preferences and keeps a JSON day-by-day history that feeds a two-line
 * chart. process() zeroes six running byte counters and starts MyAsyncTask, which loads the app
 * list from DataManager. Its onPostExecute starts startLoop, which runs one MyDataAsyncTask per
 * app in turn; each adds its sums on the main thread and calls startLoop with its own index. Once
 * the index passes the end of the list, the totals are written to the views and preferences and,
 * on page 0 with mDay 0, today's history entry is stored. A receiver registered from onResume to
 * onPause reruns the walk or refreshes the percentages, and onAttach must set activity before
 * onCreateView uses it.
 */
package com.allario.datausesmonitor.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allario.datausesmonitor.R;
import com.allario.datausesmonitor.actvity.HomeActivity;
import com.allario.datausesmonitor.actvity.WIFIMonitorActivity;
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
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import im.dacer.androidcharts.LineView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TotalFragment extends Fragment {

    private LinearLayout main;

    private PreferenceManager preferenceManager;
    private CircleProgressBar seekbarWifi, seekbarMobile;

    private Activity activity;

    private TextView txtWifiData, btnWifi, btnMobileData, txtMobileData;
    private TextView txtPersantage;
    private LineView line_view_float;
    private SeekBar progressBar;
    private PackageManager mPackageManager;
    private TextView txtwifiReciveData, txtwifiSentData, txtmobileReciveData, txtmobileSentData;

    public List<AppItem> appItems;
    /**
     * Period code handed to DataManager.getApps and SortEnum.getSortEnum; it starts at 0, and only
     * 0 lets startLoop update the saved history.
     */
    private int mDay;
    /**
     * Package of the app being measured now; startLoop sets it just before starting each
     * MyDataAsyncTask, and that task's doInBackground reads it, so the per-app tasks must run one
     * after another.
     */
    private String mPackageName;

    private static final String TAG = "TotalFragment";
    /**
     * Running byte sums for the whole walk; process() resets them and each MyDataAsyncTask adds to
     * them on the main thread.
     */
    private long wifiData, mobileData, wifiReciveData, mobileReciveData;
    private long wifiSentData, mobileSentData;
    /**
     * The task of the walk that is running; a new walk cancels it, so one walk at a time adds.
     */
    private AsyncTask<?, ?, ?> walkTask;


    public TotalFragment() {
        // Required empty public constructor
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The stored "Day" value is compared with mDay; when they differ, mDay becomes the
            // duration_int entry at that index and a fresh walk starts.
            if (intent.getBooleanExtra("BRODCAST_FILTER", false)) {
                int day = preferenceManager.getInt("Day");
                if(mDay!=day){
                    mDay = getResources().getIntArray(R.array.duration_int)[day];
                    process();
                }
            }
            // Recomputes the percentages from the current totals without starting a new walk.
            if (intent.getBooleanExtra("BRODCAST_PERSANTAGE", false)) {
                refreshPersantage();
            }
        }
    };

    /**
     * Counters are zeroed before the new task starts because startLoop only ever adds to them;
     * nothing happens at all without the permission DataManager checks.
     */
    private void process() {
        if (DataManager.getInstance().hasPermission(activity)) {
            int selectedSorting = PreferenceManager.getInstance().getInt("sort_list");
            wifiData = 0;
            mobileData = 0;
            wifiReciveData = 0;
            wifiSentData = 0;
            mobileReciveData = 0;
            mobileSentData = 0;
            // walkTask always holds the task that is current in the chain; after cancel(false),
            // AsyncTask calls onCancelled instead of onPostExecute, so the old chain stops there
            // instead of adding into the freshly zeroed counters.
            if (walkTask != null) walkTask.cancel(false);
            // The argument order, sorting first and period second, matches params[0] and params[1]
            // in doInBackground.
            walkTask = new MyAsyncTask().execute(selectedSorting, mDay);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static TotalFragment newInstance() {
        TotalFragment total = new TotalFragment();
        Bundle args = new Bundle();
        total.setArguments(args);
        return total;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.total_fragment, container, false);

        preferenceManager = new PreferenceManager();
        // activity comes from onAttach, which runs before this method.
        mPackageManager = activity.getPackageManager();
        main = view.findViewById(R.id.main);
        appItems = new ArrayList<>();

        txtWifiData = view.findViewById(R.id.txtWifiData);
        btnWifi = view.findViewById(R.id.btnWifi);
        txtPersantage = view.findViewById(R.id.txtPersantage);

        progressBar = view.findViewById(R.id.progressBar);
        seekbarWifi = view.findViewById(R.id.seekbarWifi);
        seekbarMobile = view.findViewById(R.id.seekbarMobile);
        btnMobileData = view.findViewById(R.id.btnMobileData);
        txtMobileData = view.findViewById(R.id.txtMobileData);
        txtwifiReciveData = view.findViewById(R.id.txtwifiReciveData);
        txtwifiSentData = view.findViewById(R.id.txtwifiSentData);
        txtmobileReciveData = view.findViewById(R.id.txtmobileReciveData);
        txtmobileSentData = view.findViewById(R.id.txtmobileSentData);
        mChart = view.findViewById(R.id.lineChart);

        // The text views are looked up above before the walk starts, because startLoop writes to
        // them when the last per-app task finishes.
        process();
        Utils.setMyFontNormal(main, getActivity());

        line_view_float = (LineView) view.findViewById(R.id.line_view_float);
        line_view_float.setBottom(0);
        initLineView(line_view_float);

        btnWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While an ad object exists, a tap may show the interstitial too; the monitor
                // screen opens every time.
                if (HomeActivity.adsClass != null) {
                    HomeActivity.adsClass.showFbInterstitial();
                }
                Intent intent = new Intent(activity, WIFIMonitorActivity.class);
                activity.startActivity(intent);
            }
        });

        btnMobileData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HomeActivity.adsClass != null) {
                    HomeActivity.adsClass.showFbInterstitial();
                }
                Intent intent = new Intent(activity, MobileNetworkUseActivity.class);
                activity.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Rebuilds the chart from the "prefWifiData" JSON and leaves the parsed list in the shared
     * Constant.networkData, which startLoop also reads and rewrites.
     */
    private void initLineView(LineView line_view_float) {
        ArrayList<String> bottom_text_list = new ArrayList<>();
        ArrayList<Float> line_1_float_list = new ArrayList<>();
        ArrayList<Float> line_2_float_list = new ArrayList<>();
        Type type = new TypeToken<ArrayList<NetWokData>>() {
        }.getType();
        Constant.networkData = new Gson().fromJson(preferenceManager.getString("prefWifiData"), type);
        // Gson gives null when nothing is stored; the list is then empty and the chart is left as
        // it was.
        if (Constant.networkData == null) {
            Constant.networkData = new ArrayList<>();
        } else {
            for (int i = 0; i < Constant.networkData.size(); i++) {
                line_1_float_list.add((float) Constant.networkData.get(i).getWifi_data());
                line_2_float_list.add((float) Constant.networkData.get(i).getMobile_data());
                String date = Constant.networkData.get(i).getWifi_date();
                // Dates are stored as " dd/MMM/yyyy " with padding spaces, so the split keeps "
                // dd" and "MMM", and the label becomes " dd/MMM" without the year.
                String[] datetime = date.split("/");
                String newdate = datetime[0] + "/" + datetime[1];
                bottom_text_list.add(newdate);
            }
            ArrayList<ArrayList<Float>> dataList = new ArrayList<>();
            dataList.add(line_1_float_list);
            dataList.add(line_2_float_list);

            line_view_float.setBottomTextList(bottom_text_list);
            // The first color goes to the Wi-Fi line and the second to the mobile line, in the
            // same order the lists were added to dataList.
            line_view_float.setColorArray(new int[]{Color.parseColor("#964DFE"), Color.parseColor("#C043FF")});
            line_view_float.setDrawDotLine(true);
            line_view_float.animate();
            line_view_float.setShowPopup(3);
            line_view_float.setFloatDataList(dataList);
        }
    }


    @SuppressLint("StaticFieldLeak")
    class MyAsyncTask extends AsyncTask<Integer, Void, List<AppItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AppItem> doInBackground(Integer... params) {
            return DataManager.getInstance().getApps(activity, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(List<AppItem> appItems) {
            // startLoop indexes this field, so the new list must be stored before the loop starts.
            TotalFragment.this.appItems = appItems;
            for (AppItem appItem : TotalFragment.this.appItems) {
                // Apps with no usage time keep their mCanOpen value unchanged, but they still take
                // part in the byte walk.
                if (appItem.mUsageTime <= 0) {
                    continue;
                }
                appItem.mCanOpen = mPackageManager.getLaunchIntentForPackage(appItem.mPackageName) != null;
            }
            // Passing -1 makes the first step index 0; with an empty list it goes straight to the
            // summary, showing all totals as zero.
            startLoop(-1);
            Log.e(TAG, "onPostExecute: ");
        }
    }

    /**
     * i is the index of the app just finished, or -1 at the start; each step starts the next app's
     * task, and that task calls back here, so the apps are measured one by one without blocking
     * the main thread.
     */
    public void startLoop(int i) {
        i = i + 1;
        if (i < appItems.size()) {
            mPackageName = appItems.get(i).mPackageName;
            walkTask = new MyDataAsyncTask(i).execute();
        } else {
            Log.e(TAG, "startLoop: Complate ");
            // Each view shows the humanReadableByteCount text, and the same text is saved under a
            // matching preference key for other screens.
            txtWifiData.setText(AppUtil.humanReadableByteCount(wifiData) + "\nTotal");
            preferenceManager.putString("wifiData", AppUtil.humanReadableByteCount(wifiData));
            txtMobileData.setText(AppUtil.humanReadableByteCount(mobileData) + "\nTotal");
            preferenceManager.putString("mobileData", AppUtil.humanReadableByteCount(mobileData));
            txtwifiReciveData.setText(AppUtil.humanReadableByteCount(wifiReciveData) + "\nReceived");
            preferenceManager.putString("wifiReciveData", AppUtil.humanReadableByteCount(wifiReciveData));
            txtwifiSentData.setText(AppUtil.humanReadableByteCount(wifiSentData) + "\nSent");
            preferenceManager.putString("wifiSentData", AppUtil.humanReadableByteCount(wifiSentData));
            txtmobileReciveData.setText(AppUtil.humanReadableByteCount(mobileReciveData) + "\nReceived");
            preferenceManager.putString("mobileReciveData", AppUtil.humanReadableByteCount(mobileReciveData));
            txtmobileSentData.setText(AppUtil.humanReadableByteCount(mobileSentData) + "\nSent");
            preferenceManager.putString("mobileSentData", AppUtil.humanReadableByteCount(mobileSentData));

            // Stores the converted mobile total; refreshPersantage converts the same way before
            // dividing by the user's limit.
            PreferenceManager.getInstance().putLong("PREF_MOBILE_LIMIT", AppUtil.humanReadableByte(mobileData));
            // History is written only while page 0 of the pager is showing and the period code is
            // 0.
            if (HomeActivity.galleryViewPager.getCurrentItem() == 0) {
                if (mDay == 0) {
                    Calendar c = Calendar.getInstance();
                    Date date = c.getTime();
                    // Formatting and then parsing the same string drops the time of day, so
                    // datenew is midnight of today; if parsing fails, datenew stays null.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
                    String formattedDate = df.format(date);
                    Date datenew = null;
                    try {
                        datenew = df.parse(formattedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Type type = new TypeToken<ArrayList<NetWokData>>() {
                    }.getType();
                    Constant.networkData = new Gson().fromJson(preferenceManager.getString("prefWifiData"), type);
                    if (Constant.networkData == null) {
                        Constant.networkData = new ArrayList<>();
                    }

                    // After sorting, only the entry at index 0 is checked against today's padded
                    // string. A match replaces that entry with fresh totals, and anything else
                    // appends a new entry at the end.
                    Constant.networkData = Constant.sortByDate(Constant.networkData);
                    if (Constant.networkData.size() < 1) {
                        NetWokData netWokData = new NetWokData();
                        // The spaces around the date must stay, because the equals check on index
                        // 0 compares against the same padded form.
                        netWokData.setWifi_date(" " + formattedDate + " ");
                        netWokData.setDate(datenew);
                        netWokData.setWifi_data(AppUtil.humanReadableByte(wifiData));
                        netWokData.setMobile_date(" " + formattedDate + " ");
                        netWokData.setMobile_data(AppUtil.humanReadableByte(mobileData));
                        Constant.networkData.add(netWokData);
                    } else {
                        if (Constant.networkData.get(0).getWifi_date().equals(" " + formattedDate + " ")) {
                            NetWokData netWokData = new NetWokData();
                            netWokData.setWifi_date(" " + formattedDate + " ");
                            netWokData.setDate(datenew);
                            netWokData.setWifi_data(AppUtil.humanReadableByte(wifiData));
                            netWokData.setMobile_date(" " + formattedDate + " ");
                            netWokData.setMobile_data(AppUtil.humanReadableByte(mobileData));
                            Constant.networkData.set(0, netWokData);
                        } else {
                            NetWokData netWokData = new NetWokData();
                            netWokData.setWifi_date(" " + formattedDate + " ");
                            netWokData.setDate(datenew);
                            netWokData.setWifi_data(AppUtil.humanReadableByte(wifiData));
                            netWokData.setMobile_date(" " + formattedDate + " ");
                            netWokData.setMobile_data(AppUtil.humanReadableByte(mobileData));
                            Constant.networkData.add(netWokData);
                        }
                    }
                    // The list is saved first so that initLineView, which reloads it from
                    // preferences, draws the updated point; the percentages then use the new
                    // totals.
                    String wifi_data = new Gson().toJson(Constant.networkData);
                    preferenceManager.putString("prefWifiData", wifi_data);
                    Log.e(TAG, "startLoop: ");
                    initLineView(line_view_float);
                    refreshPersantage();
                }
            }
        }
    }

    /**
     * pos is this app's index in appItems, passed back to startLoop so the walk moves on to the
     * next app.
     */
    class MyDataAsyncTask extends AsyncTask<String, Void, Long[]> {

        int pos;

        public MyDataAsyncTask(int i) {
            pos = i;
        }

        @Override
        protected Long[] doInBackground(String... args) {
            long wifi = 0;
            long wifiRx = 0;
            long wifiTx = 0;
            long mobile = 0;
            long mobileRx = 0;
            long mobileTx = 0;
            // Below Android M every sum stays 0, and the chain still continues through
            // onPostExecute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkStatsManager networkStatsManager = (NetworkStatsManager) activity.getSystemService(Context.NETWORK_STATS_SERVICE);
                int uid = AppUtil.getAppUid(activity.getPackageManager(), mPackageName);
                // The query window comes from mDay, so every app in one walk is measured over the
                // same range.
                long[] sortTime = AppUtil.getTimeRange(SortEnum.getSortEnum(mDay));
                try {
                    if (networkStatsManager != null) {
                        // The summary returns buckets for every uid, so only those matching this
                        // app's uid are counted; the receive and send totals add up to wifi.
                        NetworkStats networkStatsWifi = networkStatsManager.querySummary(ConnectivityManager.TYPE_WIFI, "", sortTime[0], sortTime[1]);
                        if (networkStatsWifi != null) {
                            while (networkStatsWifi.hasNextBucket()) {
                                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                                networkStatsWifi.getNextBucket(bucket);
                                if (bucket.getUid() == uid) {
                                    wifi += bucket.getRxBytes() + bucket.getTxBytes();
                                    wifiRx += bucket.getRxBytes();
                                    wifiTx += bucket.getTxBytes();
                                    Log.e(TAG, "doInBackground: ");
                                }
                            }
                            // The stats object is closed after iterating to release what it holds.
                            networkStatsWifi.close();
                        }
                        try {
                            TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                            // Without READ_PHONE_STATE, the mobile query is skipped and the three
                            // mobile sums stay 0.
                            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            } else {
                                // Mobile stats are queried for the subscriber ID from
                                // TelephonyManager over the same time window as Wi-Fi.
                                NetworkStats networkStatsMobile = networkStatsManager.querySummary(ConnectivityManager.TYPE_MOBILE, manager.getSubscriberId(), sortTime[0], sortTime[1]);
                                if (networkStatsMobile != null) {
                                    while (networkStatsMobile.hasNextBucket()) {
                                        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                                        networkStatsMobile.getNextBucket(bucket);
                                        if (bucket.getUid() == uid) {
                                            mobile += bucket.getRxBytes() + bucket.getTxBytes();
                                            mobileRx += bucket.getRxBytes();
                                            mobileTx += bucket.getTxBytes();
                                        }
                                    }
                                    networkStatsMobile.close();
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // The order is fixed: total, then mobile total, then the Wi-Fi and mobile receive and
            // send values, and onPostExecute reads the array by these indexes.
            return new Long[]{
                    wifi, mobile, wifiRx, wifiTx, mobileRx, mobileTx
            };
        }

        @Override
        protected void onPostExecute(Long[] result) {
            // Runs on the main thread, so adding to the fragment's counters doesn't race with the
            // next task, which only starts below.
            wifiData += result[0];
            mobileData += result[1];
            wifiReciveData += result[2];
            wifiSentData += result[3];
            mobileReciveData += result[4];
            mobileSentData += result[5];
            startLoop(pos);
        }
    }

    LineChart mChart;

    /**
     * Percent of the daily limit, using the "PREF_MEMORY_DAILY_SIZE" number. Type 1 uses it as is,
     * and type 2 multiplies it by 1024 first. For example, type 2 with a size of 2 gives 2048, and
     * a converted mobile total of 512 gives 512*100/2048 = 25, shown as "25%". Any other type
     * leaves the value at 0 and the text as it was.
     */
    public void refreshPersantage() {
        double usagePer = 0;
        if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 1) {
            long storageLimit = PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE");
            usagePer = AppUtil.humanReadableByte(mobileData) * 100.0 / storageLimit;
            // "##.##" keeps at most two decimals, so 33.3333 is shown as "33.33".
            txtPersantage.setText(new DecimalFormat("##.##").format(usagePer) + "%");
        } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 2) {
            double storageLimit = PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE") * 1024.0;
            usagePer = AppUtil.humanReadableByte(mobileData) * 100.0 / storageLimit;
            txtPersantage.setText(new DecimalFormat("##.##").format(usagePer) + "%");
        }
        // The cast drops the fraction, so 33.33 is stored as 33 and the progress bars get 33.
        PreferenceManager.getInstance().putLong("mobileDataPER", (long) usagePer);
        progressBar.setProgress((int) usagePer);
        seekbarMobile.setProgress((int) usagePer);

        // The Wi-Fi percentage follows the same two types in float arithmetic; it only drives
        // seekbarWifi and its preference, with no text.
        float usagePer1 = 0;
        if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 1) {
            long storageLimit = PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE");
            usagePer1 = AppUtil.humanReadableByte(wifiData) * 100.0F / storageLimit;
        } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 2) {
            float storageLimit = PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE") * 1024.0F;
            usagePer1 = AppUtil.humanReadableByte(wifiData) * 100.0F / storageLimit;
        }
        PreferenceManager.getInstance().putLong("wifiDataPER", (long) usagePer1);
        seekbarWifi.setProgress(usagePer1);
    }


    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the receiver only hears broadcasts while the
        // fragment is resumed.
        activity.unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Listens for the app's own "<package>.USER_ACTION" broadcasts carrying the two boolean
        // extras checked in onReceive.
        activity.registerReceiver(broadcastReceiver, new IntentFilter(activity.getPackageName() + ".USER_ACTION"));
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the activity for later use in onCreateView, the tasks and the receiver
        // registration.
        this.activity = activity;
        super.onAttach(activity);
    }

}
