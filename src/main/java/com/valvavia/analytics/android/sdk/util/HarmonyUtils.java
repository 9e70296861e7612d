/*
 * Decides whether the device runs a Harmony system and caches the version string it finds in
 * system properties. isHarmonyOs first checks the brand, then tests the
 * OS_CONDITIONS_HARMONY_OS_NEXT_ANDROID_COMPATIBLE keys, then the OS_CONDITIONS_HARMONY_OS keys,
 * then a reflective brand query. Each branch whose condition holds sets sHarmonyVersion before
 * testing it. getHarmonyVersion only reads that cache, so it returns empty until isHarmonyOs has
 * run and found a version. Every property read goes through getSystemPropertyValue, which tries
 * reflection, a getprop shell command and the build.prop file in turn, and it turns every failure
 * into an empty result.
 */
package com.valvavia.analytics.android.sdk.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.valvavia.analytics.android.sdk.SALog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HarmonyUtils {
    private static final String TAG = "HarmonyUtils";

    // 正则：匹配数字版本体系（支持 X.Y 和 X.Y.Z 格式）
    private static final String REGEX_VERSION_NAME = "\\d+\\.\\d+(?:\\.\\d+)?";
    private static final String REGEX_NUMBER = "\\d+";
    // 缓存版本号
    private static String sHarmonyVersion = "";

    // 系统版本号属性，按顺序查找
    private static final String[] OS_VERSION_NAME_HARMONY_OS = {
            "ro.huawei.build.display.id",
            "ro.comp.hl.product_base_version",
            "persist.sys.hiview.base_version",
            "hw_sc.build.platform.version"
    };
    //非纯血鸿蒙系统
    private static final String[] OS_CONDITIONS_HARMONY_OS = {
            "ro.build.ohos.devicetype",
            "persist.sys.ohos.osd.cloud.switch"
    };

    //纯血鸿蒙系统
    private static final String OS_VERSION_HARMONY_OS_NEXT_ANDROID_COMPATIBLE = "ro.sys.anco.product.software.version";
    private static final String[] OS_CONDITIONS_HARMONY_OS_NEXT_ANDROID_COMPATIBLE = {
            "ro.product.anco.devicetype",
            "ro.sys.anco.product.software.version",
            "ro.product.os.dist.anco.apiversion",
            "ro.product.os.dist.anco.releasetype"
    };

    /**
     * 判断是否为鸿蒙系统并缓存当前版本号
     */
    public static boolean isHarmonyOs() {
        try {
            String brand = Build.BRAND;

            // 品牌兜底：空值取厂商
            String brandName = TextUtils.isEmpty(brand) ? Build.MANUFACTURER : brand;

            // 1. 前置拦截：仅华为/荣耀品牌才判断（忽略大小写）
            boolean isTargetBrand = "HUAWEI".equalsIgnoreCase(brandName)
                    || "HONOR".equalsIgnoreCase(brandName);
            // Any other brand returns false at once without reading properties, and
            // sHarmonyVersion keeps whatever value it had before.
            if (!isTargetBrand) {
                SALog.i(TAG, "当前设备非HUAWEI/HONOR品牌-非鸿蒙系统,brand:" + brandName);
                return false;
            }

            // This set is checked before OS_CONDITIONS_HARMONY_OS, so a device that matches both
            // sets reports the version from the single key
            // OS_VERSION_HARMONY_OS_NEXT_ANDROID_COMPATIBLE.
            if (isSystemPropertyAnyOneExist(OS_CONDITIONS_HARMONY_OS_NEXT_ANDROID_COMPATIBLE)) {
                String versionName = getBestVersionNameBySystemProperties(OS_VERSION_HARMONY_OS_NEXT_ANDROID_COMPATIBLE);
                // Assigned even when empty. A branch that passes its condition but finds no
                // version therefore clears a version cached by an earlier call, then falls through
                // to the next check.
                sHarmonyVersion = versionName;
                if (!TextUtils.isEmpty(versionName)) {
                    SALog.i(TAG, "当前设备为纯血鸿蒙系统(属性判断),brand=" + brandName + ",harmonyVersion:" + sHarmonyVersion);
                    return true;
                }
            }

            //2. 属性判断：任意核心属性存在且能取到版本号即判定为鸿蒙
            if (isSystemPropertyAnyOneExist(OS_CONDITIONS_HARMONY_OS)) {
                String versionName = getBestVersionNameBySystemProperties(OS_VERSION_NAME_HARMONY_OS);
                sHarmonyVersion = versionName;
                if (!TextUtils.isEmpty(versionName)) {
                    SALog.i(TAG, "当前设备为非纯血鸿蒙系统(属性判断),brand=" + brandName + ",harmonyVersion:" + sHarmonyVersion);
                    return true;
                }
            }

            //3. 属性选择性兜底通过反射判断
            try {
                // The class may not exist on the device. In that case the exception lands in the
                // inner catch, and the method falls through to return false.
                Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
                Method getOsBrand = buildExClass.getMethod("getOsBrand");
                getOsBrand.setAccessible(true);
                Object osBrand = getOsBrand.invoke(buildExClass);
                // Lowercasing makes the substring test ignore case. The version still comes from
                // OS_VERSION_NAME_HARMONY_OS and must be non-empty for this branch to return true.
                if (osBrand != null && String.valueOf(osBrand).toLowerCase().contains("harmony")) {
                    String hmVersion = getBestVersionNameBySystemProperties(OS_VERSION_NAME_HARMONY_OS);
                    sHarmonyVersion = hmVersion;
                    if (!TextUtils.isEmpty(hmVersion)) {
                        SALog.i(TAG, "当前设备为非纯血鸿蒙系统(反射判断),brand=" + brandName + ",harmonyVersion:" + sHarmonyVersion);
                        return true;
                    }
                }
            } catch (Throwable t) {
                // 静默处理
            }

            // 4. 非鸿蒙：华为/荣耀品牌但属性无鸿蒙特征
            SALog.i(TAG, "虽然设备是HUAWEI/HONOR品牌，但为非鸿蒙系统,brand=" + brandName);
            return false;

        } catch (Throwable t) {
            // Any unexpected error reports false instead of propagating to the caller.
            return false;
        }
    }

    /**
     * 获取鸿蒙版本号
     */
    public static String getHarmonyVersion() {
        return !TextUtils.isEmpty(sHarmonyVersion) ? sHarmonyVersion : "";
    }


    /**
     * 任意一个属性存在（兜底）
     */
    public static boolean isSystemPropertyAnyOneExist(String[] systemPropertyKey) {
        if (systemPropertyKey == null) {
            return false;
        }

        try {
            // Keys are tried in array order, and the first key with a value ends the search.
            for (String s : systemPropertyKey) {
                if (isSystemPropertyExist(s)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            // 静默处理
        }

        return false;
    }

    /**
     * 单个属性存在（兜底）
     */
    public static boolean isSystemPropertyExist(String systemPropertyKey) {
        // A property that exists but has an empty value counts as absent, because only non-empty
        // text is treated as present.
        return !TextUtils.isEmpty(getSystemPropertyValue(systemPropertyKey));
    }

    /**
     * 3种方式获取系统属性
     */
    public static String getSystemPropertyValue(String key) {
        try {
            if (key == null || key.isEmpty()) {
                return "";
            }

            // Each source is tried only when the previous one gave null or empty. Reflection wins
            // when it works, and reading the file is the last resort.
            String value = null;
            try {
                value = getSystemPropertyByReflect(key);
            } catch (Throwable t) {
                // 静默处理
            }
            if (value != null && !value.isEmpty()) {
                return value;
            }

            try {
                value = getSystemPropertyByShell(key);
            } catch (Throwable t) {
                // 静默处理
            }
            if (value != null && !value.isEmpty()) {
                return value;
            }
            try {
                value = getSystemPropertyByStream(key);
            } catch (Throwable t) {
                // 静默处理
            }
            if (value != null && !value.isEmpty()) {
                return value;
            }
        } catch (Throwable t) {
            // 静默处理
        }

        return "";
    }


    /**
     * 反射获取属性
     */
    private static String getSystemPropertyByReflect(String key) {
        try {
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            Method get = spClass.getMethod("get", String.class, String.class);
            // The second argument is the default value, so a missing property comes back empty and
            // the caller moves on to the shell.
            return (String) get.invoke(spClass, key, "");
        } catch (Throwable t) {
            // 静默处理
            return "";
        }
    }

    /**
     * shell执行：getprop
     */
    private static String getSystemPropertyByShell(String key) {
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first output line is read. If readLine returns null, the method falls back
            // to the empty string.
            String line = reader.readLine();
            if (line != null) {
                return line;
            }
        } catch (Throwable t) {
            // 静默处理
        } finally {
            // The reader is closed and the child process destroyed in finally, so both are
            // released on every path, including errors.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Throwable t) {
                // 静默处理
            }
        }
        return "";
    }

    /**
     * 读build.prop
     */
    private static String getSystemPropertyByStream(String key) {
        FileInputStream fis = null;
        try {
            // The file is loaded again on every call, with no caching, so each fallback lookup
            // rereads and parses the whole file.
            Properties prop = new Properties();
            File file = new File(Environment.getRootDirectory(), "build.prop");
            fis = new FileInputStream(file);
            prop.load(fis);
            return prop.getProperty(key, "");
        } catch (Throwable t) {
            // 静默处理
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Throwable t) {
                // 静默处理
            }
        }
        return "";
    }

    /**
     * 按优先级获取最优版本号
     */
    private static String getBestVersionNameBySystemProperties(String... systemPropertyKeys) {
        // Works in two passes over the same keys. The first pass takes a dotted version from the
        // first key that has one. Only if no key has one does the second pass accept a bare
        // number. So a later key's "4.2" wins over an earlier key's "104". Each pass reads the
        // properties again, which can start a shell command per key.
        try {
            //优先匹配完整版本号
            for (String key : systemPropertyKeys) {
                String value = getSystemPropertyValue(key);

                String versionName = extractVersionNameByText(value);
                if (!TextUtils.isEmpty(versionName)) {
                    return versionName;
                }
            }


            //最后降级提取主版本号
            for (String key : systemPropertyKeys) {
                String value = getSystemPropertyValue(key);
                int versionCode = extractNumberByText(value);
                if (versionCode > 0) {
                    // Example: "build 12 rc" has no X.Y match, so the first number, 12, gives
                    // "12.0". A value whose first number is 0 is skipped because the code must be
                    // positive.
                    return versionCode + ".0";
                }
            }
        } catch (Throwable t) {
            // 静默处理
        }
        return "";
    }

    /**
     * 文本提取完整版本号（X.Y / X.Y.Z）
     */
    private static String extractVersionNameByText(String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            // The whole pattern is wrapped in a group, so group(1) is the full match. The pattern
            // is compiled again on every call.
            Pattern pattern = Pattern.compile("(" + REGEX_VERSION_NAME + ")");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find() && matcher.groupCount() > 0) {
                String group = matcher.group(1);
                if (group != null) {
                    return group;
                }
            }
        } catch (Throwable t) {
            // 静默处理
        }
        return "";
    }


    /**
     * 文本提取纯数字
     */
    private static int extractNumberByText(String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return 0;
            }
            Pattern pattern = Pattern.compile("(" + REGEX_NUMBER + ")");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find() && matcher.groupCount() > 0) {
                String group = matcher.group(1);
                if (group != null) {
                    try {
                        // A digit run too long for an int makes parseInt throw, which returns 0,
                        // so that key is passed over in the number pass.
                        return Integer.parseInt(group);
                    } catch (Exception e) {
                        // 静默处理
                        return 0;
                    }
                }
            }
        } catch (Throwable t) {
            // 静默处理
        }
        return 0;
    }
}
