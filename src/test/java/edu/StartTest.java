/*
 * Robolectric tests that start the app through the Play helper and check what follows: the privacy
 * dialog, the game player's lifecycle log, the outcomes of verification and permissions, the ads
 * switch, and JSON parsing. Most tests call Play.start, or Play.boot and then Play.launch. They
 * then read back logs, dialogs and toasts through Robolectric's shadows. GameCenterSDK is set up
 * through its static test setters before a launch, so each setter has to run before Play.launch to
 * take effect.
 */
package edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.miratra.zzxfd.nearme.gamecenter.a;
import com.nearme.game.sdk.GameCenterSDK;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import edu.cybenix.FangCM;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartTest {

    @Test
    public void launchReachesTheGameWithConfigAndPrivacyDialog() throws Exception {
        UnityPlayerActivity game = Play.start();

        assertNotNull(game);
        assertEquals("10000", Ka.c.get("agb_gameId"));
        assertTrue(Ka.isGoMain());
        assertNotNull(Ka.getKdTask("video2"));
        // getLatestDialog gives the most recently shown dialog, so the privacy dialog must be the
        // last one that start-up opened.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // The agreement text is read from the view with id listMode, and both bracketed titles
        // must appear in it.
        String text = ((TextView) privacy.findViewById(R.id.listMode)).getText().toString();
        assertTrue(text.contains("《服务协议》") && text.contains("《隐私政策》"));
        // MobAdManager.init logs "init " plus the app id under the tag MobAd, so this line proves
        // ads were started with the app id placeholder_app_id.
        assertTrue(Play.logged("MobAd", "init placeholder_app_id"));
    }

    @Test
    public void aMissingNativeLibraryIsReportedNotThrown() throws Exception {
        // a as the JVM itself loads it, outside Robolectric's sandbox: there System.loadLibrary is real
        Class<?> plain = ClassLoader.getSystemClassLoader().loadClass(a.class.getName());
        assertEquals(false, plain.getMethod("loadNativeLibrary").invoke(null));
    }

    @Test
    public void gamePlayerPausesResumesAndIsDestroyedWithTheActivity() throws Exception {
        Play.start();
        // Play.start already resumed the player once, so the log opens with resume. Each later
        // pause and resume adds its own line and stop adds none, which gives five entries.
        Play.gameController.pause();
        Play.gameController.resume();
        Play.gameController.pause().stop().destroy();
        assertEquals(Arrays.asList("resume", "pause", "resume", "pause", "destroy"), Play.logs("UnityPlayer"));
    }

    @Test
    public void verificationThatMustExitKeepsTheGameClosed() throws Exception {
        Play.boot();
        FangCM.isOn = true;
        // No account answer is set, so both doLogin and doGetVerifiedInfo in the GameCenterSDK
        // stub fail with code 1013 instead of the default 1012.
        GameCenterSDK.setAccountFailure(1013);
        // A null result from launch shows that the game did not open, and the latest alert must
        // carry the refusal message.
        assertNull(Play.launch(true));
        assertEquals("对不起，您未实名认证，无法继续游戏。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void deniedPermissionsToastAndGoOn() throws Exception {
        Play.boot();
        // The argument false is the only difference from the other launches. The game must still
        // open, and the latest toast must start with the missing-permission warning.
        assertNotNull(Play.launch(false));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少SDK运行相关权限"));
    }

    @Test
    public void adsOffMeansNoSplashAndNoAds() throws Exception {
        Play.boot();
        Ka.AD_OPEN = false;       // what appInit does when isAdOpen is not "yes"
        UnityPlayerActivity game = Play.launch(true);

        assertNotNull(game);
        // With ads off, MobAdManager.init must not run, so its log line is absent.
        assertFalse(Play.logged("MobAd", "init placeholder_app_id"));
        // showKds is reached through Play.call. It must give 0 and leave no task registered under
        // banner.
        assertEquals(0, Play.call("showKds", "banner", "1", "", ""));
        assertNull(Ka.getKdTask("banner"));
    }

    @Test
    public void parseContentReadsArraysObjectsAndRefusesBadJson() {
        // Worked example: spaces around the whole text and around the value " x " are trimmed, and
        // every scalar comes back as a String, so 1 and true read as "1" and "true".
        HashMap<String, Object> parsed = Ka.parseContent(" {\"a\": \" x \", \"b\": [1, {\"c\": true}]} ");
        assertEquals("x", parsed.get("a"));
        // A JSON array comes back as a HashMap keyed by the index strings "0", "1" and so on, and
        // a nested object stays a HashMap.
        HashMap<?, ?> b = (HashMap<?, ?>) parsed.get("b");
        assertEquals("1", b.get("0"));
        assertEquals("true", ((HashMap<?, ?>) b.get("1")).get("c"));
        // A top-level array works too: the number 2 at index 1 reads as "2".
        assertEquals("2", Ka.parseContent("[\"1\", 2]").get("1"));
        // Truncated JSON and text that is not JSON both give null, not an exception.
        assertNull(Ka.parseContent("{\"a\": "));
        assertNull(Ka.parseContent("plain"));
    }
}
