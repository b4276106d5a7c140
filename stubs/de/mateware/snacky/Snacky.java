// Stand-in for the Snacky library (not served by any registry): builds a Material Snackbar on the
// activity's content view, red for errors and green for successes.
package de.mateware.snacky;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class Snacky {

    private Activity activity;
    private CharSequence text = "";

    public static Snacky builder() {
        return new Snacky();
    }

    public Snacky setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Snacky setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Snackbar error() {
        return make(Color.parseColor("#D32F2F"));
    }

    public Snackbar success() {
        return make(Color.parseColor("#388E3C"));
    }

    private Snackbar make(int backgroundColor) {
        View content = activity.findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(content, text, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(backgroundColor);
        snackbar.setTextColor(Color.WHITE);
        return snackbar;
    }
}
