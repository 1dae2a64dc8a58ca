/*
 * Exercises the home screen under Robolectric: the first-run consent dialog and its three buttons,
 * then the tiles, notice pop-up and banner that load once consent is stored. The static helpers
 * click, index and tapTile are also called from the list tests, so index must return with the tile
 * list already filled. Consent is kept in DuduConfig, so index stores it before building the
 * activity, while consentOnFirstRun expects it not yet stored.
 */
package com.calrovia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calrovia.reading.dao.DuduConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class IndexActivityTest extends AppTest {

    /** Clicks a dialog button; the dialog hands the click on through the main looper. */
    static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Until the main looper is idled the click handler has not run, so assertions made right
        // after the click would still see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen with its tiles loaded (the consent already given). */
    static IndexActivity index() {
        // Consent must be stored before setup; otherwise the activity shows the consent dialog
        // instead of loading tiles.
        DuduConfig.updateConfimServiceTrue(RuntimeEnvironment.getApplication());
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Tiles arrive asynchronously, and an adapter that exists but is empty is not enough, so
        // the wait needs at least one item.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return activity;
    }

    /** Taps the home tile at a position and returns the intent it starts. */
    static Intent tapTile(IndexActivity activity, int position) {
        // The click goes to the tile's image view, not the item's root view.
        item(activity.findViewById(R.id.recycler_view), position).findViewById(R.id.book_image).performClick();
        // This is null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    // J1: the consent dialog on first run: decline closes, view agreements opens settings, agree stores it and loads the index
    @Test
    public void consentOnFirstRun() {
        IndexActivity declined = Robolectric.buildActivity(IndexActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("服务协议和隐私政策"));
        // The neutral button is the decline choice here, and it finishes the activity.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(declined.isFinishing());

        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity activity = c.get();
        // The negative button opens the agreements in SettingActivity, and the dialog must come
        // back afterwards.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A pause and resume, as on return from settings, must show the consent dialog again.
        c.pause().resume();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(DuduConfig.isUpdatedConfimService(activity));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Three is the tile count the server sends once consent is given.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }

    // J2: the index shows the server's tiles, its notice pop-up (its button opens the link) and the announcement banner
    @Test
    public void indexShowsServerTiles() {
        IndexActivity activity = index();
        assertTrue(texts(activity.findViewById(R.id.recycler_view)).contains("Library"));
        TextView banner = activity.findViewById(R.id.anounceText);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("欢迎使用！本地替代服务器已连接。", banner.getText().toString());
        // The home screen stores server settings in DuduConfig, such as buyYear here.
        assertEquals("年卡会员", DuduConfig.getString(activity, "buyYear"));

        AlertDialog notice = null;
        // Several dialogs may have been shown, so the notice is picked by its text, and the last
        // match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && texts(d.getWindow().getDecorView()).contains("这是本地替代服务器的通知。")) {
                notice = (AlertDialog) d;
            }
        }
        assertTrue(notice.isShowing());
        // This clears earlier started intents so that the next read is the one the notice button
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        click(notice, DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "/shop/notice.html", view.getDataString());
        // The positive button also dismisses the notice.
        assertFalse(notice.isShowing());
    }
}
