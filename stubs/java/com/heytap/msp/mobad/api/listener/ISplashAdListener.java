// Stand-in for the OPPO ads SDK: see MobAdManager.
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener {
    void onAdShow();

    void onAdShow(String msg);

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);

    void onAdDismissed();

    void onAdClick();
}
