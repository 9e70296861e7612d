package game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.valvavia.xq.log.android.ValvaviaLog;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.Collectors;

import standin.PlatformServer;

/**
 * Runs the example game under Robolectric (the Android host here): starts the stand-in server, starts the game's
 * Activity, logs in after init and prints the screen the SDK opens. Run it with: mvn -B -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = STSDKApplication.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.start(PlatformServer.PORT);
        try {
            // The analytics and client-log SDKs started with the Application and name placeholder hosts: point them at
            // the stand-in collectors before the main looper runs
            ValvaviaDataAPI.sharedInstance().setHost(server.baseUrl());
            ValvaviaLog.getInstance().init(RuntimeEnvironment.getApplication(), server.baseUrl());
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            waitFor(game, "onInit");
            if (game.events.contains("onInitSuccess")) {
                STSDK.getInstance().doLogin(game);
                Intent next = shadowOf(game).getNextStartedActivity();
                Class<?> screen = Class.forName(next.getComponent().getClassName());
                System.out.println("[example] the SDK opened " + screen.getSimpleName());
                Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), next).setup();
                System.out.println("[example] " + screen.getSimpleName() + " is showing");
            }
        } finally {
            System.out.println("[example] the collectors received the events "
                    + server.trackedEvents.stream().map(e -> e.get("event").getAsString()).collect(Collectors.toList())
                    + " and the client logs " + server.clientLogs.stream().map(l -> l.get("type").getAsString()).collect(Collectors.toList()));
            server.stop();
        }
    }

    /** Lets the main looper run until the game has an event starting with the prefix (10 s at most). */
    static void waitFor(ExampleGameActivity game, String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String event : game.events) {
                if (event.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        System.out.println("[example] no " + prefix + " event within 10 s");
    }
}
