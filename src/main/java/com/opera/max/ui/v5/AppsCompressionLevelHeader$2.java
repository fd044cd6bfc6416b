package com.opera.max.ui.v5;

import android.app.Activity;
import android.view.View;

import com.opera.max.core.util.DisplayUtils;

final class AppsCompressionLevelHeader$2 implements View.OnClickListener {
    final AppsCompressionLevelHeader header;
     AppsCompressionLevelHeader$2(AppsCompressionLevelHeader appscompressionlevelheader) {
    super();
    header = appscompressionlevelheader;
    }

    @Override
    public final void onClick(View view) {
        // Shown through the hosting Activity's fragment manager. The header's context must be an
        // Activity for this cast to succeed.
        CompressLevelDialog compressleveldialog = new CompressLevelDialog();
        compressleveldialog.setResultHandler(new AppsCompressionLevelHeader$3(header, compressleveldialog));
        DisplayUtils.showDialog(((Activity)header.getContext()).getFragmentManager(), compressleveldialog);
    }
}
