/*
 * Checks the game's start-up and service paths through Play. These cover the privacy dialog and
 * its links, payment answers from the game-center stub, order checks, exit, the overlay buttons,
 * and the more-games button on two screen heights. They also cover Kt's helper calls and FangCM's
 * pay and play limits. Several tests change global state (the default time zone, a system
 * property, FangCM.isOn or saved preferences), and putBack or the test's last line restores it.
 * The play tests write the kdivs_fangcm preferences and call FangCM.init again before each check.
 */
package edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Kt;
import com.fentaria.addwatchvideo.AddGetCoinOrGetWoodButton;
import com.fentaria.addwatchvideo.AddMoreGame;
import com.fentaria.addwatchvideo.AddPrivacyPolicy;
import com.fentaria.addwatchvideo.AddThreeButton;
import com.nearme.game.sdk.GameCenterSDK;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import edu.cybenix.FangCM;

import java.util.Collections;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GameTest {
    /**
     * Captured when the class loads, before atHour changes the default, so putBack can restore it.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void putBack() {
        TimeZone.setDefault(ZONE);
        // Set by checkOrderReachesTheChannel.
        System.clearProperty("kd.info");
    }

    @Test
    public void privacyDialogLinksAgreeAndLaterStarts() throws Exception {
        UnityPlayerActivity game = Play.start();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView text = privacy.findViewById(R.id.listMode);
        // The policy text carries clickable spans; each opens a dialog whose WebView's last loaded
        // address is compared.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        assertEquals("https://privacy.example/policy2", loadedUrl());
        links[1].onClick(text);
        assertEquals("https://privacy.example/policy", loadedUrl());

        // The agree button: the dialog must close and Unity must hear OnPrivacyAgreed(true).
        privacy.findViewById(R.id.media_actions).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(Play.unity().contains("Managers.OnPrivacyAgreed(true)"));

        int dialogs = ShadowDialog.getShownDialogs().size();
        // Launching again without boot keeps this test's saved state, so the agreement is expected
        // to be sent again with no new dialog: the shown-dialog count stays equal.
        Play.launch(true);
        assertEquals(2, Collections.frequency(Play.unity(), "Managers.OnPrivacyAgreed(true)"));
        assertEquals("no dialog on a later start", dialogs, ShadowDialog.getShownDialogs().size());

        // callJ takes a class name and a static method name; these two show and hide the policy
        // button, whose tap reopens the policy dialog.
        assertEquals(0, Play.call("callJ", "com.fentaria.addwatchvideo.AddPrivacyPolicy", "GetPrivatePolicyButton"));
        assertEquals(View.VISIBLE, AddPrivacyPolicy.imageView.getVisibility());
        AddPrivacyPolicy.imageView.performClick();
        Play.idle(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.listMode));
        assertEquals(0, Play.call("callJ", "com.fentaria.addwatchvideo.AddPrivacyPolicy", "RemovePrivatePolicyButton"));
        assertEquals(View.INVISIBLE, AddPrivacyPolicy.imageView.getVisibility());
    }

    /**
     * The latest dialog holds the WebView under id message; its shadow reports the last URL
     * loaded.
     */
    private static String loadedUrl() {
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void privacyDeclineEndsTheProcess() throws Exception {
        Play.start();
        final View decline = ShadowDialog.getLatestDialog().findViewById(R.id.list_item);
        // Declining must call System.exit(0), which exitStatus traps and returns as 0 instead of
        // ending the JVM.
        assertEquals(Integer.valueOf(0), Play.exitStatus(decline::performClick));
        assertFalse(Play.unity().contains("Managers.OnPrivacyAgreed(true)"));
    }

    @Test
    public void payAnswersUnpaidPaidAndCancelled() throws Exception {
        Play.start();
        // Read first so the check after a paid answer is relative: 1000 before becomes 1600 after.
        int monthPay = (Integer) Play.get(FangCM.class, "monthPay");
        // Play.reset sets the unpaid answer, so the first pay must fail and send
        // OnBuyResult(fail).
        assertEquals(0, Play.call("pay", "gold", "600", "Gold"));
        assertEquals("支付失败:unpaid", ShadowToast.getTextOfLatestToast());
        assertTrue(Play.unity().contains("Managers.OnBuyResult(fail)"));

        GameCenterSDK.setPayAnswer(GameCenterSDK.PAID);
        Play.call("pay", "gold", "600", "Gold");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Play.unity().contains("Managers.OnBuyResult(Gold)"));
        assertEquals(monthPay + 600, Play.get(FangCM.class, "monthPay"));

        GameCenterSDK.setPayAnswer(1004);
        // payWithSuc's extra object and method receive the answer, here as Shop.OnPaid.
        assertEquals(0, Play.call("payWithSuc", "gem", "100", "Gem", "Shop", "OnPaid"));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(Play.unity().contains("Shop.OnPaid(cancel)"));

        // One argument short returns -1 for both methods.
        assertEquals(-1, Play.call("pay", "gold", "600"));
        assertEquals(-1, Play.call("payWithSuc", "gem", "100", "Gem", "Shop"));
    }

    @Test
    public void checkOrderReachesTheChannel() throws Exception {
        System.setProperty("kd.info", "debug");
        Play.start();
        assertEquals(0, Play.call("checkOrder"));
        // With two arguments the call is logged under gametdd; with only one it returns -1.
        assertEquals(0, Play.call("checkOrder", "order1", "sign"));
        assertTrue(Play.logged("gametdd", "checkOrder(order1,sign)"));
        assertTrue(Play.logged("gametdd", "checkOrder: "));
        assertEquals(-1, Play.call("checkOrder", "order1"));
    }

    @Test
    public void exitSavesPlayTimeLeavesGameCenterAndAdsAndEndsTheProcess() throws Exception {
        Play.boot();
        // Set between boot and launch: boot's reset turns it off, and the launch must see it on.
        FangCM.isOn = true;
        UnityPlayerActivity game = Play.launch(true);

        // An empty argument array: exit must save today's string under today, tell the game center
        // and the ads to exit, finish the activity and exit with status 0.
        assertEquals(Integer.valueOf(0), Play.exitStatus(() -> Kt.exitGame(new String[0])));
        assertEquals(FangCM.getTodayString(),
                game.getSharedPreferences("kdivs_fangcm", Context.MODE_PRIVATE).getString("today", null));
        assertTrue(Play.logged("GameCenterSDK", "onExit"));
        assertTrue(Play.logged("MobAd", "exit"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void overlayButtonsAppearSendTheirMessageAndClose() throws Exception {
        UnityPlayerActivity game = Play.start();
        Play.call("addGetCoinsButton");
        Play.call("addGetWoodButton");
        Play.call("addShowVideoButtonC");
        ImageView[] buttons = {AddGetCoinOrGetWoodButton.imgetcoins, AddGetCoinOrGetWoodButton.imGetWood,
                AddThreeButton.imShowVideoC};
        for (ImageView button : buttons) {
            assertNotNull(button.getDrawable());
            assertTrue(button.isShown());
            button.performClick();
        }
        // All three messages must arrive; which button sent which is not checked.
        assertTrue(Play.unity().contains("Managers.GameAnalyticsATTListenerNotDetermined(0)"));
        assertTrue(Play.unity().contains("Managers.GameAnalyticsATTListenerRestricted(0)"));
        assertTrue(Play.unity().contains("Managers.GameAnalyticsATTListenerDenied(0)"));
        Play.call("closeGetCoinsButton");
        Play.call("closeGetWoodButton");
        Play.call("closeShowVideoButtonC");
        for (ImageView button : buttons) {
            assertNull(button.getParent());
        }
    }

    @Test
    public void moreGamesOnShortAndTallScreens() throws Exception {
        UnityPlayerActivity game = Play.start();
        // The default display is expected to be at most 2200 pixels high; at 2400 the text view
        // must show too, alongside the image.
        assertTrue(AddMoreGame.GetScreenHeigth() <= 2200);
        Play.call("addMoreGame");
        assertTrue(AddMoreGame.imageView.isShown());
        assertEquals("客服邮箱：service@studio.example", AddMoreGame.textView.getText().toString());
        AddMoreGame.imageView.performClick();
        assertTrue(Play.logged("GameCenterSDK", "jumpLeisureSubject"));
        Play.call("closeMoreGame");
        assertFalse(AddMoreGame.imageView.isShown());
        assertFalse(AddMoreGame.textView.isShown());

        // Cleared so the next addMoreGame starts from null fields.
        AddMoreGame.imageView = null;
        AddMoreGame.textView = null;
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(2400);
        assertTrue(AddMoreGame.GetScreenHeigth() > 2200);
        Play.call("addMoreGame");
        assertTrue(AddMoreGame.imageView.isShown());
        assertTrue(AddMoreGame.textView.isShown());
    }

    @Test
    public void ktUtilities() throws Exception {
        Play.boot();
        // Only boot has run, so with no launch the saver answers -2 and the reader its default, 3.
        assertEquals("before Kt.init", -2, Kt.saveSpInt(new String[] {"k", "5"}));
        assertEquals(3, Kt.getSpInt(new String[] {"k", "3"}));
        Play.launch(true);

        assertEquals(0, Play.call("toast", "hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Play.call("alert", "note"));
        assertEquals("note", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, Play.call("unitySendMessage", "Obj", "Fn", "data"));
        assertTrue(Play.unity().contains("Obj.Fn(data)"));
        assertEquals(-1, Play.call("unitySendMessage", "Obj", "Fn"));

        assertEquals(0, Play.call("saveSpInt", "k", "5"));
        assertEquals(5, Play.call("getSpInt", "k", "0"));
        assertEquals(-1, Play.call("saveSpInt", "k"));
        assertEquals(0, Play.call("saveNum", "n", "7"));
        assertEquals(7, Play.call("getNum", "n"));
        // The looper clock moves one day and a second past the save, after which the number reads
        // 0.
        Play.idle(FangCM.oneDayTime + 1000);
        assertEquals(0, Play.call("getNum", "n"));
        assertEquals(-1, Play.call("getNum"));

        assertEquals(0, Play.call("callJ", "edu.cybenix.Comm", "jumpCXX"));
        assertTrue(Play.logged("GameCenterSDK", "jumpLeisureSubject"));
        assertEquals(0, Play.call("callJ", "com.fentaria.addwatchvideo.AddMoreGame", "LoginAndVerified"));
        // An unknown method answers -2, a missing method name -1.
        assertEquals(-2, Play.call("callJ", "edu.cybenix.Comm", "noSuchMethod"));
        assertEquals(-1, Play.call("callJ", "edu.cybenix.Comm"));

        assertEquals(0, Play.call("openFullScreenModel"));
        assertEquals(9, Play.call("t1"));
        assertEquals(0, Play.call("ex"));
    }

    @Test
    public void fangCMCanPayByAgeAndMonthTotal() throws Exception {
        FangCM.isOn = false;
        assertTrue(FangCM.canPay(100000));
        FangCM.isOn = true;
        Play.set(FangCM.class, "monthPay", 0);
        FangCM.setIsReg(false);
        FangCM.setAge(30);
        // Cases checked with limits on: unregistered fails; age 30 pays 100000; age 7 fails even
        // 1; age 12 pays 5000 but not 5001, and not 5000 once 16000 is already paid this month;
        // age 17 pays 5000 on 16000 but not on 36000.
        assertFalse(FangCM.canPay(1));
        FangCM.setIsReg(true);
        assertTrue(FangCM.canPay(100000));
        FangCM.setAge(7);
        assertFalse(FangCM.canPay(1));
        FangCM.setAge(12);
        assertTrue(FangCM.canPay(5000));
        assertFalse(FangCM.canPay(5001));
        Play.set(FangCM.class, "monthPay", 16000);
        assertFalse(FangCM.canPay(5000));
        FangCM.setAge(17);
        assertTrue(FangCM.canPay(5000));
        Play.set(FangCM.class, "monthPay", 36000);
        assertFalse(FangCM.canPay(5000));
        // Static state outlives the test, and this test never calls Play.boot, so it turns the
        // limits off itself.
        FangCM.isOn = false;
    }

    @Test
    public void fangCMCanPlayByRegistrationAgeHourAndPlayTime() throws Exception {
        Play.boot();
        FangCM.isOn = true;
        Activity game = Play.launch(true);
        assertTrue("not registered yet: may play", FangCM.canPlay());
        // First start 16 days back; init reloads it, and an unregistered player is then refused.
        prefs(game).putLong("firstStartGameTime", System.currentTimeMillis() - 16 * FangCM.oneDayTime).commit();
        FangCM.init(game);
        assertFalse("unregistered past 15 days", FangCM.canPlay());

        prefs(game).putBoolean("isReg", true).putInt("age", 30).commit();
        FangCM.init(game);
        atHour(23);
        assertTrue(FangCM.canPlay());

        prefs(game).putInt("age", 12).commit();
        FangCM.init(game);
        assertFalse("a minor at night", FangCM.canPlay());
        atHour(10);
        FangCM.init(game);
        assertTrue(FangCM.canPlay());
        // Four hours already counted for today.
        prefs(game).putLong("toDayPlayTime", 4 * FangCM.oneHourTime).commit();
        FangCM.init(game);
        assertFalse("a minor past 3 hours on a rest day", FangCM.canPlay());
        prefs(game).putLong("toDayPlayTime", 0).commit();
        // Two canPlay calls after 100 ms must store the session once: with 105 ms elapsed since
        // start, a stored total near 200 would fail the check.
        long start = System.currentTimeMillis();
        FangCM.init(game);
        Thread.sleep(100);
        FangCM.canPlay();
        FangCM.canPlay();
        long counted = game.getSharedPreferences("kdivs_fangcm", Context.MODE_PRIVATE).getLong("toDayPlayTime", -1);
        assertTrue("the session's time counts once", counted <= System.currentTimeMillis() - start);
        FangCM.isOn = false;
    }

    /**
     * Editor on the preferences FangCM is tested against; callers must commit.
     */
    private static android.content.SharedPreferences.Editor prefs(Activity activity) {
        return activity.getSharedPreferences("kdivs_fangcm", Context.MODE_PRIVATE).edit();
    }

    /** Local time is the hour given, by the time zone. */
    private static void atHour(int hour) {
        // Worked: UTC hour 3 and hour 23 give offset floorMod(20, 24) = 20, above 12, so GMT-4,
        // and 3 - 4 = -1, which is 23; hour 10 gives offset 7 and GMT+7.
        int utc = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        int offset = Math.floorMod(hour - utc, 24);
        TimeZone.setDefault(TimeZone.getTimeZone(offset <= 12 ? "GMT+" + offset : "GMT-" + (24 - offset)));
    }
}
