/*
 * Static help screen for a failed payment; its only behaviour is the back image button, which acts
 * like the system back key.
 */
package com.app.filmywood;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Explains what to do when a payment failed.
 */
public class TransactionHelpFailedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_help);
        findViewById(R.id.backImageButton).setOnClickListener(v -> onBackPressed());
    }
}
