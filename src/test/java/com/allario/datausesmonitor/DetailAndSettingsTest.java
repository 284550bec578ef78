/*
 * Checks three things: the detail screen's per-period byte rows for the package in
 * Constant.selectedPakage, the rate prompt's stored answer and store link, and the settings
 * dialogs. Those dialogs save a data limit with its unit, and the app-list order, through
 * PreferenceManager. Detail rows are read by creating and binding a view holder straight from the
 * adapter, without laying out the list.
 */
package com.allario.datausesmonitor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.allario.datausesmonitor.actvity.DetailActivity;
import com.allario.datausesmonitor.actvity.SettingsActivity;
import com.allario.datausesmonitor.device.DeviceNetworkStats;
import com.allario.datausesmonitor.utils.Constant;
import com.allario.datausesmonitor.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App detail, settings and the rate prompt.
 */
public class DetailAndSettingsTest extends AppTestBase {

    private static final long MB = 1024 * 1024;
    /**
     * The same shared instance and file that the screens write, so the assertions read back what
     * the dialogs saved.
     */
    private final PreferenceManager preferences = PreferenceManager.getInstance();

    @Test
    public void detailShowsEachPeriodsOwnBytes() {
        // Today: Wi-Fi 3 MB received and 1 MB sent, mobile 2 MB received and 1 MB sent.
        appUsedToday("com.example.chat", 10101, 60_000, new long[]{3 * MB, MB}, new long[]{2 * MB, MB});
        // An hour before midnight falls in yesterday's range and not in today's.
        long yesterday = startOfToday() - 3_600_000L;
        DeviceNetworkStats.add(DeviceNetworkStats.WIFI, 10101, yesterday, 5 * MB, 2 * MB);
        DeviceNetworkStats.add(DeviceNetworkStats.MOBILE, 10101, yesterday, 0, 7 * MB);
        Constant.selectedPakage = "com.example.chat";
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        idle();

        assertEquals("chat", text(detail, R.id.name));
        assertEquals("version: 2.0", text(detail, R.id.txtAppVersion));
        RecyclerView list = detail.findViewById(R.id.list);
        // Fifteen rows: five periods, each a heading followed by a Mobile row and a WIFI row.
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("Today", row(list, 0)[0]);
        // Rows give sent before received, so today's mobile row reads 1.0 MB sent and 2.0 MB
        // received.
        assertRow(row(list, 1), "Mobile", "1.0 MB", "2.0 MB");
        assertRow(row(list, 2), "WIFI", "1.0 MB", "3.0 MB");
        assertEquals("Yesterday", row(list, 3)[0]);
        // Yesterday's mobile entry has 0 received and 7 MB sent, and zero bytes print as 0 B.
        assertRow(row(list, 4), "Mobile", "7.0 MB", "0 B");
        assertRow(row(list, 5), "WIFI", "2.0 MB", "5.0 MB");
    }

    @Test
    public void ratePromptStoresTheAnswerAndOpensTheStoreOnYes() {
        Constant.selectedPakage = app.getPackageName();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        detail.displayRatingDialogue();
        // The negative button stores 0 under RATE; reading with a default of -1 shows the key was
        // written and not just absent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, preferences.getInteger("RATE", -1));

        detail.displayRatingDialogue();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, preferences.getInt("RATE"));
        Intent market = shadowOf(detail).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }

    @Test
    public void settingsStoreALimitWithItsUnitAndTheListOrder() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.txtDailyLimit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDataNumber)).setText("500");
        // One tap on the unit row moves it to GB, which is stored as type 2.
        dialog.findViewById(R.id.layMemoryType).performClick();
        assertEquals("GB", text(dialog.findViewById(R.id.main), R.id.txtMemorySize));
        dialog.findViewById(R.id.btnOkk).performClick();
        // The typed number is saved as entered, 500, with the unit kept separately instead of
        // converted to bytes.
        assertEquals(500, preferences.getLong("PREF_MEMORY_DAILY_SIZE"));
        assertEquals(2, preferences.getInt("PREF_MEMORY_DAILY_TYPE"));
        assertFalse(dialog.isShowing());

        settings.findViewById(R.id.txtDisplayOrder).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radioButton3)).setChecked(true);
        assertEquals(2, preferences.getInt("sort_list"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void blankLimitSavesNothingButStillTellsTheScreens() {
        // A weekly limit of 700 stored beforehand, which a blank entry must leave unchanged.
        preferences.putLong("PREF_MEMORY_WEEKLY_SIZE", 700);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.txtWeeklyLimit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDataNumber)).setText(" ");
        dialog.findViewById(R.id.btnOkk).performClick();
        assertEquals(700, preferences.getLong("PREF_MEMORY_WEEKLY_SIZE"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra(Constant.BRODCAST_DATA_LIMIT, false));
    }

    private static String[] row(RecyclerView list, int position) {
        // View type 0 is used for every position, so headings and byte rows are bound into the
        // same holder type, whose event, sent and received fields are read back.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        View item = holder.itemView;
        return new String[]{text(item, R.id.event), text(item, R.id.txtSent), text(item, R.id.txtRecevie)};
    }

    private static void assertRow(String[] row, String event, String sent, String received) {
        assertEquals(event, row[0]);
        assertEquals(sent, row[1]);
        assertEquals(received, row[2]);
    }
}
