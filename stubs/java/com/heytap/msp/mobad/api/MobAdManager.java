// Stand-in for the OPPO ads SDK (an ad service is not rebuilt): a plain ad service with no
// network. A request with a pos id is filled with a creative made from that pos id; an empty
// or missing pos id gets onAdFailed. Listeners are called on the main thread. What the user
// does (a click, a close, watching a video to its end) comes through the views it shows.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.util.Log;

public class MobAdManager {
    private static final MobAdManager instance = new MobAdManager();

    public static MobAdManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitParams params) {
        Log.i("MobAd", "init " + appId);
    }

    public void exit(Context context) {
        Log.i("MobAd", "exit");
    }
}
