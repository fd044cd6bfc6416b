package com.opera.max.crashhandler;

import com.opera.max.core.util.StringUtils;

class FilenameData {
    final String boundary;
    final String hash;
    final long time;

    public FilenameData(String boundary, String hash, long time) {
        this.boundary = boundary;
        this.hash = hash;
        this.time = time;
    }

    /**
     * Expects "prefix-TIME#BOUNDARY[#HASH].ext", e.g. "x-1000#ab#ff.log" gives time 1000, boundary
     * "ab" and hash "ff". Returns null without '-', '#' or '.', or when the time does not parse.
     * The first dot ends the name, so a dot before '#' makes substring throw, and that is also
     * caught.
     */
    public static FilenameData create(final String filename) {
        FilenameData filenameData = null;
        if (!StringUtils.isEmpty(filename)) {
            int firstDashPos = filename.indexOf('-');
            int firstCrosshatchPos = filename.indexOf('#');
            int secondCrosshatchPos = filename.lastIndexOf('#');
            int dot = filename.indexOf('.');

            if (firstDashPos != -1 && firstCrosshatchPos != -1 && dot != -1) {
                try {
                    boolean hasHashPrefix = firstCrosshatchPos < secondCrosshatchPos;
                    long time = Long.parseLong(filename.substring(firstDashPos + 1, firstCrosshatchPos));
                    String boundary = filename.substring(firstCrosshatchPos + 1, hasHashPrefix ? secondCrosshatchPos : dot);
                    String hash = hasHashPrefix ? filename.substring(secondCrosshatchPos + 1, dot) : null;
                    filenameData = new FilenameData(boundary, hash, time);
                } catch (Throwable t) {
                }
            }
        }
        return filenameData;
    }
}
