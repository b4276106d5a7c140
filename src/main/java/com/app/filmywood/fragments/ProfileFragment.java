/*
 * Fills three text views from SharedPreferencesUtility when the view is created, with the values
 * SignupActivity saved at login; a missing value shows as empty text. Values saved later appear
 * only after the view is rebuilt.
 */
package com.app.filmywood.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.filmywood.R;
import com.app.filmywood.util.SharedPreferencesUtility;

/**
 * Shows the saved name, email and mobile.
 */
public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        SharedPreferencesUtility utility = SharedPreferencesUtility.getInstance(getContext());
        ((TextView) view.findViewById(R.id.profile_name_txt)).setText(utility.getString(SharedPreferencesUtility.Key.name, ""));
        ((TextView) view.findViewById(R.id.profile_email_txt)).setText(utility.getString(SharedPreferencesUtility.Key.email, ""));
        ((TextView) view.findViewById(R.id.profile_mobile_txt)).setText(utility.getString(SharedPreferencesUtility.Key.mobile, ""));
        return view;
    }
}
