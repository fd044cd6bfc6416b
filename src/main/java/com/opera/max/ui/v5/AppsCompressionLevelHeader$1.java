package com.opera.max.ui.v5;

import com.opera.max.core.UserSettings;
import com.opera.max.ui.v5.theme.OnSelectionListener;

final class AppsCompressionLevelHeader$1 implements OnSelectionListener {
    final AppsCompressionLevelHeader header;
    AppsCompressionLevelHeader$1(AppsCompressionLevelHeader appscompressionlevelheader) {
    super();
    header = appscompressionlevelheader;
    }

     @Override
     public final void onSelected(int i) {
        // The field is updated before the listener runs, so getCurrentSortField inside onAction
        // sees the new choice. It is then saved for the next inflate.
        header.sortField = i;
        if(header.sortModeListener != null) {
            ActionCallback actioncallback = header.sortModeListener;
            int j = header.sortField;
            actioncallback.onAction();
        }
        UserSettings.getInstance().setInt(AppsCompressionLevelHeader.sortByKey, header.sortField);
    }
}
