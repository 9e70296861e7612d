/*
 * Checks SDK init against the local server. GameHarness.start boots the server and the game and
 * waits for the first onInit event. The tests read the static SDKMatrix config it fills and the
 * failure codes for a wrong app key and an unreachable server. One test checks that onStop before
 * init does not throw.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @After
    public void tearDown() {
        GameHarness.stop();
        // appKey is a static on the activity, so a test that changes it must have it restored
        // here.
        ExampleGameActivity.appKey = "example-app-key";
    }

    @Test
    public void initFillsTheConfigFromTheServer() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        assertEquals("onInitSuccess", GameHarness.waitFor(game, "onInit"));
        assertEquals("2", SDKMatrix.bindType);
        assertEquals("1", SDKMatrix.login.getAllow_quick());
        assertEquals(2, SDKMatrix.area.size());
        assertTrue(SDKMatrix.configUrl.getAgreement().endsWith("/page/agreement"));
    }

    @Test
    public void aWrongAppKeyFailsInitWithTheServersCode() throws Exception {
        ExampleGameActivity.appKey = "wrong-key";
        ExampleGameActivity game = GameHarness.start();
        assertEquals("onInitFailed 4001 type:S,unknown app_key wrong-key", GameHarness.waitFor(game, "onInit"));
    }

    @Test
    public void anActivityStoppedBeforeInitIsIgnored() throws Exception {
        // Reflection nulls the private sdkMatrix to recreate the state before init. The finally
        // block puts the initialised one back on the singleton. The test passes as long as onStop
        // does not throw.
        Field matrix = STSDK.class.getDeclaredField("sdkMatrix");
        matrix.setAccessible(true);
        Object initialised = matrix.get(STSDK.getInstance());
        matrix.set(STSDK.getInstance(), null);
        try {
            STSDK.getInstance().onStop(Robolectric.buildActivity(Activity.class).setup().get());
        } finally {
            matrix.set(STSDK.getInstance(), initialised);
        }
    }

    @Test
    public void aDeadServerFailsInitWithTheNetworkError() throws Exception {
        // Starting and then stopping closes the port and nulls the server, so the next game's init
        // finds nothing listening and reports -100.
        GameHarness.start();
        GameHarness.stop();
        ExampleGameActivity game = org.robolectric.Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        String event = GameHarness.waitFor(game, "onInit");
        assertTrue(event, event.startsWith("onInitFailed -100"));
    }
}
