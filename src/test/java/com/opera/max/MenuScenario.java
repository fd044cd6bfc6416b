package com.opera.max;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.drarino.max.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * The More menu tests' common steps: choosing a menu item, and the servers' other side (a
 * developer publishing a release or answering feedback), which goes to the stand-in server through
 * the proxy setting as the app's requests do.
 */
final class MenuScenario {

    private MenuScenario() {
    }

    /** Opens the More menu of the home screen and picks the item at position (0 Settings ... 4 Exit). */
    static void choose(Activity home, int position) {
        home.findViewById(R.id.v5_bt_more).performClick();
        ListView menu = (ListView) shadowOf(home.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.drarino_popup_menu_list);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A POST to one of the stand-in's *.example hosts; returns the answer's body. */
    static String post(String url, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            in.transferTo(answer);
            return answer.toString("UTF-8");
        }
    }
}
