/*
 * A title bar built from an inflated layout with left and right tappable areas, a title and a
 * right-side title. The constructor applies optional XML attributes for texts, title colour,
 * images and background, and the chainable setters change the left image, left click, title and
 * background later; the views are public fields so callers can adjust them directly.
 */
package com.elvitec.business.cashiersdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.business.cashiersdk.R;

public class TitleBar extends RelativeLayout {

    public ImageView leftImage, rightImage;
    public TextView titleText, rightTitleText;
    public RelativeLayout rootLayout, leftLayout, rightLayout;
    private ImageView centerImage;
    private View lineView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.z_gcoin_ease_widget_title_bar, this);
        centerImage = findViewById(R.id.img_center);
        leftLayout = findViewById(R.id.left_layout);
        leftImage = findViewById(R.id.left_image);
        rightLayout = findViewById(R.id.right_layout);
        rightImage = findViewById(R.id.right_image);
        titleText = findViewById(R.id.title);
        rootLayout = findViewById(R.id.root);
        rightTitleText = findViewById(R.id.right_title);
        lineView = findViewById(R.id.line_view);
        if (attrs != null) {
            // Each attribute is applied only when present, so anything missing keeps what the
            // inflated layout defines.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            final String title = a.getString(R.styleable.TitleBar_titleBarTitle);
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
            final String rightTitle = a.getString(R.styleable.TitleBar_rightTitle);
            if (!TextUtils.isEmpty(rightTitle)) {
                rightTitleText.setText(rightTitle);
            }
            // Without the attribute the colour defaults to #333333; a value of 0 (fully
            // transparent black) is skipped and leaves the layout's colour.
            int titleColor = a.getColor(R.styleable.TitleBar_titleColor, Color.parseColor("#333333"));
            if (titleColor != 0) {
                titleText.setTextColor(titleColor);
            }
            Drawable leftDrawable = a.getDrawable(R.styleable.TitleBar_titleBarLeftImage);
            if (leftDrawable != null) {
                leftImage.setImageDrawable(leftDrawable);
            }
            Drawable rightDrawable = a.getDrawable(R.styleable.TitleBar_titleBarRightImage);
            if (rightDrawable != null) {
                rightImage.setImageDrawable(rightDrawable);
            }
            Drawable rootDrawable = a.getDrawable(R.styleable.TitleBar_titleBarBackground);
            if (rootDrawable != null) {
                rootLayout.setBackgroundDrawable(rootDrawable);
            }
            // recycle returns the TypedArray to the system pool; it must not be read after this
            // point.
            a.recycle();
        }
    }

    /**
     * defStyleAttr is ignored; this simply delegates to the two-argument constructor, so no
     * default style attribute is applied.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Sets the left image.
     */
    public final TitleBar setLeftImageResource(int resource) {
        leftImage.setImageResource(resource);
        return this;
    }


    /**
     * Registers a callback for left button clicking.
     */
    public final TitleBar setLeftClickListener(OnClickListener listener) {
        // The listener goes on the whole left layout, not just the image, so the larger area
        // receives taps.
        leftLayout.setOnClickListener(listener);
        return this;
    }

    public final TitleBar setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public final TitleBar setRootBackgroundRes(int resId) {
        // Guards against a layout without the root id, in which case the call does nothing.
        if (rootLayout != null) {
            rootLayout.setBackgroundResource(resId);
        }
        return this;
    }

}
