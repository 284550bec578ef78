/*
 * Launch splash that either shows a Facebook interstitial or waits briefly, then opens
 * SplashActivity and finishes. When online, loadPrioRityBaseAds calls loadFBFullScreenAds, which
 * attaches a listener and starts loading. The onAdLoaded callback shows the ad, and a dismissal or
 * a load error calls trancferFragment to move on. When offline, a Handler runs the same hand-off
 * after SPLASH_TIME_OUT milliseconds.
 */
package com.allario.datausesmonitor.actvity.New;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.allario.datausesmonitor.R;
import com.allario.datausesmonitor.actvity.SplashActivity;
import com.allario.datausesmonitor.network.ConnectivityReceiver;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Random;

public class MainSplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_splash_screen);

        // Connectivity is tested here and again inside loadPrioRityBaseAds.
        if (ConnectivityReceiver.isConnected()) {
            loadPrioRityBaseAds();
        } else {
            // The Handler is created on the main thread, so the runnable runs there after the
            // delay; finish removes the splash from the back stack.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    Intent i = new Intent(MainSplashScreenActivity.this, SplashActivity.class);
                    startActivity(i);
                    // close this activity
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }


    }

    private static final String TAG = "MainSplash";
    private InterstitialAd facebookFullscreenAds;
    /**
     * Delay in milliseconds for the offline path; 2000 gives a two-second splash.
     */
    private static int SPLASH_TIME_OUT = 2000;

    public void loadPrioRityBaseAds() {
        // If the connection drops between the two checks, the next screen opens at once with no
        // delay.
        if (ConnectivityReceiver.isConnected()) {
            Log.e(TAG, "CheckPriority : " + getRandomNumber(1));
            loadFBFullScreenAds();

        } else {
            trancferFragment();
        }
    }


    /**
     * Returns a value from 0 up to baseAnswer minus 1; Random.nextInt throws
     * IllegalArgumentException when baseAnswer is zero or negative.
     */
    private int getRandomNumber(int baseAnswer) {
        return new Random().nextInt(baseAnswer);
    }


    public void loadFBFullScreenAds() {
        // The ad unit id and the test device id come from string resources.
        facebookFullscreenAds = new InterstitialAd(this,
                getResources().getString(R.string.Facebook_Interstitial_Ad_ID));
        AdSettings.addTestDevice(getResources().getString(R.string.fbaddtestdevice));

        facebookFullscreenAds.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("MainSplashFaceBook", "Interstitial Facebook ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("MainSplashFaceBook", "Interstitial ad dismissed.");
                // Closing the ad is what moves the user on to the next screen.
                trancferFragment();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("MainSplashFaceBook", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // A failed load also moves on, so the splash does not wait for an ad that will
                // never arrive.
                trancferFragment();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("FaceBook", "facebook Interstitial loaded ");

                // The ad is shown as soon as it loads.
                showFacebbokFullscreenAds();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("MainSplashFaceBook", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("MainSplashFaceBook", "Interstitial ad impression logged!");
            }
        });

        facebookFullscreenAds.loadAd();
    }

    public void showFacebbokFullscreenAds() {
        // If the ad is not ready, a new ad object and listener are built and loading starts again.
        if (facebookFullscreenAds.isAdLoaded()) {
            facebookFullscreenAds.show();
        } else {
            loadFBFullScreenAds();
        }
    }


    public void trancferFragment() {

      // Opens the next screen and finishes, so back does not return to the splash.
      startActivity(new Intent(MainSplashScreenActivity.this,SplashActivity.class));
      finish();

    }


}
