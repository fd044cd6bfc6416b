/*
 * Dialog telling the user the VPN is not supported on this device. Touches outside do not close
 * it, its button finishes it, and each onStart reports the manufacturer, model and SDK level to
 * StatsReporter.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.opera.max.core.util.StatsReporter;
import com.opera.max.ui.icons.SafeLinkMovementMethod;
import com.drarino.max.sdk.R;

public final class VpnNotSupportedActivity extends ActivityLauncher {

    public synchronized static void start(Context context) {
        // Launching goes through ActivityLauncher.launch; the method is synchronized on the class.
        ActivityLauncher.launch(context, VpnNotSupportedActivity.class);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.v2_dialog_vpn_not_supported);

        TextView line1TextView = (TextView) findViewById(R.id.v2_vpn_not_supported_line1);
        // Links in the first line are handled by SafeLinkMovementMethod.
        line1TextView.setMovementMethod(SafeLinkMovementMethod.getInstance());

        Button button = (Button) findViewById(R.id.v2_vpn_not_supported_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, so one dialog can report more than once.
        StatsReporter.reportDeviceNotSupported(Build.MANUFACTURER, Build.MODEL, String.valueOf(Build.VERSION.SDK_INT));
    }
}
