/*
 * Replacement for the touchgallery library (ru.truba.touchgallery, not served): an image view that zooms with
 * a pinch, between its fitted size and four times that.
 */
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
				setPivotX(detector.getFocusX());
				setPivotY(detector.getFocusY());
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return true;
	}
}
