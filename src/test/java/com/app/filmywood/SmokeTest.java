package com.app.filmywood;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        backend.BackendServer.start().reset();
        ShadowBuild.setRadioVersion("1.0");
        System.out.println("FP=" + android.os.Build.FINGERPRINT + " radio=" + android.os.Build.getRadioVersion());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        dump(a.getWindow().getDecorView(), "");
        System.out.println("dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + " vis=" + v.getVisibility());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
