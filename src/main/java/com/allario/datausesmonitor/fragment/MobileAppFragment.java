/*
 * Shows a pull-to-refresh list of installed apps with their usage time, launch count, mobile data
 * and share of the total, for a chosen period. When usage access is granted, a background task
 * fetches rows from DataManager and hands them to the adapter. Without it, a switch starts
 * AppService to request access. For the current-day view, a chained sequence of threads reads each
 * app's store page to find its category. The sequence then totals usage per category into
 * preferences. A package-scoped broadcast re-triggers loading when the period or sort order
 * changes, and a random, one-time rating dialog may appear on view creation.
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
import android.support.annotation.NonNull;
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

public class MobileAppFragment extends Fragment {

    public static final String TAG = "MobileAppFragment";
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mList;
    private MyAdapter mAdapter;
    private PackageManager mPackageManager;
    /**
     * Sum of mUsageTime over rows with positive usage from the last load; the denominator for each
     * row's percentage.
     */
    private long mTotal;
    /**
     * Period index read from the "Day" preference: 0 labels the list "Today", 2 "Weekly", anything
     * else "Monthly".
     */
    int dayIndex;
    /**
     * Period value taken from R.array.duration_int at dayIndex and passed to DataManager.getApps;
     * it starts at 0, and only when it is 0 does a load start the category pass.
     */
    private int mDay;
    private RelativeLayout main;
    private AlertDialog mDialog;
    private Switch mSwitch;
    private ImageView btnSort;
    private TextView txtSortName;
    private TextView mSwitchText;
    private LinearLayout viewControl;
    public static boolean ismobile;
    private PreferenceManager preferenceManager;
    /**
     * Set while the category scraping chain runs so a second load during that time does not
     * restart it; cleared by startLoop once every app has been processed.
     */
    private boolean inProgress;
    Activity activity;
    Typeface typeface;


    public MobileAppFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Attaches an empty argument bundle, so the fragment carries no per-instance parameters.
     */
    public static MobileAppFragment newInstance() {
        MobileAppFragment fragment = new MobileAppFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Takes the host activity before anything else because the package manager, permission
        // checks and rating dialog all use it.
        View parentView = inflater.inflate(R.layout.mobile_app_fragment, container, false);
        activity = getActivity();
        mPackageManager = activity.getPackageManager();

        // Created before rateDialog because showRateDialog reads the "RATE" value from this
        // instance.
        preferenceManager = new PreferenceManager();
        rateDialog();
        main = parentView.findViewById(R.id.main);
        viewControl = parentView.findViewById(R.id.enable);
        btnSort = parentView.findViewById(R.id.btnSort);
        txtSortName = parentView.findViewById(R.id.txtSortName);
        mSwitch = parentView.findViewById(R.id.enable_switch);
        mSwitchText = parentView.findViewById(R.id.enable_text);
        // The adapter is created and attached before process may run, so the first load lands in a
        // list that is already wired.
        mAdapter = new MyAdapter();
        mSwipe = parentView.findViewById(R.id.swipe_refresh);
        preferenceManager.putString("ismobile", String.valueOf(true));
        mList = parentView.findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration itemDecorator = new DividerItemDecoration(mList.getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(getResources().getDrawable(R.drawable.divider, activity.getTheme()));
        mList.addItemDecoration(itemDecorator);

        mList.setAdapter(mAdapter);

        initLayout();

        initEvents();

        initSort();

        // Loading and starting AlarmService only happen with usage permission; otherwise the
        // layout from initLayout asks the user to enable monitoring.
        if (DataManager.getInstance().hasPermission(activity)) {
            process();
            activity.startService(new Intent(activity, AlarmService.class));
        }
        Utils.setMyFontNormal(main, activity);

        // The looked-up container is not used further; any other value of the setting is only
        // logged.
        if (PreferenceManager.getInstance().getInt(Constant.NativePriority) == 1) {
            LinearLayout adsContainer = parentView.findViewById(R.id.adsContainer);
        } else {
            Log.e(TAG, "NativePriority: " + PreferenceManager.getInstance().getInt(Constant.NativePriority));

        }


        return parentView;
    }

    /**
     * With permission, hides the enable row, switch and sort button, shows the period label and
     * allows swipe refresh. Without permission, shows the unchecked switch and disables swipe so
     * no load can be started.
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

    /**
     * The click listener is only attached when permission exists, and it opens the shared
     * sort-order dialog from Constant.
     */
    private void initSort() {
        if (DataManager.getInstance().hasPermission(activity)) {
            btnSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constant.displayOrderAppDialog(activity);

                }
            });
        }
    }

    /**
     * The switch listener is only registered without permission. Checking it starts AppService
     * with the "service_action_check" action, and unchecking does nothing.
     */
    private void initEvents() {
        if (!DataManager.getInstance().hasPermission(activity)) {
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        Intent intent = new Intent(activity, AppService.class);
                        intent.putExtra("service_action", "service_action_check");
                        activity.startService(intent);
                    }
                }
            });
        }

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                process();
            }
        });
    }

    /**
     * Hides the list until the async task posts results, then launches the task with the saved
     * "sort_list" index and mDay. Does nothing without usage permission, which also covers swipe
     * refreshes triggered after access was revoked.
     */
    private void process() {
        if (DataManager.getInstance().hasPermission(activity)) {
            mList.setVisibility(View.INVISIBLE);

            int index = PreferenceManager.getInstance().getInt("sort_list");
            if (dayIndex == 0) {
                txtSortName.setText("Today");
            } else if (dayIndex == 2) {
                txtSortName.setText("Weekly");
            } else {
                txtSortName.setText("Monthly");
            }

            new MyAsyncTask().execute(index, mDay);
        }
    }

    /**
     * Looks up the display name for a sort index in R.array.sort; an index outside that array
     * throws.
     */
    private String getSortName(int index) {

        String[] array = getResources().getStringArray(R.array.sort);

        return array[index];
    }

    /**
     * Handles the package-scoped USER_ACTION broadcast. With "BRODCAST_FILTER", it reads the
     * stored day index and, when it differs from mDay, maps it through duration_int into mDay and
     * reloads. With "BRODCAST_SORT", it reloads using the current saved sort. Both flags in one
     * intent can trigger two loads.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("BRODCAST_FILTER", false)) {
                dayIndex = preferenceManager.getInt("Day");
                if (mDay != dayIndex) {
                    int[] array = getResources().getIntArray(R.array.duration_int);
                    mDay = array[dayIndex];
                    process();
                }
            }
            if (intent.getBooleanExtra("BRODCAST_SORT", false)) {
                process();
            }

        }
    };

    /**
     * Loads rows off the main thread. The swipe spinner is shown before the query and cleared once
     * results are bound.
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
            // params[0] is the sort index and params[1] the period, in the order process passes
            // them.
            return DataManager.getInstance().getApps(activity, params[0], params[1]);
        }

        /**
         * Computes mTotal and marks whether each app has a launch intent before binding, since the
         * adapter's percentages and the context menu's "open" entry depend on these values. Rows
         * with zero or negative usage are skipped for both. For the current-day period, a copy of
         * the rows goes into Constant.appData and the category pass starts unless one is already
         * running.
         */
        @Override
        protected void onPostExecute(List<AppItem> result) {
            mList.setVisibility(View.VISIBLE);
            mTotal = 0;
            for (AppItem item : result) {
                if (item.mUsageTime <= 0) continue;

                mTotal += item.mUsageTime;

                item.mCanOpen = mPackageManager.getLaunchIntentForPackage(item.mPackageName) != null;
            }

            mSwipe.setRefreshing(false);
            mAdapter.updateData(result);

            if (result != null && mDay == 0) {
                if (!inProgress) {
                    inProgress = true;
                    Constant.appData = new ArrayList<>(result);
                    sortCategory();
                } else {
                    Log.e(TAG, "inProgress: " + true);
                }

            }

        }
    }

    /**
     * Binds AppItem rows; the list reference is replaced on each update, not copied.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private List<AppItem> mData = new ArrayList<>();

        void updateData(List<AppItem> data) {
            mData = data;

            notifyDataSetChanged();
        }

        /**
         * Returns null for a position past the end of the data instead of throwing.
         */
        AppItem getItemInfoByPosition(int position) {
            if (mData.size() > position) return mData.get(position);
            return null;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Percent is integer math on milliseconds: 30000 ms of a 120000 ms total gives
         * 30000*100/120000 = 25, shown as "25%" and as progress 25. A zero total shows 0% to avoid
         * dividing by zero.
         */
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            AppItem item = getItemInfoByPosition(position);
            holder.mName.setText(item.mName);
            holder.mUsage.setText(AppUtil.formatMilliSeconds(item.mUsageTime));
            // A new formatter is built per bind; the event time is shown in the device locale and
            // time zone.
            String timeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault()).format(new Date(item.mEventTime));
            holder.mTime.setText(String.format(Locale.getDefault(), "%s · %d %s · %s", timeFormat, item.mCount, getResources().getString(R.string.times_only), AppUtil.humanReadableByteCount(item.mMobile)));
            if (mTotal > 0) {
                int progress = (int) (item.mUsageTime * 100 / mTotal);
                holder.appusesProgress.setProgress(progress);
                holder.txtPersantage.setText(item.mUsageTime * 100 / mTotal + "%");
            } else {
                holder.appusesProgress.setProgress(0);
                holder.txtPersantage.setText("0%");
            }

            Glide.with(activity).load(AppUtil.getPackageIcon(activity, item.mPackageName)).transition(new DrawableTransitionOptions().crossFade()).into(holder.mIcon);

            holder.setOnClickListener(item);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

            private TextView mName;
            private TextView mUsage;
            private TextView mTime;

            private ImageView mIcon;
            private ProgressBar appusesProgress;

            private TextView txtPersantage;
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
                itemView.setOnCreateContextMenuListener(this);
                Utils.setMyFontNormal(mainview, activity);
            }

            /**
             * Tapping a row stores the package and current period in Constant statics, which
             * DetailActivity reads after it is started.
             */
            @SuppressLint("RestrictedApi")
            void setOnClickListener(final AppItem item) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Constant.selectedPakage = item.mPackageName;
                        Constant.selectedDay = mDay;
                        startActivity(new Intent(getActivity(), DetailActivity.class));
                    }
                });
            }


            /**
             * The adapter position is stored as each menu item's order, so onContextItemSelected
             * can find the row again through getOrder. The "open" entry is added only for apps
             * that had a launch intent at load time.
             */
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                AppItem itemInfo = getItemInfoByPosition(position);

                menu.setHeaderTitle(itemInfo.mName);

                if (itemInfo.mCanOpen)
                    menu.add(0, R.id.open, position, getResources().getString(R.string.open));
                menu.add(0, R.id.more, position, getResources().getString(R.string.app_info));
                menu.add(0, R.id.ignore, position, getResources().getString(R.string.ignore));
            }
        }
    }

    /**
     * Resolves the row from the menu item's order value. "Open" starts the app's launch intent,
     * "more" opens the system app-details screen for the package, and "ignore" records the app in
     * the ignore table, reloads the list and shows a confirmation.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AppItem itemInfo = mAdapter.getItemInfoByPosition(item.getOrder());

        switch (item.getItemId()) {
            case R.id.open:
                Intent intent = mPackageManager.getLaunchIntentForPackage(itemInfo.mPackageName);
                startActivity(intent);
                return true;
            case R.id.more:
                Intent detail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + itemInfo.mPackageName));
                detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(detail);
                return true;
            case R.id.ignore:
                DbIgnoreExecutor.getInstance().insertItem(itemInfo);
                process();
                Toast.makeText(activity, R.string.ignore_success, Toast.LENGTH_SHORT).show();
                return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Sort opens the shared order dialog; settings starts SettingsActivity with request code 1.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sort:
                Constant.displayOrderAppDialog(activity);
                return true;
            case R.id.settings:
                startActivityForResult(new Intent(activity, SettingsActivity.class), 1);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the collected categories and starts the chain at index 0 by passing -1, since
     * startLoop works on the position after the one given.
     */
    public void sortCategory() {
        Constant.categoryData = new ArrayList<>();
        startLoop(-1);
    }

    /**
     * Advances the category chain one app at a time: each getWebsite thread calls back here with
     * its own position when it finishes, so only one fetch runs at once. Once past the last app,
     * usage is summed per category and written to preferences, and inProgress is cleared. If
     * appData is null, nothing happens and inProgress stays set.
     */
    public void startLoop(int postion) {
        int nextPosition = postion + 1;
        if (Constant.appData != null) {

            if (nextPosition < Constant.appData.size()) {
                getWebsite(Constant.appData.get(nextPosition).mPackageName, Constant.appData.get(nextPosition).mUsageTime, nextPosition);
            } else {

                Log.e(TAG, "startLoop Calculation: ");
                long productivityTime = 0;
                long craetivetime = 0;
                long socialtime = 0;
                for (int i = 0; i < Constant.categoryData.size(); i++) {
                    // Categories keep the leading space left by the substring after the last
                    // colon, so " Social" and " Productivity" are compared with that space. Every
                    // other category, including a missing one, counts toward the creativity total.
                    if (" Social".equals(Constant.categoryData.get(i).getAppCategory())) {
                        socialtime = socialtime + Constant.categoryData.get(i).getUsageTime();
                    } else if (" Productivity".equals(Constant.categoryData.get(i).getAppCategory())) {
                        productivityTime = productivityTime + Constant.categoryData.get(i).getUsageTime();
                    } else {
                        craetivetime = craetivetime + Constant.categoryData.get(i).getUsageTime();
                    }
                }
                String social = "";
                String produ = "";
                String craetive = "";
                // If the string lookups fail, the totals stay empty strings and are still saved,
                // and the chain still ends with inProgress cleared.
                try {
                    social = String.format(getString(R.string.total), AppUtil.formatMilliSeconds(socialtime));
                    produ = String.format(getString(R.string.total), AppUtil.formatMilliSeconds(productivityTime));
                    craetive = String.format(getResources().getString(R.string.total), AppUtil.formatMilliSeconds(craetivetime));
                } catch (Exception ex) {
                    Log.e(TAG, "startLoop: ");
                }
                preferenceManager.putString("Social", social);
                preferenceManager.putString("Productivity", produ);
                preferenceManager.putString("Creativity", craetive);
                inProgress = false;
            }
        }
    }

    /**
     * Fetches and parses the package's store details page on a new thread, then continues the
     * chain with startLoop from that thread. On an IOException, no category entry is added for
     * this app and the chain still moves on, so one unreachable page does not stop the totals.
     */
    public void getWebsite(String packagename, long usageTime, int postion) {

        new Thread(new Runnable() {
            public void run() {
                StringBuilder builder = new StringBuilder();
                try {
                    Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packagename).get();
                    Elements infoBlocks = new Elements(doc.select("div[class=oQ6oV]"));
                    Elements infoSpans = infoBlocks.select("div[class=oQ6oV]").select("div[class=T9A3Nb]").select("span[class=T32cc UAO9ie]");
                    int count = 0;
                    CategoryData categoryData = new CategoryData();
                    // Matched spans alternate between developer name and category
                    for (Element span : infoSpans) {
                        // The builder keeps growing, so each value is taken after the last colon:
                        // a first span "Tools" makes "Text : Tools" and yields " Tools". A second
                        // span "Social" appends to give "Text : ToolsText : Social", which yields
                        // " Social".
                        if (count == 0) {
                            count = count + 1;
                            builder.append("Text : ").append(span.text());
                            String string = builder.toString();
                            categoryData.setDevloperName(string.substring(string.lastIndexOf(":") + 1));
                        } else if (count == 1) {
                            builder.append("Text : ").append(span.text());
                            String string = builder.toString();
                            categoryData.setAppCategory(string.substring(string.lastIndexOf(":") + 1));
                            count = 0;
                        }
                        // Usage time is only set when at least one span matched. With more than
                        // two spans, later pairs overwrite the same CategoryData.
                        categoryData.setUsageTime(usageTime);
                    }
                    // One entry is added per fetched page, even when no span matched and no
                    // category was set.
                    Constant.categoryData.add(categoryData);
                    startLoop(postion);
                    Log.e(TAG, "startLoop find category: " + postion);
                } catch (IOException e) {
                    builder.append("Error : ").append(e.getMessage()).append("\n");
                    startLoop(postion);
                }
            }
        }).start();
    }

    /**
     * Pairs with the registration in onResume, so the receiver is only active while the fragment
     * is resumed.
     */
    @Override
    public void onPause() {
        activity.unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Listens for the app's own package-scoped USER_ACTION broadcast. It is unregistered in
        // onPause.
        activity.registerReceiver(broadcastReceiver, new IntentFilter(activity.getPackageName() + ".USER_ACTION"));
        super.onResume();
        // Resets the switch on return while access is still missing, so it does not stay checked
        // after the user backs out of the permission flow.
        if (!DataManager.getInstance().hasPermission(activity)) {
            mSwitch.setChecked(false);
        }
    }

    /**
     * nextInt(3) yields 0, 1 or 2, so the rating prompt is considered on about one view creation
     * in three.
     */
    public void rateDialog() {
        Random rand = new Random();
        int n = rand.nextInt(3);
        Log.e(TAG, "rateDialog: " + n);
        if (n == 0) {
            showRateDialog();
        }
    }

    /*----------------Show the rating dialog unless the user has already rated-----------*/
    public void showRateDialog() {
        // "RATE" becomes 1 only after the positive button, so once that is pressed the dialog no
        // longer appears; "later" writes 0 and keeps it eligible.
        if (preferenceManager.getInteger("RATE", 0) == 0) {
            displayRatingDialogue();
        }
    }

    /**
     * Builds a non-cancelable dialog from the rate_dialog layout and applies the fonts. The
     * buttons are styled only after show, because getButton returns the button views only once the
     * dialog has been shown.
     */
    public void displayRatingDialogue() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View customView = inflater.inflate(R.layout.rate_dialog, null);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setView(customView);
        TextView mTitle = (TextView) customView.findViewById(R.id.txtRateTitle);
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.rta_dialog_title),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                preferenceManager.putInt("RATE", 1);
                                dialog.dismiss();
                                rateApp();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.rta_dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                preferenceManager.putInt("RATE", 0);
                                dialog.dismiss();
                            }
                        });
        android.app.AlertDialog alert = builder.create();
        setMyFont((ViewGroup) customView.findViewById(R.id.layout_root));
        mTitle.setTypeface(setBoldFont());
        alert.show();

        /*----------adding custom font to ALERTDIALOG button/positive/negative--------------*/
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTypeface(setBoldFont());
        nbutton.setTextColor(ContextCompat.getColor(getActivity(), R.color.mobile_data));

        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTypeface(setBoldFont());
        pbutton.setTextColor(ContextCompat.getColor(getActivity(), R.color.mobile_data));

    }

    /**
     * Returns the bold style of the typeface field used for the dialog title and buttons.
     */
    public Typeface setBoldFont() {
        return Typeface.create(typeface, Typeface.BOLD);
    }

    /**
     * Opens the market details page for this app's own package in a separate task that is not kept
     * in history.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(goToMarket);
    }

    /**
     * Walks the view tree recursively and applies the typeface field to every TextView below the
     * given group. Buttons and EditTexts are TextView subclasses, so the first TextView branch
     * already covers them.
     */
    public void setMyFont(ViewGroup viewGroup) {
        final int tcount = viewGroup.getChildCount();
        for (int i = 0; i < tcount; i++) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMyFont((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof Button) {
                ((Button) child).setTypeface(typeface);
            } else if (child instanceof EditText) {
                ((EditText) child).setTypeface(typeface);
            }
        }
    }

    /**
     * Stores the host activity at attach time, so the field is set before onCreateView runs.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }
}
