/*
 * Background worker for the version check. doInBackground runs on an AsyncExecutor pool thread and
 * asks the YFY server for the latest version, keeping it only if it is newer. onPostExecute then
 * hands the result, or null, to the listener on the main thread.
 */
package com.selvabex.sdk.plugin.version;

import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.verify.U8Proxy;

/**
 * 检测版本任务：子线程请求最新版本，比当前版本新时回调新版本，否则回调 null（主线程）。
 */
public class CheckVersionTask extends AsyncExecutor.Worker<NewVersion> {

    private final int currentVersionCode;
    private final CheckListner listener;

    public CheckVersionTask(int currentVersionCode, CheckListner listener) {
        this.currentVersionCode = currentVersionCode;
        this.listener = listener;
    }

    @Override
    protected NewVersion doInBackground() {
        // This is a blocking HTTP call, which is fine because it runs on the pool thread; a
        // failure comes back as null.
        NewVersion newVersion = U8Proxy.getNewVersion(currentVersionCode);
        LOG.i("[YFY SDK]", "[版本更新]当前版本 = " + currentVersionCode + " 最新版本 = " + newVersion);
        // The comparison is strict: with current version 10, a server answer of 12 is returned,
        // while 10, 9 or null all give null.
        if (newVersion != null && newVersion.getVersionCode() > currentVersionCode) {
            return newVersion;
        }
        return null;
    }

    @Override
    protected void onPostExecute(NewVersion newVersion) {
        // If there is no listener, the result is dropped.
        if (listener != null) {
            listener.onCheckResult(newVersion);
        }
    }

    public interface CheckListner {
        void onCheckResult(NewVersion newVersion);
    }
}
