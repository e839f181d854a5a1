/*
 * Drives each ad type through Play by calling showKds with a type, a number, a message para and a
 * backup type. Each test then checks what the screen shows and which messages reached Unity's log.
 * Every test starts with Play.start, whose reset clears the static ad state a previous test left
 * behind. Layouts are checked in pixels, as dp times the screen density. Native ads load off the
 * main thread, so their views are awaited with Play.waitFor.
 */
package edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.unity3d.player.UnityPlayerActivity;

import edu.cybenix.Comm;

import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AdsTest {

    /**
     * The strategy test sets this property; clearing it keeps the group from reaching later tests
     * in the same JVM.
     */
    @After
    public void groupBack() {
        System.clearProperty("kd.group");
    }

    @Test
    public void bannerIsPlacedByConfigClosesWithCallbackAndGoesOnCloseBanner() throws Exception {
        UnityPlayerActivity game = Play.start();
        assertEquals(0, Play.call("showKds", "banner", "1", "", ""));

        FrameLayout container = (FrameLayout) Play.get(Comm.class, "mBannerContainer");
        assertNotNull(container.getParent());
        FrameLayout.LayoutParams placed = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        float density = game.getResources().getDisplayMetrics().density;
        // 320 by 50 dp in pixels: at density 2 the expectation is 640 by 100.
        assertEquals(Math.round(320 * density), placed.width);
        assertEquals(Math.round(50 * density), placed.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, placed.gravity);
        assertTrue(Ka.isReady("banner"));

        // Play.tap searches a showing dialog before the game window for the close mark.
        assertTrue(Play.tap(game, "×"));
        assertTrue(Play.unity().contains("Managers.OnAdDone(banner)"));
        assertEquals(0, Play.call("closeBanner"));
        assertNull(container.getParent());
    }

    @Test
    public void interstitialShowsWhenReadyAndCallsBack() throws Exception {
        Play.start();
        Play.call("showKds", "interstitial", "2", "", "");

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertEquals("广告 100003", Shadows.shadowOf(shown).getMessage().toString());
        assertTrue(Play.unity().contains("Managers.OnAdDone(interstitial)"));
    }

    @Test
    public void videoRewardsOnlyWhenWatchedToTheEnd() throws Exception {
        UnityPlayerActivity game = Play.start();
        Play.call("showKds", "video", "3", "", "");
        // Advancing the main looper by the full length lets the video end before the close is
        // tapped.
        Play.idle(RewardVideoAd.VIDEO_LENGTH);
        assertTrue(Play.tap(game, "关闭"));
        assertTrue(Play.unity().contains("Managers.OnReward(video)"));

        Play.call("showKds", "video", "3", "", "");
        Play.idle(1000);
        assertTrue(Play.tap(game, "关闭"));
        Play.idle(RewardVideoAd.VIDEO_LENGTH);
        // No message may follow the first reward: with five logged messages and the reward at
        // index 4, 5 - 4 = 1, so the early close added neither a reward nor anything else.
        assertEquals(1, Play.unity().size() - Play.unity().indexOf("Managers.OnReward(video)"));
        assertEquals("视频未播放完, 不发放奖励.", ShadowToast.getTextOfLatestToast());

        // An empty position id for video is expected to give the no-ad toast instead of a show.
        Ka.addPosId("video", "");
        Play.call("showKds", "video", "3", "", "");
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeShowsPosterTitleAndButtonAndReloadsAfterClickOrClose() throws Exception {
        UnityPlayerActivity game = Play.start();
        final View content = game.findViewById(android.R.id.content);
        Play.call("showKds", "native", "4", "", "");
        // Up to 100 polls of 50 ms, about five seconds, for the loaded ad's title.
        assertTrue(Play.waitFor(() -> Play.find(content, "广告 100005") != null));
        assertNotNull(Play.find(content, "广告位 100005 的推荐"));
        // Reads the private native view through reflection to check that its poster image was set.
        Object view = Play.field(Play.get(Comm.class, "nativeA"), "nativeAdView");
        assertNotNull("the poster", ((ImageView) Play.field(view, "img_poster")).getDrawable());

        // Tapping the action button is expected to log a click, send OnAdDone, remove the ad and
        // leave a new one ready.
        assertTrue(Play.tap(game, "查看详情"));
        assertTrue(Play.logged("MobAd", "native click 100005"));
        assertTrue(Play.unity().contains("Managers.OnAdDone(native)"));
        assertNull(Play.find(content, "广告 100005"));
        assertTrue("a new ad is loaded", Ka.isReady("native"));

        Play.call("showKds", "native", "4", "", "");
        assertTrue(Play.waitFor(() -> Play.find(content, "广告 100005") != null));
        ((View) Play.field(view, "button_close")).performClick();
        Play.idle(0);
        // The close adds a second OnAdDone but no second click log.
        assertEquals(2, Collections.frequency(Play.unity(), "Managers.OnAdDone(native)"));
        assertEquals(1, Collections.frequency(Play.logs("MobAd"), "native click 100005"));
        assertTrue(Ka.isReady("native"));

        Play.call("showKds", "native", "4", "", "");
        assertTrue(Play.waitFor(() -> Play.find(content, "广告 100005") != null));
        Play.call("showKds", "banner", "1", "", "");
        assertNull("the banner's show closes the native ad", Play.find(content, "广告 100005"));
    }

    @Test
    public void iconIsTheNativeBBannerPlacedByShowIcon() throws Exception {
        UnityPlayerActivity game = Play.start();
        final View content = game.findViewById(android.R.id.content);
        assertEquals(0, Play.call("showIcon", "5", "30", "40"));
        assertTrue(Play.waitFor(() -> Play.find(content, "广告 100006") != null));

        View text = Play.find(content, "广告 100006");
        // Three parents up from the title is the view whose margin layout params place the icon.
        ViewGroup banner = (ViewGroup) text.getParent().getParent().getParent();
        ViewGroup.MarginLayoutParams placed = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
        float density = game.getResources().getDisplayMetrics().density;
        // showIcon's 30 and 40 are dp for the left and top margins, scaled by density.
        assertEquals(Math.round(30 * density), placed.leftMargin);
        assertEquals(Math.round(40 * density), placed.topMargin);
        assertNotNull(Play.find(content, "广告位 100006 的推荐"));
        Object view = Play.field(Play.get(Comm.class, "nativeB"), "nativeAdView");
        assertTrue("the icon", ((ImageView) Play.field(view, "img_icon")).isShown());

        assertEquals(0, Play.call("closeIcon"));
        assertNull(Play.find(content, "广告 100006"));
    }

    @Test
    public void strategyPassesByPercentTakesTheDefaultAndRefusesAMissingGroup() throws Exception {
        Play.start();
        // Expected outcomes at the points tested: 1 passes even with false, 99 fails even with
        // true, and at 50 the third argument decides.
        assertTrue(Ka.checkStrategy(1, "kdStrategy", false));
        assertFalse(Ka.checkStrategy(99, "kdStrategy", true));
        assertTrue(Ka.checkStrategy(50, "kdStrategy", true));
        assertFalse(Ka.checkStrategy(50, "kdStrategy", false));
        Play.call("showKds", "interstitial", "99", "", "");
        System.setProperty("kd.group", "7");
        // With group 7 set, the check fails, and the interstitial shown next sends no OnAdDone.
        assertFalse(Ka.checkStrategy(1, "kdStrategy", true));
        Play.call("showKds", "interstitial", "2", "", "");
        assertFalse(Play.unity().contains("Managers.OnAdDone(interstitial)"));
    }

    @Test
    public void paraFormsBackupAndPlusKey() throws Exception {
        Play.start();
        // A para of three comma-separated parts is sent as object, method and message.
        Play.call("showKds", "interstitial", "2", "Shop,OnGift,gem", "");
        assertTrue(Play.unity().contains("Shop.OnGift(gem)"));

        Play.call("showKds", "interstitial", "2", "coin_ad", "");
        assertTrue(Play.unity().contains("Managers.OnAdDone(coin_ad)"));
        // A para with an underscore is sent whole, while the task keeps only the part before it:
        // coin_ad gives coin.
        assertEquals("coin", Ka.getKdTask("interstitial").getPara());

        // The fourth argument names a backup type shown when the requested ad is not ready; an
        // unknown backup leaves the interstitial to show itself.
        Play.call("showKds", "video", "3", "", "interstitial");
        assertTrue("video is not ready: the backup shows", Play.unity().contains("Managers.OnAdDone(interstitial)"));
        Play.call("showKds", "interstitial", "2", "", "nosuch");
        assertEquals("no task for the backup: the ad itself shows", 2,
                Collections.frequency(Play.unity(), "Managers.OnAdDone(interstitial)"));
        ((HashMap<?, ?>) ((HashMap<?, ?>) Ka.c.get("kdParas")).get("1")).remove("msgPara");
        // msgPara was just removed from entry 1 of the kdParas map, after which the message goes
        // out as null.
        Play.call("showKds", "interstitial", "2", "", "");
        assertTrue(Play.unity().contains("Managers.OnAdDone(null)"));

        Play.call("showKds", "video2", "6", "", "");
        // A second video type rewards the same way once it plays to its end.
        Play.idle(RewardVideoAd.VIDEO_LENGTH);
        assertTrue(Play.unity().contains("Managers.OnReward(video2)"));
    }
}
