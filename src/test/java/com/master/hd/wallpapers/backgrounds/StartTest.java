package com.master.hd.wallpapers.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start as the host does it: the manifest's launcher activity, then its first screen.
 * Run alone (see README) it prints the category list, whether or not a server is running.
 */
public class StartTest extends AppTestBase {
    @Test
    public void launcherShowsCategoriesAndBackAsksToExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivityCategories.class.getName(), launch.getComponent().getClassName());

        ActivityController<ActivityCategories> controller = Robolectric.buildActivity(ActivityCategories.class, launch).setup();
        ActivityCategories activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.category_list);
        // The "Loading" dialog closes once the config fetch has ended, with or without a server.
        waitFor(() -> activity.mMyActivityHandler.mProgressDialog != null
                && !activity.mMyActivityHandler.mProgressDialog.isShowing() && list.getChildCount() > 0);
        // Each row's icon is a bundled bitmap that Fresco loads by its res:// address.
        waitFor(() -> ((SimpleDraweeView) list.getChildAt(0).findViewById(R.id.list_category_icon)).getHierarchy().hasImage());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.list_category_name)).getText()).append('\n');
        }
        System.out.println("First screen (" + ActivityCategories.categoryTitles.length + " categories):\n" + shown);
        assertTrue(shown.toString().startsWith(activity.getString(ActivityCategories.categoryTitlesIDs[0]) + "\n"));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && activity.getString(R.string.dialog_exit_message).equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        exit.getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }
}
