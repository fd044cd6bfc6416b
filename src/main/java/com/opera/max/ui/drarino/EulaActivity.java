/*
 * Shows an end-user licence agreement that each subclass supplies as HTML, rendered into a
 * TextView whose links respond to taps through SafeLinkMovementMethod.
 */
package com.opera.max.ui.drarino;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.opera.max.ui.icons.SafeLinkMovementMethod;
import com.opera.max.ui.v5.ActionBarHostActivity;
import com.drarino.max.sdk.R;

import java.io.IOException;

public abstract class EulaActivity extends ActionBarHostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drarino_activity_eula);
        // Any exception, including an IOException from getEulaHtml, is swallowed, and the screen
        // then shows the layout without the agreement text.
        try {
            TextView eulaText = ((TextView) findViewById(R.id.eula));
            eulaText.setText(Html.fromHtml(getEulaHtml()));
            eulaText.setMovementMethod(SafeLinkMovementMethod.getInstance());
        } catch (Exception e) {
        }
    }

    /**
     * Returns the agreement as HTML for Html.fromHtml; it may throw IOException.
     */
    protected abstract String getEulaHtml() throws IOException;
}
