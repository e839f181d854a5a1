// Stand-in for the OPPO ads SDK: see MobAdManager.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    private final String posId;
    private final FrameLayout adView;
    private IBannerAdListener listener;

    /**
     * The ad view is a coloured box holding the pos id as text and a × button, where the real SDK
     * renders a fetched banner creative.
     */
    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        adView = new FrameLayout(activity);
        adView.setBackgroundColor(0xFFFFE9A8);
        TextView creative = new TextView(activity);
        creative.setText("广告 " + posId);
        creative.setTextColor(0xFF333333);
        creative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        adView.addView(creative);
        Button close = new Button(activity);
        close.setText("×");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adView.setVisibility(View.GONE);
                listener.onAdClose();
            }
        });
        adView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        Ads.main().post(new Runnable() {
            @Override
            public void run() {
                if (!Ads.filled(posId)) {
                    listener.onAdFailed(Ads.NO_POS_ID, Ads.NO_POS_ID_MSG);
                    return;
                }
                listener.onAdReady();
                listener.onAdShow();
            }
        });
    }
}
