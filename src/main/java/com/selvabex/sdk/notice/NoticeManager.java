/*
 * Shows in-app notices at two moments, after SDK initialization and after login, and then hands
 * off to a coupon dialog. yfyInitSuccess fetches the notice list in the background, sorts it into
 * popSceneMap by pop scene, and shows the init-scene notices. yfyLoginSuccess later reads the
 * login-scene list from that same map, so login notices can appear only after an init fetch has
 * filled it. Both paths skip notices when the stored filter date equals today's date, and three
 * static timestamps throttle repeated calls. isInitUNoticeShowing links the two paths by blocking
 * the login flow while the init dialog is open.
 */
package com.selvabex.sdk.notice;

import android.content.Context;
import android.content.DialogInterface;

import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.ShengTianSDK;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.base.SharedPreferencesUtil;
import com.selvabex.sdk.log.Log;
import com.selvabex.sdk.verify.InitInfo;
import com.selvabex.sdk.verify.U8Proxy;
import com.selvabex.sdk.verify.UNotice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NoticeManager {

    /**
     * Values compared against UNotice.getPop_scene() to split fetched notices; a notice with any
     * other scene value is dropped.
     */
    private static final int POP_SCENE_INIT = 2;
    private static final int POP_SCENE_LOGIN = 1;

    private static NoticeManager instance;

    /**
     * Set by the init dialog's show listener and cleared by its dismiss listener; yfyLoginSuccess
     * returns early while it is true.
     */
    private boolean isInitUNoticeShowing = false;
    /**
     * Maps a scene id to its notice list; both entries are replaced together on each non-empty
     * fetch, while an empty or null fetch leaves the previous lists in place.
     */
    private Map<Integer, List<UNotice>> popSceneMap = new HashMap<>();

    /**
     * 单例模式，返回对象
     */
    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    private NoticeManager() {
    }

    /**
     * 防止重复调用：初始化接口回调
     */
    private static long lastInitRequestTime = 0L;

    /**
     * 防止重复调用：登录接口回调
     */
    private static long lastLoginRequestTime = 0L;

    /**
     * 防止重复调用：展示优惠券弹窗
     */
    private static long lastShowSTCouponTime = 0L;

    public void yfyInitSuccess(Context context) {
        // The throttle runs before the allow_notice check, so a call that ends with allow_notice=0
        // still updates the timestamp and blocks another call within 1000 ms.
        if (isInitFastRequest()) {
            Log.i("YFYSDK", "yfyInitSuccess isFastRequest return");
            return;
        }

        InitInfo initInfo = YFYSDK.getInstance().getInitInfo();
        // A null InitInfo or an allow_notice of 0 disables notices; any other value, including
        // negatives, enables them.
        if (initInfo != null && initInfo.getAllow_notice() != 0) {
            new AsyncExecutor().execute(new AsyncExecutor.Worker<List<UNotice>>() {
                @Override
                protected List<UNotice> doInBackground() {
                    // Runs off the calling flow; the returned list is handed to onPostExecute
                    // below.
                    return U8Proxy.getNotice();
                }

                @Override
                protected void onPostExecute(List<UNotice> uNotices) {
                    super.onPostExecute(uNotices);

                    try {
                        if (popSceneMap != null && uNotices != null && uNotices.size() > 0) {
                            List<UNotice> uNoticesInit = new ArrayList<>();
                            List<UNotice> uNoticesLogin = new ArrayList<>();
                            // Null entries are skipped and each notice lands in at most one list;
                            // both lists are filled completely before either is put into the map.
                            for (UNotice u : uNotices) {
                                if (u != null) {
                                    if (u.getPop_scene() == POP_SCENE_INIT) {
                                        uNoticesInit.add(u);
                                    } else if (u.getPop_scene() == POP_SCENE_LOGIN) {
                                        uNoticesLogin.add(u);
                                    }
                                }
                            }

                            popSceneMap.put(POP_SCENE_INIT, uNoticesInit);
                            popSceneMap.put(POP_SCENE_LOGIN, uNoticesLogin);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Today's date as yyyy/MM/dd text; the stored filter time must match this
                        // exact text for the day's opt-out to apply, so a value saved in any other
                        // format never suppresses notices.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                        Date curDate = new Date(System.currentTimeMillis());
                        String curDateStr = formatter.format(curDate);

                        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
                        String filterTime = sp.getFilterTime();

                        if (filterTime != null && filterTime.equals(curDateStr)) {
                            Log.i("YFYSDK", "yfyInitSuccess 公告 已勾选今日不再弹出");
                        } else {
                            // A missing key logs that no init notice is configured, while a
                            // present but empty list shows nothing and logs nothing.
                            if (popSceneMap != null && popSceneMap.containsKey(POP_SCENE_INIT)) {
                                List<UNotice> initNotices = popSceneMap.get(POP_SCENE_INIT);
                                if (initNotices != null && initNotices.size() > 0) {
                                    // The third argument "2" matches POP_SCENE_INIT; the login
                                    // path passes "1" to match POP_SCENE_LOGIN.
                                    final NoticeDialog noticeDialog = new NoticeDialog(context, initNotices, "2");
                                    noticeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialog) {
                                            isInitUNoticeShowing = true;
                                        }
                                    });

                                    noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            isInitUNoticeShowing = false;
                                        }
                                    });

                                    noticeDialog.show();
                                }
                            } else {
                                Log.i("YFYSDK", "未配置初始化公告");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Log.i("YFYSDK", "yfyInitSuccess allow_notice=0 return");
        }
    }

    public void yfyLoginSuccess(final Context context) {
        // Checked before the throttle, so a call rejected here does not move lastLoginRequestTime
        // and a retry after the init dialog closes is not blocked by it.
        if (isInitUNoticeShowing) {
            Log.i("YFYSDK", "yfy init notice dialog showing");
            return;
        }

        if (isLoginFastRequest()) {
            Log.i("YFYSDK", "yfyLoginSuccess isFastRequest return");
            return;
        }

        // The dialog work is posted through runOnMainThread, so it runs on the main thread
        // whatever thread calls yfyLoginSuccess.
        YFYSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                    Date curDate = new Date(System.currentTimeMillis());
                    String curDateStr = formatter.format(curDate);

                    SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
                    String filterTime = sp.getFilterTime();

                    // Every outcome leads to showSTCouponDialog: at once when notices are
                    // suppressed today, absent, empty or fail to build, and otherwise only after
                    // the login notice dialog is dismissed.
                    if (filterTime != null && filterTime.equals(curDateStr)) {
                        Log.i("YFYSDK", "yfyLoginSuccess 公告 已勾选今日不再弹出");
                        showSTCouponDialog();
                    } else {
                        try {
                            if (popSceneMap != null && popSceneMap.containsKey(POP_SCENE_LOGIN)) {
                                List<UNotice> uNotices = popSceneMap.get(POP_SCENE_LOGIN);
                                if (uNotices != null && uNotices.size() > 0) {
                                    final NoticeDialog noticeDialog = new NoticeDialog(context, uNotices, "1");
                                    noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            showSTCouponDialog();
                                        }
                                    });

                                    noticeDialog.show();
                                } else {
                                    showSTCouponDialog();
                                }
                            } else {
                                showSTCouponDialog();
                            }
                        } catch (Exception e) {
                            showSTCouponDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showSTCouponDialog() {
        try {
            // Several paths above reach this method, so a second call within 1000 ms of the last
            // one is dropped.
            if (isShowCouponFastRequest()) {
                Log.i("YFYSDK", "showSTCouponDialog isFastRequest return");
                return;
            }

            // Checks that the ShengTianSDK class can be loaded before calling it; a load failure
            // or any throwable from showCouponDialog is swallowed, so no coupon appears and
            // nothing is logged.
            Class clz = Class.forName("com.selvabex.sdk.ShengTianSDK");
            if (clz != null) {
                ShengTianSDK.getInstance().showCouponDialog();
            }
        } catch (Throwable t) {

        }
    }

    /**
     * Returns true when called within 1000 ms of the previous call and records the current time
     * either way, so a burst keeps extending the window: calls at t, t+800 and t+1700 give false,
     * true, true, because t+1700 is only 900 ms after t+800.
     */
    private static boolean isInitFastRequest() {
        long time = System.currentTimeMillis();
        long timeD = time - lastInitRequestTime;
        boolean isFastRequest = (timeD <= 1000);
        lastInitRequestTime = time;
        return isFastRequest;
    }

    /**
     * Same rule as isInitFastRequest with a 1500 ms window: calls at t, t+1400 and t+3000 give
     * false, true, false, since the last gap is 1600 ms.
     */
    private static boolean isLoginFastRequest() {
        long time = System.currentTimeMillis();
        long timeD = time - lastLoginRequestTime;
        boolean isFastRequest = (timeD <= 1500);
        lastLoginRequestTime = time;
        return isFastRequest;
    }

    /**
     * Same rule with a 1000 ms window, shared by every path that reaches showSTCouponDialog.
     */
    private static boolean isShowCouponFastRequest() {
        long time = System.currentTimeMillis();
        long timeD = time - lastShowSTCouponTime;
        boolean isFastRequest = (timeD <= 1000);
        lastShowSTCouponTime = time;
        return isFastRequest;
    }
}
