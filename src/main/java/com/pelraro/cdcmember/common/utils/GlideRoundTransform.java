/*
 * Glide transformation that redraws a loaded bitmap with rounded corners. The radius is given in
 * dp and turned into pixels with the display density. The output keeps the source's size and
 * ignores outWidth and outHeight, and getId puts the radius into Glide's cache key.
 */
package com.pelraro.cdcmember.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Each instance keeps its own radius, in pixels.
     */
    private float radius;

    public GlideRoundTransform(Context context) {
        // The default radius is 15 dp.
        this(context, 15);
    }

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // For example 15 dp at density 2.0 gives a 30-pixel radius.
        radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return roundCrop(pool, source);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a same-size bitmap from Glide's pool when it has one, and creates a new one
        // otherwise.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints source pixels only inside the rounded rectangle drawn below, so the
        // cut-off corners take no source pixels.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Rounds the radius into the id, for example a class name plus "30", so different radii
        // are cached separately.
        return getClass().getName() + Math.round(radius);
    }

}
