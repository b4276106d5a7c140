/*
 * Checks what starting MainActivity shows. On a device that passes the emulator check, home is the
 * drawer, the toolbar and the film grid in a secure window with no popup. With any emulator signal
 * or during maintenance, a popup with an Exit button appears instead. Device properties are set
 * through ShadowBuild and the package manager shadow before each startMain. assertPopup dismisses
 * each popup so the next start's check reads a fresh one.
 */
package com.app.filmywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.fragments.PreviousFilmsFragment;
import com.app.filmywood.util.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    @Test
    public void startShowsDrawerToolbarAndFilmGridAsHome() {
        MainActivity activity = startMain();
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertNotNull(activity.findViewById(R.id.my_toolbar));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof PreviousFilmsFragment);
        // FLAG_SECURE must be set on the window, which keeps its content out of screenshots.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        RecyclerView grid = activity.findViewById(R.id.rvFilm);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        // Null means no dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void assertPopup(String says) {
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // innerText gathers the text of the popup's whole view tree, so the message is matched as
        // a substring.
        assertTrue(shadowOf(popup.getWindow().getDecorView()).innerText().contains(says));
        TextView exit = popup.findViewById(R.id.close_popup_button);
        assertEquals("Exit", exit.getText().toString());
        popup.dismiss();
    }

    @Test
    public void emptyRadioVersionOrAnEmulatorShowsTheEmulatorAlert() {
        // Three signals are checked one at a time: an empty radio version, a generic emulator
        // fingerprint, and an installed emulator package. Each case restores the previous
        // property, so only one signal is active at once.
        ShadowBuild.setRadioVersion("");
        startMain();
        assertPopup("cannot run on an emulator");
        ShadowBuild.setRadioVersion("21.45.01");
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        startMain();
        assertPopup("cannot run on an emulator");
        // Resets the fingerprint, leaving the installed package as the only signal.
        ShadowBuild.setFingerprint("robolectric");
        PackageInfo bluestacks = new PackageInfo();
        bluestacks.packageName = "com.bluestacks";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bluestacks);
        startMain();
        assertPopup("cannot run on an emulator");
    }

    @Test
    public void maintenanceShowsThePopup() {
        // AppTest's setup does not reset this flag the way it resets the terms and plan flags.
        Constant.is_in_maintenance = "true";
        startMain();
        assertPopup("under maintenance");
    }
}
