/*
 * Checks the update prompt. The version endpoint serves a version code one above the installed
 * app's, along with a name and content, and YFYSDKUpdateUtils.checkUpdate runs twice. With the
 * YFY_NEED_CHECK_UPDATE_FUC param set to "false" nothing starts; with "true" the update activity
 * opens showing the served name and content. Its confirm button opens the download URL through
 * ACTION_VIEW, and cancel finishes it. tearDown sets versionCode back to 0 so later tests see no
 * newer version.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.utils.YFYSDKUpdateUtils;
import com.selvabex.sdk.widget.YFYSDKUpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.YfyVersionApi;

@RunWith(RobolectricTestRunner.class)
public class SdkUpdateTest {

    @After
    public void tearDown() {
        YfyVersionApi.versionCode = 0;
        GameHarness.stop();
    }

    @Test
    public void aNewerVersionOpensTheUpdateScreenUnlessTheCheckIsOff() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        int current = game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionCode;
        // For example, an installed versionCode of 1 makes the server offer 2.
        YfyVersionApi.versionCode = current + 1;
        YfyVersionApi.versionName = "2.0.0";
        YfyVersionApi.content = "新關卡";

        YFYSDK.getInstance().getSDKParams().put("YFY_NEED_CHECK_UPDATE_FUC", "false");
        YFYSDKUpdateUtils.checkUpdate(game);
        assertNull(shadowOf(game).peekNextStartedActivity());

        YFYSDK.getInstance().getSDKParams().put("YFY_NEED_CHECK_UPDATE_FUC", "true");
        YFYSDKUpdateUtils.checkUpdate(game);
        // The check runs asynchronously, so the test polls for a started activity before taking
        // it.
        assertTrue(GameHarness.waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null));
        YFYSDKUpdateActivity update = GameHarness.next(game, YFYSDKUpdateActivity.class);
        assertEquals("2.0.0", ((TextView) update.findViewById(id(update, "yfy_update_title"))).getText().toString());
        assertEquals("新關卡", ((TextView) update.findViewById(id(update, "yfy_update_content"))).getText().toString());

        update.findViewById(id(update, "yfy_update_confirm")).performClick();
        Intent open = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The download path is "DEMO_0_" plus the served version code, for example
        // ".../download/DEMO_0_2.apk" when the app is at 1.
        assertEquals(GameHarness.server.baseUrl() + "/download/DEMO_0_" + (current + 1) + ".apk", open.getDataString());
        update.findViewById(id(update, "yfy_update_cancel")).performClick();
        assertTrue(update.isFinishing());
    }

    /**
     * Looks up a view id by name in the activity's package; an unknown name gives 0.
     */
    private static int id(YFYSDKUpdateActivity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
