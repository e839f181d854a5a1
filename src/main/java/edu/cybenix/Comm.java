/*
 * Bridges a Unity game to an Android game-center SDK and an ad SDK through static methods. It
 * shows a privacy-consent dialog, starts single payments, and loads and shows banner,
 * interstitial, rewarded-video and native ads. unityInit must run first, because it stores the
 * activity and preferences that the dialog, payment and ad code read. Settings and position ids
 * are looked up in Ka.c by string keys, and results go out through Ka.unitySendMessage as a target
 * object, a method name and a string. The ad methods share static fields for the current ad
 * objects and the KdTask whose done callback runs when an ad finishes, and UI work is posted with
 * runOnUiThread so these methods can be called from any thread.
 */
package edu.cybenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.miratra.zzxfd.nearme.gamecenter.R;

import edu.Callback;
import edu.Ka;
import edu.KdTask;

import java.util.HashMap;
import java.util.Random;

public class Comm {
    /**
     * Set only by unityInit. showPrivWebContent, showPrivate, exit and payWithSuc check it for
     * null; the ad methods and dpToPx use it without a check.
     */
    private static Activity mainActivity = null;
    /**
     * Preferences file opened in unityInit that holds the consent flag; it stays null until then.
     */
    private static SharedPreferences sp;
    /**
     * Consent is stored under this key as the string "true"; any other value, including the ""
     * that getSp returns, means no consent yet.
     */
    private static final String PRIVATECHECK = "private_check";

    // 获取缓存in sp
    public static String getSp(String key) {
        // Returns "" both before unityInit has opened the preferences and when the key is missing,
        // so callers cannot tell the two apart; showPrivate treats either case as not yet
        // consented.
        if (sp == null)
            return "";
        return sp.getString(key, "");
    }

    // 初始化相关
    // 刘海屏适配
    public static void openFullScreenModel() {
        openFullScreenModel(mainActivity);
    }

    /**
     * Runs only on API 28 and above, where display cutouts can be handled; on older versions it
     * does nothing.
     */
    public static void openFullScreenModel(Activity mAc) {
        Ka.loge("====openFullScreenModel");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = mAc.getWindow().getDecorView();
            // Posted to the decor view so it runs after the view is attached; getRootWindowInsets
            // returns null before then, and in that case nothing is changed.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        windowInsets.getDisplayCutout();
                        Ka.logi("====> 凹屏适配");
                        WindowManager.LayoutParams lp = mAc.getWindow().getAttributes();
                        // SHORT_EDGES lets the window draw into the cutout area along the short
                        // screen edges instead of leaving that strip empty.
                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        mAc.getWindow().setAttributes(lp);

                        // ORs the new flags into the current visibility so earlier flags are kept,
                        // then hides the status and navigation bars and lays content out behind
                        // them.
                        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            });
        }
    }

    /**
     * Reads the app secret from Ka.c under "oppo_app_secret" and passes it to GameCenterSDK.init
     * with the Application; it does not use mainActivity, so it does not depend on unityInit.
     */
    public static final void appInit(Application ctx) {
        String appSecret = (String) Ka.c.get("oppo_app_secret");
        GameCenterSDK.init(appSecret, ctx);
    }

    // 判断是否可以展示主场景
    public static final boolean isGoMain() {
        // Always true, so the main scene is never held back.
        return true;
    }

    public static final void showPrivWebContent(String url) {
        // Without an activity there is no window to host the dialog, so the call is dropped.
        if (mainActivity == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View view = mainActivity.getLayoutInflater().inflate(R.layout.priv_alert_web, null);
        WebView mwebView = view.findViewById(com.unity3d.player.R.id.message);
        mwebView.getSettings().setJavaScriptEnabled(true);
        mwebView.loadUrl(url);
        // A null listener still closes the dialog when "确定" is tapped; nothing else happens.
        builder.setPositiveButton("确定", null);
        builder.setView(view);
        builder.show();
    }

    /**
     * Builds the consent dialog on the UI thread. The text carries two tappable links, "确定"
     * records consent, and the other button ends the process. It does not check mainActivity and
     * relies on showPrivate's check.
     */
    public static final void alertPrivate() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog alertPrivate = new AlertDialog.Builder(mainActivity).create();

                Ka.c.get("gameName").toString();
                String alertTxt = "游戏将使用如下权限: 存储: 游戏存档功能; 电话: 获取设备唯一标识; 位置: 获取设备位置; \n 请阅读我们的《服务协议》和《隐私政策》。\n点击\"确定\"即表示您已阅读完毕并同意上述协议和政策中的全部内容。";
                final String privateUrl = Ka.c.get("private_url").toString();
                SpannableStringBuilder builder = new SpannableStringBuilder(alertTxt);
                // The span covers exactly the six characters of 《服务协议》, brackets included: i is
                // where the title starts and i + 6 is just past its closing bracket. Tapping opens
                // private_url with "2" appended.
                int i = alertTxt.indexOf("《服务协议》");
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Ka.logi("=====> 《服务协议》clicked!!");
                        showPrivWebContent(privateUrl + "2");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#2a90d7"));
                    }
                }, i, i + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Same six-character span for 《隐私政策》, which opens private_url unchanged. Each
                // title occurs once in alertTxt, so indexOf finds the intended place.
                i = alertTxt.indexOf("《隐私政策》");
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Ka.logi("=====> 《隐私政策》clicked!!");
                        showPrivWebContent(privateUrl);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#2a90d7"));
                    }
                }, i, i + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ViewGroup view_priv = (ViewGroup) LayoutInflater.from(mainActivity).inflate(R.layout.priv_alert, null);
                TextView dialogTxt = view_priv.findViewById(com.unity3d.player.R.id.listMode);
                TextView yesButton = view_priv.findViewById(com.unity3d.player.R.id.media_actions);
                TextView priButton = view_priv.findViewById(com.unity3d.player.R.id.list_item);
                dialogTxt.setText(builder);
                // LinkMovementMethod lets the ClickableSpans receive taps; without it the links
                // are colored but do nothing.
                dialogTxt.setMovementMethod(LinkMovementMethod.getInstance());
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Ka.logi("=====> 隐私政策 确定");
                        // commit writes synchronously, so the flag is stored before the dialog
                        // closes, and showPrivate skips the dialog on the next launch.
                        sp.edit().putString(PRIVATECHECK, "true").commit();
                        // Consent is passed on only when both keys exist and private_obj is
                        // non-empty; otherwise it is only stored.
                        if (Ka.c.containsKey("private_obj") && Ka.c.containsKey("private_fn")
                                && Ka.c.get("private_obj").toString().length() > 0) {
                            Ka.unitySendMessage(Ka.c.get("private_obj").toString(),
                                    Ka.c.get("private_fn").toString(), "true");
                        }
                        alertPrivate.dismiss();
                    }
                });
                priButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Ka.logi("=====> 退出游戏");
                        // Declining ends the whole process at once and stores no consent, so the
                        // dialog appears again on the next launch.
                        System.exit(0);
                    }
                });
                // Back presses and outside taps cannot dismiss the dialog, so one of the two
                // buttons must be pressed.
                alertPrivate.setCancelable(false);
                alertPrivate.show();
                // Called after show() so the custom layout replaces the default content, which the
                // dialog builds when it is first shown.
                alertPrivate.setContentView(view_priv);
            }
        });
    }

    // 展示用户隐私
    public static final void showPrivate() {
        // Returns if unityInit has not yet set the activity.
        if (mainActivity == null)
            return;
        // When consent was stored earlier, the message that "确定" would send goes out right away
        // and no dialog is shown, so the game gets the same signal on both paths.
        if (getSp(PRIVATECHECK).equals("true")) {
            if (Ka.c.containsKey("private_obj") && Ka.c.containsKey("private_fn")
                    && Ka.c.get("private_obj").toString().length() > 0) {
                Ka.unitySendMessage(Ka.c.get("private_obj").toString(), Ka.c.get("private_fn").toString(),
                        "true");
            }
        } else {
            alertPrivate();
        }
    }

    public static final void unityInit(Activity activity) {
        // Order matters: the activity is stored first, then the window is made full screen, and
        // the preferences are opened before showPrivate reads the consent flag through getSp.
        mainActivity = activity;
        Comm.openFullScreenModel(mainActivity);
        sp = activity.getSharedPreferences("kdivs_oppo", Context.MODE_PRIVATE);
        showPrivate();
    }

    // 退出游戏，防沉迷统计，以及弹窗相关
    public static final void exit() {
        // Play time is updated before the activity check, so this runs even when exit is called
        // before unityInit.
        FangCM.updatePlayTime();
        if (mainActivity == null) {
            Ka.loge("[exit]unityInit not finished.");
            return;
        }
        // The process ends only inside the SDK's exitGame callback; if the SDK does not call it,
        // the game keeps running.
        GameCenterSDK.getInstance().onExit(mainActivity, new GameExitCallback() {
            @Override
            public void exitGame() {
                // The ad manager is shut down only when Ka.AD_OPEN is set.
                if (Ka.AD_OPEN)
                    MobAdManager.getInstance().exit(mainActivity);
                // finish closes the activity and System.exit then ends the whole process.
                mainActivity.finish();
                System.exit(0);
            }
        });
    }

    public static final void onPause(Activity activity) {
    }

    public static final void onResume(Activity activity) {
    }

    public static final void onDestroy(Activity activity) {
    }

    public static final void onStart() {
    }

    public static final void onStop() {
    }

    public static final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // 支付相关
    // 支付
    public static final void pay(final String feeCode, final int amount, final String productName) {
        // The success target and method come from the Ka.c keys buy_succ_object and buy_succ_fn;
        // payWithSuc does the work.
        String buySucObj = (String) Ka.c.get("buy_succ_object");
        String buySucFn = (String) Ka.c.get("buy_succ_fn");
        payWithSuc(feeCode, amount, productName, buySucObj, buySucFn);
    }

    public static final void payWithSuc(final String feeCode, final int amount, final String productName,
            final String sucObj, final String sucFn) {
        if (mainActivity == null) {
            Ka.loge("[pay]unityInit not finished.");
            return;
        }
        // When FangCM.canPay rejects the amount, an alert is shown and no order is created.
        if (!FangCM.canPay(amount)) {
            Ka.alert("按照防沉迷的限制规则，您的支付已达上限，无法再次付费，谢谢。");
            return;
        }
        // The order id is the current time in milliseconds followed by an unpadded random number
        // from 0 to 999. Time 1234 with random 7 gives "12347", and with random 512 gives
        // "1234512", so id lengths vary.
        String orderId = "" + System.currentTimeMillis() + new Random().nextInt(1000);
        PayInfo payInfo = new PayInfo(orderId, feeCode, amount);
        payInfo.setProductName(productName);// 商品名称
        GameCenterSDK.getInstance().doSinglePay(mainActivity, payInfo, new SinglePayCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                // On success a toast is shown, the product name goes to sucObj/sucFn, and
                // FangCM.updateMonthPay(amount) records the payment for later canPay checks.
                Toast.makeText(mainActivity, "支付成功", Toast.LENGTH_SHORT).show();
                Ka.unitySendMessage(sucObj, sucFn, productName);
                FangCM.updateMonthPay(amount);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                // 1004: 用户取消支付
                if (1004 != resultCode) {
                    // Any code other than 1004 sends "fail" and shows the SDK message; 1004 sends
                    // "cancel". The game therefore receives one of three strings: the product
                    // name, "fail" or "cancel".
                    Toast.makeText(mainActivity, "支付失败:" + resultMsg, Toast.LENGTH_SHORT).show();
                    Ka.unitySendMessage(sucObj, sucFn, "fail");
                } else {
                    Toast.makeText(mainActivity, "支付取消", Toast.LENGTH_SHORT).show();
                    Ka.unitySendMessage(sucObj, sucFn, "cancel");
                }
            }

            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean bySelectSMSPay) {
                // Only a toast is shown; nothing is sent to the game on this path.
                Toast.makeText(mainActivity, "运营商支付", Toast.LENGTH_SHORT).show();
            }

        });
    }

    // 广告相关
    private static BannerAd mBannerAd;
    private static InterstitialAd mInterstitialAd;
    private static RewardVideoAd mRewardVideoAd;
    private static FrameLayout mBannerContainer;
    /**
     * Native ad wrappers for "native" and "nativeB". Each one is created only by initAD with its
     * type and is null otherwise.
     */
    private static NativeObj nativeA, nativeB;

    // 初始化广告
    public static void initAD(String type) {
        Ka.logi("===> initAD:" + type);
        // Each known type registers its position id from Ka.c with Ka.addPosId; interstitial and
        // video then call init methods whose bodies are empty.
        if (type.equals("interstitial")) {
            Ka.addPosId("interstitial", (String) Ka.c.get("oppo_interstitial_pos_id"));
            initInterstitialAd();
        } else if (type.equals("video")) {
            Ka.addPosId("video", (String) Ka.c.get("oppo_rewardvideo_pos_id"));
            initVideo();
        } else if (type.equals("native")) {
            Ka.addPosId("native", (String) Ka.c.get("oppo_native_one_pos_id"));
            // NativeObj receives mainActivity, so initAD for the native types must follow
            // unityInit.
            nativeA = new NativeObj(mainActivity, "native");
            nativeA.initNativeAd();
        } else if (type.equals("nativeB")) {
            Ka.addPosId("nativeB", (String) Ka.c.get("oppo_native_B_pos_id"));
            nativeB = new NativeObj(mainActivity, "nativeB");
            nativeB.initNativeAd();
        } else {
            // Any other string, including "banner", only registers the banner position id.
            Ka.addPosId("banner", (String) Ka.c.get("oppo_banner_pos_id"));
        }
    }

    /**
     * Closes the ads that must not share the screen with the given type. "banner" closes both
     * native ads, "inter" and "native" close the banner and nativeB, and "nativeB" closes nativeA
     * and the banner. Other strings close nothing, and null checks skip native ads that were never
     * created.
     */
    public static final void closeOther(String type) {
        if (type.equals("banner")) {
            if (nativeA != null)
                nativeA.closeNativeAd();
            if (nativeB != null)
                nativeB.closeNativeAd();
        } else if (type.equals("inter")) {
            closeBanner();
            if (nativeB != null)
                nativeB.closeNativeAd();
        } else if (type.equals("native")) {
            closeBanner();
            if (nativeB != null)
                nativeB.closeNativeAd();
        } else if (type.equals("nativeB")) {
            if (nativeA != null)
                nativeA.closeNativeAd();
            closeBanner();
        }
    }

    public static final void closeNativeB() {
        if (nativeB != null)
            nativeB.closeNativeAd();
    }

    // icon广告: oppo 带icon的原生广告即 nativeB
    public static final void showIcon(int kId, int x, int y) {
        // Stores x and y as the first two of nativeB's banner margins, followed by zeros, before
        // Ka.showKds is asked for "nativeB". If nativeB does not exist, the position is skipped
        // but showKds is still called.
        if (nativeB != null)
            nativeB.nativeAdView.nativeAdBannerMargins = new int[] { x, y, 0, 0 };
        Ka.showKds("nativeB", kId);
    }

    public static final void closeIcon() {
        closeNativeB();
    }

    // 订单检查: oppo 单机支付在各自的回调中结算, 没有待处理的订单
    public static final void checkOrder() {
        // Payments are settled inside the payWithSuc callbacks, so there is no pending order to
        // look up; both overloads only log.
        Ka.logi("====> checkOrder: 单机支付已在回调中结算, 无待处理订单");
    }

    public static final void checkOrder(String para1, String para2) {
        Ka.logi("====> checkOrder(" + para1 + "," + para2 + "): 单机支付已在回调中结算, 无待处理订单");
    }

    public static final Callback createTask(String kType, KdTask kdTask, HashMap kdConf) {
        // Wraps the show call for a type in a Callback bound to kdTask, and nothing is shown until
        // callback() runs. The native callbacks read nativeA and nativeB at run time. Types
        // outside the five known ones log an error and get null, so callers must handle null.
        if (kType.equals("interstitial")) {
            return new Callback() {
                @Override
                public void callback() {
                    Comm.showInterstitialAd(kdTask);
                }
            };
        } else if (kType.equals("banner")) {
            return new Callback() {
                @Override
                public void callback() {
                    Comm.showBanner(kdTask);
                }
            };
        } else if (kType.equals("native")) {
            return new Callback() {
                @Override
                public void callback() {
                    nativeA.showNativeAd(kdTask);
                }
            };
        } else if (kType.equals("nativeB")) {
            return new Callback() {
                @Override
                public void callback() {
                    nativeB.showNativeAd(kdTask);
                }
            };
        } else if (kType.equals("video")) {
            return new Callback() {
                @Override
                public void callback() {
                    Comm.showVideo(kdTask);
                }
            };
        } else {
            Ka.loge("===> [ERR!!!!!!]kdInitsPara ERROR!");
        }
        return null;
    }

    public static final void onShowKds(String adsType, int kId, String para, String backupType) {

    }

    public static int dpToPx(int dp) {
        // Converts dp to pixels with the screen density, rounded to the nearest integer: 50 dp at
        // density 2.75 is 137.5, which rounds to 138.
        DisplayMetrics displayMetrics = mainActivity.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    public static final void showBanner(final KdTask kdTask) {
        // Saved before the UI work so closeBanner can tell that a banner has been requested.
        bannerKdTask = kdTask;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A container from an earlier banner is detached first, so repeated calls do not
                // stack containers.
                if (mBannerContainer != null) {
                    ViewGroup parent = ((ViewGroup) mBannerContainer.getParent());
                    if (parent != null) {
                        parent.removeView(mBannerContainer);
                    }
                }

                // A full-screen FrameLayout over the activity content holds an inner frame, and
                // the inner frame's size, margins and gravity place the banner.
                mBannerContainer = new FrameLayout(mainActivity);
                FrameLayout.LayoutParams containerLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                mainActivity.addContentView(mBannerContainer, containerLayout);

                FrameLayout bannerIn = new FrameLayout(mainActivity);
                FrameLayout.LayoutParams bannerInLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // banner_width in dp replaces WRAP_CONTENT only when it is above 0. Height stays
                // -2, the value of WRAP_CONTENT, unless banner_height is longer than one character
                // and positive. Width "320" and height "50" at density 2 give 640 by 100 pixels,
                // while a height of "0" or "9" is ignored.
                if (Ka.c.containsKey("banner_width")) {
                    int bannerWidth = Integer.parseInt((String) Ka.c.get("banner_width"));
                    int bannerHeight = -2; // banner高度不设置
                    if (Ka.c.containsKey("banner_height")
                            && Ka.c.get("banner_height").toString().length() > 1) {
                        bannerHeight = Integer.parseInt((String) Ka.c.get("banner_height"));
                    }
                    if (bannerWidth > 0)
                        bannerInLayout = new FrameLayout.LayoutParams(dpToPx(bannerWidth), bannerHeight > 0 ? dpToPx(bannerHeight) : bannerHeight);
                }
                // banner_margins is read as a map whose keys "0" to "3" hold the left, top, right
                // and bottom margins in dp. Missing keys stay 0, so {"1": "20"} gives only a 20 dp
                // top margin.
                if (Ka.c.containsKey("banner_margins")) {
                    int[] bannerMargins = new int[] { 0, 0, 0, 0 }; // 预设值，left,top,right,bottom,
                    HashMap marginMap = (HashMap) Ka.c.get("banner_margins");
                    for (int i = 0; i < bannerMargins.length; i++) {
                        if (marginMap.get("" + i) != null)
                            bannerMargins[i] = Integer.parseInt(marginMap.get("" + i).toString());
                    }
                    bannerInLayout.setMargins(dpToPx(bannerMargins[0]), dpToPx(bannerMargins[1]),
                            dpToPx(bannerMargins[2]), dpToPx(bannerMargins[3]));
                }
                // banner_gravity is parsed as a raw Gravity value; without it the banner sits
                // horizontally centered at the top of the frame.
                int bannerInGravity = Gravity.CENTER_HORIZONTAL; // 预设值
                if (Ka.c.containsKey("banner_gravity")) {
                    bannerInGravity = Integer.parseInt((String) Ka.c.get("banner_gravity"));
                }
                bannerInLayout.gravity = bannerInGravity;
                Ka.logi("===> banner gravity:" + bannerInLayout.gravity);
                mBannerContainer.addView(bannerIn, bannerInLayout);

                // Loads with position index 0. On failure the listener calls
                // Ka.nextPosId("banner") and clears banner readiness.
                String cId = Ka.getPosId("banner", 0);
                Ka.logi("===> showBanner load:" + cId);
                mBannerAd = new BannerAd(mainActivity, cId);
                mBannerAd.setAdListener(new IBannerAdListener() {
                    @Override
                    public void onAdShow() {
                        Ka.logi("====> banner onAdShow");
                        // A banner that appears closes both native ads through closeOther.
                        closeOther("banner");
                    }

                    @Override
                    public void onAdFailed(int code, String errLog) {
                        Ka.loge("====> banner onAdFailed" + ",code:" + code + " msg:" + errLog);
                        Ka.loge(errLog);
                        Ka.nextPosId("banner");
                        Ka.setReady("banner", false);
                    }

                    public void onAdFailed(String errLog) {
                    }

                    @Override
                    public void onAdReady() {
                        Ka.logi("====> banner onAdReady");
                        Ka.setReady("banner", true);
                    }

                    @Override
                    public void onAdClick() {
                        Ka.logi("====> banner onAdClick");
                        Ka.setReady("banner", false);
                    }

                    @Override
                    public void onAdClose() {
                        Ka.logi("====> banner onAdClose");
                        // 广告关闭
                        kdTask.getDoneCallback().callback();
                        Ka.setReady("banner", false);
                    }
                });
                // The ad view is added to the inner frame before loadAd, centered and as wide as
                // that frame.
                View adView = mBannerAd.getAdView();
                if (adView != null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL; // banner居中显示
                    bannerIn.addView(adView, lp);
                }
                mBannerAd.loadAd();
            }
        });
    }

    /**
     * Set by showBanner and never cleared, so it only shows that a banner was requested at least
     * once.
     */
    private static KdTask bannerKdTask;

    public static final void closeBanner() {
        // Does nothing if no banner was requested yet. The container is only detached and the
        // fields keep their values; showBanner handles the missing parent on its next call.
        if (bannerKdTask == null)
            return;
        if (mBannerContainer == null) {
            return;
        }
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = ((ViewGroup) mBannerContainer.getParent());
                if (parent != null) {
                    parent.removeView(mBannerContainer);
                }
            };
        });
    }

    // 初始化插屏
    public static final void initInterstitialAd() {

    }

    // 插屏广告
    private static KdTask iAdKdTask;

    public static void showInterstitialAd(KdTask kdTask) {
        // Each call stores the task and loads a fresh ad, so a newer call replaces the task that
        // an older ad would report to.
        iAdKdTask = kdTask;
        loadIAd();
    }

    public static void loadIAd() {
        // Readiness is cleared and the position id comes from Ka.nextPosId before the load is
        // posted.
        Ka.setReady("interstitial", false);
        final String cId = Ka.nextPosId("interstitial");
        Ka.logi("===> loadIAd:" + cId);
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new InterstitialAd is built on each load, and onAdReady shows it immediately,
                // so loading and showing are one step.
                mInterstitialAd = new InterstitialAd(mainActivity, cId);
                mInterstitialAd.setAdListener(new IInterstitialAdListener() {
                    @Override
                    public void onAdShow() {
                        Ka.logi("====> InterstitialAd onAdShow");
                        closeOther("inter");
                        // The done callback runs when the ad appears, after closeOther("inter")
                        // removes the banner and nativeB; onAdFailed only logs.
                        iAdKdTask.getDoneCallback().callback();
                    }

                    @Override
                    public void onAdFailed(int code, String errMsg) {
                        Ka.loge("Interstitial onAdFailed:" + ",code:" + code + " errMsg=" + errMsg);
                    }

                    public void onAdFailed(String errMsg) {

                    }

                    @Override
                    public void onAdReady() {
                        Ka.logi("====> InterstitialAd onAdReady");
                        mInterstitialAd.showAd();
                    }

                    @Override
                    public void onAdClick() {
                        Ka.logi("====> InterstitialAd onAdClick");
                    }

                    @Override
                    public void onAdClose() {
                        Ka.logi("====> InterstitialAd onAdClose");
                    }
                });
                mInterstitialAd.loadAd();// 开始加载广告
            }
        });
    }

    // 初始化奖励视频
    public static final void initVideo() {

    }

    private static KdTask videoKdTask;
    /**
     * Reset by showVideo, set by onVideoPlayComplete, and read on close to decide whether to show
     * the unfinished-video toast.
     */
    private static boolean isVideoComplet = false;

    // 播放奖励视频
    public static final void showVideo(KdTask kdTask) {
        videoKdTask = kdTask;
        // Reset before each load so that an earlier finished video does not count for this one.
        isVideoComplet = false;
        loadVideo();
    }

    public static final void loadVideo() {
        Ka.setReady("video", false);
        final String cId = Ka.nextPosId("video");
        Ka.logi("===> loadVideo:" + cId);
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardVideoAd = new RewardVideoAd(mainActivity, cId, new IRewardVideoAdListener() {
                    @Override
                    public void onReward(Object... objects) {
                        Ka.logi("====> video onReward:" + objects);
                        // The reward is delivered through the task's done callback here, without
                        // checking isVideoComplet.
                        videoKdTask.getDoneCallback().callback();
                    }

                    @Override
                    public void onVideoPlayStart() {
                        Ka.logi("====> video onVideoPlayStart");
                    }

                    @Override
                    public void onVideoPlayError(String errMsg) {
                        Ka.loge("====> video onVideoPlayError:" + errMsg);
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        Ka.logi("====> video onVideoPlayComplete");
                        isVideoComplet = true;
                    }

                    @Override
                    public void onVideoPlayClose(long playTime) {
                        Ka.logi("====> video onVideoPlayClose");
                        // Closing before the complete callback only shows a toast; no reward path
                        // runs here.
                        if (!isVideoComplet) {
                            Ka.toast("视频未播放完, 不发放奖励.");
                        }
                    }

                    @Override
                    public void onLandingPageOpen() {
                        Ka.logi("====> video onLandingPageOpen");
                    }

                    @Override
                    public void onLandingPageClose() {
                        Ka.logi("====> video onLandingPageClose");
                    }

                    @Override
                    public void onAdSuccess() {
                        Ka.logi("====> video onAdSuccess");
                        Ka.setReady("video", true);
                        // The video is marked ready and shown as soon as it loads.
                        mRewardVideoAd.showAd();
                    }

                    @Override
                    public void onAdFailed(int code, String errMsg) {
                        Ka.loge("====> video onAdFailed," + "code:" + code + " msg=" + errMsg);
                        // Every failure shows "暂无广告"; codes 11003 and 1003 also get an extra log
                        // line.
                        Ka.toast("暂无广告");
                        if (11003 == code || 1003 == code) {
                            Ka.logi("====> videoErrCount load太频繁");
                        }
                    }

                    public void onAdFailed(String errMsg) {

                    }

                    @Override
                    public void onAdClick(long playTime) {
                        Ka.logi("====> video onAdClick");
                    }

                });

                // A fetch timeout of 3000 is set on the load parameters.
                RewardVideoAdParams adParams = new RewardVideoAdParams.Builder()
                        .setFetchTimeout(3000)
                        .build();

                mRewardVideoAd.loadAd(adParams);
            }
        });

    }

    public static final void jumpCXX() {
        // oppo 休闲好游
        GameCenterSDK.getInstance().jumpLeisureSubject();
    }
}
