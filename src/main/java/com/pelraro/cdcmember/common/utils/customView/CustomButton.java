/*
 * A Button that replaces its typeface with bundled asset fonts, chosen by the style it already
 * has. Each constructor lets the superclass apply the XML attributes first and then calls
 * setTypeface(). That method loads three fonts into static fields shared by every CustomButton and
 * maps the current style onto one of them.
 */
package com.pelraro.cdcmember.common.utils.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {
	public static Typeface tf;
	public static Typeface tf_bold, tf_semibold;

	 public CustomButton(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        setTypeface();
	    }

	    public CustomButton(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        setTypeface();
	    }

	    public CustomButton(Context context) {
	        super(context);
	        setTypeface();
	    }


	    protected void setTypeface() {
			try {
				// The fonts load once for all instances. If one load throws, a field stays null
				// and the next construction tries again.
				if (tf == null || tf_bold == null || tf_semibold == null) {
					tf_bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensans_bold.ttf");
					tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensans_regular.ttf");
					tf_semibold = Typeface.createFromAsset(getContext().getAssets(), "fonts/montserrat_semibold.ttf");
				}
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
