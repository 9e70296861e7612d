package com.welbevo.stsdk.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Every constructor inflates the view through init, so a subclass can use the fields init set
 * right after its super call.
 */
public abstract class BaseLinearLayout extends LinearLayout {

    public BaseLinearLayout(Context context) {
        super(context);
        init(LayoutInflater.from(context));
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(LayoutInflater.from(context));
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(LayoutInflater.from(context));
    }

    /**
     * Inflates the view's layout into this layout.
     */
    public abstract void init(LayoutInflater inflater);

    public void onBack() {
    }
}
