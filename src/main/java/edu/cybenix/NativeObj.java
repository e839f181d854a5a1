/*
 * Loads a native ad through the ad SDK's NativeAd. On request it builds a view for that ad,
 * downloads the ad's first image or icon on a background thread, and adds the view to the
 * activity's content frame once the bitmap reaches a Handler. Sizes, alignment and margins come
 * from config keys read in the constructor; values of the form "a|b" are split by whether typeName
 * contains "B". loadNativeAd fills mINativeAdData and showNativeAd consumes it, or loads with
 * isShow set so onAdSuccess calls showNativeAd again. A click or close on the shown view runs
 * closeNativeAd, the task's done callback and initNativeAd, in that order.
 */
package edu.cybenix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import edu.Ka;
import edu.KdTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import static edu.Ka.getPosId;
import static edu.Ka.loge;
import static edu.Ka.logi;
import static edu.Ka.nextPosId;
import static edu.Ka.setReady;

public class NativeObj {
    Activity mainActivity;
    INativeAdData mINativeAdData;
    NativeAd mNativeAd;
    OppoNativeAdView nativeAdView;
    /**
     * Static, so it is shared by every NativeObj: while one instance is showing, showNativeAd on
     * any instance returns at once. It is cleared again by closeNativeAd, by load failures and by
     * the image thread's failure paths.
     */
    private static boolean isNativeShowing = false;

    /**
     * Created for each show on the UI thread. The image thread reads it once and drops its message
     * if closeNativeAd has already set it to null.
     */
    Handler nativeHandler;
    /**
     * The view added, or about to be added, to android.R.id.content; closeNativeAd removes it and
     * sets it to null.
     */
    View adInsertView;

    /**
     * Field initializers, including typeName = "native", run before this body whatever their
     * position. Assigning tn first matters because getIntFromConf reads typeName for "a|b" values.
     */
    public NativeObj(Activity mainAct, String tn) {
        this.mainActivity = mainAct;
        this.typeName = tn;

        nativeAdView = new OppoNativeAdView(this.mainActivity);

        nativeAdView.nativeAdWidth =
                getIntFromConf("native_ad_width"          , 400);
        nativeAdView.nativeAdHeight =
                getIntFromConf("native_ad_height"         , 60);
        nativeAdView.nativeAdBigWidth =
                getIntFromConf("native_ad_width_big"      , 480);
        nativeAdView.nativeAdBigHeight =
                getIntFromConf("native_ad_height_big"     , 300);
        nativeAdView.nativeAdIconWidth =
                getIntFromConf("native_ad_icon_width"     , 50);
        nativeAdView.nativeAdIconHeight =
                getIntFromConf("native_ad_icon_height"    , 50);
        nativeAdView.nativeAlign =
                getIntFromConf("native_ad_align"          , Gravity.CENTER);

        // The default array's length sets how many indexed entries ("0", "1", ...) are read. The
        // defaults themselves are whatever OppoNativeAdView starts with.
        nativeAdView.nativeAdMargins = getIntArrFromConf("native_ad_margins"      , nativeAdView.nativeAdMargins);
        nativeAdView.nativeAdBannerMargins = getIntArrFromConf("native_banner_margins", nativeAdView.nativeAdBannerMargins);

    }

    /**
     * Reads keys String.valueOf(i) and stores each at array[i]; a missing key leaves 0 rather than
     * the old default. Example with count 4 and st 0: the map {"0":"10","2":"5"} gives [10,0,5,0].
     */
    private int[] getIntArrByMap(HashMap from, int count, int st) {
        int[] array = new int[count];
        for (int i = st; i < st + count; i++) {
            if (from.get(String.valueOf(i)) != null)
                array[i] = Integer.parseInt(from.get(String.valueOf(i)).toString());
        }
        return array;
    }

    /**
     * An absent key returns defVal itself. A present key's value is cast to HashMap, so any other
     * type throws ClassCastException.
     */
    private int[] getIntArrFromConf(String key, int[] defVal) {
        if (!Ka.c.containsKey(key)) return defVal;

        HashMap hm = (HashMap)Ka.c.get(key);
        return getIntArrByMap(hm, defVal.length, 0);
    }

    /**
     * An empty part falls back to dv; for example, "|300" splits into "" and "300". Any other
     * non-numeric text throws NumberFormatException.
     */
    private int toInt(String dStr, int dv) {
        if (dStr.equals("")) return dv;
        return Integer.parseInt(dStr);
    }

    // Values of the form "a|b" hold one value for normal and one for "B" types
    private int getIntFromConf(String key, int dv) {
        // String.valueOf lets the value be stored as a number or as a string.
        if (!Ka.c.containsKey(key)) return dv;

        String dStr = String.valueOf(Ka.c.get(key));

        // Without "|", the whole value is parsed for every type.
        if (dStr.indexOf("|") <0 ) return toInt(dStr, dv);

        String dataArr [] = dStr.split("\\|");
        if (key.equals("native_ad_height")) {
            for (int i=0; i<dataArr.length; i++) {
                loge(" ------> native_ad_height dataArr:" + dataArr[i]);
            }
        }

        // A type without "B" takes the first part. For example, "60|120" gives 60 for "native" and
        // 120 for "nativeB".
        if (typeName.indexOf("B") < 0) {
            return toInt(dataArr[0], dv);
        }

        return toInt(dataArr[1], dv);
    }

    /**
     * The flags are cleared at once on the calling thread, while view removal and clearing
     * nativeHandler happen later on the UI thread. With canShow false, a pending image message and
     * onAdSuccess's auto-show both do nothing.
     */
    public final void closeNativeAd() {
        canShow = false;
        isNativeShowing = false;
        loge("close native:" + typeName);

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout contentParent =
                        mainActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                if(adInsertView != null) {
                    contentParent.removeView(adInsertView);
                    adInsertView = null;
                }

                nativeHandler = null;
            }
        });
        setReady(typeName, false);
    }

    /**
     * Loads with isShow false and no task, so the new ad is only stored for the next showNativeAd.
     */
    public final void initNativeAd() {
        setReady(typeName, false);

        closeNativeAd();
        loadNativeAd(false, false, null);
    }

    public final void showNativeAd(final KdTask kdTask) {
        if (isNativeShowing) {
            logi("===> isNativeShowing : true");
            return;
        }
        isNativeShowing = true;
        canShow = true;

        // A missing or invalid ad, or one with interaction type 0, is not shown; a load with
        // isShow true is started instead. Because canShow was just set true, onAdSuccess re-enters
        // showNativeAd with the same kdTask.
        if (mINativeAdData == null || !mINativeAdData.isAdValid() ||
                (mINativeAdData.getInteractionType() == 0)) {
            isNativeShowing = false;
            loadNativeAd(false, true, kdTask);
            logi("===> [" + typeName + "]not load, will load and show");
            return;
        }

        final OppoNativeAdView oppoNativeView = nativeAdView;

        logi("===> [" + typeName + "]showNativeAd, getCreativeType:" + mINativeAdData.getCreativeType()
        +",getInteractionType:"+mINativeAdData.getInteractionType());

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final FrameLayout contentParent =
                        mainActivity.getWindow().getDecorView().findViewById(android.R.id.content);

                // Removes the view from an earlier show before a new one is built.
                if(adInsertView != null)
                    contentParent.removeView(adInsertView);

                int imgType = 0;

                // Only "nativeB" uses createView. Other types use createImgView and turn on the
                // title or button when its text is longer than one character.
                if (typeName.equals("nativeB"))
                    imgType = 1;
                else {
                    if (mINativeAdData.getTitle() != null && mINativeAdData.getTitle().length() > 1)
                        oppoNativeView.isShowTitle = true;
                    if (mINativeAdData.getClickBnText() != null && mINativeAdData.getClickBnText().length() > 1)
                        oppoNativeView.isShowButton = true;

                    logi("===> [" + typeName + "]isShowTitle:" + oppoNativeView.isShowTitle +
                            " isShowButton:" + oppoNativeView.isShowButton);
                }

                if (imgType == 0) {
                    adInsertView = oppoNativeView.createImgView();
                }
                else
                    adInsertView = oppoNativeView.createView();

                final int fAdType = imgType;
                // Passes the click to the ad data, closes the ad, reports the task as done, then
                // loads a fresh ad.
                final View.OnClickListener onKdClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logi("===> ["+ typeName + "]onKdClick,");
                        mINativeAdData.onAdClick(v);

                        closeNativeAd();
                        kdTask.getDoneCallback().callback();

                        initNativeAd();
                    }
                };

                // The no-argument Handler binds to the current thread's Looper, here the UI
                // thread, so the view changes below run there.
                nativeHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // The image thread sends what 0 on IOException. A null obj comes from a
                        // bitmap that failed to decode.
                        if (msg.what == 0 || msg.obj == null) {
                            closeNativeAd();
                            return;
                        }

                        logi("===> [" + typeName + "]will show:" + canShow);

                        // The ad was closed while its image was downloading.
                        if (!canShow) return;

                        View clickON = oppoNativeView.button_AD;

                        Bitmap bitmap_img = (Bitmap) msg.obj;
                        // The image layout puts the bitmap in the poster. The other layout uses it
                        // as the icon when icon files exist and hides the poster.
                        if (fAdType == 0) {
                            oppoNativeView.img_poster.setImageBitmap(bitmap_img);

                            if (oppoNativeView.isShowTitle) {
                                oppoNativeView.title.setText(mINativeAdData.getTitle() != null ? mINativeAdData.getTitle() : "");
                                oppoNativeView.desc.setText(mINativeAdData.getDesc() != null ? mINativeAdData.getDesc() : "");
                            }
                            if (oppoNativeView.isShowButton) {
                                oppoNativeView.clickButton.setText(mINativeAdData.getClickBnText());
                                oppoNativeView.clickButton.setOnClickListener(onKdClick);
                            }
                        }
                        else {
                            if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size()>0) {
                                oppoNativeView.img_icon.setImageBitmap(bitmap_img);
                                oppoNativeView.img_icon.setVisibility(View.VISIBLE);
                            } else
                                oppoNativeView.img_icon.setVisibility(View.GONE);

                            oppoNativeView.title.setText(mINativeAdData.getTitle() != null ? mINativeAdData.getTitle() : "");
                            oppoNativeView.desc.setText(mINativeAdData.getDesc() != null ? mINativeAdData.getDesc() : "");

                            oppoNativeView.title.setVisibility(View.VISIBLE);
                            oppoNativeView.desc.setVisibility(View.VISIBLE);
                            oppoNativeView.img_poster.setVisibility(View.GONE);
                        }

                        // The view is added only once the bitmap is set, and only then is the
                        // impression reported through onAdShow.
                        contentParent.addView(adInsertView);
                        logi("===> [" + typeName + "]showNativeView");
                        mINativeAdData.onAdShow(adInsertView);

                        clickON.setOnClickListener(onKdClick);

                        oppoNativeView.button_close.setClickable(true);
                        oppoNativeView.button_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logi("===> ["+ typeName + "]onCloseClick,");

                                closeNativeAd();
                                kdTask.getDoneCallback().callback();

                                initNativeAd();
                            }
                        });

                        Comm.closeOther(typeName);
                    }
                };

                // Downloads the image off the UI thread. The URL is the first image file, or else
                // the first icon. With neither, the flag is cleared and no message is sent, so
                // nothing is added.
                Thread getImg = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            logi("===> ["+typeName+ "]load img begin.");

                            String imgUrl = "";
                            if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size()>0) {
                                imgUrl = mINativeAdData.getImgFiles().get(0).getUrl();
                            }else if (mINativeAdData.getIconFiles() !=null && mINativeAdData.getIconFiles().size()>0) {
                                imgUrl = mINativeAdData.getIconFiles().get(0).getUrl();
                            } else {
                                loge("===> [" + typeName + "]load img 失败 url:" + imgUrl);
                                isNativeShowing = false;
                                return;
                            }
                            URL url = new URL(imgUrl);
                            Bitmap imgData;
                            InputStream is = url.openStream();
                            // decodeStream returns null for data it cannot decode; the handler
                            // then closes the ad.
                            imgData = BitmapFactory.decodeStream(is);
                            is.close();

                            Message msg = Message.obtain();
                            msg.obj = imgData;
                            msg.what = 1;
                            // Read once into a local because closeNativeAd may set the field to
                            // null on the UI thread at any moment.
                            Handler handler = nativeHandler;
                            if (handler == null) {
                                isNativeShowing = false;
                                logi("===> ["+typeName+ "]nativeHandler is null");
                                return;
                            }
                            handler.sendMessage(msg);
                            logi("===> ["+typeName+ "]load img OK.");
                        } catch (IOException e) {
                            e.printStackTrace();
                            isNativeShowing = false;
                            loge("===> ["+typeName+ "]native IO error");

                            Message msg = Message.obtain();
                            msg.what = 0;
                            Handler handler = nativeHandler;
                            if (handler == null) {
                                logi("===> ["+typeName+ "]nativeHandler is null");
                                return;
                            }
                            handler.sendMessage(msg);
                        }
                    }
                });
                getImg.start();
            }
        });
    }

    /**
     * isNextId selects nextPosId instead of getPosId(typeName, 0). Every call in this class passes
     * false.
     */
    public void loadNativeAd(boolean isNextId, final boolean isShow, final KdTask kdTask) {
        setReady(typeName, false);

        String mPosId;
        if (isNextId) {
            mPosId = nextPosId(typeName);
        } else {
            mPosId = getPosId(typeName, 0);
        }
        logi("===> [" + typeName + "]loadNativeAd:" + mPosId + "," + isShow);

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The NativeAd is built and loadAd is called on the UI thread; the listener below
                // runs each result against this instance's fields.
                mNativeAd =
                        new NativeAd(mainActivity, mPosId
                                , new INativeAdListener() {
                            @Override
                            public void onAdSuccess(List<INativeAdData> list) {
                                logi("===> [" + typeName + "]加载原生广告成功");
                                // Only the first ad is kept. An empty or null list leaves the
                                // previous mINativeAdData in place.
                                if (list != null && list.size() > 0) {
                                    mINativeAdData = list.get(0);
                                    setReady(typeName, true);

                                    logi("===> [" + typeName + "]getCreativeType:" + mINativeAdData.getCreativeType());

                                    if (canShow && isShow && kdTask != null)
                                        showNativeAd(kdTask);

                                } else {
                                    setReady(typeName, false);
                                }
                            }
                            @Override
                            public void onAdFailed(NativeAdError nativeAdError) {
                                loge("===> [" + typeName + "]加载原生广告失败,错误码：" + nativeAdError.toString());

                                setReady(typeName, false);
                                isNativeShowing = false;
                            }
                            @Override
                            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                                loge("===> [" + typeName + "]调用原生广告统计方法出错,错误码：" + nativeAdError.toString());
                                setReady(typeName, false);

                                isNativeShowing = false;
                            }
                        });

                mNativeAd.loadAd();
            }
        });
    }

    String typeName = "native";
    /**
     * Per instance, unlike isNativeShowing: showNativeAd sets it true and closeNativeAd sets it
     * false.
     */
    private boolean canShow = true;
}
