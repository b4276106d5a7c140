/*
 * Holds one subscription plan row for a RecyclerView: the constructor finds the name, price,
 * duration and pay button views by id and builds a spinner HUD. The fields are public so an
 * adapter can bind data and handle the pay tap directly.
 */
package com.app.filmywood.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.filmywood.R;
import com.google.android.material.button.MaterialButton;
import com.kaopiz.kprogresshud.KProgressHUD;

public class PlansViewHolder extends RecyclerView.ViewHolder {
    public TextView plan_name,plan_duration;
    public TextView plan_price;
    public MaterialButton pay;
    public KProgressHUD hud;
    public Context context;

    public PlansViewHolder(@NonNull View itemView,Context context) {
        super(itemView);
        plan_name = itemView.findViewById(R.id.plan_name_txt);
        plan_price = itemView.findViewById(R.id.plan_price_text);
        plan_duration = itemView.findViewById(R.id.plan_duration_txt);
        pay = itemView.findViewById(R.id.plan_pay_layout);
        // The HUD is configured but not shown; a caller must show and dismiss it, and the user can
        // cancel it.
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

    }
}
