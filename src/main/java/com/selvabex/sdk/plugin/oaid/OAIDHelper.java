/*
 * Gets an OAID and stores it in YFYSDK as a Miit object. It tries three sources in order: a value
 * cached in SharedPreferences, the DeviceID library, then the MSA helper, if its interface class
 * can be loaded. A value is used only if isOaIDInvalid accepts it. Both library callbacks first
 * check hasGetValidOaID, so once a valid ID is set, later results are ignored. A valid ID from
 * either library is written back to preferences on a background worker, so the next call stops at
 * the cache. The success listener runs only after a valid ID is set, and no callback reports
 * failure.
 */
package com.selvabex.sdk.plugin.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valvavia.analytics.gzuliyujiang.oaid.DeviceID;
import com.valvavia.analytics.gzuliyujiang.oaid.IGetter;
import com.utils.android.library.log.LOG;
import com.utils.android.library.manager.PreferenceHelper;
import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.msa.Miit;

public class OAIDHelper {

    /**
     * The preference file and key shared by getOaIDFromSp and setOaIDToSp.
     */
    private static final String OAID_SDK_SP_FILE_NAME = "oaid25_plugin_sp_file";
    private static final String OAID_SDK_SP_KEY = "sp_oaid_special_key";

    private static final String LOG_TAG = "Plugin_OaID : ";

    public static void oaidGet(final Context context, final OnOaidGetSuccess onOaidGetSuccess) {
        try {
            LOG.i(LOG_TAG + " Begin To Get OaID ~.~");
            String oaIdFromSp = getOaIDFromSp();
            // A valid cached ID ends the lookup here.
            if (!isOaIDInvalid(oaIdFromSp)) {
                // A cache hit carries only the OAID; VAID and AAID are set to empty strings.
                Miit miit = new Miit();
                miit.setOaid(oaIdFromSp);
                miit.setVaid("");
                miit.setAaid("");
                miit.setSupport(true);
                LOG.i(LOG_TAG + " Success Get OaID From Sandbox Cache oaIDFromSp = " + oaIdFromSp);
                YFYSDK.getInstance().setMiit(miit);
                if (onOaidGetSuccess != null) {
                    onOaidGetSuccess.onSuccess();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the cached value is invalid or an Exception is thrown while applying it.
        tryGetOaID_From_St_Analytics_OAID_Lib(context, onOaidGetSuccess);
    }

    /**
     * Rejects a null or empty string and the all-zero identifier in its hyphenated and plain
     * forms, ignoring case.
     */
    private static boolean isOaIDInvalid(String oaId) {
        return TextUtils.isEmpty(oaId)
                || "00000000-0000-0000-0000-000000000000".equalsIgnoreCase(oaId)
                || "00000000000000000000000000000000".equalsIgnoreCase(oaId);
    }

    /**
     * St 工具包获取 OaID
     */
    private static void tryGetOaID_From_St_Analytics_OAID_Lib(final Context context, final OnOaidGetSuccess onOaidGetSuccess) {
        try {
            LOG.i(LOG_TAG + "  Try Get OaID From St Analytics OaID Lib ~.~");
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaID) {
                    // Keeps an ID already set, for example by the cache path, from being replaced.
                    if (hasGetValidOaID()) {
                        LOG.i(LOG_TAG + "  Success Get OaID From St Analytics OaID Lib oaID = " + oaID + " ,But YFY Have Already Set Valid OaId, Return");
                        return;
                    }
                    if (!isOaIDInvalid(oaID)) {
                        Miit miit = new Miit();
                        miit.setOaid(oaID);
                        miit.setVaid("");
                        miit.setAaid("");
                        miit.setSupport(true);
                        LOG.i(LOG_TAG + "  Success Get OaID From St Analytics OaID Lib oaID = " + oaID);
                        YFYSDK.getInstance().setMiit(miit);
                        if (onOaidGetSuccess != null) {
                            onOaidGetSuccess.onSuccess();
                        }
                        // The write runs asynchronously, so it may finish after onSuccess has
                        // returned.
                        setOaIDToSp(oaID);
                    } else {
                        LOG.i(LOG_TAG + "  Failed Get OaID From St Analytics OaID Lib oaID = " + oaID + " , oaId UnValid,Now Try Get OaID From Msa OaID Lib");
                        tryGetOaID_From_Msa_OAID_Lib(context, onOaidGetSuccess);
                    }
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    if (error != null) {
                        LOG.i(LOG_TAG + "  Failed Get OaID From St Analytics OaID Lib Error = " + error.getMessage() + " ,Now Try Get OaID From Msa OaID Lib");
                    }
                    // An error and an invalid result both fall through to the MSA lookup.
                    tryGetOaID_From_Msa_OAID_Lib(context, onOaidGetSuccess);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Msa 服务获取 OaID
     */
    private static void tryGetOaID_From_Msa_OAID_Lib(final Context context, final OnOaidGetSuccess onOaidGetSuccess) {
        try {
            // Checks that the MSA interface class exists. If it cannot be loaded, the outer catch
            // logs the throwable and the MSA lookup is skipped.
            Class iIdentifierListenerClz = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            if (iIdentifierListenerClz != null) {
                try {
                    LOG.i(LOG_TAG + "  Try Get OaID From Msa OaID Lib,Find com.bun.miitmdid.interfaces.IIdentifierListener ~.~");
                    MsaIdHelper.AppIdsUpdater appIdsUpdater = new MsaIdHelper.AppIdsUpdater() {
                        @Override
                        public void OnIdsAvalid(String oaID, String vaID, String aaID) {
                            // Same guard as the DeviceID path: an ID that is already valid wins
                            // over this one.
                            if (hasGetValidOaID()) {
                                LOG.i(LOG_TAG + "  Success Get OaID From Msa OaID Lib oaID = " + oaID + " ,But YFY Have Already Set Valid OaId, Return");
                                return;
                            }
                            if (!isOaIDInvalid(oaID)) {
                                Miit miit = new Miit();
                                miit.setOaid(oaID);
                                // Unlike the other two sources, this one stores the VAID and AAID
                                // it receives.
                                miit.setVaid(vaID);
                                miit.setAaid(aaID);
                                miit.setSupport(true);
                                LOG.i(LOG_TAG + "  Success Get OaID From Msa OaID Lib oaID = " + oaID);
                                YFYSDK.getInstance().setMiit(miit);
                                if (onOaidGetSuccess != null) {
                                    onOaidGetSuccess.onSuccess();
                                }
                                setOaIDToSp(oaID);
                            }
                        }

                        @Override
                        public void onIdsUnAvalid() {
                            // No source is tried after this one, and the success listener is not
                            // called.
                            LOG.i(LOG_TAG + "  Failed Get OaID From Msa OaID Lib oaId UnValid");
                        }
                    };

                    MsaIdHelper idHelper = new MsaIdHelper(appIdsUpdater);
                    idHelper.getDeviceIds(context);
                } catch (Throwable throwable) {
                    LOG.i(LOG_TAG + "  Failed Get OaID From Msa OaID Lib Error = " + throwable.getMessage());
                }
            } else {
                LOG.i(LOG_TAG + "  Try Get OaID From Msa OaID Lib,com.bun.miitmdid.interfaces.IIdentifierListener Class Not Found...");
            }
        } catch (Throwable e) {
            LOG.i(LOG_TAG + "  Failed Get OaID From Msa OaID Lib,Not Find IIdentifierListener,  Error = " + e.getMessage());
        }
    }

    /**
     * True only when YFYSDK holds a Miit whose OAID isOaIDInvalid accepts; a missing Miit or any
     * Exception counts as false.
     */
    private static boolean hasGetValidOaID() {
        try {
            Miit miit = YFYSDK.getInstance().getMiit();
            if (miit == null) {
                return false;
            }
            String oaID = miit.getOaid();
            if (!isOaIDInvalid(oaID)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    //===========================SP============================
    private static String getOaIDFromSp() {
        // Stays empty if the read throws; isOaIDInvalid rejects the empty string, so a failed read
        // leads on to the library lookup.
        String oaIDFromSp = "";
        try {
            oaIDFromSp = YFYSDK.getInstance().getApplication().getSharedPreferences(OAID_SDK_SP_FILE_NAME, Context.MODE_PRIVATE).getString(OAID_SDK_SP_KEY, "");
        } catch (Throwable throwable) {

        }
        return oaIDFromSp;
    }

    private static void setOaIDToSp(final String oaID) {
        try {
            new AsyncExecutor().execute(new AsyncExecutor.Worker<Object>() {
                @Override
                protected Object doInBackground() {
                    try {
                        // Any throwable during the write is swallowed, so a failed save only means
                        // the next call repeats the library lookup.
                        SharedPreferences.Editor editor = YFYSDK.getInstance().getApplication().getSharedPreferences(OAID_SDK_SP_FILE_NAME, Context.MODE_PRIVATE).edit();
                        editor.putString(OAID_SDK_SP_KEY, oaID);
                        PreferenceHelper.getInstance().save(editor);
                        editor.apply();
                    } catch (Throwable throwable) {

                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the path that sets a valid ID, once that ID is stored in YFYSDK.
     */
    public interface OnOaidGetSuccess {
        void onSuccess();
    }
}
