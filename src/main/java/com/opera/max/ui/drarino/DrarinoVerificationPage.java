/*
 * Invite code verification page. The user types a code and submits it with the button or the
 * keyboard, and the page hands it to InviteCodeChecker with itself as the listener.
 * submitVerification hides the keyboard, starts the check, disables the button and switches the
 * status row to a spinner and a progress message. onResult then either takes the valid branch or
 * re-enables the button and shows a failure icon and message. setListener stores the callback that
 * notifyCallback reads.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opera.max.CheckResult;
import com.opera.max.InviteCodeChecker;
import com.opera.max.InviteCodeListener;
import com.drarino.max.sdk.R;

public class DrarinoVerificationPage extends RelativeLayout
    implements View.OnClickListener, InviteCodeListener {
    private DrarinoCallbackInterface callback;
    private Button submitButton;
    private TextView statusMessage;
    private EditText inputField;

    public DrarinoVerificationPage(Context context) {
        super(context);
    }

    public DrarinoVerificationPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DrarinoVerificationPage(Context context, AttributeSet attributeSet, int defStyle) {
        // defStyle is dropped and the two-argument constructor does the work; the assertion only
        // fires when assertions are enabled.
        this(context, attributeSet);
        assert (defStyle == 0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        statusMessage = (TextView) findViewById(R.id.status_message);
        inputField = (EditText) findViewById(R.id.input_field);

        TextView mTextView = (TextView) findViewById(R.id.verification_tips);
        final String weixinNumber = getResources().getString(R.string.drarino_weixin_number);
        // The tips resource is formatted with the number and parsed as HTML, so its markup is
        // shown as styled text.
        mTextView.setText(Html.fromHtml(getResources().getString(R.string.drarino_verification_tips, weixinNumber)));
        // Long-pressing the tips copies the number.
        mTextView.setOnLongClickListener(new DrarinoVerificationPage$1(this, weixinNumber));

        inputField.setOnEditorActionListener(new DrarinoVerificationPage$2(this));
    }

    @Override
    public void onResult(CheckResult result) {
        // Both an invalid result and a null result take the failure branch; they differ only in
        // the message.
        if(result != null && result.valid) {
            // Success, the input code is valid.
            notifyCallback();
        }
        else {
            // The check failed, or no result came back (null).
            submitButton.setEnabled(true);
            findViewById(R.id.progress_spinner).setVisibility(INVISIBLE);
            findViewById(R.id.status_failed_icon).setVisibility(VISIBLE);
            // Null gives the network failure message; a result that came back invalid gives the
            // general failure message.
            statusMessage.setText(result == null ? R.string.turbo_verification_network_failure :
                    R.string.turbo_verification_failed);
            statusMessage.setTextAppearance(getContext(), R.style.drarino_verification_status_error);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_button) {
            submitVerification();
        }
    }

    final void submitVerification() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case hiding the keyboard is skipped.
        if (imm != null)
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);

        InviteCodeChecker checker = new InviteCodeChecker(this);
        checker.checkCode(getContext(), inputField.getText().toString());

        // The button stays disabled until the failure branch of onResult turns it back on.
        submitButton.setEnabled(false);

        // Switch the status message text and set the progress bar spinning.
        findViewById(R.id.logging_status).setVisibility(VISIBLE);
        findViewById(R.id.status_failed_icon).setVisibility(INVISIBLE);
        View view = findViewById(R.id.progress_spinner);
        view.setVisibility(VISIBLE);
        statusMessage.setText(R.string.turbo_verification_logging);
        statusMessage.setTextAppearance(getContext(), R.style.drarino_verification_status_default);
    }

    public void setListener(DrarinoCallbackInterface callback) {
        this.callback = callback;
    }

    private void notifyCallback() {
        if (callback != null) {
            DrarinoCallbackInterface listener = callback;
        }
    }
}
