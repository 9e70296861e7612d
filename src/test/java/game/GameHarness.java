package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welbevo.stsdk.login.activity.YLoginActivity;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.view.FloatManagerV2;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;


import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/** Test helper: the stand-in server and the example game, started as a user starts them. */
public class GameHarness {

    public static PlatformServer server;

    /** Starts the stand-in server and the example game, and waits for init. */
    public static ExampleGameActivity start() throws Exception {
        server = PlatformServer.start(PlatformServer.PORT);
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitFor(game, "onInit");
        return game;
    }

    /** Stops the server; the float's binding, a singleton that outlives the test's Application, is let go too. */
    public static void stop() {
        FloatManagerV2.getInstance().destroyFloat();
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Lets the main looper run until the condition holds (10 s at most); false on time-out. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits for a game event starting with the prefix and returns it, or null. */
    public static String waitFor(ExampleGameActivity game, String prefix) throws InterruptedException {
        final String[] found = new String[1];
        waitUntil(() -> {
            for (String event : game.events) {
                if (event.startsWith(prefix)) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Starts the Activity that the given one started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Makes an account on the server and logs the game in with it as a user does: doLogin, then the login screen
     * (no stored login: a fresh game or after logout), passport and password typed, the login button.
     */
    public static User login(ExampleGameActivity game, String passport, String password) throws Exception {
        server.accounts.create(passport, password);
        int before = game.events.size();
        STSDK.getInstance().doLogin(game);
        YLoginActivity screen = next(game, YLoginActivity.class);
        EditText user = screen.findViewById(ResourceUtil.getId(screen, "login_layout_login_user_user_edit"));
        EditText psd = screen.findViewById(ResourceUtil.getId(screen, "login_layout_login_user_psd_edit"));
        user.requestFocus();
        user.setText(passport);
        psd.requestFocus();
        psd.setText(password);
        screen.findViewById(ResourceUtil.getId(screen, "login_layout_login_user_login_btn")).performClick();
        waitUntil(() -> UserManager.getInstance().getAccountInfo() != null
                && passport.equals(UserManager.getInstance().getAccountInfo().passport)
                && game.events.subList(before, game.events.size()).stream().anyMatch(e -> e.startsWith("onLoginSuccess")));
        return UserManager.getInstance().getUser();
    }
}
