// Stand-in for the Facebook Gaming friend finder (not served here): no account is signed in on this
// machine, so, like its base, the dialog ends in a user cancel.
package com.facebook.gamingservices;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;

public class FriendFinderDialog extends FacebookDialogBase<Void, FriendFinderDialog.Result> {

    public static final class Result {
        private Result() {
        }
    }

    public FriendFinderDialog(Activity activity) {
        super(activity);
    }

    public void show() {
        show(null);
    }
}
