/*
 * Settings screen whose rows all report to one click handler: back closes the screen, each limit
 * row opens Constant.limitDialog with a period code, and the order row opens
 * Constant.displayOrderAppDialog.
 */
package com.allario.datausesmonitor.actvity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allario.datausesmonitor.R;
import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.Utils;

/**
 * The data limits (daily, weekly, monthly) and the order of the app lists.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.txtTitle)).setText("Settings");
        findViewById(R.id.btnToolBack).setOnClickListener(this);
        findViewById(R.id.txtDailyLimit).setOnClickListener(this);
        findViewById(R.id.txtWeeklyLimit).setOnClickListener(this);
        findViewById(R.id.txtMonthlyLimit).setOnClickListener(this);
        findViewById(R.id.txtDisplayOrder).setOnClickListener(this);
        // Applies the normal font across the main layout once the views and listeners are in
        // place.
        Utils.setMyFontNormal((LinearLayout) findViewById(R.id.main), this);
    }

    @Override
    public void onClick(View view) {
        // The view id picks the action; an id not listed here does nothing.
        switch (view.getId()) {
            case R.id.btnToolBack:
                // The toolbar arrow behaves like the system back key.
                onBackPressed();
                break;
            case R.id.txtDailyLimit:
                // Period codes follow the rows: 1 daily, 2 weekly, 3 monthly.
                Constant.limitDialog(this, 1);
                break;
            case R.id.txtWeeklyLimit:
                Constant.limitDialog(this, 2);
                break;
            case R.id.txtMonthlyLimit:
                Constant.limitDialog(this, 3);
                break;
            case R.id.txtDisplayOrder:
                Constant.displayOrderAppDialog(this);
                break;
        }
    }
}
