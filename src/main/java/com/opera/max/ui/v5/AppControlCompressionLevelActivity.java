/*
 * Hosts the per-app compression level list under a fixed title. It owns a 24-entry async IconCache
 * that the list reads through getListController, and it releases the cache when destroyed.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;

import com.opera.max.ui.icons.IconCache;
import com.drarino.max.sdk.R;

public class AppControlCompressionLevelActivity extends ActionBarHostActivity {
    private IconCache listController;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        (this.listController = new IconCache(24)).setAsyncLoad(true);
        this.setContentView(R.layout.v5_app_control_compression_level_list);
        setTitle(R.string.v5_app_compressiong_level_titile);
    }

    public final IconCache getListController() {
        return this.listController;
    }

    @Override
    public void onDestroy() {
        // After release the field is null, so getListController returns null after destroy.
        if (this.listController != null) {
            this.listController.release();
            this.listController = null;
        }
        super.onDestroy();
    }
}
