/*
 * An edit text that shows a clear icon as its right compound drawable only while it has focus and
 * holds text; tapping that icon notifies an optional callback and empties the field. The view is
 * its own focus listener and text watcher, and both paths update the icon through
 * setClearIconVisible.
 */
package com.elvitec.business.cashiersdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.elvitec.business.cashiersdk.R;

public class ClearEditText extends AppCompatEditText implements
        TextWatcher, View.OnFocusChangeListener {
    private Drawable mClearDrawable;// 删除按钮的引用
    private boolean hasFocus;
    private ClearTextCallBack callback;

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
        // Index 2 is the right drawable; an icon set in XML is reused, otherwise the built-in
        // clearance icon is loaded. setBounds is needed because setCompoundDrawables draws with
        // the drawable's existing bounds.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.input_icon_clearance);
        }
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // Only one focus listener can be set, so a caller that sets its own later replaces this
        // view and the icon then stops tracking focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    public void setCallback(ClearTextCallBack listener) {
        callback = listener;
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A tap counts only inside the right padding band and within the icon's vertically
                // centred height; e.g. width 300, total right padding 60, plain right padding 10,
                // height 100 and icon height 40 accept x from 241 to 289 and y from 31 to 69.
                boolean touchable = x > (getWidth() - getTotalPaddingRight())
                        && (x < ((getWidth() - getPaddingRight())));
                int h = getCompoundDrawables()[2].getBounds().height();
                int top = (getHeight() - h)/2;
                touchable &= y > top && y < (top + h);
                if (touchable) {
                    // The callback runs before the text is cleared; setText("") then fires
                    // onTextChanged, which hides the icon while focused.
                    if (callback != null) {
                        callback.clearText();
                    }
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public interface ClearTextCallBack {
        void clearText();
    }


}
