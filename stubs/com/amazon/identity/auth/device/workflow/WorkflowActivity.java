// Stand-in for Login with Amazon (not served here): its sign-in screen, present so that the Amazon path stays
// on; it ends at once.
package com.amazon.identity.auth.device.workflow;

import android.app.Activity;
import android.os.Bundle;

public class WorkflowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
