/*
 * Keeps one SDK-wide display language and applies it to the Android application and current
 * activity resources. The language comes from the stored choice if there is one. Otherwise it is
 * derived once from the system locale, matched against the configured supported list, and then
 * stored. setSDKLanguageCode validates a requested code, rewrites the configuration of both
 * contexts, stores the code, and then notifies registered listeners. The lifecycle hooks reapply
 * the stored language at startup, at activity creation and on configuration changes. When nothing
 * is stored, they pass the system configuration through unchanged. All state is static and shared,
 * so configuration setters must run before the first lookup to take effect.
 */
package com.selvabex.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.utils.android.library.log.LOG;
import com.utils.android.library.manager.SharePreferenceManager;
import com.selvabex.sdk.YFYResultInfo;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.listener.OnLanguageChangeToCPListener;
import com.selvabex.sdk.listener.OnLanguageChangeToSDKListener;
import com.selvabex.sdk.utils.test.language.TestLanguageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageUtils {

    /**
     * Log tag used for every message written by this class.
     */
    public static final String TAG = "YFY_SDK_Language_Tag";

    //默认语言 简体中文
    private static final String LANGUAGE_ZH_CN = "zh_CN";
    /**
     * Fallback used whenever the system language is unsupported or lookup throws; kept in the
     * underscore configuration form and converted by defaultLanguageToCanRead before being
     * returned.
     */
    private static String defaultLanguage = LANGUAGE_ZH_CN;

    //YFY目前配置支持的语言
    //zh_CN:简体中文 zh_TW:中文繁体  zh_HK: 中文繁体-香港  zh_MO:中文繁体-中国澳门  ja: 日语  ko:韩语 en:英语
    private static String[] supportsLanguage = {"zh_CN","zh_TW", "zh_HK", "zh_MO", "ja", "ko", "en"};
    /**
     * Lazily built once from supportsLanguage by sdkCanSetSupportsLanguageList; once non-empty it
     * is never rebuilt, so later setSupportsLanguage calls do not change which codes
     * setSDKLanguageCode accepts.
     */
    private static List<String> sdkCanSetSupportsLanguageList = new ArrayList<>();

    private static final String LANGUAGE_ZH_TW = "zh_TW"; //中文繁体
    private static final String LANGUAGE_ZH_HK = "zh_HK"; //中文繁体-香港
    private static final String LANGUAGE_ZH_MO = "zh_MO"; //中文繁体-中国澳门
    private static final String LANGUAGE_JA = "ja";       //日语
    private static final String LANGUAGE_KO = "ko";       //韩语
    private static final String LANGUAGE_EN = "en";       //英语

    //zh-Hans --> ：中文简体
    //zh-Hant -->：中文繁体
    private static final String LANGUAGE_ZH_HANS = "zh-Hans";
    /**
     * The hyphenated forms are what this class returns, stores and accepts in setSDKLanguageCode;
     * the underscore forms appear only in the configuration values defaultLanguage and
     * supportsLanguage.
     */
    private static final String LANGUAGE_ZH_HANT = "zh-Hant";

    //语言变更监听 对CP暴露
    private static OnLanguageChangeToCPListener sOnLanguageChangeToCPListener;

    //语言变更监听 针对渠道等SDK
    private static List<OnLanguageChangeToSDKListener> sOnLanguageChangeToSDKListeners = new ArrayList<>();

    //SDK语言的内存缓存
    private static String sSDKLanguageFromFile;

    //SP文件对应的key
    private static final String SP_FILE_KEY_SDK_LANGUAGE = "sp_file_key_sdk_language";

    /**
     * CP可调用 设置 OnLanguageChangeToCPListener 和SDK间通信
     */
    public static void setOnLanguageChangeToCPListener(OnLanguageChangeToCPListener onLanguageChangeToCPListener){
        // Only one CP listener is kept; a later call replaces the earlier one, and passing null
        // removes it.
        sOnLanguageChangeToCPListener = onLanguageChangeToCPListener;
        LOG.i(TAG,"CP调用 设置语言切换监听");
    }

    /**
     * 除CP以外回调的监听全部存储下来
     */
    public static void addOnLanguageChangeToSDKListeners(OnLanguageChangeToSDKListener onLanguageChangeToSDKListener){
        // Null listeners and duplicates (by equals) are ignored, so registering the same listener
        // twice still yields one callback per change.
        if (sOnLanguageChangeToSDKListeners != null && onLanguageChangeToSDKListener != null &&
                !sOnLanguageChangeToSDKListeners.contains(onLanguageChangeToSDKListener)){
            sOnLanguageChangeToSDKListeners.add(onLanguageChangeToSDKListener);
            LOG.i(TAG,"渠道等SDK调用 设置语言切换监听");
        }
    }

    /**
     * 获取当前SDK设置语言代码 分两种情况获取
     * 1、获取之前的缓存 --> 有缓存直接返回
     * 2、获取当前系统 --> 需要SDK做优先处理
     */
    public static String sdkLanguageCode() {
        //优先获取缓存
        String sdkLanguageFromFile = getSDKLanguageFromFile();
        // The cache wins even if the system locale has changed since, so once a value is stored
        // this method no longer follows the system language.
        if (!TextUtils.isEmpty(sdkLanguageFromFile)){
            LOG.i(TAG,"(从文件中获取) sdkLanguageFromFile = " + sdkLanguageFromFile);
            return sdkLanguageFromFile;
        }

        //获取当前系统
        String sdkLanguageFromSystem = getSDKLanguageFromSystem();
        LOG.i(TAG,"(从系统中获取) sdkLanguageFromSystem = " + sdkLanguageFromSystem);
        //设置缓存
        setSDKLanguageToFile(sdkLanguageFromSystem);
        return sdkLanguageFromSystem;
    }

    /**
     * 从系统中获取当前语言 需要SDK做一些开发处理
     */
    private static String getSDKLanguageFromSystem() {
        try {
            //当前默认语言环境
            Locale locale = Locale.getDefault();
            //语言 zh
            String language = locale.getLanguage();
            //国家 CN
            String country = locale.getCountry();
            //系统脚本值，用于指定所有字符都是统一的字符集或字符。 中文：Hans---简体 Hant--繁体
            String script = locale.getScript();
            //language_country语言
            String language_country = language + "_" + country;
            //当前系统语言
            LOG.i(TAG,"当前系统语言 language = " + language + " script = " + script +  " country = " + country + " language_country = " + language_country);

            //支持的语言集合
            List<String> supports = new ArrayList<>();
            // Copies the configured array into a list so contains can be used; the array may have
            // been replaced through setSupportsLanguage.
            if (supportsLanguage != null && supportsLanguage.length > 0){
                for (String languageCode : supportsLanguage){
                    supports.add(languageCode);
                }
            }
            //默认语言
            String defaultLanguageCan = defaultLanguageToCanRead();
            LOG.i(TAG,"默认配置语言 default = " + defaultLanguageCan);
            //支持的语言集合
            LOG.i(TAG,"配置支持的集合 supports = " + supports);

            //处理逻辑
            //获取系统语言，不是中文 且该语言集合中包含 返回该语言
            if (!language.startsWith("zh") && supports.contains(language)){
                //返回该语言
                LOG.i(TAG,"非中文，集合中支持该语言  返回语言，language = " + language);
                return language;
            }

            //包含中文的处理
            if (language.startsWith("zh")){
                // Script is checked first because modern locales carry it; zh-Hans-HK is still
                // simplified and yields zh-Hans only when zh_CN is configured.
                if (TextUtils.equals("Hans",script)){
                    //返回中文简体
                    if (supports.contains(LANGUAGE_ZH_CN)){
                        LOG.i(TAG,"系统返回中文简体，且SDK支持 返回 = " + LANGUAGE_ZH_HANS);
                        //返回语言
                        return LANGUAGE_ZH_HANS;
                    }else {
                        //返回默认语言
                        LOG.i(TAG,"系统返回中文简体，且SDK不支持，返回语言， default = " + defaultLanguageCan);
                        return defaultLanguageCan;
                    }
                }else if (TextUtils.equals("Hant",script)){
                    //返回中文繁体
                    if (supports.contains(LANGUAGE_ZH_TW) || supports.contains(LANGUAGE_ZH_HK) || supports.contains(LANGUAGE_ZH_MO)){
                        LOG.i(TAG,"系统返回中文繁体，且SDK支持 返回 = " + LANGUAGE_ZH_HANT);
                        //返回语言
                        return LANGUAGE_ZH_HANT;
                    }else {
                        //返回默认语言
                        LOG.i(TAG,"系统返回中文繁体，但不支持中文繁体，返回语言， default = " + defaultLanguageCan);
                        return defaultLanguageCan;
                    }
                }else {
                    //兜底场景：系统返回脚本既不是Hans也不是Hant时，按language_country处理
                    if (supports.contains(language_country)){
                        //返回中文简体
                        if (TextUtils.equals(LANGUAGE_ZH_CN,language_country)){
                            LOG.i(TAG,"系统返回中文简体 返回语言 " + LANGUAGE_ZH_HANS);
                            return LANGUAGE_ZH_HANS;
                        }else {
                            //返回中文繁体
                            LOG.i(TAG,"系统返回中文繁体 返回语言 " + LANGUAGE_ZH_HANT);
                            return LANGUAGE_ZH_HANT;
                        }
                    }else {
                        //返回默认语言
                        LOG.i(TAG,"虽然是中文，但不支持中文繁体，返回语言， default = " + defaultLanguageCan);
                        return defaultLanguageCan;
                    }
                }
            }

            //返回默认语言
            LOG.i(TAG,"不支持当前语言，直接返回默认语言 default = " + defaultLanguageCan);
            // Reached by any language that is neither zh nor in the supported list.
            return defaultLanguageCan;
        }catch (Exception e){
            //返回默认语言
            String defaultCanRead = defaultLanguageToCanRead();
            LOG.i(TAG,"获取SDK语言异常，直接返回默认语言， default = " + defaultCanRead);
            // Any exception during lookup degrades to the default rather than propagating to the
            // caller.
            return defaultCanRead;
        }
    }

    /**
     * 默认语言以zh_CN/zh_TW等形式配置，返回的时候需要转换为zh-Hans/zh-Hant
     */
    private static String defaultLanguageToCanRead() {
        // Maps zh_CN to zh-Hans and every other zh_ value, such as zh_MO, to zh-Hant; non-Chinese
        // values like "ko" are returned unchanged.
        if (!TextUtils.isEmpty(defaultLanguage)) {
            if (defaultLanguage.startsWith("zh_")) {
                if (TextUtils.equals(LANGUAGE_ZH_CN, defaultLanguage)){
                    return LANGUAGE_ZH_HANS;
                }else {
                    return LANGUAGE_ZH_HANT;
                }
            }
        }
        return defaultLanguage;
    }

    /**
     * SDK内部设置语言切换，用于CP和SDK内部之间的切换
     * @param languageCode -- 需要支持的语言代码 （不支持的语言代码会切换失败）
     * @param isFromCP  -- 是否是从CP调用的此接口
     */
    public static YFYResultInfo setSDKLanguageCode(String languageCode,boolean isFromCP){
        try {
            //传参错误
            if (TextUtils.isEmpty(languageCode)){
                String msg = "SDK设置语言失败: languageCode参数为空";
                LOG.i(TAG,msg);
                // Result codes used here: 200 success, 80001 exception, 80002 empty input, 80003
                // unsupported code, and 80004 for both a repeat request and a failed resource
                // update.
                return new YFYResultInfo(80002,msg,"");
            }

            //记录当前语言
            String currentSDKLanguage = sdkLanguageCode();
            //对比当前语言
            if (TextUtils.equals(currentSDKLanguage,languageCode)){
                // The comparison is exact, so "zh-Hans" and "zh_CN" count as different codes, and
                // "zh_CN" is then rejected as unsupported below.
                String msg = "SDK设置语言失败:当前语言是" + currentSDKLanguage + ",请勿重复设置";
                LOG.i(TAG,msg);
                return new YFYResultInfo(80004,msg,"");
            }

            //SDK可设置的语言
            List<String> sdkCanSetSupportsLanguageList = sdkCanSetSupportsLanguageList();
            //是否已存在语言列表中 不存在则设置失败
            if (!sdkCanSetSupportsLanguageList.contains(languageCode)){
                String msg = "SDK设置语言失败:不支持的语言:" + languageCode + ",YFY目前支持的语言有:" + sdkCanSetSupportsLanguageList;
                LOG.i(TAG,msg);
                return new YFYResultInfo(80003,msg,"");
            }

            //刷新上下文
            Application application = YFYSDK.getInstance().getApplication();
            // A null context makes changeLangeToConfiguration return false. With no current game
            // activity only the application is switched.
            boolean applicationChangeSuccess = changeLangeToConfiguration(application,languageCode);
            Activity activity = YFYSDK.getInstance().getContext();
            // A missing activity counts as success, so only the application's configuration is
            // required in that case.
            boolean activityChangeSuccess = activity == null || changeLangeToConfiguration(activity,languageCode);
            //刷新成功
            if (applicationChangeSuccess && activityChangeSuccess){
                //设置成功后 写入缓存
                setSDKLanguageToFile(languageCode);

                //Application 配置生效
                Configuration newConfig = application.getResources().getConfiguration();
                // Reapplies the just-stored language to the application and current activity, and
                // also shows the debug overlay when an activity exists.
                onApplicationConfigurationChanged(application,newConfig);
                //Activity 配置生效
                if (activity != null){
                    Configuration newActivityConfig = activity.getResources().getConfiguration();
                    onActivityConfigurationChanged(activity,newActivityConfig);
                }

                //是否回调其它渠道SDK SDK内部变化监听
                if (sOnLanguageChangeToSDKListeners != null && sOnLanguageChangeToSDKListeners.size() > 0){
                    for (OnLanguageChangeToSDKListener onLanguageChangeToSDKListener : sOnLanguageChangeToSDKListeners){
                        if (onLanguageChangeToSDKListener != null){
                            // The second argument is true when no CP listener is registered, which
                            // tells each SDK listener that the CP has no handler of its own.
                            onLanguageChangeToSDKListener.onChange(languageCode,sOnLanguageChangeToCPListener == null);
                        }
                    }
                }

                //回调给CP
                if (!isFromCP){
                    if (sOnLanguageChangeToCPListener != null){
                        sOnLanguageChangeToCPListener.onChange(languageCode);
                    }
                }

                return new YFYResultInfo(200,"","");
            }else {
                // Reached when changeLangeToConfiguration returned false, meaning a null
                // application or an exception while updating resources.
                String msg = "SDK设置语言失败:应用层/游戏页面层切换语言代码失败了，SDK需开发排查一下";
                LOG.i(TAG,msg);
                return new YFYResultInfo(80004,msg,"");
            }
        }catch (Exception e){
            String errorMsg = "SDK设置语言失败:出现异常Exception = " + e.getMessage();
            LOG.i(TAG,errorMsg);
            return new YFYResultInfo(80001,errorMsg,"");
        }
    }

    //保存默认配置的语言
    public static void setDefaultLanguage(String defaultLanguage) {
        // Empty or null input is ignored, keeping the previous default, which starts as zh_CN.
        if (TextUtils.isEmpty(defaultLanguage)) {
            return;
        }
        LanguageUtils.defaultLanguage = defaultLanguage;
    }

    //保存SDK支持的语言
    public static void setSupportsLanguage(String[] supports) {
        // Null is ignored; any other array replaces the whole list, including an empty one, which
        // then makes every system language fall back to the default.
        if (supports != null) {
            LanguageUtils.supportsLanguage = supports;
        }
    }

    /**
     * 针对YFY目前支持的语言 SDK根据缓存 作为切换语言的依据
     */
    public static List<String> sdkCanSetSupportsLanguageList(){
        //当前语言集合为空 则重新解析
        if (sdkCanSetSupportsLanguageList == null || sdkCanSetSupportsLanguageList.size() == 0 ){
            // For example, the default array {zh_CN, zh_TW, zh_HK, zh_MO, ja, ko, en} becomes
            // [zh-Hans, zh-Hant, ja, ko, en], because the traditional entries are added only once.
            if (supportsLanguage != null && supportsLanguage.length > 0){
                for (String language : supportsLanguage){
                    if (!TextUtils.isEmpty(language) && language.startsWith("zh_")) {
                        if (TextUtils.equals(LANGUAGE_ZH_CN, language)){
                            //中文简体 --- zh-Hans
                            sdkCanSetSupportsLanguageList.add(LANGUAGE_ZH_HANS);
                        }else {
                            //其它中文繁体 --- zh-Hant
                            if (!sdkCanSetSupportsLanguageList.contains(LANGUAGE_ZH_HANT)){
                                sdkCanSetSupportsLanguageList.add(LANGUAGE_ZH_HANT);
                            }
                        }
                    }else {
                        sdkCanSetSupportsLanguageList.add(language);
                    }
                }
            }
        }
        // Returns the shared cached list itself, so changes made by a caller alter what
        // setSDKLanguageCode accepts.
        return sdkCanSetSupportsLanguageList;
    }

    //设置SDK语言缓存
    public static void setSDKLanguageToFile(String sdkLanguage){
        try {
            // Uses the application context from YFYSDK, so that must be initialised before any
            // language is stored.
            SharePreferenceManager.getInstance(YFYSDK.getInstance().getApplication()).addString(SP_FILE_KEY_SDK_LANGUAGE,sdkLanguage);
            //赋值给本地变量
            sSDKLanguageFromFile = sdkLanguage;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //从文件中获取SDK已经设置过的语言
    public static String getSDKLanguageFromFile(){
        try {
            //获取本地变量
            if (!TextUtils.isEmpty(sSDKLanguageFromFile)){
                // A non-empty in-memory value skips the preference read. An empty value is read
                // again each call, because an empty string is what the fallback below returns.
                return sSDKLanguageFromFile;
            }

            String sdkLanguage = SharePreferenceManager.getInstance(YFYSDK.getInstance().getApplication()).getString(SP_FILE_KEY_SDK_LANGUAGE, "");
            //赋值给本地变量
            sSDKLanguageFromFile = sdkLanguage;

            return sSDKLanguageFromFile;
        }catch (Exception e){
            // Any failure, for example the SDK application not yet being available, reads as
            // "nothing stored".
            return "";
        }
    }

    /**
     * 更新 context 配置
     */
    public static boolean changeLangeToConfiguration(Context context,String languageCode){
        try {
            // A null context returns false before any work, which setSDKLanguageCode treats as a
            // failed switch.
            if (context == null) return false;

            //设置全局语言
            String country = "";
            // zh-Hans becomes Locale("zh","CN") and zh-Hant becomes Locale("zh","TW"); any other
            // code, such as "ko", becomes a locale with an empty country.
            if (TextUtils.equals(LanguageUtils.LANGUAGE_ZH_HANS,languageCode)){
                languageCode = "zh";
                country = "CN";
            }else if (TextUtils.equals(LanguageUtils.LANGUAGE_ZH_HANT,languageCode)){
                languageCode = "zh";
                country = "TW";
            }

            if (context != null) {
                Resources resources = context.getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                Configuration configuration = resources.getConfiguration();

                Locale targetLocale = new Locale(languageCode, country);
                // Both the setter and the public locale field are assigned before
                // updateConfiguration pushes the change into this context's Resources.
                configuration.setLocale(targetLocale);
                configuration.locale = targetLocale;
                resources.updateConfiguration(configuration, displayMetrics);
            }
            // True means only that no exception occurred; the code is not checked against the
            // supported list here.
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 更新 context 配置
     */
    public static void changeLanguageByNewConfiguration(Context context,Configuration newConfig){
        // Used when no SDK language is stored, so the system-supplied configuration is applied as
        // it arrives; failures are only printed.
        try {
            //设置全局语言
            if (context != null){
                Resources resources = context.getResources();
                resources.updateConfiguration(newConfig,resources.getDisplayMetrics());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /////////////////////////// 生命周期 ///////////////////////////////////////

    //Application #attachBaseContext #onCreate
    public static void onApplicationAttachBaseContextOrCreate(Application application){
        try {
            //优先获取缓存
            String sdkLanguageFromFile = getSDKLanguageFromFile();
            // With nothing stored, the application keeps the system locale and nothing is written,
            // so the first lookup stays deferred to sdkLanguageCode.
            if (!TextUtils.isEmpty(sdkLanguageFromFile)){
                LOG.i(TAG,"应用启动:applicationAttachBaseContext,之前已经设置过语言，进行设定语言 sdkLanguageFromFile = " + sdkLanguageFromFile);
                changeLangeToConfiguration(application,sdkLanguageFromFile);
            }else {
                LOG.i(TAG,"应用启动:applicationAttachBaseContext,未设置过语言，直接走默认逻辑即可");
            }
        }catch (Throwable th){
            th.printStackTrace();
        }
    }

    //Application #onConfigurationChanged
    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig){
        try {
            //优先获取缓存
            String sdkLanguageFromFile = getSDKLanguageFromFile();
            //当前游戏页面上下文
            Activity activity = YFYSDK.getInstance().getContext();
            // A stored language is reapplied to both contexts, so the incoming system
            // configuration does not override the SDK choice.
            if (!TextUtils.isEmpty(sdkLanguageFromFile)){
                changeLangeToConfiguration(application,sdkLanguageFromFile);
                if (activity != null)
                {
                    changeLangeToConfiguration(activity,sdkLanguageFromFile);
                    LOG.i(TAG,"系统语言发生变化时:onApplicationConfigurationChanged,之前已经设置过语言，进行设定语言 sdkLanguageFromFile = " + sdkLanguageFromFile + " gameActivity = " + activity.getClass().getSimpleName());
                }else {
                    LOG.i(TAG,"系统语言发生变化时:onApplicationConfigurationChanged,之前已经设置过语言，进行设定语言 sdkLanguageFromFile = " + sdkLanguageFromFile);
                }
            }else {
                LOG.i(TAG,"系统语言发生变化时:onApplicationConfigurationChanged,未设置过语言，直接走默认逻辑即可");
                // Without a stored language, the new system configuration is passed straight
                // through to the application and then to the activity.
                changeLanguageByNewConfiguration(application,newConfig);
                if (activity != null){
                    changeLanguageByNewConfiguration(activity,newConfig);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Kept in a separate try so a failure in the language update above does not stop the debug
        // display, and a failure here cannot escape.
        try {
            //多语言调试信息显示
            Activity activity = YFYSDK.getInstance().getContext();
            if (activity != null){
                TestLanguageUtils.showDebug(activity);
            }
        }catch (Throwable th){
            th.printStackTrace();
        }
    }

    //Activity #OnCreate #setContentView/#setContentLayout
    public static void onActivityOnCreateBeforeSetContentView(Activity activity){
        try {
            //优先获取缓存
            String sdkLanguageFromFile = getSDKLanguageFromFile();
            // Calling this before setContentView means views inflated afterwards resolve resources
            // with the stored language.
            if (!TextUtils.isEmpty(sdkLanguageFromFile)){
                if (activity != null){
                    LOG.i(TAG,"页面启动时:onActivityOnCreateBeforeSetContentView,之前已经设置过语言，进行设定语言 sdkLanguageFromFile = " + sdkLanguageFromFile + " activityName : " + activity.getClass().getSimpleName());
                }
                changeLangeToConfiguration(activity,sdkLanguageFromFile);
            }else {
                LOG.i(TAG,"页面启动时:onActivityOnCreateBeforeSetContentView,未设置过语言，直接走默认逻辑即可");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //Activity #onConfigurationChanged
    public static void onActivityConfigurationChanged(Activity activity, Configuration newConfig){
        try {
            //优先获取缓存
            String sdkLanguageFromFile = getSDKLanguageFromFile();
            // Same rule as the application hook: a stored language overrides the new
            // configuration, and otherwise the system configuration is applied as-is.
            if (!TextUtils.isEmpty(sdkLanguageFromFile)){
                if (activity != null){
                    LOG.i(TAG,"系统语言发生变化时:onActivityConfigurationChanged,之前已经设置过语言，进行设定语言 sdkLanguageFromFile = " + sdkLanguageFromFile + " activityName : " + activity.getClass().getSimpleName());
                }
                changeLangeToConfiguration(activity,sdkLanguageFromFile);
            }else {
                LOG.i(TAG,"系统语言发生变化时:onActivityConfigurationChanged,未设置过语言，直接走默认逻辑即可");
                if (activity != null){
                    changeLanguageByNewConfiguration(activity,newConfig);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
