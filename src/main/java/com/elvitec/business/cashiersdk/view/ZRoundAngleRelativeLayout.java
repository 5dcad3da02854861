/*
 * Clips the layout's children to rounded corners, each with its own radius. The constructor reads
 * the radii from XML attributes and builds an erasing paint. dispatchDraw draws the children into
 * an offscreen layer, cuts each corner whose radius is above zero with that paint, and then
 * restores the layer. Corners with radius zero are left square.
 */
package com.elvitec.business.cashiersdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elvitec.business.cashiersdk.R;

public class ZRoundAngleRelativeLayout extends RelativeLayout {

    /**
     * Its DST_OUT mode erases the layer's pixels wherever it paints; only the paint's alpha
     * matters, and opaque white removes them fully.
     */
    private Paint fillPaint;
    /**
     * With no xfermode, the layer is composited back normally when restore is called.
     */
    private Paint clearPaint;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public ZRoundAngleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZRoundAngleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ZRoundAngleRelativeLayout);
            // zRadius is the default for each corner, so a corner attribute overrides it only for
            // that corner; with no attributes every radius stays 0 and nothing is clipped.
            float radiusAll = ta.getDimension(R.styleable.ZRoundAngleRelativeLayout_zRadius, 0);
            topLeftRadius=ta.getDimension(R.styleable.ZRoundAngleRelativeLayout_zTopLeftRadius,radiusAll);
            topRightRadius=ta.getDimension(R.styleable.ZRoundAngleRelativeLayout_zTopRightRadius,radiusAll);
            bottomLeftRadius=ta.getDimension(R.styleable.ZRoundAngleRelativeLayout_zBottomLeftRadius,radiusAll);
            bottomRightRadius=ta.getDimension(R.styleable.ZRoundAngleRelativeLayout_zBottomRightRadius,radiusAll);
            ta.recycle();
        }
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint = new Paint();
        clearPaint.setXfermode(null);
    }
    @Override
    public void dispatchDraw(Canvas canvas) {
        // The offscreen layer keeps the DST_OUT erasing inside the children's pixels; drawing
        // straight on the canvas would also erase whatever lies beneath this view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), clearPaint,
                Canvas.ALL_SAVE_FLAG);
        // Children must be drawn first so that the corner paths below have pixels to erase.
        super.dispatchDraw(canvas);

        if (topLeftRadius > 0) {
            // With radius 20, the path runs (0,20) to (0,0) to (20,0), then follows the circle in
            // oval (0,0,40,40) from its top point back to (0,20), giving the wedge outside the
            // arc.
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
        // Pops the layer saved above and composites the clipped result onto the canvas.
        canvas.restore();
    }
}
