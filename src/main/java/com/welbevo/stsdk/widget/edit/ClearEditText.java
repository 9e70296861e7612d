/*
 * Keeps the right-hand compound drawable slot in step with focus and text. onFocusChange and
 * onTextChanged both call setClearIconVisible, which swaps only the right slot and keeps the left,
 * top and bottom drawables. onTouchEvent empties the field when a finger lifts inside the icon's
 * horizontal span. The view registers itself as its own focus and text listener in init.
 */
package com.welbevo.stsdk.widget.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

/**
 * Text field with a clear icon on the right, shown while it has focus and text. Tapping the icon
 * empties the field. The icon is the layout's right drawable, or drawable btn_delete_n.
 * A caller that sets its own focus listener forwards focus changes to onFocusChange.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    /**
     * This mirrors the last focus change. onTextChanged checks it so that text set while the field
     * is unfocused does not show the icon.
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right slot. It is captured once here, before setClearIconVisible(false)
        // empties that slot.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            int drawableId = ResourceUtil.getDrawableId(getContext(), "btn_delete_n");
            if (drawableId != 0) {
                mClearDrawable = getResources().getDrawable(drawableId);
            }
        }
        if (mClearDrawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they must be set here or the
            // icon would not appear.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This also checks that the right slot currently holds the icon, so tapping where a hidden
        // icon would be does nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && mClearDrawable != null && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // Only x is tested, and both edges are excluded. Example: width 300, right padding 20
            // and icon width 40 give right = 280, so x between 240 and 280 clears the field.
            boolean touchIcon = event.getX() > right - mClearDrawable.getBounds().width() && event.getX() < right;
            if (touchIcon) {
                // setText fires onTextChanged, which hides the icon while the field has focus.
                // super.onTouchEvent still runs afterwards for cursor and focus handling.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        // Gaining focus shows the icon only if text is already present. Losing focus always hides
        // it.
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // This keeps the other three drawables as they are and changes only the right slot.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
