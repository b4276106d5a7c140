/*
 * Shows one of several static text sections, chosen by the "message" extra of the launching
 * intent, under a matching heading. onCreate makes the window fullscreen, keeps the soft keyboard
 * hidden and sets FLAG_SECURE, which blocks screenshots of the window. It then inflates the
 * layout, looks up the views through initViews, reveals the section whose code matches and wires
 * the back button. The views must be looked up before the intent is read, because every branch
 * writes to them.
 */
package com.app.filmywood.Policies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.filmywood.R;

public class PolicyActivity extends AppCompatActivity {

    ImageButton backButton;
    LinearLayout privacyPolicy, faq, textRefundPolicy, textTermsandCondition, aboutUs;
    TextView policyHeading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_policy);
        initViews();
        Intent intent = getIntent();
        String message = intent.getStringExtra("message");
        // Codes "0" to "4" each reveal one section and set its heading; any other value reveals
        // nothing and leaves the heading as the layout defines it.
        if (message.equals("0")) {
            privacyPolicy.setVisibility(View.VISIBLE);
            policyHeading.setText("Privacy Policy");
        } else if (message.equals("1")) {
            textRefundPolicy.setVisibility(View.VISIBLE);
            policyHeading.setText("Return Policy");
        } else if (message.equals("2")) {
            textTermsandCondition.setVisibility(View.VISIBLE);
            policyHeading.setText("Terms and Conditions");
        } else if (message.equals("3")) {
            aboutUs.setVisibility(View.VISIBLE);
            policyHeading.setText("About Us");
        } else if (message.equals("4")) {
            faq.setVisibility(View.VISIBLE);
            policyHeading.setText("FAQ");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button behaves exactly like the system back key and finishes this
                // screen.
                onBackPressed();
            }
        });

    }

    /**
     * Binds the fields by id; it must run after setContentView, since findViewById searches the
     * inflated content.
     */
    private void initViews() {
        backButton = findViewById(R.id.backImageButton);
        privacyPolicy = findViewById(R.id.textPrivacyPolicy);
        textRefundPolicy = findViewById(R.id.textRefundPolicy);
        textTermsandCondition = findViewById(R.id.textTermsandCondition);
        policyHeading = findViewById(R.id.policyHeading);
        aboutUs = findViewById(R.id.textAboutUs);
        faq = findViewById(R.id.textfaq);
    }


}
