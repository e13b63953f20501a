/*
 * Shows the agreement layout, takes its title from a string resource and closes on the header's
 * exit button.
 */
package com.obdelia.shop.register;

import android.os.Bundle;
import android.widget.TextView;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;

/** The user agreement and privacy policy. */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ((TextView) findViewById(R.id.reuse_title)).setText(R.string.agreement_title);
        findViewById(R.id.bar_exit).setOnClickListener(v -> finish());
    }
}
