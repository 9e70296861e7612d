/*
 * Robolectric tests for three small SDK utilities: CurrencyRelatedUtils' country-to-currency
 * lookup and configured currencies, YFYAppReview's debug switch, and YFYScanCode. The review test
 * changes YFY_REVIEW_DEBUG in the live SDK params between calls, and isSupportReview's answer
 * follows each change.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.plugin.YFYAppReview;
import com.selvabex.sdk.plugin.YFYScanCode;
import com.selvabex.sdk.utils.CurrencyRelatedUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CurrencyReviewScanTest {

    @After
    public void tearDown() {
        GameHarness.stop();
    }

    @Test
    public void currencyMatchesTheCountryAndTheConfiguredOnes() {
        assertEquals("TWD", CurrencyRelatedUtils.matchCurrencyByCountryCode("TW"));
        assertEquals("GBP", CurrencyRelatedUtils.matchCurrencyByCountryCode("GB"));
        // An unknown country code gives an empty string rather than null.
        assertEquals("", CurrencyRelatedUtils.matchCurrencyByCountryCode("XX"));
        assertEquals("USD", CurrencyRelatedUtils.getConfigDefaultCurrency());
        // The list comparison is order-sensitive, so the configured currencies must come back in
        // this exact order.
        assertEquals(Arrays.asList("USD", "TWD", "HKD", "JPY", "KRW"), CurrencyRelatedUtils.getConfigSupportsCurrency());
    }

    @Test
    public void reviewAnswersInDebugModeOnlyAndScanCodeNeedsItsPlugin() throws Exception {
        GameHarness.start();
        List<String> completed = new ArrayList<>();
        YFYSDK.getInstance().getSDKParams().put("YFY_REVIEW_DEBUG", "true");
        assertTrue(YFYAppReview.getInstance().isSupportReview());
        YFYAppReview.getInstance().openReview(() -> completed.add("done"));
        // In debug mode openReview shows this toast and runs the completion callback exactly once.
        assertTrue(GameHarness.waitUntil(() -> "DebugMode OpenReview Success".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Arrays.asList("done"), completed);

        YFYSDK.getInstance().getSDKParams().put("YFY_REVIEW_DEBUG", "false");
        assertFalse(YFYAppReview.getInstance().isSupportReview());
        YFYAppReview.getInstance().openReview(() -> completed.add("again"));
        // With debug off the callback is never run, so the list still holds only the first entry.
        assertEquals(1, completed.size());

        YFYScanCode scanCode = new YFYScanCode();
        assertFalse(scanCode.supportScan());
        // Without its plugin, supportScan is false and openScan must return without throwing.
        scanCode.openScan();
    }
}
