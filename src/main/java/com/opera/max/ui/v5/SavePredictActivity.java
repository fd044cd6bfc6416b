/*
 * Shows SavePredictFragment in a plain container layout under ActionBarHostActivity. A static
 * start helper launches it with an intent built on the application context.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.opera.max.core.ApplicationEnvironment;
import com.drarino.max.sdk.R;

public class SavePredictActivity extends ActionBarHostActivity {

    public static void start(Context context){
        Intent intent = new Intent(ApplicationEnvironment.getAppContext(), SavePredictActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container);

        // The container id must already exist, so this call follows setContentView.
        SavePredictFragment.show(this, R.id.root_fragment_container,false);

    }
}
