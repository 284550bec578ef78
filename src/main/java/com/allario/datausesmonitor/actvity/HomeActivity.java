/*
 * Hosts a tabbed pager: the TabLayout takes its tabs from the ViewPager, whose adapter builds
 * TotalFragment at position 0 and AppFragment at every other position, with both the count and the
 * titles read from Constant.mainmenu.
 */
package com.allario.datausesmonitor.actvity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.allario.datausesmonitor.R;
import com.allario.datausesmonitor.fragment.AppFragment;
import com.allario.datausesmonitor.fragment.TotalFragment;
import com.allario.datausesmonitor.utils.AdsClass;
import com.allario.datausesmonitor.utils.Constant;

/**
 * Pages "Total" (TotalFragment) and "App" (AppFragment).
 */
public class HomeActivity extends BaseActivity {

    public static AdsClass adsClass;
    /**
     * Static, so it holds the pager of the most recently created HomeActivity.
     */
    public static ViewPager galleryViewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        galleryViewPager = findViewById(R.id.galleryViewPager);
        galleryViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? TotalFragment.newInstance() : AppFragment.newInstance();
            }

            @Override
            public int getCount() {
                // The count and the titles come from the same array, so each page index has a
                // title; a mainmenu longer than two gives extra AppFragment pages.
                return Constant.mainmenu.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return Constant.mainmenu[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(galleryViewPager);
    }
}
