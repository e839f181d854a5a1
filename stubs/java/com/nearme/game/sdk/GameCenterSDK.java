// Stand-in for the OPPO game-center SDK (billing and sign-in services are not rebuilt).
// There is no OPPO account or payment here: a pay answers unpaid, login and verified info
// answer a failure, unless a test's own call sets another answer; onExit goes straight
// to exitGame(); jumpLeisureSubject logs.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {
    private static final String TAG = "GameCenterSDK";
    public static final int PAID = 0;
    public static final int UNPAID = 1010;
    public static final int NOT_VERIFIED = 1012;
    private static final GameCenterSDK instance = new GameCenterSDK();
    private static int payAnswer = UNPAID;
    private static String accountAnswer = null;
    private static int accountFailure = NOT_VERIFIED;

    public static void init(String appSecret, Context context) {
        Log.i(TAG, "init");
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /** For tests only: PAID, or the failure code that the next pays answer with. */
    public static void setPayAnswer(int code) {
        payAnswer = code;
    }

    /** For tests only: the verified info (the age) that login and verified info answer with; null: failure. */
    public static void setAccountAnswer(String verifiedInfo) {
        accountAnswer = verifiedInfo;
    }

    /** For tests only: the code that a failed login or verified info answers with. */
    public static void setAccountFailure(int code) {
        accountFailure = code;
    }

    public void doSinglePay(Activity activity, PayInfo payInfo, SinglePayCallback callback) {
        Log.i(TAG, "doSinglePay: " + payInfo);
        if (payAnswer == PAID) {
            callback.onSuccess("paid");
        } else {
            callback.onFailure(payAnswer == UNPAID ? "unpaid" : "code " + payAnswer, payAnswer);
        }
    }

    public void doLogin(Context context, ApiCallback callback) {
        answerAccount(callback);
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        answerAccount(callback);
    }

    private void answerAccount(ApiCallback callback) {
        if (accountAnswer != null) {
            callback.onSuccess(accountAnswer);
        } else {
            callback.onFailure("not signed in", accountFailure);
        }
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        Log.i(TAG, "onExit");
        callback.exitGame();
    }

    public void jumpLeisureSubject() {
        Log.i(TAG, "jumpLeisureSubject");
    }
}
