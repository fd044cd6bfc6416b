/*
 * About screen. onCreate inflates the layout, binds views through the generated injector, and
 * shows the installed version name and the app name. The EULA and FAQ entries open their
 * activities, and a long press on the QQ group box copies that box's detail text to the clipboard.
 * The handlers are reached through listeners the injector sets by id, so the ids in the
 * annotations here must match those in the injector.
 */
package com.opera.max.ui.drarino;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.opera.max.core.util.ToastHelper;
import com.opera.max.ui.notifier.NotifierManager;
import com.opera.max.ui.v5.ActionBarHostActivity;
import com.opera.max.ui.v5.ClickableBox;
import com.drarino.max.sdk.R;

public class DrarinoAboutActivity extends ActionBarHostActivity {
    private static final Uri QQ_GROUP_URL = Uri.parse("http://qzone.example/main");
    private static final Uri SURVEY_URL = Uri.parse("http://survey.example/s/sample");

    @InjectView(R.id.drarino_qq_group)
    protected ClickableBox mQQGroupBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drarino_activity_about);
        // Injection must come after setContentView, because it looks up the bound views in the
        // inflated layout.
        ButterKnife.inject(this);

        try {
            // Flag 0 asks for no extra package data, since only versionName is read. If the lookup
            // throws, both the version box and the app name label keep what the layout gave them.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            ClickableBox versionBox = (ClickableBox) findViewById(R.id.drarino_current_version);
            versionBox.setDetail(pi.versionName);
            TextView tv = (TextView) findViewById(R.id.drarino_about_app_name);
            tv.setText(getString(R.string.drarino_about_name));
        } catch (PackageManager.NameNotFoundException ignore) {
        }
    }

    @OnClick(R.id.drarino_eula_entrance)
    public void startEula() {
        launchActivity(DrarinoEULAActivity.class);
    }

    @OnClick(R.id.drarino_faq_entrance)
    public void startFaq() {
        launchActivity(DrarinoFAQActivity.class);
        // Disables the "faq" entry in NotifierManager once the user has opened the FAQ.
        NotifierManager.getInstance().disable("faq");
    }

    @OnLongClick(R.id.drarino_qq_group)
    public boolean copyQQGroup() {
        Context ctx = getApplicationContext();
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the text the box shows as its detail, not QQ_GROUP_URL; the first argument is
        // only a label describing the clip.
        ClipData clip = ClipData.newPlainText("drarino qq group", mQQGroupBox.getDetail());
        clipboard.setPrimaryClip(clip);

        ToastHelper.showToastSimple(ctx, getResources().getString(R.string.drarino_qq_group_copied), Toast.LENGTH_SHORT);
        // Returning true consumes the long press, so no click fires after it.
        return true;
    }
}
