package com.opera.max.flowin;

import android.view.View;

import com.opera.max.core.util.StatusBarHelper;

final class FloWinCapsule$1
    implements android.view.View.OnClickListener
{

    final FloWinCapsule capsule;

    FloWinCapsule$1(FloWinCapsule floWinCapsule)
    {
        capsule = floWinCapsule;
    }

    @Override
    public final void onClick(View v)
    {
        // The status bar is collapsed before the float window is scheduled to show.
        StatusBarHelper.collapseStatusBar();
        FloWinController.getInstance().scheduleShow();
    }
}
