/*
 * A TextView that replaces its typeface with one of three asset fonts. The fonts are cached in
 * static fields, shared by every instance and loaded on the first construction. Every constructor
 * calls setTypeface() after the superclass applies its attributes.
 */
package com.pelraro.cdcmember.common.utils.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
	public static Typeface tf; // regular
	public static Typeface tf_bold; // bold
	public static Typeface tf_semibold; // semibold

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface();
	}

	public CustomTextView(Context context) {
		super(context);
		setTypeface();
	}


	protected void setTypeface() {
		try {
			if (tf == null || tf_bold == null || tf_semibold == null) {
				tf_bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensans_bold.ttf");
				tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensans_regular.ttf");
				tf_semibold = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_semibold.ttf");
			}
			// With textStyle bold|italic the style is BOLD_ITALIC, which equals neither BOLD nor
			// ITALIC, so it falls through to the regular font. ITALIC alone selects the semibold
			// font.
			if(getTypeface() != null && getTypeface().getStyle() == Typeface.BOLD){
				setTypeface(tf_bold);
			}else if(getTypeface() != null && getTypeface().getStyle() == Typeface.ITALIC){
				setTypeface(tf_semibold);
			}
			else{
				setTypeface(tf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
