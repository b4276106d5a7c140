package com.app.filmywood.HelperClasses;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class StaticClasses {

    /**
     * Builds a screen's loader HUD in place of the given one; the caller shows and dismisses it.
     */
    public static KProgressHUD showProgressDialog(KProgressHUD hud, Context context) {
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setDimAmount(0.5f);
        return hud;
    }
}
