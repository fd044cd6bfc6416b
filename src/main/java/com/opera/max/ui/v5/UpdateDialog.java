/*
 * Non-cancelable dialog that shows an update's title, its description, and later and now buttons,
 * all taken from a profile passed to setProfile. The profile must be set before the content view
 * is built; without one, only inflation and binding happen.
 */
package com.opera.max.ui.v5;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.upgrade.UpdateProfileEntity;
import com.drarino.max.sdk.R;

public class UpdateDialog extends ConfirmDialog {
    @InjectView(R.id.umeng_update_content)
    private TextView mDescriptionView;

    private UpdateProfileEntity profile;

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.drarino_update_dialog, container, false);
        ButterKnife.inject(this, view);

        setCancelable(false);

        // A setProfile call made after this point does not touch views that are already built.
        if (profile != null) {
            // A null or empty title falls back to the default new-version string.
            if (!TextUtils.isEmpty(profile.getUpdateTitle())) {
                setDialogTitle(profile.getUpdateTitle());
            } else {
                setDialogTitle(getResources().getString(R.string.v5_find_new_version));
            }
            // A null description leaves the layout's own text in place.
            if (profile.getDescription() != null) {
                mDescriptionView.setText(profile.getDescription());
            }

            setCancelText(getString(R.string.v5_upgrade_later));
            setOkText(getString(R.string.v5_upgrade_now));

            // The profile decides whether the cancel button appears. GONE hides it without leaving
            // space.
            if (profile.isShowCancel()) {
                mCancelBtn.setVisibility(View.VISIBLE);
            } else {
                mCancelBtn.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    protected final void onDestroyContent() {
        ButterKnife.reset(this);
    }

    public final void setProfile(UpdateProfileEntity profile) {
        this.profile = profile;
    }
}
