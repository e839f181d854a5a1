// Stand-in for the OPPO ads SDK: see MobAdManager.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {
    private final Activity activity;
    private final String posId;
    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Ads.main().post(new Runnable() {
            @Override
            public void run() {
                if (Ads.filled(posId)) {
                    listener.onAdReady();
                } else {
                    listener.onAdFailed(Ads.NO_POS_ID, Ads.NO_POS_ID_MSG);
                }
            }
        });
    }

    /**
     * A plain AlertDialog shows the pos id as text, where the real SDK shows the ad's creative.
     */
    public void showAd() {
        new AlertDialog.Builder(activity)
                .setMessage("广告 " + posId)
                .setNeutralButton("查看", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAdClick();
                    }
                })
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAdClose();
                    }
                }).show();
        listener.onAdShow();
    }
}
