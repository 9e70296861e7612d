/*
 * Holds one version offered by the YFY server: its code, name, release notes, download URL and
 * whether the update is forced. It is immutable once built, and it is Serializable so an Intent
 * can carry it.
 */
package com.selvabex.sdk.plugin.version;

import java.io.Serializable;

/**
 * 新版本信息（随 Intent 传给更新页面，需可序列化）
 */
public class NewVersion implements Serializable {

    private final int versionCode;
    private final String versionName;
    private final String content;
    private final String url;
    /**
     * When true, the update page hides its cancel button and ignores the back key.
     */
    private final boolean force;

    public NewVersion(int versionCode, String versionName, String content, String url, boolean force) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.content = content;
        this.url = url;
        this.force = force;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }

    @Override
    public String toString() {
        // Content and url are left out, so this text stays short in the version-check log.
        return "NewVersion{versionCode=" + versionCode + ", versionName='" + versionName + "', force=" + force + "}";
    }
}
