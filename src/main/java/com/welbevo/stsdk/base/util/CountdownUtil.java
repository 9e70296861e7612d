package com.welbevo.stsdk.base.util;

/**
 * Keeps the play-time limits (elt, egt) that a login sends in its "allow" block until logout
 * stops them.
 */
public class CountdownUtil {
    private static volatile CountdownUtil sInstance;

    private long elt;
    private long egt;

    private CountdownUtil() {
    }

    public static CountdownUtil getInstance() {
        if (sInstance == null) {
            synchronized (CountdownUtil.class) {
                if (sInstance == null) {
                    sInstance = new CountdownUtil();
                }
            }
        }
        return sInstance;
    }

    public void setElt(long elt) {
        this.elt = elt;
    }

    public void setEgt(long egt) {
        this.egt = egt;
    }

    /**
     * Clears both limits, so the next account starts without any.
     */
    public void stop() {
        elt = 0;
        egt = 0;
    }
}
