/*
 * Shows a modal full-screen loading dialog with a spinning image and dims the screen behind it.
 * The constructor applies the theme, hides the title and system bars, inflates the loading layout
 * and starts the rotation. show() restarts the rotation, and onWindowFocusChanged puts the
 * immersive flags back. Each resource is looked up by name through ResourceUtil, so the style,
 * layout, animation and view id named here must exist in the app's resources.
 */
package com.welbevo.stsdk.http.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

/**
 * 加载中view
 */

public class ProgressDialog extends Dialog {

    private Context context;


    public ProgressDialog(Context context) {

        // The theme id is resolved by name at runtime and has to go to super, since a Dialog takes
        // its theme at construction.
        super(context, ResourceUtil.getStyleId(context, "loading_dialog_style"));
        try {
            // Window features must be requested before setContentView below, or Android throws;
            // the try block keeps a failure here from stopping the dialog being built.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // Display cutout mode exists only from API 28, so older devices skip this block and
            // keep their default cutout handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(ResourceUtil.getLayoutId(context, "dialog_loading"));
        // Must be set before startAnimation, which reads this field to resolve the animation and
        // view ids.
        this.context = context;
        startAnimation();
        // Gravity is changed on the live attributes object, and the setAttributes call below
        // applies it together with the 0.6 dim amount.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.6f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        // The rotation is started again on each show, so a dialog that is shown, dismissed and
        // shown again still spins.
        super.show();
        startAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            try {
                // System bars can come back while the window lacks focus, so the flags are
                // reapplied whenever focus returns, this time with IMMERSIVE_STICKY so bars swiped
                // into view hide again.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void startAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), ResourceUtil.getAnimId(context, "rotate"));
        // The layout must contain custom_iv_loading, or this view is null.
        ImageView ivAnimation = findViewById(ResourceUtil.getId(context, "custom_iv_loading"));
        ivAnimation.startAnimation(animation);
    }

}
