/*
 * Builds and drives a draggable floating button window inside an activity: a round icon next to a
 * horizontal strip of item views taken from FloatDataManager's config. The constructor turns
 * string resources into pixel sizes, initFloatWindow prepares the layout params and handler, and
 * createFloatView then inflates the views, places the window and wires the touch and click
 * handlers. Dragging moves the window, and releasing it snaps the window to the nearer side and
 * saves the position; a short tap toggles the strip. Five seconds after the strip closes,
 * dockToEdgeTask swaps in a narrow edge icon, and canShowRedSpotOnFloat keeps the icon's red spot
 * in step with the per-item flags.
 */
package com.welbevo.stsdk.opensdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.valvavia.dl.bridge.floatwindow.FloatItem;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.STTools;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.opensdk.common.FloatDataManager;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.modle.FloatConfig;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.utils.FontUtils;

import java.util.List;

/**
 * 说明：悬浮框view
 */
public class FloatViewV2 {

    private Activity mContext;
    private View floatView;//悬浮按钮view
    private LinearLayout rootView;
    private WindowManager mManager;
    private WindowManager.LayoutParams mParams;
    private Handler mHandler;
    private LinearLayout extendLayout;
    private int floatItemIndex;
    /**
     * One flag per config item, in item order. It stays null when the config has no items, and
     * canShowRedSpotOnFloat treats that as no spot.
     */
    private boolean[] isRedSpotShow;

    private ImageView floatImage;
    private ImageView floatRedSpot;

    /**
     * Window position and raw touch point captured on ACTION_DOWN; each ACTION_MOVE offsets the
     * window by the finger's travel measured from these.
     */
    private int xInParam;// 初始位置
    private int yInParam;// 初始位置
    private float xDownInScreen;// 初始位置
    private float yDownInScreen;// 初始位置

    /**
     * Both values are read once in createFloatView. The snap on release and dockToEdgeTask split
     * the screen at half this width.
     */
    private int screen_width;//屏幕宽度
    private int screen_height;//屏幕高度
    //float图片宽高
    private final int DEFAULT_HEIGHT = 46;
    private final int DEFAULT_WIDTH = 46;
    private final int DEFAULT_FLOAT_LEFT_RIGHT_WIDTH = 23;
    /**
     * These start as dp defaults; the constructor replaces all three with pixel sizes, either from
     * resources or by converting the defaults.
     */
    private int floatHeight = DEFAULT_HEIGHT;
    private int floatWidth = DEFAULT_WIDTH;
    private int floatLeftRightWidth = DEFAULT_FLOAT_LEFT_RIGHT_WIDTH;

    //浮标配置信息
    private FloatConfig mFloatConfig;

    public FloatViewV2(Activity context) {

        mContext = context;
        String floatIconWidth;
        String floatIconHeight;
        String floatLeftRightWidth;
        // The three strings must all be found and parse; if any lookup or parse throws, all three
        // sizes fall back to the converted dp defaults together.
        try {
            floatIconWidth = ResourceUtil.getString(context, "st_float_icon_width");
            floatIconHeight= ResourceUtil.getString(context, "st_float_icon_height");
            floatLeftRightWidth = ResourceUtil.getString(context, "st_float_left_right_width");
            float fIconWidth = Float.parseFloat(floatIconWidth);
            float fIconHeight = Float.parseFloat(floatIconHeight);
            float fLeftRightWidth = Float.parseFloat(floatLeftRightWidth);
            floatWidth = STTools.dip2px(context,fIconWidth);
            floatHeight = STTools.dip2px(context,fIconHeight);
            this.floatLeftRightWidth = STTools.dip2px(context,fLeftRightWidth);
        } catch (Throwable t) {
            floatHeight = STTools.dip2px(context, DEFAULT_HEIGHT);
            floatWidth = STTools.dip2px(context, DEFAULT_WIDTH);
            this.floatLeftRightWidth = STTools.dip2px(context, DEFAULT_FLOAT_LEFT_RIGHT_WIDTH);
        }
        // Order matters: createFloatView writes into mParams and posts to mHandler, and both are
        // created in initFloatWindow.
        initFloatWindow();
        createFloatView();
    }

    private void initFloatWindow() {
        mManager = mContext.getWindowManager();
        mParams = new WindowManager.LayoutParams();
        mParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input stays with the game window and touches
        // outside the button's bounds reach the windows behind it.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Top-start gravity makes mParams.x and y offsets from the top-left corner, which the
        // drag, snap and docking arithmetic rely on.
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Bound to the looper of the constructing thread, so dockToEdgeTask runs on that thread.
        mHandler = new Handler();
    }

    private void createFloatView() {
        mManager = mContext.getWindowManager();
        //获取浮标信息
        mFloatConfig = FloatDataManager.getInstance(mContext).getFloatData();
        if (floatView == null && mFloatConfig != null) {
            screen_width = mManager.getDefaultDisplay().getWidth();
            screen_height = mManager.getDefaultDisplay().getHeight();
            try {
                String floatIconYOffsetRadio = ResourceUtil.getString(mContext, "st_float_icon_y_offset_radio");
                float radio = Float.parseFloat(floatIconYOffsetRadio);
                // Centres the icon vertically on a fraction of the screen height. For example,
                // height 1920, ratio 0.5 and icon height 92 give y = 960 - 46 = 914. If the
                // resource is missing or does not parse, y becomes one sixth of the height.
                mParams.y = ((int) (screen_height * radio))-floatHeight/2;
            } catch (Throwable t) {
                mParams.y = screen_height / 6;
            }

            // 10086 表示未保存过位置
            int xValue = SharePreferenceManager.getInstance(mContext).getParamsX();
            int yValue = SharePreferenceManager.getInstance(mContext).getParamsY();
            if (xValue == 10086 || yValue == 10086) {
                try {
                    String isRightText = ResourceUtil.getString(mContext, "st_float_icon_right");
                    boolean isRight = Boolean.parseBoolean(isRightText);
                    // With no saved position, the side comes from a boolean resource: true puts x
                    // at screen_width, and false puts it at 0. A saved pair replaces both x and
                    // the y computed above.
                    if (isRight == true) {
                        mParams.x = screen_width;
                    } else {
                        mParams.x = 0;
                    }
                } catch (Throwable t) {
                    mParams.x = screen_width + mParams.width;
                }

            } else {
                mParams.x = xValue;
                mParams.y = yValue;
            }
            rootView = new LinearLayout(mContext);
            rootView.setOrientation(LinearLayout.HORIZONTAL);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, floatHeight));
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int floatExtendViewId = ResourceUtil.getLayoutId(mContext, "float_extend_view");
            // A missing layout id stops here, before any view exists or the window is added.
            if (floatExtendViewId <= 0) {
                return;
            }

            floatView = inflater.inflate(floatExtendViewId, null);
            floatImage = floatView.findViewById(ResourceUtil.getId(mContext, "float_image"));

            floatRedSpot = floatView.findViewById(ResourceUtil.getId(mContext, "float_red_spot"));

            extendLayout = new LinearLayout(mContext);
            extendLayout.setOrientation(LinearLayout.HORIZONTAL);
            // A right padding of 20 dp, the same value dockToEdgeTask sets again when the button
            // docks on the left.
            extendLayout.setPadding(0, 0, dip2px(mContext, 20f), 0);
            extendLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            extendLayout.setGravity(Gravity.CENTER_VERTICAL);

            LOG.i("acmegames ","浮标图片"+mFloatConfig.getIcon());
            Picasso.with(mContext)
                    .load(mFloatConfig.getIcon())
                    .resize(floatWidth, floatHeight)
                    .into(floatImage);

            List<FloatItem> items = mFloatConfig.getItems();
            // With no items the icon view is built, but the method returns before the window is
            // added, touch handling is wired or docking is scheduled.
            if (items == null || items.size() == 0) {
                return;
            }
            LOG.i("","浮标子项"+mFloatConfig.getItems().size());
            isRedSpotShow = new boolean[items.size()];

            //添加动态生成的布局
            for (int i = 0;i<items.size();i++) {
                floatItemIndex = i;
                FloatItem item = items.get(i);
                View itemView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "float_item_view"), null);
                ImageView imgItem = itemView.findViewById(ResourceUtil.getId(mContext,"float_item_image"));
                ImageView floatItemRedSpot = itemView.findViewById(ResourceUtil.getId(mContext,"float_item_red_spot"));
                TextView tvItem = itemView.findViewById(ResourceUtil.getId(mContext,"float_item_text"));
                // Type 0 treats the icon as a drawable resource name. Any other type passes it to
                // Picasso as an image location, sized from the item dimension resources.
                if(item.getType() == 0)
                {
                    imgItem.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,item.getIcon())));
                }else {
                    Picasso.with(mContext)
                            .load(item.getIcon())
                            .resizeDimen(ResourceUtil.getDimenId(mContext, "float_item_width"), ResourceUtil.getDimenId(mContext, "float_item_height"))
                            .into(imgItem);
                }
                FontUtils.setFontWithArYuan(tvItem);
                tvItem.setText(item.getTitle());

                    // Each item starts without a red spot and with its flag false, so the main
                    // spot also starts hidden.
                    floatItemRedSpot.setVisibility(View.GONE);
                    isRedSpotShow[floatItemIndex] = false;

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Items act only for a logged-in user. Otherwise a toast is shown and the
                        // method returns, so the strip stays open and no docking is scheduled.
                        if (!UserManager.getInstance().hasLogin()){
                            Toast.makeText(mContext,"您尚未登錄，請先登入",Toast.LENGTH_SHORT).show();
                            STToast.show(mContext,"");
                            return;
                        }
                        // The item is handed to the SDK first. If the item's spot was showing, it
                        // is hidden, its hide time is stored under the item's value, and the main
                        // spot is recomputed.
                        STSDK.getInstance().doFloat(item);
                        if (floatItemRedSpot.getVisibility() == View.VISIBLE) {
                            floatItemRedSpot.setVisibility(View.GONE);
                            isRedSpotShow[floatItemIndex] = false;
                            SharePreferenceManager.getInstance(mContext).setFloatItemRedSpotHideTime(item.getValue(), System.currentTimeMillis());
                            canShowRedSpotOnFloat(false);
                        }
                        // Closing the strip makes the visibility check below true, so each click
                        // that gets past the login check schedules docking five seconds later.
                        extendLayout.setVisibility(View.GONE);
                        try {
                            if (extendLayout.getVisibility() == View.GONE) {
                                if (mHandler != null) {
                                    mHandler.postDelayed(dockToEdgeTask, 5000);
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });



                LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // The left margin comes from a dimension resource and separates neighbouring items
                // in the strip.
                flp.setMargins(mContext.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(mContext,"float_item_margin_left")),0,0,0);
                itemView.setLayoutParams(flp);
                extendLayout.addView(itemView);
            }

            // Every flag is false at this point, so this call hides the main spot.
            canShowRedSpotOnFloat(false);
            // Putting the icon first and the strip second opens the strip to the right of the
            // icon. ACTION_UP reverses the order on the right side, so the strip opens toward the
            // middle of the screen.
            rootView.removeAllViews();
            rootView.addView(floatView);
            rootView.addView(extendLayout);
            extendLayout.setVisibility(View.GONE);
            // The window appears only here. From now on, changes to mParams take effect through
            // updateViewLayout.
            mManager.addView(rootView, mParams);

            //图片触摸事件
            floatImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if (mHandler != null) {
                                // A touch cancels pending docking and reloads the full-size icon,
                                // replacing the narrow edge icon that dockToEdgeTask may have set.
                                mHandler.removeCallbacks(dockToEdgeTask);
                            }
                            Picasso.with(mContext)
                                    .load(mFloatConfig.getIcon())
                                    .resize(floatWidth, floatHeight)
                                    .into(floatImage);
                            // 获取手指按下时的坐标
                            xDownInScreen = event.getRawX();
                            yDownInScreen = event.getRawY();
                            // 记录按下时悬浮窗的位置
                            xInParam = mParams.x;
                            yInParam = mParams.y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float xInScreen = event.getRawX();
                            float yInScreen = event.getRawY();
                            // The offset is measured from where the drag began. For example, a
                            // window at x 0 touched at raw x 30 and moved to 130 ends at x 100.
                            mParams.x = (int) (xInParam + xInScreen - xDownInScreen);
                            LOG.d("ACTION_MOVE", "xInParam:" + xInParam);
                            LOG.d("ACTION_MOVE", "xInScreen:" + xInScreen);
                            LOG.d("ACTION_MOVE", "xDownInScreen:" + xDownInScreen);
                            LOG.d("ACTION_MOVE", "mParams.x:" + mParams.x);
                            mParams.y = (int) (yInParam + yInScreen - yDownInScreen);
                            // The strip closes only once the finger has moved more than 10 px on
                            // both axes, so a purely horizontal or vertical drag leaves it as it
                            // is.
                            if(Math.abs(xInScreen - xDownInScreen) > 10 && Math.abs(yInScreen - yDownInScreen) > 10) {
                                extendLayout.setVisibility(View.GONE);
                                if (rootView != null) {
                                    rootView.setBackgroundColor(Color.parseColor("#00000000"));
                                }
                            }
                            if(null != mManager && null != rootView){
                                mManager.updateViewLayout(rootView, mParams);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            xInScreen = event.getRawX();
                            yInScreen = event.getRawY();
                            if (rootView != null) {
                                rootView.removeAllViews();
                            }
                            // Lifting on the left half sets x to 0 and orders the views icon then
                            // strip. Lifting on the right half sets x to screen_width and orders
                            // them strip then icon.
                            if (xInScreen < screen_width / 2) {
                                mParams.x = 0;
                                if (rootView != null && floatView != null) {
                                    rootView.addView(floatView);
                                    rootView.addView(extendLayout);
                                }
                            } else {
                                mParams.x = screen_width;
                                if (rootView != null && floatView != null) {
                                    rootView.addView(extendLayout);
                                    rootView.addView(floatView);
                                }
                            }
                            if(null != rootView && null != mManager){
                                mManager.updateViewLayout(rootView, mParams);
                            }
                            // Travel under 10 px on both axes counts as a tap, which toggles the
                            // strip together with its background.
                            if(Math.abs(xInScreen - xDownInScreen) < 10 && Math.abs(yInScreen - yDownInScreen) < 10) {
                                if (extendLayout.getVisibility() == View.GONE) {
                                    extendLayout.setVisibility(View.VISIBLE);
                                    if (rootView != null) {
                                        rootView.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "shape_float_bg"));
                                    }
                                } else {
                                    extendLayout.setVisibility(View.GONE);
                                    if (rootView != null) {
                                        rootView.setBackgroundColor(Color.parseColor("#00000000"));
                                    }
                                }
                                canShowRedSpotOnFloat(false);
                            }
                            // Docking is scheduled only while the strip is closed, so an open
                            // strip stays until it is tapped again.
                            if(extendLayout.getVisibility() == View.GONE) {
                                if (mHandler != null) {
                                    mHandler.postDelayed(dockToEdgeTask, 5000);
                                }
                            }
                            // The snapped x and the dragged y are saved, so the next
                            // createFloatView starts from them instead of the resource defaults.
                            SharePreferenceManager.getInstance(mContext).setParamsX(mParams.x);
                            SharePreferenceManager.getInstance(mContext).setParamsY(mParams.y);
                            break;
                    }
                    return true;
                }
            });
            // The first docking is scheduled five seconds after the window appears.
            if(mHandler != null) {
                mHandler.postDelayed(dockToEdgeTask,5000);
            }
        }
    }

    /**
     * Removes the window, drops pending docking and clears the handler and window manager. A
     * second call throws on the null manager, and the catch absorbs it.
     */
    public void removeFloatView() {
        try {
            mManager.removeView(rootView);
            rootView = null;
            floatView = null;
            mHandler.removeCallbacks(dockToEdgeTask);
            mHandler = null;
            mManager = null;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable dockToEdgeTask = new Runnable() {
        @Override
        public void run() {
            int[] location = new int[2];
            // The side is chosen from the icon's position on screen rather than from mParams.x.
            // The left half loads the left edge icon and the right half the right edge icon, both
            // resized to floatLeftRightWidth by floatHeight.
            floatImage.getLocationOnScreen(location);
            if(location[0] < screen_width/2) {
                Picasso.with(mContext)
                        .load(mFloatConfig.getLeft_icon())
                        .resize(floatLeftRightWidth, floatHeight)
                        .into(floatImage);
                mParams.x = 0;
                if(extendLayout != null) {
                    extendLayout.setPadding(0,0,dip2px(mContext, 20f),0);
                }
            }else {
                Picasso.with(mContext)
                        .load(mFloatConfig.getRight_icon())
                        .resize(floatLeftRightWidth, floatHeight)
                        .into(floatImage);
                mParams.x = screen_width;
                if(extendLayout != null) {
                    extendLayout.setPadding(dip2px(mContext, 0),0,dip2px(mContext, 20f),0);
                }
            }
            // Passing true makes any red spot use the translucent drawable while the button is
            // docked. The layout is updated only while the root view still exists.
            if(null != rootView) {
                canShowRedSpotOnFloat(true);
                rootView.setBackgroundColor(Color.parseColor("#00000000"));
                mManager.updateViewLayout(rootView, mParams);
            }
        }
    };

    /**
     * 小红点更新
     * true 为floatImage图片透明 即悬浮球折叠状态
     * false 悬浮球展开状态
     */
    private void canShowRedSpotOnFloat(boolean isFolded) {
        // The main spot shows if any item flag is true; isFolded picks the translucent drawable.
        // With no flag array it stays hidden.
        if(isRedSpotShow != null) {
            int i = 0,len = isRedSpotShow.length;
            for (i = 0;i < len; i++) {
                if(isRedSpotShow[i] == true) {
                    floatRedSpot.setVisibility(View.VISIBLE);
                    if (isFolded)
                    {
                        floatRedSpot.setImageResource(ResourceUtil.getDrawableId(mContext,"shape_red_spots_alpha_bg"));
                    }else
                    {
                        floatRedSpot.setImageResource(ResourceUtil.getDrawableId(mContext,"shape_red_spots_bg"));
                    }
                    // Returns at the first set flag, so the flags after it cannot change the
                    // result.
                    return;
                }
            }
            floatRedSpot.setVisibility(View.GONE);
        }else {
            floatRedSpot.setVisibility(View.GONE);
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 23 dp at density 2.75
     * gives 63.25 + 0.5 = 63.75, which becomes 63.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The inverse of dip2px with the same rounding; for example, 92 px at density 2.0 gives 46 +
     * 0.5 = 46.5, which becomes 46.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
