/*
 * Adds a floating language-picker button to a game activity's decor view when SDKParams switches
 * the debug key on, and opens a popup listing five language codes when the button is tapped.
 * Static fields hold the current button, popup and adapter. A repeat showDebug call therefore
 * removes the old button and refreshes the highlight in an open popup before it builds a new
 * button. Choosing a different language in the adapter calls YFYSDK.setSDKLanguageCode; a result
 * code of 200 closes the popup, and any other code shows the returned message as a toast. The
 * builder methods and the row click handler catch and print their exceptions instead of throwing.
 */
package com.selvabex.sdk.utils.test.language;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.proguard.yfy.views.YFYCommonCenterToaster;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYResultInfo;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.channel.common.Pair;
import com.selvabex.sdk.utils.DisplayUtils;
import com.selvabex.sdk.utils.LanguageUtils;
import com.selvabex.sdk.utils.ResourceUtils;

/**
 * <p>
 * 【测试小工具：语言切换】
 */
public class TestLanguageUtils {
    public static final String TAG = "YFY_SDK_Language_Tag";

    /**
     * The button appears only when this key is both present in SDKParams and true.
     */
    private static final String PARAMS_KEY_YFY_LANGUAGE_DEBUG = "YFY_LANGUAGE_DEBUG";

    private static LinearLayout debugParentLinear;
    private static PopupWindow testPopupWindow;
    private static PopWindowLanguageAdapter testLanguageAdapter;

    public static void showDebug(final Activity gameActivity) {
        try {
            SDKParams params = YFYSDK.getInstance().getSDKParams();
            if (params == null || !params.contains(PARAMS_KEY_YFY_LANGUAGE_DEBUG)) {
                LOG.i(TAG, "未配置调试key = " + PARAMS_KEY_YFY_LANGUAGE_DEBUG + "，忽略");
                return;
            }
            boolean showDebug = params.getBoolean(PARAMS_KEY_YFY_LANGUAGE_DEBUG);
            if (!showDebug) {
                LOG.i(TAG, "语言调试关闭状态，忽略");
                return;
            }
            // Assumes the decor view is a FrameLayout; if it is not, the cast throws, the outer
            // catch prints it, and no button is added.
            FrameLayout decorView = (FrameLayout) gameActivity.getWindow().getDecorView();
            try {
                // Removing the previous button first means repeated showDebug calls replace the
                // button instead of stacking copies on screen.
                if (debugParentLinear != null) {
                    decorView.removeView(debugParentLinear);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                // When a popup is still open, its highlight is moved to the SDK's current code, so
                // a language changed elsewhere shows up without reopening the list.
                if (testPopupWindow != null && testPopupWindow.isShowing()) {
                    if (testLanguageAdapter != null) {
                        testLanguageAdapter.sdkLanguageChange(LanguageUtils.sdkLanguageCode());
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            debugParentLinear = new LinearLayout(gameActivity);

            debugParentLinear.setOrientation(LinearLayout.HORIZONTAL);
            debugParentLinear.setGravity(Gravity.CENTER);
            debugParentLinear.setPadding(DisplayUtils.dp2px(15), DisplayUtils.dp2px(5), DisplayUtils.dp2px(15), DisplayUtils.dp2px(5));
            debugParentLinear.setBackgroundResource(ResourceUtils.getDrawableId(gameActivity, "yfy_bg_debug_button"));

            ImageView imgLogo = new ImageView(gameActivity);
            imgLogo.setImageResource(ResourceUtils.getDrawableId(gameActivity, "icon_debug_language_global_logo_yfy"));
            int targetSizePx = DisplayUtils.dp2px(14);
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(targetSizePx, targetSizePx);
            logoParams.rightMargin = DisplayUtils.dp2px(4);
            debugParentLinear.addView(imgLogo, logoParams);

            TextView textView = new TextView(gameActivity);
            textView.setText(ResourceUtils.getString(gameActivity, "yfy_language_choose_desc"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            // The listener is on the whole row, so tapping the logo, text or arrow all open the
            // popup below it.
            debugParentLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopWindow(gameActivity, v);
                }
            });
            debugParentLinear.addView(textView);

            ImageView imgSwitchLogo = new ImageView(gameActivity);
            imgSwitchLogo.setImageResource(ResourceUtils.getDrawableId(gameActivity, "icon_debug_switch_logo_yfy"));
            int switchLogoSizePx = DisplayUtils.dp2px(9);
            LinearLayout.LayoutParams switchLogoParams = new LinearLayout.LayoutParams(switchLogoSizePx, switchLogoSizePx);
            switchLogoParams.leftMargin = DisplayUtils.dp2px(4);
            debugParentLinear.addView(imgSwitchLogo, switchLogoParams);

            // Wrap-content button pinned to the top-right of the decor view, 40dp down and 5dp in
            // from the right edge.
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.gravity = Gravity.RIGHT;
            buttonParams.topMargin = DisplayUtils.dp2px(40);
            buttonParams.rightMargin = DisplayUtils.dp2px(5);
            decorView.addView(debugParentLinear, buttonParams);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Each call builds a fresh popup and adapter and overwrites the static references; an earlier
     * popup is not dismissed here.
     */
    private static void showPopWindow(Context context, View v) {
        try {
            LinearLayout windowLinear = new LinearLayout(context);
            windowLinear.setGravity(Gravity.CENTER);
            windowLinear.setPadding(0, DisplayUtils.dp2px(6), 0, 0);
            ListView listView = new ListView(context);
            listView.setDivider(null);
            // The popup is 115dp wide and holds a 100dp list centred by the layout's gravity,
            // leaving 7.5dp on each side.
            int pxWidth = DisplayUtils.dp2px(115), listViewWidth = DisplayUtils.dp2px(100);
            windowLinear.addView(listView, new LinearLayout.LayoutParams(listViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            testPopupWindow = new PopupWindow(windowLinear, pxWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // First is the label shown in the row, second is the code compared with
            // sdkLanguageCode and passed to setSDKLanguageCode.
            Pair[] languageResources = new Pair[]{
                    Pair.create("日本語", "ja"),
                    Pair.create("English", "en"),
                    Pair.create("한국어", "ko"),
                    Pair.create("简体中文", "zh-Hans"),
                    Pair.create("繁體中文", "zh-Hant"),
            };
            String currentSDKLanguage = LanguageUtils.sdkLanguageCode();
            // Seeded with the current code so the active language is highlighted as soon as the
            // popup opens.
            testLanguageAdapter = new PopWindowLanguageAdapter(languageResources, currentSDKLanguage, listViewWidth);
            listView.setAdapter(testLanguageAdapter);
            testPopupWindow.setOutsideTouchable(true);
            testPopupWindow.setFocusable(true);
            // Anchored to the tapped button, so the list drops down from its lower-left corner.
            testPopupWindow.showAsDropDown(v);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Renders the language pairs as centred text rows and highlights the row whose code matches
     * currentSDKLanguage.
     */
    static class PopWindowLanguageAdapter extends BaseAdapter {
        private Pair[] languageResources;
        private String currentSDKLanguage;
        private int listViewWidth;

        public PopWindowLanguageAdapter(Pair[] pairs, String currentSDKLanguage, int listViewWidth) {
            languageResources = pairs;
            this.currentSDKLanguage = currentSDKLanguage;
            this.listViewWidth = listViewWidth;
        }

        /**
         * Called by showDebug while the popup is open; notifyDataSetChanged redraws the rows so
         * the highlight follows the new code.
         */
        public void sdkLanguageChange(String newLanguageCode) {
            this.currentSDKLanguage = newLanguageCode;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return languageResources.length;
        }

        @Override
        public Pair getItem(int position) {
            return languageResources[position];
        }

        @Override
        public long getItemId(int position) {
            // Rows are fixed array entries, so the position serves as a stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // Only a new view gets the fixed width; padding, colours, background and listener are
            // set again below on every call, because a recycled view still carries the previous
            // row's values.
            if (convertView == null) {
                TextView textView = new TextView(context);
                textView.setLayoutParams(new ViewGroup.LayoutParams(listViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                convertView = textView;
            }
            TextView textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            int verticalPadding = DisplayUtils.dp2px(11);
            textView.setPadding(0, verticalPadding, 0, verticalPadding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            textView.setTextColor(Color.parseColor("#424242"));
            final Pair item = languageResources[position];
            // TextUtils.equals treats two nulls as equal, so a null current code matches no row,
            // because every row has a non-null code.
            if (TextUtils.equals((String) item.getSecond(), this.currentSDKLanguage)) {
                textView.setBackgroundColor(Color.parseColor("#EAF9FF"));
            } else {
                textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tapping the language that is already active does nothing and leaves the
                        // popup open.
                        if (!TextUtils.equals(PopWindowLanguageAdapter.this.currentSDKLanguage, (String) item.getSecond())) {
                            YFYResultInfo info = YFYSDK.getInstance().setSDKLanguageCode((String) item.getSecond(), false);
                            if (info != null) {
                                // On 200 the popup closes, but this adapter's currentSDKLanguage
                                // keeps the old code until sdkLanguageChange is called; a null
                                // result does nothing at all.
                                if (info.code == 200) {
                                    if (testPopupWindow != null && testPopupWindow.isShowing()) {
                                        testPopupWindow.dismiss();
                                    }
                                } else {
                                    YFYCommonCenterToaster.show(v.getContext(), info.msg);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            textView.setText((CharSequence) item.getFirst());
            return convertView;
        }
    }
}
