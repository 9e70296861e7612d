/*
 * Covers the SDK's own language setting: the result codes of setSDKLanguageCode, the order in
 * which listeners hear a change, the locale pushed into resources, and the choice kept in
 * preferences. It also checks that the chosen language is put back after a system locale change
 * reaches the Application or the game activity. A debug parameter adds a language button whose
 * popup list sets the language. tearDown empties the stored choice so each test starts from the
 * default.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.utils.LanguageUtils;
import com.utils.android.library.manager.SharePreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @After
    public void tearDown() {
        LanguageUtils.setSDKLanguageToFile("");
        GameHarness.stop();
    }

    @Test
    public void setLanguageAnswersItsCodesTellsTheListenersAndKeepsTheChoice() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        List<String> heard = new ArrayList<>();
        LanguageUtils.setOnLanguageChangeToCPListener(code -> heard.add("cp " + code));
        LanguageUtils.addOnLanguageChangeToSDKListeners((code, noCp) -> heard.add("sdk " + code));
        YFYSDK sdk = YFYSDK.getInstance();

        assertEquals("en", LanguageUtils.sdkLanguageCode());
        // The codes as pinned here: an empty code, the language already in use ("en") and "fr"
        // each get a distinct non-200 code, and only zh-Hant succeeds.
        assertEquals(80002, sdk.setSDKLanguageCode("", true).code);
        assertEquals(80004, sdk.setSDKLanguageCode("en", true).code);
        assertEquals(80003, sdk.setSDKLanguageCode("fr", true).code);
        assertEquals(200, sdk.setSDKLanguageCode("zh-Hant", false).code);
        // Only the successful call notifies, and the SDK listener hears it before the CP listener.
        assertEquals(Arrays.asList("sdk zh-Hant", "cp zh-Hant"), heard);
        // zh-Hant is applied to the resources as Locale zh_TW.
        assertEquals(new Locale("zh", "TW"), game.getResources().getConfiguration().locale);
        assertEquals("zh-Hant", SharePreferenceManager.getInstance(game).getString("sp_file_key_sdk_language", ""));

        // The system switches to English (as Android does: resources first, then the Application is told);
        // the Application hook puts the chosen language back.
        Application app = RuntimeEnvironment.getApplication();
        // The configuration is copied so the live one is not edited before the resources are
        // updated, as Android does.
        Configuration system = new Configuration(app.getResources().getConfiguration());
        system.setLocale(Locale.ENGLISH);
        app.getResources().updateConfiguration(system, null);
        app.onConfigurationChanged(system);
        // Still zh_TW after English was pushed, so the Application hook reapplied the stored
        // choice.
        assertEquals(new Locale("zh", "TW"), app.getResources().getConfiguration().locale);
    }

    @Test
    public void theGameActivityKeepsTheSdkLanguageThroughASystemChange() throws Exception {
        ExampleGameActivity game = GameHarness.start();
        systemChangesTo(game, Locale.FRANCE);
        // With no SDK language chosen, the system's locale passes through untouched.
        assertEquals(Locale.FRANCE, game.getResources().getConfiguration().locale);

        YFYSDK.getInstance().setSDKLanguageCode("ja", true);
        systemChangesTo(game, Locale.GERMANY);
        // Once "ja" is chosen, a later system change to German is overridden on the activity.
        assertEquals(new Locale("ja"), game.getResources().getConfiguration().locale);
    }

    /** As Android does for an Activity that handles its configuration changes: resources first, then the Activity is told. */
    private static void systemChangesTo(ExampleGameActivity game, Locale locale) {
        Configuration system = new Configuration(game.getResources().getConfiguration());
        system.setLocale(locale);
        game.getResources().updateConfiguration(system, null);
        game.onConfigurationChanged(system);
    }

    @Test
    public void theDebugButtonListsFiveLanguagesAndPickingOneSetsIt() throws Exception {
        // The parameter must be set before start, because the button is added while the game
        // starts.
        YFYSDK.getInstance().getSDKParams().put("YFY_LANGUAGE_DEBUG", "true");
        ExampleGameActivity game = GameHarness.start();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The button is the last child added to the decor view.
        LinearLayout button = (LinearLayout) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("Language", ((TextView) button.getChildAt(1)).getText().toString());

        button.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(5, list.getAdapter().getCount());
        // Row 0 is the first of the five languages, and the assertion below shows it is Japanese.
        list.getAdapter().getView(0, null, list).performClick();

        assertEquals("ja", LanguageUtils.sdkLanguageCode());
        assertFalse(popup.isShowing());
        // The button is looked up again before its label is read, and the label now shows the new
        // language.
        button = (LinearLayout) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("言語切替", ((TextView) button.getChildAt(1)).getText().toString());
    }
}
