/*
 * Serves as the app's home screen. Three image buttons lead to the mobile data summary, settings
 * and app list screens, and a fourth opens a share, more-apps and rate menu. The buttons get
 * listeners only once WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE are both held, or once the
 * permission prompt returns, whatever its answer. A tap stores its destination in caseID, then
 * loadPrioRityBaseAds either shows a Facebook interstitial first or navigates at once, and
 * trancferFragment reads caseID when the ad is dismissed or fails. Back opens an exit dialog
 * instead of leaving directly.
 */
package com.allario.datausesmonitor.actvity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allario.datausesmonitor.R;
import com.allario.datausesmonitor.actvity.New.AppListActivity;
import com.allario.datausesmonitor.actvity.New.MobileNetworkUseActivity;
import com.allario.datausesmonitor.log.FileLogManager;
import com.allario.datausesmonitor.network.ConnectivityReceiver;
import com.allario.datausesmonitor.utils.AdsClass;
import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.ConstantFlag;
import com.allario.datausesmonitor.utils.PreferenceManager;
import com.allario.datausesmonitor.utils.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";
    ImageView imgApps, imgSummery, imgSetting, imgShareApp;
    Button btnExit, btnRate;
    ImageView imgCancle;
    PreferenceManager preferenceManager;
    /**
     * Static, so it is shared beyond this activity instance; onCreate only asks it to preload when
     * it is non-null and the device is online.
     */
    public static AdsClass adsClass;
    /**
     * The current interstitial, null until the first load; each loadFBFullScreenAds call destroys
     * the previous one and replaces it.
     */
    private InterstitialAd facebookFullscreenAds;
    private RelativeLayout main;
    /**
     * The typeface that setMyFont and setBoldFont apply to the rating dialog.
     */
    private Typeface typeface;
    /**
     * Destination picked by the last home button tap and read later by trancferFragment: 0
     * summary, 1 settings, 2 app list. As an int field it starts at 0.
     */
    int caseID;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fullscreen is requested before the content view is attached, so the first layout already
        // fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        preferenceManager = new PreferenceManager();

        imgSummery = (ImageView) findViewById(R.id.imgSummary);
        imgApps = (ImageView) findViewById(R.id.imgApps);
        imgSetting = (ImageView) findViewById(R.id.imgSetting);
        imgShareApp = (ImageView) findViewById(R.id.imgShareApp);

        // Ads are only preloaded when online; offline, facebookFullscreenAds stays null until a
        // tap triggers a load.
        if (ConnectivityReceiver.isConnected()) {
            // false means preload only: nothing is shown when loading finishes.
            loadFBFullScreenAds(false);

            if (adsClass != null) {
                adsClass.loadFacebookFullscreenAds();
            }
        }

        main = (RelativeLayout) findViewById(R.id.main);
        // When nothing is missing the listeners are wired now; otherwise wiring waits for
        // onRequestPermissionsResult, so the home buttons do nothing while the prompt is open.
        List<String> permissionsNeeded = checkPermissions();
        if (permissionsNeeded.size() == 0) delayEnter();
        else requestPermissions();
        Utils.setMyFontNormal(main, this);
    }

    /**
     * Sets the click listeners of the home buttons.
     */
    private void delayEnter() {

        imgApps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                caseID = 2;
                loadPrioRityBaseAds();
            }
        });

        imgSummery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                caseID = 0;
                loadPrioRityBaseAds();
            }
        });

        imgSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                caseID = 1;
                loadPrioRityBaseAds();
            }
        });

        imgShareApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });
    }

    /**
     * Returns the permissions out of the two needed that are not yet granted, in a fixed order; an
     * empty list means both are held.
     */
    private List<String> checkPermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();

        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);

        return permissionsNeeded;
    }

    private void requestPermissions() {
        // Checks again instead of reusing onCreate's list, and skips the system call when nothing
        // is missing. Request code 0 is not checked in the result callback.
        List<String> permissions = checkPermissions();
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(SplashActivity.this, permissions.toArray(
                    new String[permissions.size()]), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Looks only for the storage permission; the file logger starts once it is granted, and
        // the loop stops at that match. A denied or absent entry leaves logging uninitialised.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    FileLogManager.init();
                    break;
                }
            }
        }
        // Runs whatever was granted, so denying a permission or cancelling the prompt (empty
        // arrays) still enables the home buttons.
        delayEnter();
    }

    /**
     * Decides per tap whether an ad comes before navigation. Online, a draw of 0 shows the
     * preloaded interstitial if it is ready, or loads a fresh one that shows on load. Any other
     * draw, or being offline, navigates at once. When an ad is shown, navigation happens in its
     * dismiss callback instead.
     */
    public void loadPrioRityBaseAds() {
        if (ConnectivityReceiver.isConnected()) {
            int checkPriority = getRandomNumber(ConstantFlag.Priority);

            Log.e(TAG, "CheckPriority : " + checkPriority);
            if (checkPriority == 0) {
                if (facebookFullscreenAds != null && facebookFullscreenAds.isAdLoaded()) {
                    facebookFullscreenAds.show();
                } else
                    loadFBFullScreenAds(true);
            } else {
                trancferFragment();
            }
        } else {
            trancferFragment();
        }
    }

    /**
     * Uniform from 0 to priority minus 1, so with a priority of 3 each tap has a one in three
     * chance of an ad. Random.nextInt throws IllegalArgumentException unless priority is positive.
     */
    private int getRandomNumber(final int priority) {
        return new Random().nextInt(priority);
    }

    /**
     * Each call destroys the ad in facebookFullscreenAds and puts a new one there. showOnLoad true
     * means a user is waiting: the ad is shown when it loads, or the app navigates if loading fails.
     */
    public void loadFBFullScreenAds(final boolean showOnLoad) {
        // Releases the old ad before the reference moves to the new one.
        if (facebookFullscreenAds != null) facebookFullscreenAds.destroy();
        facebookFullscreenAds = new InterstitialAd(SplashActivity.this, getResources()
                .getString(R.string.Facebook_Interstitial_Ad_ID));
        // Registers the device id from resources as a test device before loading.
        String fbaddtestdevice = getResources().getString(R.string.fbaddtestdevice);
        AdSettings.addTestDevice(fbaddtestdevice);
        facebookFullscreenAds.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("SplashActivityFaceBook", "Interstitial Facebook ad displayed.");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("SplashActivityFaceBook", "Interstitial ad dismissed.");
                // Preloads the next interstitial before navigating, so a later tap that draws 0
                // can show one without waiting.
                loadFBFullScreenAds(false);

                // Dismissal is where ad-first navigation finishes, using the caseID set by the
                // tap.
                trancferFragment();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad error callback
                Log.e("SplashActivityFaceBook", "Interstitial ad failed to load: " + adError
                        .getErrorMessage());
                // Only a load started by a tap navigates on failure. A failed preload stays
                // silent, and the next draw of 0 loads again because isAdLoaded is false.
                if (showOnLoad)
                    trancferFragment();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Preloads do nothing here; a waiting tap gets the ad shown.
                Log.e("FaceBook", "facebook Interstitial loaded ");
                // Interstitial ad is loaded and ready to be displayed, unless a newer one replaced it
                if (showOnLoad && ad == facebookFullscreenAds)
                    showFacebbokFullscreenAds();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("SplashActivityFaceBook", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("SplashActivityFaceBook", "Interstitial ad impression logged!");
            }
        });

        // Loading is asynchronous: this returns at once and the listener above reports the
        // outcome.
        facebookFullscreenAds.loadAd();
    }

    /*
    * Show Facebook FullScreen Ads
    * */
    public void showFacebbokFullscreenAds() {
        // Reached only from onAdLoaded, where facebookFullscreenAds is non-null. If the ad is no
        // longer loaded, a silent reload starts and the user is not navigated.
        if (facebookFullscreenAds.isAdLoaded()) {
            facebookFullscreenAds.show();
        } else {
            loadFBFullScreenAds(false);
        }

    }

    /**
     * Opens the screen for caseID; any value other than 0, 1 or 2 does nothing. This activity is
     * not finished, so it stays beneath the new screen.
     */
    public void trancferFragment() {
        switch (caseID) {
            case 0: {
                startActivity(new Intent(SplashActivity.this, MobileNetworkUseActivity.class));
                break;
            }
            case 1: {
                startActivity(new Intent(SplashActivity.this, SettingsActivity.class));
                break;
            }
            case 2: {
                startActivity(new Intent(SplashActivity.this, AppListActivity.class));
                break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with a title-less dialog on a transparent background.
        // It cannot be cancelled by back or outside taps, so only its three controls close it.
        final Dialog inputTextDialog = new Dialog(SplashActivity.this);
        inputTextDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputTextDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inputTextDialog.setContentView(R.layout.exitdialog);
        inputTextDialog.setCancelable(false);
        btnExit = (Button) inputTextDialog.findViewById(R.id.btnExit);
        btnRate = (Button) inputTextDialog.findViewById(R.id.btnRate);
        imgCancle = (ImageView) inputTextDialog.findViewById(R.id.imgCancle);

        btnExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                inputTextDialog.dismiss();
                // Finishing here is the only way the back key leaves this screen.
                SplashActivity.this.finish();
            }
        });
        btnRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rating opens the store and closes the dialog but keeps this activity open.
                Constant.rateApp(SplashActivity.this);
                inputTextDialog.dismiss();
            }
        });
        imgCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                inputTextDialog.dismiss();
            }
        });
        inputTextDialog.show();
    }

    public void showMenu() {
        // Anchored to the share image, so the menu opens from it.
        PopupMenu popup = new PopupMenu(SplashActivity.this, imgShareApp);
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_share_app:
                        Constant.shareApp(SplashActivity.this);
                        break;
                    case R.id.menu_more_app:
                        Constant.moreApp(SplashActivity.this);
                        break;
                    case R.id.menu_rate_app:
                        Constant.rateApp(SplashActivity.this);
                        break;
                }
                // Returns false for every item, handled or not, so the click is reported as not
                // consumed.
                return false;
            }
        });
        // Items come from R.menu.popup_menu; ids the switch does not match are ignored.
        popup.inflate(R.menu.popup_menu);

        popup.show();
    }

    /**
     * Shows the rating prompt only while the RATE preference is 0, which is also the value when it
     * is unset. Accepting stores 1 and stops further prompts; declining stores 0, so the next call
     * asks again.
     */
    public void showRateDialog() {
        int rateTimes = preferenceManager.getInteger("RATE", 0);
        if (rateTimes == 0) {
            displayRatingDialogue();
        }
    }

    public void displayRatingDialogue() {
        LayoutInflater factory = LayoutInflater.from(SplashActivity.this);
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View textEntryView = factory.inflate(R.layout.rate_dialog, null);

        AlertDialog.Builder edit = new AlertDialog.Builder(SplashActivity.this);
        edit.setView(textEntryView);

        TextView txtRateTitle = (TextView) textEntryView.findViewById(R.id.txtRateTitle);

        AlertDialog.Builder builder;
        AlertDialog alertDialog;
        builder = edit.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.rta_dialog_title), new
                        DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Marks rating as done before leaving for the store.
                                preferenceManager.putInt("RATE", 1);
                                dialog.dismiss();
                                rateApp();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.rta_dialog_cancel), new
                        DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                preferenceManager.putInt("RATE", 0);
                                dialog.dismiss();
                            }
                        });

        // Fonts go on the inflated view before show. The buttons are styled only after show
        // because AlertDialog.getButton returns null until the dialog has been created.
        alertDialog = builder.create();
        ViewGroup layout_root = (ViewGroup) textEntryView.findViewById(R.id.layout_root);
        setMyFont(layout_root);
        txtRateTitle.setTypeface(setBoldFont());
        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(setBoldFont());
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.mobile_data));

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(setBoldFont());
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.mobile_data));
    }

    /**
     * Returns the bold form of the typeface that setMyFont applies.
     */
    public Typeface setBoldFont() {
        return Typeface.create(typeface, Typeface.BOLD);
    }

    public void rateApp() {
        // market: URI for this package, handled by a store app on the device.
        String rate_app_url = "market://details?id=" + getPackageName();
        Uri uri = Uri.parse(rate_app_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Opens the store in its own task and keeps it out of this app's history.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);
    }

    /**
     * Walks the tree depth first: nested containers recurse, and leaf text views get the typeface.
     * Other views are left unchanged.
     */
    public void setMyFont(ViewGroup viewTree) {

        View view;
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            view = viewTree.getChildAt(i);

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
    protected void onDestroy() {
        // Releases the current interstitial before teardown; it is null when no load ever ran.
        if (facebookFullscreenAds != null) facebookFullscreenAds.destroy();
        super.onDestroy();
    }
}
