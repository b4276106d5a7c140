package com.app.filmywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.fragments.PreviousFilmsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    @Test
    public void startShowsDrawerToolbarAndFilmGridAsHome() {
        MainActivity activity = startMain();
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertNotNull(activity.findViewById(R.id.my_toolbar));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof PreviousFilmsFragment);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        RecyclerView grid = activity.findViewById(R.id.rvFilm);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyRadioVersionShowsTheEmulatorAlert() {
        ShadowBuild.setRadioVersion("");
        startMain();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        TextView exit = alert.findViewById(R.id.close_popup_button);
        assertEquals("Exit", exit.getText().toString());
    }
}
