package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @After
    public void tearDown() {
        GameHarness.stop();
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
    public void aDeadServerFailsInitWithTheNetworkError() throws Exception {
        GameHarness.start();
        GameHarness.stop();
        ExampleGameActivity game = org.robolectric.Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        String event = GameHarness.waitFor(game, "onInit");
        assertTrue(event, event.startsWith("onInitFailed -100"));
    }
}
