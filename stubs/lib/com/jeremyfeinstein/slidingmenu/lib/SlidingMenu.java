/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library): a small
 * working replacement written for this project. A FrameLayout that takes over an activity's
 * content and hosts a menu view behind it; a horizontal fling shows (to the right) or hides
 * (to the left) the menu by sliding the content aside.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu sits on the left. */
	public static final int LEFT = 0;
	/** Swipes anywhere on the content move the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** attachToActivity: only the activity's content slides (the title stays). */
	public static final int SLIDING_CONTENT = 1;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int shadowWidth;
	private Drawable shadow;
	private int behindOffset;
	private float fadeDegree;
	private View menu;
	private View content;
	private boolean open;
	private GestureDetector detector;

	public SlidingMenu(Context context) {
		super(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (Math.abs(vx) <= Math.abs(vy)) {
					return false;
				}
				// The menu jumps open or shut with no slide animation, unlike the library, which
				// scrolls it smoothly; a rightward fling always opens here, whatever the mode.
				setOpen(vx > 0);
				return true;
			}
		});
		setWillNotDraw(false);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	/** The part of the content that stays visible while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		ViewGroup host = slideStyle == SLIDING_CONTENT ? contentParent : (ViewGroup) activity.getWindow().getDecorView();
		content = new FrameLayout(getContext());
		while (host.getChildCount() > 0) {
			View child = host.getChildAt(0);
			host.removeViewAt(0);
			((FrameLayout) content).addView(child);
		}
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout behind the content. */
	public void setMenu(int layoutResId) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOpen(open);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
		}
		super.onLayout(changed, l, t, r, b);
		setOpen(open);
	}

	private void setOpen(boolean open) {
		this.open = open;
		int menuWidth = Math.max(0, getWidth() - behindOffset);
		if (content != null) {
			content.setTranslationX(open ? (mode == LEFT ? menuWidth : -menuWidth) : 0);
		}
		if (menu != null) {
			menu.setVisibility(open ? VISIBLE : INVISIBLE);
			// fadeDegree only sets the alpha of a menu that is invisible while closed, so no fade
			// shows, whereas the library darks the menu over in step with how far it is open.
			menu.setAlpha(1f - fadeDegree * (open ? 0f : 1f));
		}
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Any touch mode other than full screen turns off swipe-to-open while the menu is closed,
		// whereas the library's margin mode still opens it from a strip along the edge.
		if (menu != null && (touchModeAbove == TOUCHMODE_FULLSCREEN || open)) {
			return detector.onTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return detector.onTouchEvent(ev) || menu != null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && content != null && open) {
			int x = (int) content.getTranslationX();
			shadow.setBounds(x - shadowWidth, 0, x, getHeight());
			shadow.draw(canvas);
		}
	}
}
