/*
 * Holds the adapter, currentItem and three listener lists. Every change of currentItem goes
 * through setCurrentItem, which clamps it, notifies change listeners and redraws. onDraw paints
 * three rows, each a third of the view's height, and onTouchEvent turns drag distance into
 * whole-row steps and a tap into a row index.
 */
package com.rennotec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker that shows its adapter's current item between its neighbours. Dragging up or down
 * moves through the items; tapping a neighbour makes it current.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 3;
	private WheelAdapter adapter;
	private int currentItem;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private float lastY;
	private float movedY;
	private boolean isScrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Re-clamps the old index to the new adapter's range; an empty adapter leaves currentItem
		// as it was.
		setCurrentItem(currentItem);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// With 12 items, 15 becomes 11 and -2 becomes 0.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private float itemHeight() {
		// At least 1 px, so before layout the step division in onTouchEvent stays finite.
		return Math.max(getHeight(), 1) / (float) VISIBLE_ITEMS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float h = itemHeight();
		for (int i = -1; i <= 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				// Row i + 1 spans h*(i+1) to h*(i+2), and subtracting half of ascent+descent
				// centres the glyphs. A 300 px view draws the current item around y = 150.
				canvas.drawText(text, getWidth() / 2f, h * (i + 1) + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			movedY = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			lastY = event.getY();
			movedY += dy;
			// A quarter row of drag starts scrolling, which is 25 px in a 300 px view.
			if (!isScrolling && Math.abs(movedY) > itemHeight() / 4) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			// Truncates toward zero and keeps the remainder. Dragging down 230 px in a 300 px view
			// gives 2 steps, moves to the item two earlier and leaves 30 px.
			int steps = (int) (movedY / itemHeight());
			if (steps != 0) {
				movedY -= steps * itemHeight();
				setCurrentItem(currentItem - steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else {
				// The tapped row (0 to 2) minus 1 is the offset from current. In a 300 px view, y
				// = 250 is row 2, which gives currentItem + 1.
				int index = currentItem + (int) (event.getY() / itemHeight()) - 1;
				if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
					// Click listeners run before setCurrentItem, so getCurrentItem still returns
					// the old item while they run.
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, index);
					}
					setCurrentItem(index);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
