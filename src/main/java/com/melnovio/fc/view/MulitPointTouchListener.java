/*
 * Touch handler that keeps its own matrix and applies it to the image view after every event. Each
 * gesture starts from savedMatrix, a copy taken when the first or second finger goes down. Each
 * move rebuilds the matrix from that copy plus the translation or scale since then, so errors do
 * not build up. mode chooses what a move does. Lifting any finger ends the gesture, so lifting one
 * of two fingers does not resume dragging.
 */
package com.melnovio.fc.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * 多点触摸: one finger drags the image, two fingers zoom it around their midpoint. The image view
 * is switched to ScaleType.MATRIX on the first touch, starting from the matrix it showed.
 */
public class MulitPointTouchListener implements View.OnTouchListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/** Finger spread (px) below which a two-finger touch does not zoom */
	private static final float MIN_SPREAD = 10f;

	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float oldDist = 1f;
	private int mode = NONE;

	public MulitPointTouchListener(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only the first touch copies the view's current matrix, so the image does not jump
			// when the view switches to MATRIX.
			if (imageView.getScaleType() != ScaleType.MATRIX) {
				matrix.set(imageView.getImageMatrix());
				imageView.setScaleType(ScaleType.MATRIX);
			}
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 px are ignored: mode stays DRAG, and later moves keep panning
			// with the first finger.
			if (oldDist > MIN_SPREAD) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > MIN_SPREAD) {
					// Example: fingers 100 px apart at the start and 150 px apart now give a scale
					// of 1.5 about the starting midpoint.
					float scale = newDist / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		// Returning true consumes every event, which is needed to receive the move and up events
		// that follow ACTION_DOWN.
		imageView.setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		// Uses pointer indexes 0 and 1, so only the first two fingers count.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}
}
