/*
 * A RelativeLayout with rounded corners whose radius comes from the roundedCornerRadius attribute.
 * init() converts the radius to pixels, replaces a plain color background with a rounded shape of
 * the same color, and enables drawing. onDraw then clips the canvas to a rounded rectangle with
 * that radius.
 */
package com.pelraro.cdcmember.common.utils.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.Utils;

public class RoundedCornerLayout extends RelativeLayout {
    private final static String TAG = "RoundedCornerLayout";
    private final static float CORNER_RADIUS = 40.0f;

    /**
     * Stays 0, giving square corners, unless the attribute is read as a dip value.
     */
    private float cornerRadiusPx = 0.0f;

    public RoundedCornerLayout(Context context) {
        super(context);

        init(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerLayout, defStyle, 0);

        String dpStr = typedArray.getString(R.styleable.RoundedCornerLayout_roundedCornerRadius);

        // The attribute is read as text, so "12.0dip" is parsed to 12.0 and converted by
        // Utils.DpToPixel. A value in any other unit, or no value, leaves the radius at 0.
        if (dpStr != null && !dpStr.isEmpty() && dpStr.endsWith("dip")) {
            float dp = Float.parseFloat(dpStr.substring(0, dpStr.indexOf("dip")));
            cornerRadiusPx = Utils.DpToPixel(dp);

            // color of background is stored, change it to draw rounded corner
            Drawable background = getBackground();

            // Only a ColorDrawable is swapped. The background is drawn before onDraw, so the clip
            // does not cut it. The color is therefore redrawn as a shape with the radius on all
            // four corners, x and y each.
            if (background instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) background;
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadii(new float[] {cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx});
                gradientDrawable.setColor(colorDrawable.getColor());

                setBackground(gradientDrawable);
            }
        }

        typedArray.recycle();

        // ViewGroups skip onDraw by default, so without this the clip would never be applied.
        setWillNotDraw(false);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF rect = new RectF(canvas.getClipBounds());
        path.addRoundRect(rect, cornerRadiusPx, cornerRadiusPx, Path.Direction.CW);

        canvas.clipPath(path);

        super.onDraw(canvas);
    }
}
