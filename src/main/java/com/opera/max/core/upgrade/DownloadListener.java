package com.opera.max.core.upgrade;

/**
 * What an ApkDownloadThread reports to its owner. The parameter names say what each call carries.
 */
interface DownloadListener {

    /**
     * Progress in percent, 0 to 100.
     */
    void onProgress(int progress);

    /**
     * The answer's ETag header.
     */
    void onEtag(String eTag);

    /**
     * The answer's Last-Modified header.
     */
    void onLastModified(String lastModified);

    /**
     * The answer's content type.
     */
    void onMimeType(String mimeType);

    /**
     * The server ended the answer early; the part received stays in the file for a later resume.
     */
    void onFinish();

    /**
     * The whole file is downloaded.
     */
    void onComplete();

    /**
     * The download failed.
     */
    void onCancel();

    /**
     * The download begins.
     */
    void onStart();
}
