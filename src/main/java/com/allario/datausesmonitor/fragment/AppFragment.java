/*
 * Shows per-app usage for a chosen period in a swipe-to-refresh list and, for period value 0, also
 * totals usage by store category in the background. With usage permission, onCreateView, swipes
 * and broadcasts call process, which starts MyAsyncTask to load AppItem rows from DataManager.
 * onPostExecute sums the positive usage times into mTotal, which MyAdapter uses for each row's
 * percentage. When mDay is 0 the rows are copied into Constant.appData, and sortCategory fetches
 * each package's store page one at a time on worker threads, then writes the category totals to
 * preferences. A receiver registered between onResume and onPause reloads the list when the period
 * or sort order changes.
 */
package com.allario.datausesmonitor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.allario.datausesmonitor.R;
import com.allario.datausesmonitor.actvity.DetailActivity;
import com.allario.datausesmonitor.actvity.SettingsActivity;
import com.allario.datausesmonitor.db.DbIgnoreExecutor;
import com.allario.datausesmonitor.model.AppItem;
import com.allario.datausesmonitor.model.CategoryData;
import com.allario.datausesmonitor.model.DataManager;
import com.allario.datausesmonitor.service.AlarmService;
import com.allario.datausesmonitor.service.AppService;
import com.allario.datausesmonitor.utils.AppUtil;
import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.PreferenceManager;
import com.allario.datausesmonitor.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AppFragment extends Fragment {
    public static final String TAG = "AppFragment";
    private Switch mSwitch;
    private TextView mSwitchText, txtSortName;
    private MyAdapter mAdapter;
    private RecyclerView mList;
    private SwipeRefreshLayout mSwipe;
    private PackageManager mPackageManager;
    /**
     * Sum of mUsageTime over rows with positive usage from the latest load, and the divisor for
     * every row's percentage; it is reset to 0 at the start of each onPostExecute.
     */
    private long mTotal;
    /**
     * Period value passed to DataManager.getApps, set from R.array.duration_int by the broadcast
     * receiver; it starts at 0, and only a load with 0 starts the category scan.
     */
    private int mDay;
    private AlertDialog mDialog;
    private LinearLayout viewControl;
    private ImageView btnSort;
    Activity activity;
    private PreferenceManager preferenceManager;
    /**
     * Index read from the "Day" preference; process turns it into the label text and the receiver
     * uses it to pick an entry of R.array.duration_int.
     */
    int dayIndex;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Attaches an empty argument bundle; no arguments are read back anywhere in this class.
     */
    public static AppFragment newInstance() {
        AppFragment fragment = new AppFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    Typeface typeface;
    private RelativeLayout main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.app_fragment, container, false);
        // onAttach also sets this field; the package manager, services and dialogs below all go
        // through it.
        activity = getActivity();
        mPackageManager = activity.getPackageManager();
        preferenceManager = new PreferenceManager();
        // May show the rating dialog before the list is set up; rateDialog decides the odds.
        rateDialog();

        main = (RelativeLayout) root.findViewById(R.id.main);
        viewControl = root.findViewById(R.id.enable);
        btnSort = root.findViewById(R.id.btnSort);
        txtSortName = root.findViewById(R.id.txtSortName);
        mSwitch = root.findViewById(R.id.enable_switch);
        mSwitchText = root.findViewById(R.id.enable_text);

        mAdapter = new MyAdapter();
        mSwipe = root.findViewById(R.id.swipe_refresh);
        // Stored as the string "false", not a boolean, so readers of "ismobile" get text.
        preferenceManager.putString("ismobile", String.valueOf(false));

        mList = root.findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mList.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider, activity.getTheme()));
        mList.addItemDecoration(itemDecoration);
        mList.setAdapter(mAdapter);

        // All three branch on the same permission check, so the visible controls, the listeners
        // and the sort button all match whether usage access is granted when the view is created.
        initLayout();
        initEvents();
        initSort();

        // Without permission nothing loads here, and initLayout disables the swipe gesture, so the
        // list stays empty.
        if (DataManager.getInstance().hasPermission(activity)) {
            process();
            activity.startService(new Intent(activity, AlarmService.class));
        }

        Utils.setMyFontNormal(main, activity);

        if (PreferenceManager.getInstance().getInt(Constant.NativePriority) == 1) {
            LinearLayout bannerView = root.findViewById(R.id.adsContainer);
        } else {
            Log.e(TAG, "NativePriority: " + PreferenceManager.getInstance().getInt(Constant.NativePriority));
        }
        return root;
    }

    /**
     * With permission the enable panel and switch are hidden, the period label is shown and
     * refresh is enabled. Without it the switch is shown unchecked and refresh is disabled, so a
     * swipe cannot start process.
     */
    private void initLayout() {
        if (DataManager.getInstance().hasPermission(activity)) {
            mSwitchText.setText(R.string.enable_apps_monitoring);
            mSwitch.setVisibility(View.GONE);
            viewControl.setVisibility(View.GONE);
            btnSort.setVisibility(View.GONE);
            txtSortName.setVisibility(View.VISIBLE);
            mSwipe.setEnabled(true);
        } else {
            mSwitchText.setText(R.string.enable_apps_monitor);
            viewControl.setVisibility(View.VISIBLE);
            mSwitch.setVisibility(View.VISIBLE);
            btnSort.setVisibility(View.GONE);
            txtSortName.setVisibility(View.GONE);
            mSwitch.setChecked(false);
            mSwipe.setEnabled(false);
        }
    }

    private void initSort() {
        if (DataManager.getInstance().hasPermission(activity)) {
            btnSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constant.displayOrderAppDialog(activity);
                }
            });
        }
    }

    /**
     * The switch listener is attached only while permission is missing. Checking it sends
     * AppService the "service_action_check" action; unchecking does nothing.
     */
    private void initEvents() {

        if (!DataManager.getInstance().hasPermission(activity)) {
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Intent intent = new Intent(activity, AppService.class);
                        intent.putExtra("service_action", "service_action_check");
                        activity.startService(intent);
                    }
                }
            });
        }

        // A swipe reruns the full load with the current sort index and period.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                process();
            }
        });
    }

    /**
     * Checks permission again on every call because swipes, broadcasts and the ignore action all
     * reach it. The list stays invisible until onPostExecute shows it. Label mapping: dayIndex 0
     * gives "Today", 2 gives "Weekly", any other value "Monthly".
     */
    private void process() {
        if (DataManager.getInstance().hasPermission(activity)) {
            mList.setVisibility(View.INVISIBLE);
            int sortIdx = PreferenceManager.getInstance().getInt("sort_list");
            if (dayIndex == 0) {
                txtSortName.setText("Today");
            } else if (dayIndex == 2) {
                txtSortName.setText("Weekly");
            } else {
                txtSortName.setText("Monthly");
            }

            // The "sort_list" index and mDay become params[0] and params[1] of doInBackground.
            new MyAsyncTask().execute(sortIdx, mDay);
        }
    }

    private String getSortName(int position) {
        return getResources().getStringArray(R.array.sort)[position];
    }

    /**
     * Loads the rows on a background thread and applies them on the main thread; the refresh
     * spinner is turned on before the work and off when the result arrives.
     */
    @SuppressLint("StaticFieldLeak")
    class MyAsyncTask extends AsyncTask<Integer, Void, List<AppItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSwipe.setRefreshing(true);
        }

        @Override
        protected List<AppItem> doInBackground(Integer... params) {
            // The DataManager call receives the sort index first, then the period.
            return DataManager.getInstance().getApps(activity, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(List<AppItem> apps) {
            mList.setVisibility(View.VISIBLE);
            mTotal = 0;
            // Rows with zero or negative usage are skipped both for the total and for the launch
            // check, so their mCanOpen keeps whatever value the row already had. Example: usages
            // 60000, 0 and 30000 give mTotal 90000.
            for (AppItem app : apps) {
                if (app.mUsageTime <= 0) {
                    continue;
                }

                mTotal += app.mUsageTime;
                // Check if application can be opened.
                app.mCanOpen = mPackageManager.getLaunchIntentForPackage(app.mPackageName) != null;
            }
            mSwipe.setRefreshing(false);
            // The adapter keeps this list reference as is, so rows with no usage are still listed.
            mAdapter.updateData(apps);

            // Only period value 0 feeds the category scan. inProgress blocks a second scan until
            // startLoop passes the last package and clears it. The copy keeps the scan's input
            // apart from the adapter's list.
            if (apps != null && mDay == 0) {
                if (!inProgress) {
                    inProgress = true;
                    Constant.appData = new ArrayList<>(apps);
                    sortCategory();
                } else {
                    Log.e(TAG, "inProgress: " + true);
                }
            }
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private List<AppItem> mData = new ArrayList<>();

        MyAdapter() {
        }

        /**
         * Replaces the list wholesale and redraws every row; there is no diffing.
         */
        void updateData(List<AppItem> data) {
            this.mData = data;
            notifyDataSetChanged();
        }

        /**
         * Returns null for any position at or past the end of the list.
         */
        AppItem getItemInfoByPosition(int position) {
            if (this.mData.size() > position) {
                return this.mData.get(position);
            }
            return null;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wifi_app, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            AppItem info = getItemInfoByPosition(position);
            holder.mName.setText(info.mName);
            holder.mUsage.setText(AppUtil.formatMilliSeconds(info.mUsageTime));
            // The subtitle joins three parts with middle dots: the last event time, the launch
            // count followed by the times_only string, and the Wi-Fi byte count in readable units.
            holder.mTime.setText(String.format(Locale.getDefault(), "%s · %d %s · %s",
                    new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault()).format(new Date(info.mEventTime)),
                    info.mCount, getResources().getString(R.string.times_only), AppUtil.humanReadableByteCount(info.mWifi)));

            // Integer division truncates. For example, 30000 ms out of an mTotal of 90000 gives
            // 3000000 / 90000 = 33, shown as 33%. The mTotal check avoids dividing by zero when no
            // row had positive usage.
            if (mTotal > 0) {
                holder.appusesProgress.setProgress((int) (info.mUsageTime * 100 / mTotal));
                holder.txtPersantage.setText(info.mUsageTime * 100 / mTotal + "%");
            } else {
                holder.appusesProgress.setProgress(0);
                holder.txtPersantage.setText(0 + "%");
            }

            // Glide loads the icon that AppUtil resolves for the package into the row image with a
            // cross-fade.
            Glide.with(activity).load(AppUtil.getPackageIcon(activity, info.mPackageName)).transition(DrawableTransitionOptions.withCrossFade()).into(holder.mIcon);
            // The click listener is bound again on every bind because holders are recycled across
            // rows.
            holder.setOnClickListener(info);
        }

        @Override
        public int getItemCount() {
            return this.mData.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
            private TextView mName, mUsage, mTime, txtPersantage;
            private ImageView mIcon;
            private ProgressBar appusesProgress;
            private RelativeLayout mainview;

            MyViewHolder(View itemView) {
                super(itemView);
                mainview = itemView.findViewById(R.id.mainview);
                mName = itemView.findViewById(R.id.app_name);
                mUsage = itemView.findViewById(R.id.app_usage);
                mTime = itemView.findViewById(R.id.app_time);
                txtPersantage = itemView.findViewById(R.id.txtPersantage);
                mIcon = itemView.findViewById(R.id.app_image);
                appusesProgress = itemView.findViewById(R.id.appusesProgress);
                // A long press builds the menu in onCreateContextMenu below.
                itemView.setOnCreateContextMenuListener(this);
                Utils.setMyFontNormal(mainview, activity);
            }

            @SuppressLint("RestrictedApi")
            void setOnClickListener(final AppItem info) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // DetailActivity gets the package and period through static fields in
                        // Constant, not intent extras, so both must be set before the activity
                        // starts.
                        Constant.selectedPakage = info.mPackageName;
                        Constant.selectedDay = mDay;
                        startActivity(new Intent(getActivity(), DetailActivity.class));
                    }
                });
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is also passed as each item's order, and
                // onContextItemSelected reads it back to find the row.
                int position = getAdapterPosition();
                AppItem info = getItemInfoByPosition(position);
                menu.setHeaderTitle(info.mName);
                // Only offer "open" for apps that have a launch intent
                if (info.mCanOpen) {
                    menu.add(0, R.id.open, position, getResources().getString(R.string.open));
                }
                menu.add(0, R.id.more, position, getResources().getString(R.string.app_info));
                menu.add(0, R.id.ignore, position, getResources().getString(R.string.ignore));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // getOrder returns the adapter position that was stored when the menu was built.
        AppItem info = mAdapter.getItemInfoByPosition(item.getOrder());

        switch (item.getItemId()) {
            case R.id.ignore:
                // Stores the row in the ignore table, then reloads the list.
                DbIgnoreExecutor.getInstance().insertItem(info);
                process();
                Toast.makeText(activity, R.string.ignore_success, Toast.LENGTH_SHORT).show();
                return true;
            case R.id.open:
                startActivity(mPackageManager.getLaunchIntentForPackage(info.mPackageName));
                return true;
            case R.id.more:
                // Opens the system App info screen for this package through a package: URI.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + info.mPackageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.settings:
                startActivityForResult(new Intent(activity, SettingsActivity.class), 1);
                return true;
            case R.id.sort:
                Constant.displayOrderAppDialog(activity);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*Sorting Part*/
    public void sortCategory() {
        // Starts a new scan: the shared category list is replaced, and startLoop(-1) requests
        // index 0 first.
        Constant.categoryData = new ArrayList<>();
        startLoop(-1);
    }

    /**
     * Set when onPostExecute starts a scan; only startLoop clears it, after the last package.
     */
    private boolean inProgress;

    /**
     * Advances the scan by one step. Given the index just finished, it fetches index i + 1, so
     * each page is requested only after the previous worker thread is done. After the last index
     * it sums the collected CategoryData by category. Example with three apps: -1 fetches 0, 0
     * fetches 1, 1 fetches 2, and 2 computes the totals, running on the last worker thread.
     */
    public void startLoop(int i) {
        int counter = i + 1;
        if (Constant.appData == null) {
            return;
        } else if (counter < Constant.appData.size()) {
            getWebsite(Constant.appData.get(counter).mPackageName, Constant.appData.get(counter).mUsageTime, counter);
        } else {
            Log.e(TAG, "startLoop Calculation: ");
            long Social = 0, Productivity = 0, Other = 0;
            for (int k = 0; k < Constant.categoryData.size(); k++) {
                // Category text keeps a leading space because getWebsite cuts it after the last
                // colon of "Text : Social", which leaves " Social". Any other category counts
                // toward Other.
                if (Constant.categoryData.get(k).getAppCategory().equals(" Social")) {
                    Social += Constant.categoryData.get(k).getUsageTime();
                } else if (Constant.categoryData.get(k).getAppCategory().equals(" Productivity")) {
                    Productivity += Constant.categoryData.get(k).getUsageTime();
                } else {
                    Other += Constant.categoryData.get(k).getUsageTime();
                }
            }

            String sTotal = "", oTotal = "", cTotal = "";
            // If formatting fails, the totals stay empty strings and are stored anyway.
            try {
                sTotal = String.format(getString(R.string.total), AppUtil.formatMilliSeconds(Social));
                oTotal = String.format(getString(R.string.total), AppUtil.formatMilliSeconds(Productivity));
                cTotal = String.format(getResources().getString(R.string.total), AppUtil.formatMilliSeconds(Other));
            } catch (Exception ex) {
                Log.e(TAG, "startLoop: ");
            }

            // The Other total is stored under the "Creativity" key.
            preferenceManager.putString("Social", sTotal);
            preferenceManager.putString("Productivity", oTotal);
            preferenceManager.putString("Creativity", cTotal);
            inProgress = false;
        }
    }

    /**
     * Fetches the Google Play details page for pkg with Jsoup on a new thread and narrows it with
     * nested CSS selectors to span elements. The spans are read in pairs: the first of each pair
     * becomes the developer name and the second the category. One CategoryData carrying usageTime
     * is added per package, and the scan then continues with startLoop(counter).
     */
    public void getWebsite(final String pkg, final long usageTime, final int counter) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The builder is never cleared, so each value is taken as everything after the
                // last colon. For example, "Text : Dev" followed by "Text : Social" gives the
                // category " Social".
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + pkg).get();
                    Elements head = new Elements(doc.select("div[class=oQ6oV]")).select("div[class=oQ6oV]").select("div[class=T9A3Nb]").select("span[class=T32cc UAO9ie]");
                    int j = 0;
                    CategoryData data = new CategoryData();
                    for (Element heading : head) {
                        if (j == 0) {
                            j++;
                            stringBuilder.append("Text : ").append(heading.text());
                            data.setDevloperName(stringBuilder.toString().substring(stringBuilder.toString().lastIndexOf(":") + 1));
                        } else if (j == 1) {
                            j = 0;
                            stringBuilder.append("Text : ").append(heading.text());
                            data.setAppCategory(stringBuilder.toString().substring(stringBuilder.toString().lastIndexOf(":") + 1));
                        }
                        // If no span matches, the entry is still added, but its usage time and
                        // category are never set.
                        data.setUsageTime(usageTime);
                    }
                    Constant.categoryData.add(data);
                    startLoop(counter);
                    Log.e(TAG, "startLoop find category: " + counter);
                } catch (IOException e) {
                    // A failed fetch adds no data for the package but still advances the scan, so
                    // one bad page does not stop the chain.
                    stringBuilder.append("Error : ").append(e.getMessage()).append("\n");
                    startLoop(counter);
                }
            }
        });
        thread.start();
    }

    /**
     * Receives the package's ".USER_ACTION" broadcast. With BRODCAST_FILTER it rereads the "Day"
     * index; if mDay differs from that index, mDay becomes the value at that index of
     * R.array.duration_int and the list reloads. BRODCAST_SORT always reloads, so the new
     * "sort_list" order takes effect.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getBooleanExtra("BRODCAST_FILTER", false)) {
                dayIndex = preferenceManager.getInt("Day");
                if (mDay != dayIndex) {
                    int[] day = getResources().getIntArray(R.array.duration_int);
                    mDay = day[dayIndex];
                    process();
                }
            }
            if (intent.getBooleanExtra("BRODCAST_SORT", false)) {
                process();
            }
        }
    };

    @Override
    public void onPause() {
        // Matches the registration in onResume, so the receiver is active only while the fragment
        // is resumed; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        activity.unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        activity.registerReceiver(broadcastReceiver, new IntentFilter(activity.getPackageName() + ".USER_ACTION"));
        super.onResume();
        // If access is still missing on return, the switch is reset to unchecked so it can be
        // checked again.
        if (!DataManager.getInstance().hasPermission(activity)) {
            mSwitch.setChecked(false);
        }
    }

    /**
     * nextInt(3) returns 0, 1 or 2, so about one in three calls goes on to check whether the
     * dialog may show.
     */
    public void rateDialog() {
        Random random = new Random();
        int rate = random.nextInt(3);
        Log.e(TAG, "rateDialog: " + rate);
        if (rate == 0) {
            showRateDialog();
        }
    }

    public void showRateDialog() {
        // "RATE" stays 0 until the positive button is tapped, so declining keeps the dialog
        // eligible on later launches.
        int ratdialog = preferenceManager.getInteger("RATE", 0);
        if (ratdialog == 0) {
            displayRatingDialogue();
        }
    }

    /**
     * Builds a non-cancelable dialog from rate_dialog, applies the regular font to its whole
     * layout and the bold font to the title.
     */
    public void displayRatingDialogue() {

        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.rate_dialog, null);
        final android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        TextView title = dialogView.findViewById(R.id.txtRateTitle);
        dialogBuilder
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.rta_dialog_title),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Saved before leaving for the store so the prompt is not shown
                                // again.
                                preferenceManager.putInt("RATE", 1);
                                dialog.dismiss();
                                rateApp();
                            }
                        }
                )
                .setNegativeButton(getResources().getString(R.string.rta_dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                preferenceManager.putInt("RATE", 0);
                                dialog.dismiss();
                            }
                        }
                );
        final android.app.AlertDialog alertDialog = dialogBuilder.create();

        ViewGroup layout = dialogView.findViewById(R.id.layout_root);
        setMyFont(layout);

        title.setTypeface(setBoldFont());
        alertDialog.show();
        // Buttons are styled after show() because AlertDialog.getButton returns null until the
        // dialog has been shown.
        int buttonColor = ContextCompat.getColor(getActivity(), R.color.mobile_data);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(setBoldFont());
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(buttonColor);

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(setBoldFont());
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor);
    }

    /**
     * Returns the bold variant of the typeface field; Typeface.create uses the default family when
     * that field is null.
     */
    public Typeface setBoldFont() {
        return Typeface.create(typeface, Typeface.BOLD);
    }

    /**
     * Opens the market: URI for this app's own package. NO_HISTORY keeps the store off the back
     * stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(myAppLinkToMarket);
    }

    /**
     * Walks the view tree depth-first, recursing into every ViewGroup and setting the typeface on
     * each TextView leaf. Button and EditText extend TextView, so the first branch already handles
     * them.
     */
    public void setMyFont(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); ++i) {
            View view = vg.getChildAt(i);
            if (view instanceof ViewGroup) {
                setMyFont((ViewGroup) view);
            } else {
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                } else if (view instanceof Button) {
                    ((Button) view).setTypeface(typeface);
                } else if (view instanceof EditText) {
                    ((EditText) view).setTypeface(typeface);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Sets activity before super.onAttach, so the reference exists as soon as the fragment is
        // attached and before onCreateView runs.
        this.activity = activity;
        super.onAttach(activity);
    }
}
