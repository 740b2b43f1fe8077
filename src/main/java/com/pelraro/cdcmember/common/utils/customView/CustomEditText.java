/*
 * An EditText that shows a clear icon on its right while it holds text and has focus, and empties
 * itself when that icon is tapped. inits() installs a text watcher and a focus listener that add
 * or remove the icon. The resulting setCompoundDrawables call records the right drawable in
 * dRight, and onTouchEvent hit-tests it when the finger lifts. Typefaces are loaded into static
 * fields shared across instances and picked by style.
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

public class CustomEditText extends EditText {
	private Drawable dRight;
	private Rect rBounds;
	public static Typeface tf;
	public static Typeface tf_bold;
	/**
	 * Each call registers one more text watcher and replaces the focus listener. The constructors
	 * already call inits().
	 */
	public  void callinits(){
		inits();
	}

	private void inits() {

		this.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				if (!s.toString().isEmpty())
					CustomEditText.this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.del, 0);
				else
					CustomEditText.this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		this.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the icon even when text remains.
				if (!hasFocus) {
					CustomEditText.this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					if (!((EditText) v).getText().toString().isEmpty())
						CustomEditText.this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.del, 0);
					else
						CustomEditText.this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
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
			// Only a bold and a regular font exist here, so an italic style falls through to
			// regular.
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

    public CustomEditText(Context context) {
		super(context);
		inits();
		setTypeface();
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		inits();
		setTypeface();
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Keeps the right drawable that is shown, or null when none is.
		dRight = right;
		super.setCompoundDrawables(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && dRight != null) {
			rBounds = dRight.getBounds();
			// Take a 500 px wide view with a 48 px wide icon and 16 px right padding: a lift with
			// x from 452 to 484, inside the vertical padding, counts as a tap on the icon.
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			//check to make sure the touch event was within the bounds of the drawable
			if (x >= (this.getWidth() - rBounds.width()) && x <= (this.getWidth() - this.getPaddingRight())
					&& y >= this.getPaddingTop() && y <= (this.getHeight() - this.getPaddingBottom())) {
				// Clearing fires the text watcher, which removes the icon again. Switching the
				// action to CANCEL means the superclass receives a cancel instead of a release.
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
