// Stand-in for the OPPO ads SDK: see MobAdManager.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * The splash is a full-screen TextView showing the pos id, where the real SDK shows a fetched
 * splash creative.
 */
public class SplashAd {
    /** How long the splash is shown before it is dismissed. */
    public static final long SHOW_TIME = 3000;
    private final Handler handler = Ads.main();
    private final Runnable dismiss;

    public SplashAd(final Activity activity, final String posId, final ISplashAdListener listener, SplashAdParams params) {
        dismiss = new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!Ads.filled(posId)) {
                    listener.onAdFailed(Ads.NO_POS_ID, Ads.NO_POS_ID_MSG);
                    return;
                }
                TextView creative = new TextView(activity);
                creative.setText("广告 " + posId);
                creative.setTextSize(24);
                creative.setTextColor(0xFFFFFFFF);
                creative.setGravity(Gravity.CENTER);
                creative.setBackgroundColor(0xFF2E7D9A);
                activity.addContentView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdShow();
                handler.postDelayed(dismiss, SHOW_TIME);
            }
        });
    }

    public void destroyAd() {
        handler.removeCallbacks(dismiss);
    }
}
