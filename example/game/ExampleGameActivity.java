/*
 * A minimal host Activity that starts the STSDK platform SDK with fixed settings in onCreate and
 * forwards its resume, pause, destroy and configuration-change calls to the STSDK singleton. Every
 * SDK callback goes through print, which appends one string to events and echoes it to standard
 * output. A runner can then poll events from another thread to see how far init and login got.
 */
package game;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbevo.stsdk.base.bean.STSDKSetting;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game: it does only the host's part. It starts the SDK with its app key, game code and channel, forwards
 * its lifecycle to STSDK and prints every callback (also kept in {@link #events}).
 */
public class ExampleGameActivity extends Activity {

    /** The app key the game was given; the runner may pass another one (-Dexample.appKey=...). */
    public static String appKey = System.getProperty("example.appKey", "example-app-key");

    /**
     * CopyOnWriteArrayList lets a reader iterate while SDK callbacks append, without a
     * ConcurrentModificationException. Each entry is the callback name followed by its arguments,
     * space-separated; for example, code 3 with msg "timeout" gives "onInitFailed 3 timeout".
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All values except the app key are fixed; appKey is read here, so a change to the static
        // field only takes effect for Activities created afterwards.
        STSDKSetting setting = new STSDKSetting();
        setting.setAppKey(appKey);
        setting.setAppId("1001");
        setting.setGameCode("example_game");
        setting.setChannelId("example");
        setting.setChannelNumberId("1");
        // Each listener method keeps its callback name as the start of the event, so matching the
        // prefix "onInit" catches both onInitSuccess and onInitFailed.
        STSDK.getInstance().init(setting, this, new STSDKListener() {
            @Override
            public void onInitSuccess() {
                print("onInitSuccess");
            }

            @Override
            public void onInitFailed(int code, String msg) {
                print("onInitFailed " + code + " " + msg);
            }

            @Override
            public void onLoginSuccess(String user) {
                print("onLoginSuccess " + user);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                print("onLoginFailed " + code + " " + msg);
            }

            @Override
            public void onLogoutSuccess() {
                print("onLogoutSuccess");
            }

            @Override
            public void onStartSwitchAccount() {
                print("onStartSwitchAccount");
            }

            @Override
            public void onPaySuccess(String msg) {
                print("onPaySuccess " + msg);
            }

            @Override
            public void onPayFailed(int code, String msg) {
                print("onPayFailed " + code + " " + msg);
            }

            @Override
            public void onExit() {
                print("onExit");
            }

            @Override
            public void onRealNameSuccess(String msg) {
                print("onRealNameSuccess " + msg);
            }
        });
    }

    /**
     * Records the event for callers polling events, then prints it with a "[game] " prefix.
     */
    private void print(String event) {
        events.add(event);
        System.out.println("[game] " + event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle override calls super first and then passes this same Activity to the
        // STSDK singleton.
        STSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        STSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        STSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        STSDK.getInstance().onConfigurationChanged(this, newConfig);
    }
}
