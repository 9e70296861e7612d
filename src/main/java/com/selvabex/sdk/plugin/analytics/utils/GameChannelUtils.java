/*
 * Classifies the running game into reporting channels using two values from YFYSDK: the game code
 * and labels parsed from the server URL. Each is*Channel method returns true if either the game
 * code or the middle domain matches its pair. Any exception makes it return false.
 * ValvaviaLogPluginSDK calls these in a fixed order to choose its log endpoint, and calls
 * isSubDomainFx to split one channel by the host's first label.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.YFYSDK;

import java.net.URL;

/**
 * 根据游戏代码（GameCode）和服务器地址的中间域名（YfyMiddleDomain）区分渠道，
 * 用于选择数据部日志上报地址
 */
public class GameChannelUtils {
    private static final String TAG = "GameChannelUtils";

    /**
     * 游戏代码为 DJB、GYZ 或中间域名为 t1degames
     */
    public static boolean isTideGameChannel() {
        boolean isTideGame = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String yfyMiddleDomain = getYfyMiddleDomainName();
            // getYfyMiddleDomainName never returns null, and equals on a literal is null-safe, so
            // this comparison cannot throw.
            boolean isTideGames = "t1degames".equals(yfyMiddleDomain);
            LOG.i(TAG, "isTideGameChannel gameCode : " + gameCode + " YfyMiddleDomain = " + yfyMiddleDomain + " isTideGames = " + isTideGames);
            // Comparing from the literal side means a null game code simply fails the test.
            if ("DJB".equals(gameCode) || "GYZ".equals(gameCode) || isTideGames) {
                isTideGame = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return isTideGame;
    }


    /**
     * 游戏代码为 JYQST 或中间域名为 hntci
     */
    public static boolean isShengTianTxhyChannel() {
        boolean isShengTianTxhy = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String yfyMiddleDomain = getYfyMiddleDomainName();
            boolean isTTxhy = "hntci".equals(yfyMiddleDomain);
            LOG.i(TAG, "isShengTianTxhyChannel gameCode : " + gameCode + " YfyMiddleDomain = " + yfyMiddleDomain + " isTTxhy = " + isTTxhy);
            if ("JYQST".equals(gameCode) || isTTxhy) {
                isShengTianTxhy = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return isShengTianTxhy;
    }

    /**
     * 游戏代码为 BXQSIOS 或中间域名为 whqianxiaosheng
     */
    public static boolean isQXSSYChannel() {
        boolean isQXSSY = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String yfyMiddleDomain = getYfyMiddleDomainName();
            boolean isQXSSYDomain = "whqianxiaosheng".equals(yfyMiddleDomain);
            LOG.i(TAG, "isQXSSYChannel gameCode : " + gameCode+ " YfyMiddleDomain = " + yfyMiddleDomain + " isQXSSY = " + isQXSSYDomain);
            if ("BXQSIOS".equals(gameCode)|| isQXSSYDomain) {
                isQXSSY = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return isQXSSY;
    }

    /**
     * 游戏代码为 WPXJ 或中间域名为 yfygame
     */
    public static boolean isYiLeWanChannel() {
        boolean isYiLeWan = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String yfyMiddleDomain = getYfyMiddleDomainName();
            boolean isYiLeWanDomain = "yfygame".equals(yfyMiddleDomain);
            LOG.i(TAG, "isQXSSYChannel gameCode : " + gameCode + " YfyMiddleDomain = " + yfyMiddleDomain + " isYiLeWan = " + isYiLeWanDomain);
            // The log tag says isQXSSYChannel, but the test here uses WPXJ and yfygame.
            if ("WPXJ".equals(gameCode)|| isYiLeWanDomain) {
                isYiLeWan = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return isYiLeWan;
    }

    // 游戏代码为 SQBB 或中间域名为 hbstyouxi
    public static boolean isShengTianSmallGameChannel() {
        boolean isShengTianSmallGame = false;
        try {
            String gameCode = YFYSDK.getInstance().getGameCode();
            String yfyMiddleDomain = getYfyMiddleDomainName();
            boolean isShengTianSmall = "hbstyouxi".equals(yfyMiddleDomain);
            LOG.i(TAG, "isShengTianSmallGameChannel gameCode : " + gameCode + " YfyMiddleDomain = " + yfyMiddleDomain + " isShengTianSmallGameChannel = " + isShengTianSmall);
            if ("SQBB".equals(gameCode)|| isShengTianSmall) {
                isShengTianSmallGame = true;
            }
        } catch (Throwable t) {
        }
        return isShengTianSmallGame;
    }

    // 返回服务器地址最后一个"."之前的那一级域名，取不到时为 shengtiangames
    public static String getYfyMiddleDomainName() {
        String middleDomainName = "shengtiangames";
        try {
            String u8ServerURL = YFYSDK.getInstance().getU8ServerURL();
            if (!TextUtils.isEmpty(u8ServerURL)) {
                String firstUrl = u8ServerURL.substring(0, u8ServerURL.lastIndexOf("."));
                middleDomainName = firstUrl.substring(firstUrl.lastIndexOf(".") + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return middleDomainName;
    }

    // 子域名是否为 yfy-api-fx，方便适配数据部打点域名
    public static boolean isSubDomainFx() {
        try {
            String subName = getYfySubDomainName();
            // The sub-domain is never null, so an empty result just compares false.
            boolean isFx = "yfy-api-fx".equals(subName);
            LOG.i(TAG, "云飞扬子域名 : " + subName + " 是否为fyf-api-fx = " + isFx);
            return isFx;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    // 返回服务器地址 host 中第一个"."之前的子域名，例如 yfy-api-fx
    public static String getYfySubDomainName() {
        String subDomainName = "";
        try {
            String u8ServerURL = YFYSDK.getInstance().getU8ServerURL();
            if (!TextUtils.isEmpty(u8ServerURL)) {
                // A malformed URL string makes the URL constructor throw. The catch then returns
                // "".
                URL url = new URL(u8ServerURL);
                String host = url.getHost();
                int firstDotIndex = host.indexOf(".");
                // Requiring an index above 0 rejects a host with no dot (-1) and one that starts
                // with a dot (0). For the host "yfy-api-fx.example.com", this returns
                // "yfy-api-fx".
                if (firstDotIndex > 0) {
                    subDomainName = host.substring(0, firstDotIndex);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return subDomainName;
    }
}
