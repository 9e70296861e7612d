/*
 * Robolectric tests for ArchiveUtils' cloud save. The helpers save and get turn each asynchronous
 * call into a blocking one by storing the callback's YFYResultInfo in a one-element array and
 * waiting until it is set. One test follows an account through save, load and logout, then checks
 * a second account. The other checks the codes for empty content, an unknown user and no network.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.selvabex.sdk.YFYResultInfo;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.utils.ArchiveUtils;
import com.welbevo.stsdk.opensdk.platform.STSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    @After
    public void tearDown() {
        GameHarness.stop();
    }

    @Test
    public void aSaveComesBackForTheSameUserAndIsClosedAfterLogout() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        GameHarness.login(game, "archive_user", "pw123456");
        // Code 200 marks success for both saving and loading; the loaded data must match the saved
        // text exactly.
        assertEquals(200, save("存檔：第 3 關").code);
        YFYResultInfo loaded = get();
        assertEquals(200, loaded.code);
        assertEquals("存檔：第 3 關", loaded.data);

        STSDK.getInstance().doLogout(game);
        GameHarness.waitFor(game, "onLogoutSuccess");
        YFYResultInfo noLogin = get();
        // After logout both get and save answer code 7, and get's message is 請先登入.
        assertEquals(7 + " 請先登入", noLogin.code + " " + noLogin.msg);
        assertEquals(7, save("x").code);
        // The server still holds the save, Base64-encoded and keyed by the game code, so logging
        // out does not delete it.
        Map<String, String> saves = GameHarness.server.accounts.byPassport.get("archive_user").archives;
        String kept = saves.get(YFYSDK.getInstance().getGameCode());
        assertEquals("存檔：第 3 關", new String(Base64.getDecoder().decode(kept), StandardCharsets.UTF_8));

        GameHarness.login(game, "archive_user_b", "pw123456");
        YFYResultInfo other = get();
        // A different account gets code 200 with empty data, not the first account's save.
        assertEquals(200 + " ", other.code + " " + other.data);
    }

    @Test
    public void emptyContentUnknownUserAndNoNetworkGetTheirCodes() throws Exception {
        GameHarness.start();
        // Sets a uid the server does not know, which save with content rejects with code 4004.
        YFYSDK.getInstance().onLoginResult("999999");
        // Empty content gets code 80002.
        assertEquals(80002, save("").code);
        YFYResultInfo unknown = save("data");
        assertEquals(4004 + " 用戶不存在", unknown.code + " " + unknown.msg);

        Context game = YFYSDK.getInstance().getContext();
        // Removing the active network makes get answer -1009.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-1009, get().code);
    }

    private static YFYResultInfo save(String content) throws InterruptedException {
        YFYResultInfo[] result = new YFYResultInfo[1];
        ArchiveUtils.saveArchiveData(content, info -> result[0] = info);
        GameHarness.waitUntil(() -> result[0] != null);
        return result[0];
    }

    private static YFYResultInfo get() throws InterruptedException {
        YFYResultInfo[] result = new YFYResultInfo[1];
        ArchiveUtils.getArchiveData(info -> result[0] = info);
        GameHarness.waitUntil(() -> result[0] != null);
        return result[0];
    }
}
