/*
 * Displays the privacy policy layout, puts the policy title into the shared title bar, and makes
 * the back arrow act exactly like the system back key.
 */
package com.fenvovan.movetosdcard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.movetosdcard.R;

/**
 * Shows the app's privacy policy under the title bar of the other screens.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.privacy_policy);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
