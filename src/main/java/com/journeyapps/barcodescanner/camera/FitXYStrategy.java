package com.journeyapps.barcodescanner.camera;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

/**
 * {@link PreviewScalingStrategy} that attempts to find a preview size that is most similar in
 * scale to the view.
 * <p/>
 * This will force the preview to take up the same size as the view, and will result in a stretching
 * effect.
 */
public class FitXYStrategy extends PreviewScalingStrategy {

    private static final String TAG = FitXYStrategy.class.getSimpleName();

    @Override
    protected float getScore(Size size, Size viewfinderSize) {
        // A preview with a non-positive dimension gets score 0.
        if (size.width <= 0 || size.height <= 0) {
            return 0;
        }
        float scaleX = 1f;
        scaleX *= (float) size.width * 1f / viewfinderSize.width;
        // absRatio folds a ratio to at least 1, so shrinking by half and doubling count the same
        // (0.5 and 2 both become 2).
        scaleX = absRatio(scaleX);
        float scaleY = 1f;
        scaleY *= (float) size.height * 1f / viewfinderSize.height;
        scaleY = absRatio(scaleY);

        float yx = 1f;
        yx *= (float) size.width * 1f / size.height;
        float yx2 = 1f;
        yx2 *= (float) viewfinderSize.width * 1f / viewfinderSize.height;

        float dYX = 1f;
        dYX *= (yx / yx2);
        dYX = absRatio(dYX);

        // Penalize per-axis scaling, and aspect ratio mismatch much more strongly
        float score = 1f;
        score *= (1f / scaleX);
        score *= (1f / scaleY);

        // Aspect mismatch is applied three times, cubing its penalty. A 1280x720 preview in a
        // 640x360 view scores 1/(2*2*1^3) = 0.25. An exact match scores 1, the highest possible.
        score *= (1f / dYX);
        score *= (1f / dYX);
        score *= (1f / dYX);

        return score;
    }

    private static float absRatio(float ratio) {
        if (ratio < 1f) {
            return 1f / ratio;
        }
        return ratio;
    }

    @Override
    public Rect scalePreview(Size previewSize, Size viewfinderSize) {
        // Always fills the whole view, stretching the preview when aspect ratios differ.
        return new Rect(0, 0, viewfinderSize.width, viewfinderSize.height);
    }
}
