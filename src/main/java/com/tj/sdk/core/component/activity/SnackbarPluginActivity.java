/*
 * Shows a message passed in at launch through SnackbarHelper, with a line limit sized from a list.
 * launch packs the text and the limit into intent extras. onWindowFocusChanged reads them back and
 * passes them on each time window focus changes.
 */
package com.tj.sdk.core.component.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.util.SnackbarHelper;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.proxy.BasePluginActivity;
import com.welnemex.sdk.frame.proxy.ProxyManager;
import com.welnemex.sdk.frame.proxy.internal.BIntent;

import java.util.List;

public class SnackbarPluginActivity extends BasePluginActivity {
    private static final String TAG = SnackbarPluginActivity.class.getSimpleName();

    public static final String PARAMETERS = "parameters";
    public static final String MAX_LINES = "max_lines";

    public static void launch(Activity activity, StringBuilder parameters, List<String> list) {
        BIntent intent = new BIntent(activity, SnackbarPluginActivity.class);
        intent.putExtra(PARAMETERS, parameters.toString());
        // About one line per two items, plus one: 5 items give 6/2+1 = 4, 4 items give 5/2+1 = 3,
        // and an empty list gives 1.
        intent.putExtra(MAX_LINES, (list.size() + 1) / 2 + 1);
        ProxyManager.getInstance().startPluginActivity(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Bundle bundle = that.getIntent().getExtras();
        String stringBuilder = bundle.getString(PARAMETERS);
        int maxLines = bundle.getInt(MAX_LINES);
        BlackLog.showLogE(TAG, "onWindowFocusChanged -> " + "\n" + stringBuilder);
        SnackbarHelper.show(this, stringBuilder.toString(), maxLines, 2);
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(R.style.Theme_AppCompat_NoActionBar_Translucent_Fullscreen);
    }
}
