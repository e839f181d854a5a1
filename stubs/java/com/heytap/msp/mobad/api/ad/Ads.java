// Stand-in for the OPPO ads SDK: see MobAdManager.
package com.heytap.msp.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;

final class Ads {
    static final int NO_POS_ID = 10001;
    static final String NO_POS_ID_MSG = "no pos id";

    static boolean filled(String posId) {
        return posId != null && posId.length() > 0;
    }

    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
