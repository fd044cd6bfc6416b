package com.opera.max.ui.drarino;

import com.drarino.max.sdk.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Returns the drarino_faq raw resource as HTML, decoded with the platform default charset.
 */
public class DrarinoFAQActivity extends EulaActivity {

    @Override
    protected final String getEulaHtml() throws IOException {
        InputStream is = getResources().openRawResource(R.raw.drarino_faq);
        try {
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            return new String(bytes);
        } finally {
            is.close();
        }
    }
}
