/*
 * Small replacement for the barcode scanner library's Size class, which no registry serves under
 * this package. Only what FitXYStrategy uses is written.
 */
package com.journeyapps.barcodescanner2;

/**
 * A width and height in pixels, e.g. of a camera preview or of the view showing it.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
