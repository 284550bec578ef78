/*
 * Full-screen screen for per-app data use that swaps one fragment container between a mobile-data
 * list (MobileAppFragment) and a Wi-Fi list (AppFragment) through two icon toggles. Each toggle
 * stores its choice under "sort_list" (1 or 2) before calling Constant.sortBrodcast. The overflow
 * popup stores a period under "Day" (0, 2 or 3) and then calls Constant.filterBrodcast. Both back
 * paths, the toolbar arrow and the system key, run onBackPressed, which goes through the ad helper
 * held in the static field SplashActivity.adsClass before the activity closes.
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
import com.allario.datausesmonitor.fragment.AppFragment;
import com.allario.datausesmonitor.fragment.MobileAppFragment;
import com.allario.datausesmonitor.utils.AdsClass;
import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.PreferenceManager;

public class AppListActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgWifi, imgMobile;
    private TabLayout tabLayout;
    private FrameLayout tabcontent;
    /**
     * The toolbar views; findViews finds them on every onCreate.
     */
    public ImageView btnBack, imgMore;
    public TextView txtTitle;
    PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flags are set on the window before the layout is inflated.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_list);

        // This instance serves only the period menu; the toggle handlers write through
        // PreferenceManager.getInstance() instead.
        preferenceManager = new PreferenceManager();

        // Runs only on first creation; after recreation the fragment manager restores whichever
        // list was showing, and replacing it here would reset a Wi-Fi choice to mobile.
        if (savedInstanceState == null) {
            // Both lists use the tag "SOMETAG", and replace leaves one fragment at a time in
            // R.id.Tablayout.
            getSupportFragmentManager().beginTransaction().replace(R.id.Tablayout,
                    new MobileAppFragment(), "SOMETAG").commit();
        }

        // Must come after setContentView, because findViewById searches the inflated layout.
        findViews();
    }

    private void findViews() {
        imgMobile = findViewById(R.id.imgMobile);
        imgWifi = findViewById(R.id.imgWifi);

        btnBack = findViewById(R.id.btnToolBack);
        imgMore = findViewById(R.id.imgMore);
        txtTitle = findViewById(R.id.txtTitle);

        txtTitle.setText("Apps Data");

        imgMobile.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        imgWifi.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The preference is written before the broadcast, so anything that reads "sort_list"
            // when the broadcast arrives sees the new value.
            case R.id.imgMobile:

                imgMobile.setImageResource(R.drawable.ic_data_selection);
                imgWifi.setImageResource(R.drawable.ic_wifi_unselection);
                PreferenceManager.getInstance().putInt("sort_list", 1);
                Constant.sortBrodcast(AppListActivity.this);
                getSupportFragmentManager().beginTransaction().replace(R.id.Tablayout,
                        new MobileAppFragment(), "SOMETAG").commit();
                break;

            case R.id.imgWifi:
                imgMobile.setImageResource(R.drawable.ic_data_unselection);
                imgWifi.setImageResource(R.drawable.ic_wifi_selection);
                PreferenceManager.getInstance().putInt("sort_list", 2);
                Constant.sortBrodcast(AppListActivity.this);
                getSupportFragmentManager().beginTransaction().replace(R.id.Tablayout,
                        new AppFragment(), "SOMETAG").commit();

                break;

            // Going through onBackPressed gives the toolbar arrow the same ad step as the system
            // back key.
            case R.id.btnToolBack:
                onBackPressed();

                break;


            case R.id.imgMore:

                PopupMenu popup = new PopupMenu(AppListActivity.this, imgMore);
                popup.inflate(R.menu.options_menu);

                // The tick follows the stored period: 0 ticks Day, 2 ticks Week, and any other
                // value ticks Month. The popup is rebuilt on every tap, so the tick always
                // reflects the last stored value.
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

                                preferenceManager.putInt("Day", 0);
                                break;
                            case R.id.btnWeek:

                                preferenceManager.putInt("Day", 2);
                                break;
                            case R.id.btnMonth:

                                preferenceManager.putInt("Day", 3);
                                break;
                        }

                        // Runs after the write for any item clicked, so a listener reading "Day"
                        // gets the new period.
                        Constant.filterBrodcast(AppListActivity.this);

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

        // If the shared helper exists, its interstitial is shown. Otherwise one is created and
        // starts loading, and nothing is shown on this press. The helper is built with the
        // application context because the static field outlives this activity.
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
