package com.selvabex.sdk.verify;

/**
 * YFY 初始化信息（来自 YFY 服务器）
 */
public class InitInfo {

    /**
     * 是否允许公告，0 为不允许
     */
    private int allow_notice;

    public InitInfo(int allow_notice) {
        this.allow_notice = allow_notice;
    }

    public int getAllow_notice() {
        return allow_notice;
    }
}
