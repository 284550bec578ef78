/*
 * Holds app-wide keys, shared lists and static helpers for settings dialogs, date strings and
 * store intents. The dialogs write choices to PreferenceManager and then send a broadcast. Its
 * action is the package name plus ".USER_ACTION", and one boolean extra names what changed, so
 * receivers elsewhere can refresh. getDateBaseData is the one instance method: it stores an
 * Activity and a package name on the object, then runs MyDataAsyncTask. That task reads those
 * fields to sum the package's Wi-Fi and mobile traffic through NetworkStatsManager.
 */
package com.allario.datausesmonitor.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.allario.datausesmonitor.R;
import com.allario.datausesmonitor.model.AppDetails;
import com.allario.datausesmonitor.model.AppItem;
import com.allario.datausesmonitor.model.CategoryData;
import com.allario.datausesmonitor.model.NetWokData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public final class Constant {
    public static final boolean CRASH_TO_FILE = false;
    public final static String LOG_DIR = "com.kj.data.usagemonitor.speedtest";
    public static final String adsManageUrl = "http://ads.example/GameWebServices/ManageAds/Services/ManageAds.php?appid=";
    private static final String TAG = "Constant";
    /**
     * These are static fields shared by every caller in the process, so a value set by one screen
     * is seen by all.
     */
    public static int selectedDay;
    public static String selectedPakage;
    public static String adsType = "adsType";
    public static String google = "google";
    public static String facebook = "facebook";
    public static String isRated = "isRated";
    public static String isRateCount = "isRateCount";
    public static String privacypolicy = "http://www.google.com";
    public static String termsofuse = "http://www.google.com";
    public static String Priority = "CheckPriority";
    public static String NativePriority = "CheckNativePriority";

    public static final String oneTime = "oneTime";
    public static final String wifiData = "wifiData";
    public static final String mobileData = "mobileData";
    public static final String wifiSentData = "wifiSentData";
    public static final String wifiReciveData = "wifiReciveData";
    public static final String mobileSentData = "mobileSentData";
    public static final String mobileReciveData = "mobileReciveData";
    /**
     * Five seconds in milliseconds: 1000 * 5 = 5000.
     */
    public static final long USAGE_TIME_MIX = 1000 * 5;
    public static final String BRODCAST_FILTER = "BRODCAST_FILTER";
    public static final String BRODCAST_SORT = "BRODCAST_SORT";
    public static final String BRODCAST_DATA_LIMIT = "BRODCAST_DATA_LIMIT";
    public static final String BRODCAST_PERSANTAGE = "BRODCAST_PERSANTAGE";
    public static final String prefWifiData = "prefWifiData";

    public static final String NOTIFICATION_TODAY = "NOTIFICATION_TODAY";
    public static final String NOTIFICATION_3DAY = "NOTIFICATION_3DAY";
    public static final String NOTIFICATION_THIS_WEEK = "NOTIFICATION_THIS_WEEK";
    public static final String NOTIFICATION_THIS_MONTH = "NOTIFICATION_THIS_MONTH";
    public static final String NOTIFICATION_TRAFIC_REPORT = "NOTIFICATION_TRAFIC_REPORT";

    public static final String TRAFIC_REPORT = "TRAFIC_REPORT";
    public static final String TODAY = "TODAY";
    public static final String NEXT3DAY = "NEXT3DAY";
    public static final String THIS_WEEK = "THIS_WEEK";
    public static final String THIS_MONTH = "THIS_MONTH";

    public static final String ShowDailyLimit = "ShowDailyLimit";
    public static final String ShowWeeklyLimit = "ShowWeeklyLimit";
    public static final String ShowMonthlyLimit = "ShowMonthlyLimit";
    public static final String DisplayDataTrafi = "DisplayDataTrafi";
    public static final String DisplayOrder = "DisplayOrder";
    public static final String ExcludeWifiData = "ExcludeWifiData";

    public static final String DailyLimit = "DailyLimit";
    public static final String WeeklyLimit = "WeeklyLimit";
    public static final String MonthlyLimit = "MonthlyLimit";

    public static final String Day = "Day";
    public static final String Social = "Social";
    public static final String Productivity = "Productivity";
    public static final String Creativity = "Creativity";


    /**
     * These static lists live for the whole process and are shared by every class that fills or
     * reads them; nothing in this class clears them.
     */
    public static ArrayList<CategoryData> categoryData = new ArrayList<>();
    public static ArrayList<AppItem> appData = new ArrayList<>();
    public static ArrayList<NetWokData> networkData = new ArrayList<>();
    public static ArrayList<AppDetails> appDetailses = new ArrayList<>();

    public static String[] mainmenu =
            {
                    "Total",
                    "App"};

    private static String moreapp_link = "https://play.google.com/store/apps/developer?id=Example+Developer";
    private static String shareText = "To avoid reaching the data usage limit.  Download Data Usage Monitor.";
    /**
     * Set by getDateBaseData and read by MyDataAsyncTask, which as an inner class reaches them
     * through this Constant instance.
     */
    public Activity activity;
    public String pakageName;
    /*
     * Send the filter broadcast to the app's receivers
     */
    public static void filterBrodcast(Activity activity) {
        // The action is built from the running package name, so it matches only this app's own
        // action string. The extra's key tells receivers which change happened.
        Intent intent = new Intent(activity.getPackageName() + ".USER_ACTION");
        intent.putExtra(BRODCAST_FILTER, true);
        activity.sendBroadcast(intent);
    }

    /*
     * Send Broadcast on dialog box clicked
     */
    public static void sortBrodcast(Activity activity) {
        // Uses the same action as filterBrodcast; receivers tell the two apart by which boolean
        // extra is present.
        Intent intent = new Intent(activity.getPackageName() + ".USER_ACTION");
        intent.putExtra(BRODCAST_SORT, true);
        activity.sendBroadcast(intent);
    }

    public static void dataLimitBrodcast(Activity activity) {
        // Sent after a limit dialog is confirmed, so receivers can reload the stored limits.
        Intent intent = new Intent(activity.getPackageName() + ".USER_ACTION");
        intent.putExtra(BRODCAST_DATA_LIMIT, true);
        activity.sendBroadcast(intent);
    }

    public static void persantagetBrodcast(Activity activity) {
        // Only the daily branch of limitDialog sends this one.
        Intent intent = new Intent(activity.getPackageName() + ".USER_ACTION");
        intent.putExtra(BRODCAST_PERSANTAGE, true);
        activity.sendBroadcast(intent);
    }

    /**
     * Stores both arguments before execute, because doInBackground reads activity and pakageName
     * from this instance on a worker thread.
     */
    public void getDateBaseData(Activity activity, String pakageName) {
        this.activity = activity;
        this.pakageName = pakageName;
        MyDataAsyncTask myTask = new MyDataAsyncTask();
        myTask.execute();
    }

    /**
     * Sorts the given list in place, newest first, because it compares o2 to o1, and returns the
     * same list object. Each entry needs a non-null date for compareTo to run.
     */
    public static ArrayList<NetWokData> sortByDate(ArrayList<NetWokData> list) {
        Collections.sort(list, new Comparator<NetWokData>() {
            @Override
            public int compare(NetWokData o1, NetWokData o2) {
                return (o2.getDate().compareTo(o1.getDate()));
            }
        });
        return list;
    }

    public static void displayOrderAppDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.displayorder_apdialog);
        dialog.setCancelable(false);
        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        LinearLayout main = (LinearLayout) dialog.findViewById(R.id.main);
        Utils.setMyFontNormal(main, activity);
        RadioButton rdmenu1;
        RadioButton rdmenu2;
        RadioButton rdmenu3;

        rdmenu1 = (RadioButton) dialog.findViewById(R.id.radioButton1);
        rdmenu2 = (RadioButton) dialog.findViewById(R.id.radioButton2);
        rdmenu3 = (RadioButton) dialog.findViewById(R.id.radioButton3);
        ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Utils.setMyFontNormal(main, activity);

        // Preselects the button for the stored sort_list value (0, 1 or 2); any other value leaves
        // none checked. This runs before the change listener is attached, so preselecting saves
        // and broadcasts nothing.
        switch (PreferenceManager.getInstance().getInt("sort_list")) {
            case 0:
                rdmenu1.setChecked(true);
                break;
            case 1:
                rdmenu2.setChecked(true);
                break;
            case 2:
                rdmenu3.setChecked(true);
                break;
        }


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // A new selection is saved under sort_list as 0, 1 or 2. A sort broadcast follows and the
        // dialog closes, so picking an option applies it at once.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radioButton1:
                        PreferenceManager.getInstance().putInt("sort_list", 0);
                        break;
                    case R.id.radioButton2:
                        PreferenceManager.getInstance().putInt("sort_list", 1);
                        break;
                    case R.id.radioButton3:
                        PreferenceManager.getInstance().putInt("sort_list", 2);
                        break;
                }

                sortBrodcast(activity);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * type picks the period: 1 daily, 2 weekly, 3 monthly. Any other value leaves the unit label
     * and number as laid out and saves no size on OK.
     */
    public static void limitDialog(final Activity activity, final int type) {
        final Dialog dialog = new Dialog(activity, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.limit_dialog);
        dialog.setCancelable(false);
        final EditText etDataNumber = (EditText) dialog.findViewById(R.id.etDataNumber);
        LinearLayout txtMemoryFrom = (LinearLayout) dialog.findViewById(R.id.layMemoryType);
        final TextView txtMemorySize = (TextView) dialog.findViewById(R.id.txtMemorySize);
        ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancel);
        ImageView btnOk = (ImageView) dialog.findViewById(R.id.btnOkk);

        LinearLayout main = (LinearLayout) dialog.findViewById(R.id.main);
        Utils.setMyFontNormal(main, activity);

        // A stored unit of 1 shows MB and 2 shows GB; when the preference holds neither, the label
        // keeps its layout text.
        if (type == 1) {
            if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 1) {
                txtMemorySize.setText("MB");
            } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 2) {
                txtMemorySize.setText("GB");
            }
        } else if (type == 2) {
            if (PreferenceManager.getInstance().getInt("PREF_MEMORY_WEEKLY_TYPE") == 1) {
                txtMemorySize.setText("MB");
            } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_WEEKLY_TYPE") == 2) {
                txtMemorySize.setText("GB");
            }
        } else if (type == 3) {
            if (PreferenceManager.getInstance().getInt("PREF_MEMORY_MONTHLY_TYPE") == 1) {
                txtMemorySize.setText("MB");
            } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_MONTHLY_TYPE") == 2) {
                txtMemorySize.setText("GB");
            }
        }
        // Prefills the stored limit for the period; string concatenation turns the long into text,
        // so 500 becomes "500".
        if (type == 1) {
            etDataNumber.setText("" + PreferenceManager.getInstance().getLong("PREF_MEMORY_DAILY_SIZE"));
        } else if (type == 2) {
            etDataNumber.setText("" + PreferenceManager.getInstance().getLong("PREF_MEMORY_WEEKLY_SIZE"));
        } else if (type == 3) {
            etDataNumber.setText("" + PreferenceManager.getInstance().getLong("PREF_MEMORY_MONTHLY_SIZE"));
        }
        // Tapping the unit flips the stored preference between 1 (MB) and 2 (GB) and updates the
        // label to match. It saves at once, so the new unit stays even if the dialog is then
        // cancelled.
        txtMemoryFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 1) {
                        PreferenceManager.getInstance().putInt("PREF_MEMORY_DAILY_TYPE", 2);
                        txtMemorySize.setText("GB");
                    } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_DAILY_TYPE") == 2) {
                        PreferenceManager.getInstance().putInt("PREF_MEMORY_DAILY_TYPE", 1);
                        txtMemorySize.setText("MB");
                    }
                } else if (type == 2) {
                    if (PreferenceManager.getInstance().getInt("PREF_MEMORY_WEEKLY_TYPE") == 1) {
                        PreferenceManager.getInstance().putInt("PREF_MEMORY_WEEKLY_TYPE", 2);
                        txtMemorySize.setText("GB");
                    } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_WEEKLY_TYPE") == 2) {
                        PreferenceManager.getInstance().putInt("PREF_MEMORY_WEEKLY_TYPE", 1);
                        txtMemorySize.setText("MB");
                    }
                } else if (type == 3) {
                    if (PreferenceManager.getInstance().getInt("PREF_MEMORY_MONTHLY_TYPE") == 1) {
                        PreferenceManager.getInstance().putInt("PREF_MEMORY_MONTHLY_TYPE", 2);
                        txtMemorySize.setText("GB");
                    } else if (PreferenceManager.getInstance().getInt("PREF_MEMORY_MONTHLY_TYPE") == 2) {
                        PreferenceManager.getInstance().putInt("PREF_MEMORY_MONTHLY_TYPE", 1);
                        txtMemorySize.setText("MB");
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "click", Toast.LENGTH_SHORT).show();
                // Empty or blank input stores nothing. Otherwise the untrimmed text goes to
                // Long.parseLong, which throws NumberFormatException for anything but a plain
                // integer with no surrounding spaces.
                if (etDataNumber.getText().toString().trim().length() > 0) {
                    long size = Long.parseLong(etDataNumber.getText().toString());
                    if (type == 1) {
                        PreferenceManager.getInstance().putLong("PREF_MEMORY_DAILY_SIZE", size);
                        // Only the daily limit also sends the percentage broadcast; weekly and
                        // monthly saves rely on the data-limit broadcast below.
                        Constant.persantagetBrodcast(activity);
                    } else if (type == 2) {
                        PreferenceManager.getInstance().putLong("PREF_MEMORY_WEEKLY_SIZE", size);
                    } else if (type == 3) {
                        PreferenceManager.getInstance().putLong("PREF_MEMORY_MONTHLY_SIZE", size);
                    }
                }
                // Sent on every OK press, including when the field was empty and nothing was
                // saved.
                dataLimitBrodcast(activity);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Formats the current time with the given SimpleDateFormat pattern, using the default locale
     * and time zone. An invalid pattern throws IllegalArgumentException.
     */
    public static String getCurrentDate(String format) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        final Date date = new Date(cal.getTimeInMillis());
        String dateToday = sdf.format(date);
        Log.e(TAG, "Date Today : " + dateToday);
        return dateToday;
    }

    /**
     * Shifts today by value days, and negative values go back. Calendar.add carries into month and
     * year, so day 30 of a 31-day month plus 3 lands on day 2 of the next month.
     */
    public static String getCalculated3DayDate(String format, int value) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        cal.add(Calendar.DAY_OF_YEAR, value);
        final Date date = new Date(cal.getTimeInMillis());
        String dateToday = sdf.format(date);
        Log.e(TAG, "Date 3 Today : " + dateToday);
        return dateToday;
    }

    /**
     * For add, DAY_OF_WEEK moves by whole days just as DAY_OF_YEAR does, so value is a day count.
     * 7 lands exactly one week ahead, not on the next occurrence of a weekday.
     */
    public static String getCalculatedNextWeekDate(String format, int value) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        cal.add(Calendar.DAY_OF_WEEK, value);
        final Date date = new Date(cal.getTimeInMillis());
        String dateToday = sdf.format(date);
        Log.e(TAG, "Date Week Today : " + dateToday);
        return dateToday;
    }

    /**
     * DAY_OF_MONTH is also added as days, so a month ahead needs the caller to pass a day count
     * such as 30, not 1.
     */
    public static String getCalculatedNextMonthDate(String format, int value) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        cal.add(Calendar.DAY_OF_MONTH, value);
        final Date date = new Date(cal.getTimeInMillis());
        String dateToday = sdf.format(date);
        Log.e(TAG, "Date Month Today : " + dateToday);
        return dateToday;
    }

    public static void rateApp(Activity activity) {
        //code for rate
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // Starts the store listing through the market scheme only when at least one activity can
        // handle it. Otherwise the call does nothing, so no ActivityNotFoundException is raised.
        if (activity.getPackageManager().queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            activity.startActivity(viewIntent);
        }
    }

    public static void moreApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreapp_link)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreapp_link)));
        }
    }

    public static void shareApp(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The shared text is shareText followed by a store listing URL built from this app's
        // package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // Always goes through a chooser titled "Share via", so the user picks the target app.
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * A non-static inner class, so it can read the enclosing instance's activity and pakageName.
     * It returns {Wi-Fi bytes, mobile bytes} for that package.
     */
    class MyDataAsyncTask extends AsyncTask<String, Void, Long[]> {

        @SuppressLint("WrongConstant")
        @Override
        protected Long[] doInBackground(String... params) {
            // Both totals start at 0. Below API 23, on a null service, or after a failed query,
            // the task returns zeros or whatever was summed before the failure.
            long mobileDataUsage = 0;
            long wifiDataUsage = 0;
            // *** Get Network usage if SDK version is >= Marshmallow
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Get the system's network stats service.
                NetworkStatsManager networkStatsManager = (NetworkStatsManager) activity.getSystemService(Context.NETWORK_STATS_SERVICE);
                // Buckets are matched against this uid, so each sum covers only that package's
                // traffic.
                int uid = AppUtil.getAppUid(activity.getPackageManager(), pakageName);

                // prevUsageTimes[0] and prevUsageTimes[1] are the start and end times in
                // milliseconds passed to both queries; AppUtil.getTimeRange supplies the range.
                final long[] prevUsageTimes = AppUtil.getTimeRange(SortEnum.getSortEnum(1));

                // *** Get the WiFi data usage
                try {
                    if (networkStatsManager != null) {

                        // *** Sum the WiFi usage of the package's uid
                        NetworkStats networkStatsWifi = networkStatsManager.querySummary(ConnectivityManager.TYPE_WIFI, "", prevUsageTimes[0], prevUsageTimes[1]);

                        if (networkStatsWifi != null) {
                            while (networkStatsWifi.hasNextBucket()) {
                                // getNextBucket fills a new Bucket on each step. Tx plus Rx counts
                                // both directions: 1,000 bytes sent and 4,000 received add 5,000.
                                NetworkStats.Bucket bucketwifi = new NetworkStats.Bucket();
                                networkStatsWifi.getNextBucket(bucketwifi);
                                if (bucketwifi.getUid() == uid) {
                                    wifiDataUsage += bucketwifi.getTxBytes() + bucketwifi.getRxBytes();
                                }
                            }
                            // Reached only after every bucket has been read; closing releases the
                            // stats object.
                            networkStatsWifi.close();
                        }

                        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                        // The mobile query takes the subscriber ID from getSubscriberId, and that
                        // query runs only when READ_PHONE_STATE is granted. Without the
                        // permission, mobile usage stays 0.
                        int check = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

                        // *** Sum the mobile data usage of the package's uid
                        NetworkStats networkStatsMobile;
                        if (check == PackageManager.PERMISSION_GRANTED) {
                            networkStatsMobile = networkStatsManager.querySummary(ConnectivityManager.TYPE_MOBILE, telephonyManager.getSubscriberId(), prevUsageTimes[0], prevUsageTimes[1]);
                            if (networkStatsMobile != null) {
                                while (networkStatsMobile.hasNextBucket()) {
                                    NetworkStats.Bucket bucketmobile = new NetworkStats.Bucket();
                                    networkStatsMobile.getNextBucket(bucketmobile);
                                    if (bucketmobile.getUid() == uid) {
                                        mobileDataUsage += bucketmobile.getTxBytes() + bucketmobile.getRxBytes();
                                    }
                                }
                                networkStatsMobile.close();
                            }
                        }
                    }
                } catch (RemoteException e) {
                    // A RemoteException from the stats service is only printed; the totals
                    // gathered so far are still returned.
                    e.printStackTrace();
                }
            }
            return new Long[]{wifiDataUsage, mobileDataUsage};
        }

        @Override
        protected void onPostExecute(Long[] results) {
            long wifiDataUsage = results[0];
            long mobileDataUsage = results[1];
        }
    }
}
