// Stand-in for the OPPO ads SDK: see MobAdManager.
package com.heytap.msp.mobad.api.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    /** How long the video plays before it is complete. */
    public static final long VIDEO_LENGTH = 15000;
    private final Context context;
    private final String posId;
    private final IRewardVideoAdListener listener;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        Ads.main().post(new Runnable() {
            @Override
            public void run() {
                if (Ads.filled(posId)) {
                    listener.onAdSuccess();
                } else {
                    listener.onAdFailed(Ads.NO_POS_ID, Ads.NO_POS_ID_MSG);
                }
            }
        });
    }

    /**
     * No video plays here: a dialog shows the pos id, and onVideoPlayComplete and onReward fire on
     * a VIDEO_LENGTH timer unless it is closed first. The real SDK plays a video.
     */
    public void showAd() {
        final long start = SystemClock.uptimeMillis();
        final Handler handler = Ads.main();
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                listener.onVideoPlayComplete();
                listener.onReward();
            }
        };
        new AlertDialog.Builder(context)
                .setMessage("视频广告 " + posId)
                .setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.removeCallbacks(complete);
                        listener.onVideoPlayClose(SystemClock.uptimeMillis() - start);
                    }
                }).show();
        listener.onVideoPlayStart();
        handler.postDelayed(complete, VIDEO_LENGTH);
    }
}
