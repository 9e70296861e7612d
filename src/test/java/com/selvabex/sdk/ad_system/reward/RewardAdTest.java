/*
 * Robolectric tests of the reward-ad flow started by YFYRewardCtrAd.showRewardAd, run on
 * GameHarness. Each callback is recorded as "code id passParams"; show waits until a new result
 * arrives or a showing dialog that is not a BlackProgressDialog appears. The tests cover
 * preloading after login, loading, showing and rewarding or reporting a failure with the ad
 * plugin, and the countdown mock ad used once the plugin parameter is blanked. tearDown stops the
 * harness after each test.
 */
package com.selvabex.sdk.ad_system.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.reward.admob.BlackProgressDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import game.GameHarness;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    private static final String AD_ID = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Appended by the reward callback and read by polling lambdas; the copy-on-write list lets
     * both use it without locking.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        GameHarness.stop();
    }

    private void show(String capID, String passParams) throws InterruptedException {
        // The count before the call lets the wait tell this call's result from earlier ones: the
        // second show starts at 1 and waits for a second entry or a visible ad dialog.
        int before = results.size();
        new YFYRewardCtrAd().showRewardAd(capID, passParams,
                (info, id, pass) -> results.add(info.code + " " + id + " " + pass));
        GameHarness.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A showing BlackProgressDialog does not end the wait, so it goes on past loading
            // until the ad dialog itself is up or a result such as a failure arrives.
            return results.size() > before || (d != null && d.isShowing() && !(d instanceof BlackProgressDialog));
        });
    }

    /** Taps the stand-in ad's "Claim reward" button and returns the ad's label ("Rewarded ad <id>"). */
    private static String claimReward() {
        // Relies on the ad view's layout order: a group whose child 0 is the label and child 1 the
        // claim button.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup ad = (ViewGroup) content.getChildAt(0);
        ad.getChildAt(1).performClick();
        return ((TextView) ad.getChildAt(0)).getText().toString();
    }

    private boolean logged(String text) {
        // Substring match on messages under the YFY_REWARD_AD tag, so extra text around the
        // message still counts.
        return ShadowLog.getLogsForTag("YFY_REWARD_AD").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void theAdPluginPreloadsTheConfiguredAdsAfterLogin() throws Exception {
        // Both configured units, AD_ID and the second one, must each log the preload message after
        // login.
        GameHarness.login(GameHarness.start(), "viewer", "pw123456");
        assertTrue(GameHarness.waitUntil(() -> logged("广告预加载成功，并加入Map缓存 capID = " + AD_ID)
                && logged("广告预加载成功，并加入Map缓存 capID = ca-app-pub-3940256099942544/1712485313")));
    }

    @Test
    public void theAdPluginLoadsShowsAndRewardsOrReportsTheFailure() throws Exception {
        GameHarness.start();
        // An id that was not preloaded goes through a BlackProgressDialog; it is searched among
        // all shown dialogs, not only the latest.
        show("ca-app-pub-1000000000000000/2000000000", "pass1");
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BlackProgressDialog));
        claimReward();
        // Success is code 200 with the requested id and passParams echoed back.
        assertTrue(GameHarness.waitUntil(() -> results.contains("200 ca-app-pub-1000000000000000/2000000000 pass1")));

        show("", "pass2");
        // An empty capID falls back to a configured unit, whose id shows in the ad's label.
        assertTrue(claimReward().startsWith("Rewarded ad ca-app-pub-3940256099942544/"));
        assertTrue(GameHarness.waitUntil(() -> results.size() == 2 && results.get(1).startsWith("200 ")));

        // The third call reports code 80005 with the id and passParams unchanged, plus a toast
        // whose code starts with 1.
        show("not-an-ad-unit", "pass3");
        assertTrue(GameHarness.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("80005 not-an-ad-unit pass3", results.get(2));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ad Load Failed,Please Try Again Later(code:1"));
        assertTrue(logged("[YFY SDK][广告]广告失败,capID=not-an-ad-unit,passParams=pass3"));
    }

    @Test
    public void withoutAnAdPluginTheMockAdRewardsAfterTheCountdownOrFailsFromItsFooter() throws Exception {
        GameHarness.start();
        // Blanking this parameter sends showRewardAd to the mock ad instead of the plugin.
        YFYSDK.getInstance().getSDKParams().put("YFY_PLUGIN_10", "");

        show("cap", "pass1");
        // Advances the main looper by five seconds, one second per step, after which the close
        // control must be visible.
        for (int second = 0; second < 5; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        ViewGroup mockView = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Child 0 of the mock view is a row whose child 1 is the close control; child 2 of the
        // view is the footer clicked below.
        View close = ((ViewGroup) mockView.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Checked straight after the click without waiting, so the reward is reported
        // synchronously.
        assertEquals("200 cap pass1", results.get(0));

        show("cap", "pass2");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(dialog).getView()).getChildAt(2).performClick();
        // The footer reports 80005 and closes the dialog at once; its toast appears only after the
        // main looper idles.
        assertEquals("80005 cap pass2", results.get(1));
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("模拟广告播放失败", ShadowToast.getTextOfLatestToast());
    }
}
