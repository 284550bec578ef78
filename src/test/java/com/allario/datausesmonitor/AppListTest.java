/*
 * Drives the app-list screen on the base class's simulated device. One test refuses usage access
 * and follows the switch to AppService and then to the system usage-access settings. Two tests
 * install the same two apps and check that the mobile and Wi-Fi tabs order rows by that network's
 * bytes. The mobile test also checks that tapping a row opens the detail screen and that the
 * long-press menu's Ignore removes a row.
 */
package com.allario.datausesmonitor;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.allario.datausesmonitor.actvity.DetailActivity;
import com.allario.datausesmonitor.actvity.New.AppListActivity;
import com.allario.datausesmonitor.service.AppService;
import com.allario.datausesmonitor.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app lists: usage access, order, figures, detail, Ignore.
 */
public class AppListTest extends AppTestBase {

    /**
     * Bytes in a mebibyte, 1,048,576, so the sizes below read on screen as whole MB values.
     */
    private static final long MB = 1024 * 1024;

    @Test
    public void withoutUsageAccessTheSwitchOpensTheUsageAccessScreen() {
        // Refused before the screen is built, overriding the access that setUpDevice grants.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        AppListActivity screen = Robolectric.buildActivity(AppListActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.enable_switch).getVisibility());
        screen.findViewById(R.id.enable_switch).performClick();
        // The click only starts AppService, so the service is created and given a start command by
        // hand; Robolectric does not run a started service by itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AppService.class.getName(), start.getComponent().getClassName());

        ServiceController<AppService> service = Robolectric.buildService(AppService.class, start).create().startCommand(0, 1);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void mobileTabListsAppsByMobileDataAndIgnoreRemovesOne() {
        // Maps leads on mobile with 5 MB against chat's 2 MB (1 received plus 1 sent), even though
        // chat leads on Wi-Fi.
        appUsedToday("com.example.chat", 10101, 60_000, new long[]{30 * MB, 0}, new long[]{MB, MB});
        appUsedToday("com.example.maps", 10102, 180_000, new long[]{0, 0}, new long[]{5 * MB, 0});
        AppListActivity screen = Robolectric.buildActivity(AppListActivity.class).setup().get();
        idle();
        screen.findViewById(R.id.imgMobile).performClick();
        idle();

        RecyclerView list = screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("maps", text(first, R.id.app_name));
        assertEquals("0 h 3 m 0 s", text(first, R.id.app_usage));
        assertTrue(text(first, R.id.app_time).endsWith(" · 1 times · 5.0 MB"));
        // 75% is maps' share of total foreground time, 180 s of 240 s, rather than its share of
        // the 7 MB of mobile data, which would be about 71%.
        assertEquals("75%", text(first, R.id.txtPersantage));
        assertEquals("chat", text(row(list, 1), R.id.app_name));

        // The click records the row's package in Constant.selectedPakage, the field the detail
        // screen is built from.
        first.performClick();
        assertEquals(DetailActivity.class.getName(), nextStarted(screen));
        assertEquals("com.example.maps", Constant.selectedPakage);

        row(list, 1).performLongClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("App info", menu.getAdapter().getItem(0).toString());
        assertEquals("Ignore", menu.getAdapter().getItem(1).toString());
        // Position 1 is Ignore; once the main looper is idled, chat drops out and only maps is
        // left.
        menu.performItemClick(null, 1, 1);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("maps", text(row(list, 0), R.id.app_name));
    }

    @Test
    public void wifiTabListsAppsByWifiData() {
        appUsedToday("com.example.chat", 10101, 60_000, new long[]{30 * MB, 0}, new long[]{MB, MB});
        appUsedToday("com.example.maps", 10102, 180_000, new long[]{0, 0}, new long[]{5 * MB, 0});
        AppListActivity screen = Robolectric.buildActivity(AppListActivity.class).setup().get();
        screen.findViewById(R.id.imgWifi).performClick();
        idle();
        RecyclerView list = screen.findViewById(R.id.list);
        // Chat leads with 30 MB of Wi-Fi, and its row shows that Wi-Fi total rather than the
        // mobile figure.
        assertEquals("chat", text(row(list, 0), R.id.app_name));
        assertTrue(text(row(list, 0), R.id.app_time).endsWith(" · 30.0 MB"));
        assertEquals("maps", text(row(list, 1), R.id.app_name));
    }

    /**
     * Lays the list out at 480 by 800 so that its view holders exist;
     * findViewHolderForAdapterPosition gives null for a row that has not been laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
