/*
 * Builds a row of fixed-size digit boxes and lays a transparent, cursorless numeric EditText over
 * the same vertical band, so taps and keys go to the field while the boxes show its text. init
 * runs from every constructor and creates the box row first, because the field's layout rules
 * point at the row's generated id. On each text change the watcher copies character i into box i,
 * blanks the boxes past the end, and calls the listener whenever the text is six characters long.
 * setAutoWidth can be called after construction to stretch the boxes evenly.
 */
package com.welbevo.stsdk.widget.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Verification code input: one box per digit. The digits are typed (or pasted) into a transparent
 * field laid over the boxes; when every box is filled the listener gets the whole code.
 */
public class VerCodeInputView extends RelativeLayout {

    /**
     * Sets both the number of boxes and the field's length cap, so the completion check in
     * afterTextChanged can only match a fully filled row.
     */
    private static final int INPUT_NUM = 6;
    /**
     * Sizes are in dp and go through dp2px; the padding is used as both left and right margin, so
     * neighbouring boxes sit 8 dp apart.
     */
    private static final int INPUT_WIDTH_DP = 40;
    private static final int INPUT_HEIGHT_DP = 44;
    private static final int INPUT_PADDING_DP = 4;

    private LinearLayout boxLayout;
    private TextView[] boxes;
    private EditText editText;
    private OnCompleteListener onCompleteListener;

    public VerCodeInputView(Context context) {
        super(context);
        init(context);
    }

    public VerCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        boxLayout = new LinearLayout(context);
        // The id is needed because the field's ALIGN_TOP and ALIGN_BOTTOM rules refer to the row
        // by id; without it those rules have nothing to align to.
        boxLayout.setId(View.generateViewId());
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        boxLayout.setGravity(Gravity.CENTER);
        boxes = new TextView[INPUT_NUM];
        for (int i = 0; i < INPUT_NUM; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            // At density 2.0 the 1 dp stroke becomes (int)(2 + 0.5) = 2 px and the 4 dp corner
            // becomes 8 px.
            bg.setStroke(dp2px(1), Color.GRAY);
            bg.setCornerRadius(dp2px(4));
            box.setBackground(bg);
            // At density 2.0 each box is (int)(80.5) = 80 px wide and 88 px high.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp2px(INPUT_WIDTH_DP), dp2px(INPUT_HEIGHT_DP));
            lp.leftMargin = dp2px(INPUT_PADDING_DP);
            lp.rightMargin = dp2px(INPUT_PADDING_DP);
            boxLayout.addView(box, lp);
            boxes[i] = box;
        }
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(boxLayout, boxParams);

        // Added after the row, so it is drawn on top and gets the touches; the null background and
        // transparent text leave only the boxes visible.
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input past six characters is cut off, so pasting "12345678" leaves "123456" and fills
        // every box.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(INPUT_NUM)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for deletions too: text "123" fills boxes 0 to 2 and clears 3 to 5, so a
                // backspace empties the last filled box.
                String code = s.toString();
                for (int i = 0; i < INPUT_NUM; i++) {
                    boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                // Every edit that leaves six characters reports the code again; with no listener
                // set, nothing is reported.
                if (code.length() == INPUT_NUM && onCompleteListener != null) {
                    onCompleteListener.onComplete(code);
                }
            }
        });
        // Full width plus top and bottom aligned to the row makes the field cover the whole band
        // the boxes occupy.
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.addRule(RelativeLayout.ALIGN_TOP, boxLayout.getId());
        editParams.addRule(RelativeLayout.ALIGN_BOTTOM, boxLayout.getId());
        addView(editText, editParams);
    }

    /**
     * The boxes share the view's whole width instead of their fixed width.
     */
    public void setAutoWidth() {
        // Changes the existing layout params in place, which works because init has already added
        // the row and each box; requestLayout then applies them.
        boxLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        for (TextView box : boxes) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) box.getLayoutParams();
            // Width 0 with weight 1 splits the space left after margins: a 360 px row at density 2
            // loses 6 × 16 = 96 px to margins, leaving 264 / 6 = 44 px per box.
            lp.width = 0;
            lp.weight = 1;
        }
        requestLayout();
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 1 dp at density 2.75 gives
     * (int)(3.25) = 3.
     */
    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * content is the field's whole text at the moment it reached six characters.
     */
    public interface OnCompleteListener {
        void onComplete(String content);
    }
}
