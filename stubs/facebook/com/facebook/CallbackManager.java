/*
 * Stand-in for the Facebook SDK's CallbackManager (plain stand-in for a sign-in service). The
 * stand-in's login finishes without a login screen, so no activity result is ever its own.
 */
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
