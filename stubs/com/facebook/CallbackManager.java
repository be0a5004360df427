// Stand-in for the Facebook SDK callback manager (not served here): no Facebook screen is ever opened,
// so no activity result is ever waiting for it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
