/*
 * Shows network usage for one app. The package and day come from static fields in Constant, not
 * from the intent. onCreate fills the header (icon, name, version, and an open button when the app
 * has a launch intent), tints it from the icon's palette, resets Constant.appDetailses and calls
 * startLoop(-1). startLoop runs MyDataAsyncTask for periods 0 to 4, one at a time; each task sums
 * the app's Wi-Fi and mobile bytes off the main thread, and its onPostExecute appends three rows
 * and starts the next period. After the fifth period the progress bar is hidden and MyAdapter gets
 * the 15-row list, drawn as a header, a mobile row and a Wi-Fi row per period.
 */
package com.allario.datausesmonitor.actvity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.transition.Explode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.allario.datausesmonitor.R;
import com.allario.datausesmonitor.model.AppDetails;
import com.allario.datausesmonitor.utils.AppUtil;
import com.allario.datausesmonitor.utils.BitmapUtil;
import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.PreferenceManager;
import com.allario.datausesmonitor.utils.SortEnum;
import com.allario.datausesmonitor.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own click listener, for the toolbar back button and the app-info row.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DetailActivity";
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_DAY = "day";


    private String mPackageName;
    private long mTotal;
    private ProgressBar mProgress;
    private TextView mTime;
    private TextView mData;
    private int mDay;
    ImageView imgMore;
    private MyAdapter mAdapter;
    private ImageView btnBack;
    private TextView txtTitle;
    private TextView txtAppVersion;
    private LinearLayout main;
    private LinearLayout layAppInfo;

    /**
     * These hold the results of the most recent MyDataAsyncTask and are overwritten by each
     * onPostExecute; the adapter reads the per-period AppDetails records, not these fields.
     */
    private long wifiData;
    private long mobileData;
    private long wifiReciveData;
    private long wifiSentData;
    private long mobileReciveData;
    private long mobileSentData;
    LinearLayout linear;
    PreferenceManager preferenceManager;
    Typeface typeface;
    /**
     * Set once in onCreate from the stored "ismobile" string; Boolean.valueOf is true only for
     * "true" in any letter case, so a missing value gives Wi-Fi styling.
     */
    Boolean ismobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView, so the first layout
        // already runs full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Explode explode=new Explode();

        getWindow().setExitTransition(explode);
        setContentView(R.layout.activity_detail);

        findViews();
        // The package is read from Constant.selectedPakage, not from EXTRA_PACKAGE_NAME, so the
        // caller must set that static field before starting this screen.
        mPackageName = Constant.selectedPakage;

        preferenceManager = new PreferenceManager();
        // rateDialog reads through preferenceManager, so it must come after the line above.
        rateDialog();
        ismobile = Boolean.valueOf(preferenceManager.getString("ismobile"));
        if (ismobile) {
            linear.setBackground(getResources().getDrawable(R.drawable.app_detail_time_gradiant));
        } else {
            linear.setBackground(getResources().getDrawable(R.drawable.app_detail_time_gradiant_wifi));
        }
        mDay = Constant.selectedDay;

        final TextView mPkgName = (TextView) findViewById(R.id.pkg_name);
        mPkgName.setText(mPackageName);

        imgMore = (ImageView) findViewById(R.id.imgMore);
        imgMore.setVisibility(View.GONE);

        final ImageView icon = (ImageView) findViewById(R.id.icon);
        Drawable drawable = AppUtil.getPackageIcon(this, mPackageName);
        Glide.with(this).load(drawable).transition(DrawableTransitionOptions.withCrossFade()).into(icon);

        final TextView name = (TextView) findViewById(R.id.name);
        name.setText(AppUtil.parsePackageName(getPackageManager(), mPackageName));

        final Button mOpenButton = (Button) findViewById(R.id.open);
        final Intent launchIntent = getPackageManager().getLaunchIntentForPackage(mPackageName);
        // With no launch intent the button is dimmed to half opacity and gets no listener, so taps
        // do nothing.
        if (launchIntent == null) {
            mOpenButton.setClickable(false);
            mOpenButton.setAlpha(0.5f);
        } else {
            mOpenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(launchIntent);
                }
            });
        }

        RecyclerView mList = (RecyclerView) findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyAdapter();
        mList.setAdapter(mAdapter);

        // Palette generation is asynchronous; the listener falls back to colorPrimary when the
        // icon has no vibrant swatch, then tints the action bar, status bar, open button and
        // progress spinner with the chosen color.
        final int defaultButtonFilterColor = getResources().getColor(R.color.colorPrimary);
        Bitmap iconBitmap = BitmapUtil.drawableToBitmap(AppUtil.getPackageIcon(this, mPackageName));
        Palette.Builder paletteBuilder = Palette.from(iconBitmap);
        paletteBuilder.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(@NonNull Palette palette) {
                Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                int color = defaultButtonFilterColor;
                if (vibrantSwatch != null) {
                    color = vibrantSwatch.getRgb();
                }
                // Bar styling sits in a try because getSupportActionBar can return null; a failure
                // is only logged, and the button and spinner tinting after the catch still runs.
                try {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(color);
                } catch (Exception e) {
                    Log.e(TAG, "onGenerated: ");
                }
                mOpenButton.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                mProgress.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        });

        // For an unknown package the exception is printed and the version text stays as laid out.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(mPackageName, 0);
            String version = pInfo.versionName;
            txtAppVersion.setText("version: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Utils.setMyFontNormal(main, DetailActivity.this);

        // The list must be fresh before the chain starts, since every task appends to this shared
        // static list; passing -1 makes the first period 0.
        Constant.appDetailses = new ArrayList<>();
        startLoop(-1);
        if (PreferenceManager.getInstance().getInt(Constant.NativePriority) == 1) {
            LinearLayout adsContainer = (LinearLayout) findViewById(R.id.adsContainer);
        } else {
            Log.e(TAG, "NativePriority: "+PreferenceManager.getInstance().getInt(Constant.NativePriority));
        }

    }

    /**
     * Binds the header views and registers this activity for the back button and app-info row; it
     * must run after setContentView, or every lookup finds nothing.
     */
    private void findViews() {
        btnBack = (ImageView) findViewById(R.id.btnToolBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtAppVersion = (TextView) findViewById(R.id.txtAppVersion);
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        mTime = (TextView) findViewById(R.id.time);
        mData = (TextView) findViewById(R.id.data);
        main = (LinearLayout) findViewById(R.id.main);
        layAppInfo = (LinearLayout) findViewById(R.id.layAppInfo);
        linear = (LinearLayout) findViewById(R.id.linear);
        txtTitle.setText("App Details");
        btnBack.setOnClickListener(this);
        layAppInfo.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        supportFinishAfterTransition();
    }

    /**
     * Handles the two views registered in findViews: the toolbar back button acts like the system
     * back key, and the app-info row calls getAppInfo for the shown package.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnToolBack:
                onBackPressed();
                break;
            case R.id.layAppInfo:
                getAppInfo(mPackageName);
                break;
        }
    }

    /**
     * Chains the period queries: pos is the period just finished, so the next one is pos + 1. For
     * example, startLoop(-1) runs period 0, and the task for period 4 calls startLoop(4), which
     * computes 5, hides the progress bar and hands the 15 collected rows to the adapter. Running
     * one task at a time keeps the rows in period order.
     */
    public void startLoop(int pos) {
        int loop = pos + 1;
        if (loop < 5) {

            new MyDataAsyncTask(loop).execute(mPackageName);
        } else {
            mProgress.setVisibility(View.GONE);
            mAdapter.setData(Constant.appDetailses);
        }
    }

    /**
     * Each period takes three consecutive positions: position % 3 == 0 is the header, 1 is the
     * mobile row and 2 is the Wi-Fi row.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private List<AppDetails> mData = new ArrayList<>();

        /**
         * Keeps a reference to the given list (here the shared static list) rather than a copy,
         * then redraws every row.
         */
        void setData(List<AppDetails> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_detail, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            AppDetails appDetails = mData.get(position);

            // The divider separates rows, so it is hidden only on the first one.
            holder.deviderView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // Header rows hold an empty AppDetails, so their byte columns are cleared; this also
            // wipes values a recycled holder kept from a data row.
            if (position % 3 == 0) {
                holder.txtSent.setText("");
                holder.txtRecevie.setText("");
                if (ismobile) {
                    holder.mEvent.setTextColor(getResources().getColor(R.color.mobile_data));
                    // The activity-level background is applied again on every header bind, using
                    // the same ismobile choice as onCreate.
                    linear.setBackground(getResources().getDrawable(R.drawable.app_detail_time_gradiant));
                } else {
                    holder.mEvent.setTextColor(getResources().getColor(R.color.wifi));
                    linear.setBackground(getResources().getDrawable(R.drawable.app_detail_time_gradiant_wifi));
                }
                holder.mEvent.setTextSize(15.0f);
                // Labels cover the five header positions 0, 3, 6, 9 and 12 that the five-period
                // chain produces; any other header position would keep the text the recycled view
                // already had.
                if (position == 0) {
                    holder.mEvent.setText("Today");
                } else if (position == 3) {
                    holder.mEvent.setText("Yesterday");
                } else if (position == 6) {
                    holder.mEvent.setText("Weekly");
                } else if (position == 9) {
                    holder.mEvent.setText("Monthly");
                } else if (position == 12) {
                    holder.mEvent.setText("Yearly");
                }
            } else {
                // Data rows undo the header styling, since the holder may have been used for a
                // header before.
                holder.mEvent.setTextColor(getResources().getColor(R.color.colorGray));
                holder.mEvent.setBackground(null);
                holder.mEvent.setTextSize(14.0f);
                if (position % 3 == 1) {
                    holder.mEvent.setText("Mobile");
                    // Both data rows of a period bind the same AppDetails and pick either its
                    // mobile or its Wi-Fi fields; for example, position 4 is 4 % 3 == 1, the
                    // mobile row of period 1.
                    holder.txtSent.setText("" + AppUtil.humanReadableByteCount(appDetails.getMobileSentData()));
                    holder.txtRecevie.setText("" + AppUtil.humanReadableByteCount(appDetails.getMobileReciveData()));
                }
                if (position % 3 == 2) {
                    holder.mEvent.setText("WIFI");
                    holder.txtSent.setText("" + AppUtil.humanReadableByteCount(appDetails.getWifiSentData()));
                    holder.txtRecevie.setText("" + AppUtil.humanReadableByteCount(appDetails.getWifiReciveData()));
                }
            }
            Utils.setMyFontNormal(holder.mLayout, DetailActivity.this);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView mEvent;
            TextView txtSent, txtRecevie;
            LinearLayout mLayout;
            View deviderView;

            MyViewHolder(View itemView) {
                super(itemView);
                mEvent = (TextView) itemView.findViewById(R.id.event);
                txtSent = (TextView) itemView.findViewById(R.id.txtSent);
                txtRecevie = (TextView) itemView.findViewById(R.id.txtRecevie);
                mLayout = (LinearLayout) itemView.findViewById(R.id.layout);
                deviderView = itemView.findViewById(R.id.deviderView);
            }
        }
    }

    /**
     * pos is the period index; it is passed to SortEnum.getSortEnum for the time range and later
     * back to startLoop.
     */
    class MyDataAsyncTask extends AsyncTask<String, Void, Long[]> {
        int pos;

        public MyDataAsyncTask(int pos) {
            this.pos = pos;
        }

        /**
         * Sums the app's traffic over the period's time range; below Android M, or if the stats
         * service is missing, all six values stay 0. The array order is Wi-Fi total, mobile total,
         * Wi-Fi received, Wi-Fi sent, mobile received, mobile sent, and onPostExecute reads it by
         * that index.
         */
        @Override
        protected Long[] doInBackground(String... packageName) {

            long wifiTotal = 0;
            long mobileTotal = 0;
            long wifiReciveData = 0;
            long wifiSentData = 0;
            long mobileReciveData = 0;
            long mobileSentData = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkStatsManager networkStatsManager = (NetworkStatsManager) getSystemService(Context.NETWORK_STATS_SERVICE);
                // Summary buckets cover every uid, so the app's uid is used to filter them below.
                int uid = AppUtil.getAppUid(getPackageManager(), mPackageName);
                long[] timeRange = AppUtil.getTimeRange(SortEnum.getSortEnum(pos));
                try {

                    if (networkStatsManager != null) {
                        // The Wi-Fi query passes an empty subscriber id. Each matching bucket adds
                        // to the total and to its direction: a bucket with tx 100 and rx 400 adds
                        // 500 to the total, 400 to received and 100 to sent.
                        NetworkStats summary = networkStatsManager.querySummary(ConnectivityManager.TYPE_WIFI, "", timeRange[0], timeRange[1]);
                        if (summary != null) {
                            while (summary.hasNextBucket()) {
                                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                                summary.getNextBucket(bucket);
                                if (bucket.getUid() == uid) {
                                    wifiTotal += bucket.getTxBytes() + bucket.getRxBytes();
                                    wifiReciveData += bucket.getRxBytes();
                                    wifiSentData += bucket.getTxBytes();
                                }
                            }
                            // Closing releases the stats object before the same variable is reused
                            // for the mobile query.
                            summary.close();
                        }
                        TelephonyManager mTelephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        // Mobile usage needs the subscriber id; without the permission only wifi is counted
                        if (ActivityCompat.checkSelfPermission(DetailActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            summary = networkStatsManager.querySummary(ConnectivityManager.TYPE_MOBILE, mTelephony.getSubscriberId(), timeRange[0], timeRange[1]);
                            if (summary != null) {
                                while (summary.hasNextBucket()) {
                                    NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                                    summary.getNextBucket(bucket);
                                    if (bucket.getUid() == uid) {
                                        mobileTotal += bucket.getTxBytes() + bucket.getRxBytes();
                                        mobileReciveData += bucket.getRxBytes();
                                        mobileSentData += bucket.getTxBytes();
                                    }
                                }
                                summary.close();
                            }
                        }
                    }
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                }
            }

            return new Long[]{wifiTotal, mobileTotal,
                    wifiReciveData, wifiSentData,
                    mobileReciveData, mobileSentData};
        }

        @Override
        protected void onPostExecute(Long[] results) {
            // A destroyed screen's task adds nothing to the list that its successor fills.
            if (isDestroyed()) return;
            // Each record holds its own period's numbers alone.
            wifiData = results[0];
            mobileData = results[1];
            wifiReciveData = results[2];
            wifiSentData = results[3];
            mobileReciveData = results[4];
            mobileSentData = results[5];


            AppDetails appDetails = new AppDetails();
            appDetails.setWifiData(wifiData);
            appDetails.setMobileData(mobileData);
            appDetails.setWifiReciveData(wifiReciveData);
            appDetails.setWifiSentData(wifiSentData);
            appDetails.setMobileReciveData(mobileReciveData);
            appDetails.setMobileSentData(mobileSentData);

            // Appends the empty header placeholder, then the same record twice for the mobile and
            // Wi-Fi rows; the adapter relies on this three-per-period order.
            Constant.appDetailses.add(new AppDetails());
            Constant.appDetailses.add(appDetails);
            Constant.appDetailses.add(appDetails);


            // The next period starts only here, after this period's rows are appended, so the
            // tasks run strictly one after another; a destroyed activity returns early and so ends
            // the chain.
            startLoop(pos);
        }
    }


    /**
     * nextInt(3) yields 0, 1 or 2, so the prompt is considered on about one launch in three.
     */
    public void rateDialog() {
        Random random = new Random();
        int m = random.nextInt(3);
        Log.e(TAG, "rateDialog: " + m);
        if (m == 0) {
            showRateDialog();
        }
    }

    public void showRateDialog() {
        // RATE defaults to 0; once the user accepts it becomes 1 and the prompt never shows again,
        // while declining writes 0 so it can return.
        int rate = preferenceManager.getInteger("RATE", 0);
        if (rate == 0) {
            displayRatingDialogue();
        }
    }

    public void displayRatingDialogue() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.rate_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        TextView txtRateTitle = (TextView) view.findViewById(R.id.txtRateTitle);
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.rta_dialog_title), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        preferenceManager.putInt("RATE", 1);
                        dialog.dismiss();


                        rateApp();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.rta_dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        preferenceManager.putInt("RATE", 0);
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.layout_root);
        setMyFont(viewGroup);
        txtRateTitle.setTypeface(setBoldFont());

        // The buttons are styled after show(), because AlertDialog's getButton returns its button
        // views only once the dialog has been built and shown.
        alert.show();
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(setBoldFont());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.mobile_data));

        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(setBoldFont());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.mobile_data));
    }

    /**
     * Derives a bold variant of the typeface field for the dialog title and buttons.
     */
    public Typeface setBoldFont() {
        return Typeface.create(typeface, Typeface.BOLD);
    }


    /**
     * Opens the store listing for this app's own package. NO_HISTORY keeps the store page out of
     * the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(goToMarket);
    }

    /**
     * Walks the view tree depth first, recursing into containers and applying the typeface field
     * to the text views it reaches.
     */
    public void setMyFont(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);

            if (view instanceof ViewGroup) {
                setMyFont((ViewGroup) view);
            } else if (view instanceof TextView)
                ((TextView) view).setTypeface(typeface);
            else if (view instanceof Button)
                ((Button) view).setTypeface(typeface);
            else if (view instanceof EditText)
                ((EditText) view).setTypeface(typeface);
        }
    }

}
