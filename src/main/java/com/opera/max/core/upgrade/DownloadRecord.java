/*
 * Holds the URL, the file name, the answer headers and the finished flag of one APK download, and
 * turns them to and from a JSON string. The setters fill a record first; parseJson then restores
 * the saved headers and flag only when the saved file name and URL match, and toJson writes every
 * field back.
 */
package com.opera.max.core.upgrade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What UpdateDownloader keeps about one APK download between runs, saved as JSON.
 */
final class DownloadRecord {

    private String url;
    private String fileName;
    private String etag;
    private String lastModified;
    private String mimeType;
    private boolean finished;

    final void setUrl(String url) {
        this.url = url;
    }

    final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    final String getFileName() {
        return fileName;
    }

    final void setEtag(String etag) {
        this.etag = etag;
    }

    final void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    final void markFinished() {
        finished = true;
    }

    final boolean isFinished() {
        return finished;
    }

    /**
     * Takes the saved state of a record for the same file and URL; anything else, including "",
     * leaves this record as it is.
     */
    final void parseJson(String json) {
        try {
            JSONObject saved = new JSONObject(json);
            // optString turns a missing field into "", so a saved record without fileName never
            // matches a set name, and a null fileName or url on this record never matches at all.
            if (saved.optString("fileName").equals(fileName) && saved.optString("url").equals(url)) {
                // Headers missing from the saved JSON come back as null.
                etag = saved.optString("etag", null);
                lastModified = saved.optString("lastModified", null);
                mimeType = saved.optString("mimeType", null);
                finished = saved.optBoolean("finished");
            }
        } catch (JSONException e) {
        }
    }

    final String toJson() {
        try {
            // put drops a key whose value is null, so null fields are left out of the JSON and
            // read back as null.
            return new JSONObject().put("url", url).put("fileName", fileName).put("etag", etag)
                    .put("lastModified", lastModified).put("mimeType", mimeType).put("finished", finished).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
