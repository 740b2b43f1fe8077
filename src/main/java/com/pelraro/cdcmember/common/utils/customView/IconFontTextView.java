/*
 * A TextView that renders its text in an icon font loaded from assets. Both icon typefaces are
 * created when the class is first initialized, through the application context from
 * CustomApplication, so that context must exist before any instance is built. Every constructor
 * then applies the first typeface.
 */
package com.pelraro.cdcmember.common.utils.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelraro.cdcmember.common.utils.CustomApplication;

public class IconFontTextView extends TextView {
    public static final Typeface ICON_TYPE_FACE =
            Typeface.createFromAsset(CustomApplication.getContext().getAssets(), "fonts/fontello.ttf");

    public static final Typeface ICON_TYPE_FACE_2 =
            Typeface.createFromAsset(CustomApplication.getContext().getAssets(), "fonts/fontello2.ttf");


    public IconFontTextView(Context context) {
        super(context);
        initFontFace();
    }

    public IconFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFontFace();
    }

    public IconFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFontFace();
    }

    public IconFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFontFace();
    }

    protected void initFontFace() {
        // The try covers only applying the typeface. Loading the asset happens during class
        // initialization, outside this block.
        try {
            setTypeface(ICON_TYPE_FACE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
