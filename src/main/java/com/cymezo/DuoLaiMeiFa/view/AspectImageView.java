/*
 * Derives its height from the width it is given. Each setter requests a new layout, and onMeasure
 * applies the ratio and ignores the height spec.
 */
package com.cymezo.DuoLaiMeiFa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose height follows its width at aspectHeight : aspectWidth. */
public class AspectImageView extends ImageView {

	private int aspectWidth = 1;
	private int aspectHeight = 1;

	public AspectImageView(Context context) {
		super(context);
	}

	public AspectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAspectWidth(int aspectWidth) {
		this.aspectWidth = aspectWidth;
		requestLayout();
	}

	public void setAspectHeight(int aspectHeight) {
		this.aspectHeight = aspectHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer division truncates: width 1080 at 16:9 gives 9720/16 = 607. An aspectWidth of 0
		// would divide by zero.
		setMeasuredDimension(width, width * aspectHeight / aspectWidth);
	}
}
