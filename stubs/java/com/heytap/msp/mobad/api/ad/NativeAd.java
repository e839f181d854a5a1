// Stand-in for the OPPO ads SDK: see MobAdManager.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class NativeAd {
    /** A plain orange 480x300 PNG: the creative's image and icon. */
    private static final String CREATIVE_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAeAAAAEsCAMAAAAsIJBoAAAAA1BMVEXgeTo2afZ3AAAAo0lEQVR42u3BMQEAAADCoPVPbQlPoAAA"
            + "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA"
            + "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACApwEzygABQYGjHwAA"
            + "AABJRU5ErkJggg==";
    private static String imageUrl;
    private final String posId;
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        Ads.main().post(new Runnable() {
            @Override
            public void run() {
                if (!Ads.filled(posId)) {
                    listener.onAdFailed(new NativeAdError(Ads.NO_POS_ID, Ads.NO_POS_ID_MSG));
                    return;
                }
                try {
                    listener.onAdSuccess(Collections.<INativeAdData>singletonList(new Data(posId, imageUrl())));
                } catch (IOException e) {
                    listener.onAdFailed(new NativeAdError(Ads.NO_POS_ID, e.toString()));
                }
            }
        });
    }

    /**
     * The image is written once to a temp PNG and handed out as a file: URI, where the real SDK's
     * image files point at the creative's own images.
     */
    private static synchronized String imageUrl() throws IOException {
        if (imageUrl == null) {
            File file = File.createTempFile("native-ad", ".png");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(CREATIVE_PNG, Base64.DEFAULT));
            }
            imageUrl = file.toURI().toString();
        }
        return imageUrl;
    }

    private static class Data implements INativeAdData {
        private final String posId;
        private final List<INativeAdFile> image;

        Data(String posId, final String url) {
            this.posId = posId;
            this.image = Collections.<INativeAdFile>singletonList(new INativeAdFile() {
                @Override
                public String getUrl() {
                    return url;
                }
            });
        }

        public String getTitle() {
            return "广告 " + posId;
        }

        public String getDesc() {
            return "广告位 " + posId + " 的推荐";
        }

        public String getClickBnText() {
            return "查看详情";
        }

        public int getCreativeType() {
            return 6;
        }

        public int getInteractionType() {
            return 1;
        }

        public boolean isAdValid() {
            return true;
        }

        public List<INativeAdFile> getImgFiles() {
            return image;
        }

        public List<INativeAdFile> getIconFiles() {
            return image;
        }

        public void onAdShow(View view) {
            Log.i("MobAd", "native show " + posId);
        }

        public void onAdClick(View view) {
            Log.i("MobAd", "native click " + posId);
        }
    }
}
