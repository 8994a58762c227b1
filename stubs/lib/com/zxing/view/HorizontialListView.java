/*
 * Stand-in for com.zxing.view.HorizontialListView (a horizontal list view that came with the
 * app's copied zxing code, not served by any registry): a small working replacement written for
 * this project. An AdapterView that lays its items out left to right at the current horizontal
 * offset, binding only the visible items and reusing views that scrolled out. The offset is
 * set with scrollTo(x) or by dragging.
 */
package com.zxing.view;

import java.util.LinkedList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontialListView extends AdapterView<ListAdapter> {

	/** The offset asked for by scrollTo or a drag, applied on the next layout. */
	public int mNextX;
	/** The offset the children are laid out at. */
	public int mCurrentX;
	/** The item just left of the first child (-1 when the first child is item 0). */
	public int mLeftViewIndex = -1;
	/** The item just right of the last child (the adapter's count when it is the last item). */
	public int mRightViewIndex = 0;

	private ListAdapter mAdapter;
	/** Content x of the first child's left edge. */
	private int mFirstLeft;
	/** Largest offset, known once the last item has been laid out. */
	private int mMaxX = Integer.MAX_VALUE;
	private boolean mDataChanged;
	private LinkedList<View> mRecycled = new LinkedList<View>();
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollTo(mNextX + (int) dx);
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mRecycled.clear();
		mNextX = 0;
		mDataChanged = true;
		requestLayout();
	}

	/** The first visible item's view. */
	@Override
	public View getSelectedView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/** Scrolls so that the item at position starts at the left edge (one item a page). */
	@Override
	public void setSelection(int position) {
		scrollTo(position * getWidth());
	}

	/** Scrolls so that x is the current horizontal offset. */
	public void scrollTo(int x) {
		mNextX = x;
		requestLayout();
	}

	/** Scrolls the list horizontally to x; the list does not scroll vertically, so y is ignored. */
	@Override
	public void scrollTo(int x, int y) {
		scrollTo(x);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			mDataChanged = false;
			for (int i = 0; i < getChildCount(); i++) {
				mRecycled.add(getChildAt(i));
			}
			removeAllViewsInLayout();
			mLeftViewIndex = -1;
			mRightViewIndex = 0;
			mFirstLeft = 0;
			mMaxX = Integer.MAX_VALUE;
		}
		int width = getWidth();
		int x = Math.max(0, Math.min(mNextX, mMaxX));
		// Drop children that are out of sight at the new offset.
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= x) {
			mFirstLeft += getChildAt(0).getMeasuredWidth();
			recycle(0);
			mLeftViewIndex++;
		}
		while (getChildCount() > 0 && mFirstLeft + childrenWidth() - getChildAt(getChildCount() - 1).getMeasuredWidth() >= x + width) {
			recycle(getChildCount() - 1);
			mRightViewIndex--;
		}
		if (getChildCount() == 0) {
			// Nothing is left on screen: go on from the item the dropped children ended at.
			mRightViewIndex = mLeftViewIndex + 1;
		}
		// Fill to the right, passing over items that end left of the offset.
		int rightEdge = mFirstLeft + childrenWidth();
		while (rightEdge < x + width && mRightViewIndex < mAdapter.getCount()) {
			View child = obtain(mRightViewIndex, -1);
			rightEdge += child.getMeasuredWidth();
			mRightViewIndex++;
			if (getChildCount() == 1 && rightEdge <= x) {
				mFirstLeft = rightEdge;
				recycle(0);
				mLeftViewIndex = mRightViewIndex - 1;
			}
		}
		if (mRightViewIndex >= mAdapter.getCount() && rightEdge < x + width) {
			// The last item is in sight: the offset cannot go further.
			mMaxX = Math.max(0, rightEdge - width);
			x = Math.max(0, Math.min(x, mMaxX));
		}
		// Fill to the left, passing over items that start right of the view.
		while (mFirstLeft > x && mLeftViewIndex >= 0) {
			View child = obtain(mLeftViewIndex, 0);
			mFirstLeft -= child.getMeasuredWidth();
			mLeftViewIndex--;
			if (getChildCount() == 1 && mFirstLeft >= x + width) {
				recycle(0);
				mRightViewIndex = mLeftViewIndex + 1;
				rightEdge = mFirstLeft;
			}
		}
		int childLeft = mFirstLeft - x;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(childLeft, 0, childLeft + w, child.getMeasuredHeight());
			childLeft += w;
		}
		mCurrentX = x;
		mNextX = x;
	}

	private int childrenWidth() {
		int w = 0;
		for (int i = 0; i < getChildCount(); i++) {
			w += getChildAt(i).getMeasuredWidth();
		}
		return w;
	}

	private void recycle(int index) {
		mRecycled.add(getChildAt(index));
		removeViewsInLayout(index, 1);
	}

	/** Binds the item, measures it to the view's height and adds it at index (-1 = the end). */
	private View obtain(int position, int index) {
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, lp, true);
		int widthSpec;
		if (lp.width >= 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
		} else if (lp.width == LayoutParams.MATCH_PARENT) {
			widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		return child;
	}
}
