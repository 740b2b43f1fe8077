/*
 * A CheckBox that replaces its typeface with asset fonts kept in static fields shared by all its
 * instances. Each of the four constructors calls setTypeface() after the superclass has applied
 * attributes, so the style from XML decides which font is used.
 */
package com.pelraro.cdcmember.common.utils.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CustomCheckBox extends CheckBox {
	public static Typeface tf;
	public static Typeface tf_bold, tf_semibold;
	
	public CustomCheckBox(Context context) {
		super(context);
		setTypeface();
	}
	
	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface();
	}

	public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setTypeface();
	}

	public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setTypeface();
	}

	protected void setTypeface() {
		try {
			if (tf == null || tf_bold == null || tf_semibold == null) {
				tf_bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensans_bold.ttf");
				tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensans_regular.ttf");
				tf_semibold = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_semibold.ttf");
			}

			// Only an exact style matches. BOLD goes to the bold font and ITALIC to the semibold
			// one. Anything else, including BOLD_ITALIC or no typeface at all, gets the regular
			// font.
			if(getTypeface() != null && getTypeface().getStyle() == Typeface.BOLD) {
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
