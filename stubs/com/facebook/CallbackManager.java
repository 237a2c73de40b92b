// Stand-in for the Facebook SDK's CallbackManager: hands activity results on; the stand-in login starts no activity.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            System.out.println("[stand-in CallbackManager] create");
            return (requestCode, resultCode, data) -> {
                System.out.println("[stand-in CallbackManager] onActivityResult " + requestCode + " " + resultCode);
                return false;
            };
        }
    }
}
