/*
 * Caps the idle "used" traffic field at the value in the idle total field. When an edit pushes it
 * over, characters are deleted backward from the end of the newly inserted text until it fits, and
 * the activity is notified if the idle switch is on.
 */
package com.opera.max.ui.drarino;

import android.text.Editable;
import android.text.TextWatcher;

final class IdleTrafficTextWatcher implements TextWatcher {
    final PackageQueryTrafficSettingsActivity activity;
    private int mChangeStart;
    private int mChangeCount;

    IdleTrafficTextWatcher(PackageQueryTrafficSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        mChangeStart = start;
        mChangeCount = count;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    @Override
    public final void afterTextChanged(Editable s) {
        float idleTotalLimit = PackageQueryTrafficSettingsActivity.parseTrafficSize(
                activity.mIdleTrafficTotalSetting.getText().toString().trim());
        float idleUsedLimit = PackageQueryTrafficSettingsActivity.parseTrafficSize(s.toString().trim());
        if (idleUsedLimit <= idleTotalLimit) {
            return;
        }
        // Example: total 50, text "12", typing "3" at index 1 gives "132" with start 1 and count
        // 1, so index 1 is deleted and "12" remains.
        int sIndex = mChangeStart + mChangeCount;
        if (s.length() > 0) {
            // Detached while editing s so the deletions don't re-enter this method; re-attached
            // below.
            activity.mIdleTrafficUsedSetting
                    .removeTextChangedListener(activity.idleTrafficUsedWatcher);
            do {
                // Once the inserted characters are used up, trimming continues from the end.
                if (sIndex <= mChangeStart || sIndex > s.length()) {
                    sIndex = s.length();
                }
                s.delete(sIndex-1, sIndex);
                sIndex--;
            } while (s.length() > 0 && PackageQueryTrafficSettingsActivity.parseTrafficSize(
                    s.toString().trim()) > idleTotalLimit);
            // 如果用户手动把自己设置的字符全部删除时，会出现空字符串，默认填一个0。
            if (s.length() == 0) {
                s.append('0');
            }
            activity.mIdleTrafficUsedSetting.addTextChangedListener(activity.idleTrafficUsedWatcher);
        }
        if (activity.mIdleTrafficSettingsSwitch.isChecked()) {
            PackageQueryTrafficSettingsActivity.onIdleUsedTrafficExceeded();
        }
    }

}
