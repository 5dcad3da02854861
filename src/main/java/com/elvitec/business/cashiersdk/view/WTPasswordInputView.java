/*
 * Draws a PIN-style input box: a rounded border split into passwordLength equal cells, with one
 * filled dot per typed character. Sizes and colours come from defaults or XML attributes in the
 * constructor, onTextChanged keeps textLength in step with the text and requests a redraw, and
 * onDraw paints border, dividers and dots from those values without calling super.onDraw.
 */
package com.elvitec.business.cashiersdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import cn.yyt.passguard.PassGuardEdit;

import com.elvitec.business.cashiersdk.R;

public class WTPasswordInputView extends PassGuardEdit {

    private int borderColor = Color.LTGRAY;// 默认边框颜色
    private float borderWidth = 5;// 默认边框值
    private float borderRadius = 3;// 默认边框圆角

    /**
     * Must be at least 1, since onDraw divides the width by it.
     */
    private int passwordLength = 6;// 默认6位宽度
    private int passwordColor = Color.LTGRAY;// 默认文字颜色
    private float passwordWidth = 8;// 默认密码宽度
    private float passwordRadius = 3;// 默认密码半径

    private Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 密码画笔
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 边框画笔

    private int textLength;// 输入框的当前长度

    public WTPasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // The field defaults, except the cell count, are converted from sp to px and serve as
        // fallbacks. XML dimensions read below are already in px.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, borderWidth, dm);
        borderRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, borderRadius, dm);
        passwordWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, passwordWidth, dm);
        passwordRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, passwordRadius, dm);

        // No default style is given, so each getter falls back to the value computed just above;
        // e.g. a missing border width stays at 5 sp converted, which is 15 px at a scaled density
        // of 3.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WTPasswordInputView, 0, 0);

        borderColor = a.getColor(R.styleable.WTPasswordInputView_WTpivBorderColor, borderColor);
        borderWidth = a.getDimension(R.styleable.WTPasswordInputView_WTpivBorderWidth, borderWidth);
        borderRadius = a.getDimension(R.styleable.WTPasswordInputView_WTpivBorderRadius, borderRadius);

        passwordLength = a.getInt(R.styleable.WTPasswordInputView_WTpivPasswordLength, passwordLength);
        passwordColor = a.getColor(R.styleable.WTPasswordInputView_WTpivPasswordColor, passwordColor);
        passwordWidth = a.getDimension(R.styleable.WTPasswordInputView_WTpivPasswordWidth, passwordWidth);
        passwordRadius = a.getDimension(R.styleable.WTPasswordInputView_WTpivPasswordRadius, passwordRadius);

        a.recycle();

        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);

        passwordPaint.setStrokeWidth(passwordWidth);
        passwordPaint.setStyle(Paint.Style.FILL);
        passwordPaint.setColor(passwordColor);
    }

    @Override
    public void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();

        float left = 0;
        float top = 0;
        float right = width;
        float bottom = height;

        RectF rect = new RectF(left, top, right, bottom);
        borderPaint.setColor(borderColor);
        // borderPaint keeps the default fill style, so this fills the whole view with borderColor,
        // and the white rectangle inset by 3 px on each side then leaves a 3 px ring as the
        // visible border.
        canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);// 画边框

        rect = new RectF(rect.left + 3, rect.top + 3, rect.right - 3, rect.bottom - 3);
        borderPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);// 画边框

        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(2);

        // 画竖线，分几位置
        for (int i = 1; i < passwordLength; i++) {
            // Integer division places dividers at whole pixels: width 600 and length 6 give lines
            // at 100, 200, 300, 400 and 500.
            canvas.drawLine(width * i / passwordLength, top, width * i / passwordLength, bottom, borderPaint);
        }

        float cY = (top + height / 2);
        // cX is the centre of the first cell, e.g. 600 / 6 / 2 = 50, and each dot moves one cell
        // width further: 50, 150, 250 and so on, at half the height.
        float cX = width / passwordLength / 2;
        // the dot radius is the password width
        float radius = passwordWidth;
        for (int i = 0; i < textLength; i++) {
            canvas.drawCircle(cX + width * i / passwordLength, cY, radius, passwordPaint);
        }

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // textLength decides how many dots onDraw paints; invalidate schedules that redraw.
        textLength = text.toString().length();
        invalidate();
    }
}
