/*
 * Full-screen screen for network data use that swaps one fragment container between
 * MobileDataFragment and WifiDataFragment through two icon toggles. Unlike the period menu, the
 * toggles store nothing and send no broadcast; they change only the icons and the fragment. The
 * overflow popup stores a period under "Day" (0, 2 or 3) through this activity's PreferenceManager
 * and then calls Constant.filterBrodcast. Both back paths run onBackPressed, which uses the static
 * ad helper SplashActivity.adsClass before closing.
 */
package com.allario.datausesmonitor.actvity.New;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.allario.datausesmonitor.R;
import com.allario.datausesmonitor.actvity.SplashActivity;
import com.allario.datausesmonitor.fragment.MobileDataFragment;
import com.allario.datausesmonitor.fragment.WifiDataFragment;
import com.allario.datausesmonitor.utils.AdsClass;
import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.PreferenceManager;

public class MobileNetworkUseActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgWifi, imgMobile;
    private TabLayout tabLayout;
    private FrameLayout tabcontent;
    /**
     * This instance's toolbar views; its fragments set the title through txtTitle.
     */
    public ImageView btnBack, imgMore;
    public TextView txtTitle;
    PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flags are applied to the window before the layout is inflated.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mobile_network_use);

        // A separate instance serves the "Day" reads and writes in the popup.
        preferenceManager = new PreferenceManager();

        // Only on first creation; after recreation the fragment manager restores the last list
        // shown.
        if (savedInstanceState == null) {
            // The tag "SOMETAG" is shared by both fragments; replace keeps one at a time in
            // R.id.Tablayout.
            getSupportFragmentManager().beginTransaction().replace(R.id.Tablayout,
                    new MobileDataFragment(), "SOMETAG").commit();
        }

        // This runs after setContentView so findViewById can find the toolbar and toggle views.
        findViews();
    }

    private void findViews() {
        imgMobile = findViewById(R.id.imgMobile);
        imgWifi = findViewById(R.id.imgWifi);

        btnBack = findViewById(R.id.btnToolBack);
        imgMore = findViewById(R.id.imgMore);
        txtTitle = findViewById(R.id.txtTitle);

        imgMobile.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        imgWifi.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The toggle only swaps the icons and the fragment; no preference is written and no
            // sort broadcast is sent.
            case R.id.imgMobile:

                imgMobile.setImageResource(R.drawable.ic_data_selection);
                imgWifi.setImageResource(R.drawable.ic_wifi_unselection);
                getSupportFragmentManager().beginTransaction().replace(R.id.Tablayout,
                        new MobileDataFragment(), "SOMETAG").commit();
                break;

            case R.id.imgWifi:
                imgMobile.setImageResource(R.drawable.ic_data_unselection);
                imgWifi.setImageResource(R.drawable.ic_wifi_selection);
                getSupportFragmentManager().beginTransaction().replace(R.id.Tablayout,
                        new WifiDataFragment(), "SOMETAG").commit();

                break;

            // Routing through onBackPressed gives the toolbar arrow the same ad step as the system
            // key.
            case R.id.btnToolBack:
                onBackPressed();

                break;


            case R.id.imgMore:

                PopupMenu popup = new PopupMenu(MobileNetworkUseActivity.this, imgMore);
                popup.inflate(R.menu.options_menu);

                // A stored 0 ticks Day, 2 ticks Week, and any other value ticks Month. Because the
                // popup is rebuilt from "Day" on each tap, the next opening shows the newest
                // choice.
                if (preferenceManager.getInt("Day") == 0) {
                    popup.getMenu().findItem(R.id.btnDay).setChecked(true);
                } else if (preferenceManager.getInt("Day") == 2) {
                    popup.getMenu().findItem(R.id.btnWeek).setChecked(true);
                } else {
                    popup.getMenu().findItem(R.id.btnMonth).setChecked(true);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.btnDay:
                                // The tick is set before the popup closes. The stored codes skip
                                // 1: Day is 0, Week 2 and Month 3.
                                item.setChecked(true);
                                preferenceManager.putInt("Day", 0);
                                break;
                            case R.id.btnWeek:
                                item.setChecked(true);
                                preferenceManager.putInt("Day", 2);
                                break;
                            case R.id.btnMonth:
                                item.setChecked(true);
                                preferenceManager.putInt("Day", 3);
                                break;
                        }

                        // Sent after the write, so a listener reading "Day" gets the new period.
                        Constant.filterBrodcast(MobileNetworkUseActivity.this);

                        // Returning true marks the click as handled.
                        return true;
                    }

                });
                popup.show();
                break;
        }
    }


    @Override
    public void onBackPressed() {

        // An existing helper shows its interstitial. Otherwise a new one is created with the
        // application context, because the static field outlives this activity, and starts
        // loading, so no ad is shown on this press.
        if (SplashActivity.adsClass != null) {
            SplashActivity.adsClass.showFbInterstitial();
        } else {
            SplashActivity.adsClass = new AdsClass(getApplicationContext());
            SplashActivity.adsClass.loadFacebookFullscreenAds();
        }
        // The activity closes whichever ad branch ran.
        super.onBackPressed();
    }

}
