/*
 * Small replacement for the barcode scanner library's PreviewScalingStrategy, which no registry
 * serves under this package. Only what FitXYStrategy overrides is written.
 */
package com.journeyapps.barcodescanner2.camera;

import android.graphics.Rect;

import com.journeyapps.barcodescanner2.Size;

/**
 * How a camera preview size is scored against the view and scaled into it.
 */
public abstract class PreviewScalingStrategy {

    /**
     * Higher is better for showing a preview of this size in a view of viewfinderSize.
     */
    protected abstract float getScore(Size size, Size viewfinderSize);

    /**
     * Where the preview is drawn inside a view of viewfinderSize.
     */
    public abstract Rect scalePreview(Size previewSize, Size viewfinderSize);
}
