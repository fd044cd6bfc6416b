package com.opera.max.ui.v5;

final class AppsCompressionLevelHeader$3 implements DialogResultHandler {  
 final AppsCompressionLevelHeader header;
 final CompressLevelDialog dialog;
    
    AppsCompressionLevelHeader$3(AppsCompressionLevelHeader appscompressionlevelheader, CompressLevelDialog compresstypedialog) {
    	header = appscompressionlevelheader;
        dialog = compresstypedialog;
    }

    @Override
    public final boolean handleResult(DialogResult result) {
        // Only OK, with a listener attached, forwards the level from the dialog. Every result
        // returns false.
        if(result == DialogResult.OK_CLICKED && header.compressLevelListener != null) {
            header.compressLevelListener.onProgress(dialog.updateTitleViews());
        }
        return false;
    }
}
