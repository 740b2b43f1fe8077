/*
 * An EditText for survey input that can pin the caret to the end of its text and can show a clear
 * icon. Unlike CustomEditText, its constructors do not install the listeners, so the icon appears
 * only after callinits() is called. setCompoundDrawables stores the right drawable, which
 * onTouchEvent hit-tests to clear the text. Typefaces come from static fields shared by all
 * instances.
 */
package com.pelraro.cdcmember.common.utils.customView;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.pelraro.cdcmember.R;

public class CustomEditTextForSurvey extends EditText {
	private Drawable dRight;
	private Rect rBounds;
	public static Typeface tf;
	public static Typeface tf_bold;
	/**
	 * When true, onSelectionChanged moves any selection or caret that is not at the very end of
	 * the text to the end.
	 */
	public boolean blockSelectText = false;

	public  void callinits(){
		inits();
	}

	public CustomEditTextForSurvey(Context context) {
		super(context);
		setTypeface();
	}

	public CustomEditTextForSurvey(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface();
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		if(blockSelectText == true) {
			CharSequence text = getText();
			if (text != null) {
				// For text "abc" (length 3), a tap that would place the caret at 1 gives (1, 1),
				// which is replaced by (3, 3). That setSelection call re-enters this method with
				// the end position, which then reaches the superclass.
				if (selStart != text.length() || selEnd != text.length()) {
					setSelection(text.length(), text.length());
					// Returning here skips the superclass notification for the rejected selection.
					return;
				}
			}
		}
		super.onSelectionChanged(selStart, selEnd);
	}


	private void inits() {
		this.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (!s.toString().isEmpty())
					CustomEditTextForSurvey.this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.del, 0);
				else
					CustomEditTextForSurvey.this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		this.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus always hides the icon. Regaining focus shows it again only when
				// text is present.
				if (!hasFocus) {
					CustomEditTextForSurvey.this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					if (!((EditText) v).getText().toString().isEmpty())
						CustomEditTextForSurvey.this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.del, 0);
					else
						CustomEditTextForSurvey.this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
		});
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
		super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	protected void setTypeface() {
		try {
			if (tf == null || tf_bold == null) {
				tf_bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensans_bold.ttf");
				tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/opensans_regular.ttf");
			}

			if(getTypeface() != null && getTypeface().getStyle() == Typeface.BOLD){
				setTypeface(tf_bold);
			}else{
				setTypeface(tf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		dRight = right;
		super.setCompoundDrawables(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area runs horizontally from one icon width in from the right edge to the right
		// padding, and vertically between the top and bottom padding. A match clears the text and
		// turns the event into a cancel before the superclass sees it.
		if (event.getAction() == MotionEvent.ACTION_UP && dRight != null) {
			rBounds = dRight.getBounds();
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			//check to make sure the touch event was within the bounds of the drawable
			if (x >= (this.getWidth() - rBounds.width()) && x <= (this.getWidth() - this.getPaddingRight())
					&& y >= this.getPaddingTop() && y <= (this.getHeight() - this.getPaddingBottom())) {
				this.setText("");
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void finalize() throws Throwable {
		dRight = null;
		rBounds = null;
		super.finalize();
	}

}
