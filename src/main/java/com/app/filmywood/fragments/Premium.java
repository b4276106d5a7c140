/*
 * Reads the subscribe flag from SharedPreferenceManager once, when the view is built, and shows
 * either a premium message or a subscribe button. The button opens SubscriptionPlansFragment
 * through MainActivity.loadFragment and passes "issubscribe" as "0".
 */
package com.app.filmywood.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.filmywood.MainActivity;
import com.app.filmywood.R;
import com.app.filmywood.util.SharedPreferenceManager;

/**
 * Tells whether the user is premium (saved subscribe flag "1"); otherwise offers the plans.
 */
public class Premium extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium, container, false);
        TextView status = view.findViewById(R.id.premium_status_txt);
        Button subscribe = view.findViewById(R.id.premium_subscribe_btn);
        // With "1" on the left, any other stored value, including the "0" default, reads as not
        // premium.
        boolean premium = "1".equals(SharedPreferenceManager.getInstance(getContext()).getSubscribes().get("subscribe"));
        status.setText(premium ? "You are a premium member" : "You are not a premium member yet");
        subscribe.setVisibility(premium ? View.GONE : View.VISIBLE);
        // The cast in this handler requires the host activity to be MainActivity.
        subscribe.setOnClickListener(v -> {
            SubscriptionPlansFragment fragment = new SubscriptionPlansFragment();
            Bundle bundle = new Bundle();
            bundle.putString("issubscribe", "0");
            fragment.setArguments(bundle);
            ((MainActivity) getActivity()).loadFragment(fragment, true);
        });
        return view;
    }
}
