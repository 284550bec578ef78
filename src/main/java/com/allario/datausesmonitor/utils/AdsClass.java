/*
 * Loads and shows a full-screen Facebook Audience Network interstitial for the given Context.
 * loadFacebookFullscreenAds must run first, because fbFullscreen starts null and both show methods
 * call isAdLoaded on it. Each dismissal starts loading a fresh ad. showFbInterstitial shows an ad
 * only after a random draw passes, while displayFbInterstitial shows whenever an ad is ready.
 */
package com.allario.datausesmonitor.utils;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.allario.datausesmonitor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdsClass {
    LinearLayout adView;
    private Context activity;
    private InterstitialAd fbFullscreen;
    private NativeAd nativeAd;
    private static final String TAG = "AdsClass";


    public AdsClass(Context activity) {
        this.activity = activity;
    }

    /**
     * Returns a value from 1 to max - min: nextInt(max - min) yields 0 to max - min - 1, and 1 is
     * added. So min only narrows the span, and (1, 10) gives 1 to 9.
     */
    private int getRandomNumber(int min, int max) {
        Random rand = new Random();
        return rand.nextInt(max - min) + 1;
    }

    /*Facebook Ads Display*/



    public void loadFacebookFullscreenAds()
    {
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("YOUR_TEST_DEVICE_ID");
        AdSettings.addTestDevices(testDeviceIds);


        // Destroys any previous interstitial before replacing it, so repeated loads leave no
        // earlier instance alive.
        if (fbFullscreen != null) fbFullscreen.destroy();
        fbFullscreen=new InterstitialAd(activity,activity.getResources().getString(R.string.Facebook_Interstitial_Ad_ID));

        fbFullscreen.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "onInterstitialDisplayed: ");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "onInterstitialDismissed: ");
                // Starts loading the next ad as soon as one is dismissed, so a later show call can
                // find it loaded.
                loadFacebookFullscreenAds();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError facebook fullscreen: ");

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "fb fullscreen onAdLoaded: ");

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "onAdClicked: ");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "onLoggingImpression: ");

            }
        });
        fbFullscreen.loadAd();
    }



    /*Facebook Ads Display Call*/
    public void showFbInterstitial()
    {
        int randomNumber=getRandomNumber(1,10);

        Log.e(TAG, "facebook fullscreen: " + (randomNumber%ConstantFlag.Priority) );

        // Shows only when the draw is a multiple of ConstantFlag.Priority. At 1 every draw passes;
        // at 3 only 3, 6 and 9 do. A Priority of 0 makes the modulo throw ArithmeticException.
        if((randomNumber%ConstantFlag.Priority)== 0)
        {
            if (fbFullscreen.isAdLoaded())
            {
                fbFullscreen.show();
            }
            else {
                // When no ad is loaded yet, nothing is shown now; a load is started so a later
                // call can show one.
                loadFacebookFullscreenAds();
            }

        }
    }
    public void displayFbInterstitial()
    {
        if (fbFullscreen.isAdLoaded())
        {
            fbFullscreen.show();
        }
        else {
            loadFacebookFullscreenAds();
        }
    }
}
