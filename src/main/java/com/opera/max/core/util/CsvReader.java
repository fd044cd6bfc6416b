/*
 * Parses comma-separated text row by row, splitting on commas and keeping double-quoted fields as
 * literal text that may span several physical lines. readRow pulls lines through nextLine, which
 * skips a configured number of leading lines once and remembers reaching end of input, so once the
 * input is used up every later readRow returns null.
 */
package com.opera.max.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public final class CsvReader {
    public final BufferedReader reader;
    private final int skipLines;
    private final char delimiter;
    private final char quoteChar;
    private boolean hasMoreLines;
    private boolean headerSkipped;

    /**
     * Sets a comma delimiter, double-quote quoting and no skipped lines; the byte argument is
     * ignored.
     */
    private CsvReader(Reader source, byte marker) {
        this.hasMoreLines = true;
        this.reader = new BufferedReader(source);
        this.delimiter = ',';
        this.quoteChar = '\"';
        this.skipLines = 0;
    }

    public CsvReader(Reader source) {
        this(source, (byte) 0);
    }

    /**
     * For the line a,"b,c",d the first quote turns inQuotes on, the inner comma is kept as text,
     * the closing quote turns it off, and the row is [a, b,c, d].
     */
    public final String[] readRow() throws IOException {
        boolean inQuotes = false;
        String nextLine = nextLine();
        if (!this.hasMoreLines || nextLine == null) {
            return null;
        }
        List arrayList = new ArrayList();
        StringBuffer stringBuffer = new StringBuffer();
        while (true) {
            // The line ended while still inside quotes, so the field continues on the next line,
            // joined by a newline; end of input leaves the loop.
            if (inQuotes) {
                stringBuffer.append("\n");
                nextLine = nextLine();
                if (nextLine == null) {
                    break;
                }
            }
            int i = 0;
            while (i < nextLine.length()) {
                char charAt = nextLine.charAt(i);
                if (charAt == this.quoteChar) {
                    // Inside quotes a doubled quote stands for one literal quote, so "x""y" yields
                    // x"y; any other quote opens or closes quoting.
                    if (!inQuotes || nextLine.length() <= i + 1 || nextLine.charAt(i + 1) != this.quoteChar) {
                        inQuotes = !inQuotes ? true : false;
                        // A quote at index 3 or later, with no delimiter on either side and more
                        // text after it, is also kept as text.
                        if (i > 2 && nextLine.charAt(i - 1) != this.delimiter && nextLine.length() > i + 1 && nextLine.charAt(i + 1) != this.delimiter) {
                            stringBuffer.append(charAt);
                        }
                    } else {
                        stringBuffer.append(nextLine.charAt(i + 1));
                        i++;
                    }
                } else if (charAt != this.delimiter || inQuotes) {
                    stringBuffer.append(charAt);
                } else {
                    arrayList.add(stringBuffer.toString());
                    stringBuffer = new StringBuffer();
                }
                i++;
            }
            if (!inQuotes) {
                arrayList.add(stringBuffer.toString());
                return (String[]) arrayList.toArray(new String[0]);
            }
        }
        // input ended inside a quoted field: return what was read so far
        arrayList.add(stringBuffer.toString());
        return (String[]) arrayList.toArray(new String[0]);
    }

    private String nextLine() throws IOException {
        if (!this.headerSkipped) {
            for (int i = 0; i < this.skipLines; i++) {
                this.reader.readLine();
            }
            this.headerSkipped = true;
        }
        String readLine = this.reader.readLine();
        if (readLine == null) {
            this.hasMoreLines = false;
        }
        return !this.hasMoreLines ? null : readLine;
    }
}
