/*
 * Shows the service phone number from a string resource and opens the dialer with that number when
 * tapped.
 */
package com.obdelia.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

/** Customer service: the shop's service line, dialled on a tap (the dialler asks before it calls). */
public class KeFuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_fu);
        ((TextView) findViewById(R.id.headerTitle)).setText("客服");
        findViewById(R.id.headerBack).setOnClickListener(v -> finish());
        final String phone = getString(R.string.kefu_phone);
        ((TextView) findViewById(R.id.kefu_phone)).setText(phone);
        // ACTION_DIAL only fills the dialer with the tel: URI, so no call permission is needed and
        // the user places the call.
        findViewById(R.id.kefu_call).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))));
    }
}
