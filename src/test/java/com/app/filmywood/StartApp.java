/*
 * Starts the backend and MainActivity under Robolectric with native graphics on a 360 by 640 dp
 * xhdpi screen, after giving the device a radio version. It pumps the main looper until the film
 * grid has an adapter and children. It then prints the visible texts of the content and of any
 * popup, and renders the window into a PNG. Unlike AppTest, it resets neither the server nor the
 * terms and plan flags.
 */
package com.app.filmywood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the backend stand-in and MainActivity together under Robolectric, on
 * a phone with a radio. Prints what the screen shows and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        ShadowBuild.setRadioVersion("21.45.01");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvFilm);
        // At most 200 rounds of 50 ms, about ten seconds. The loop stops once the grid has an
        // adapter and a child, and moves on without failing if that never happens.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs anything the reply posted before the texts are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.my_toolbar)).getTitle());
        System.out.println("Screen:");
        print(activity.findViewById(R.id.nav_host_fragment));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Popup over it:");
            print(dialog.getWindow().getDecorView());
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the screen qualifiers fix.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start-screen.png");
    }

    private static void print(View view) {
        // A hidden view is skipped with its whole subtree. Text views with text are printed, and
        // groups are walked depth first in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
