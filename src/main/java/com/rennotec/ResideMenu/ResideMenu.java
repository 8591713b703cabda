/*
 * Wraps an activity's whole content view in a frame that also holds a vertical column of menu
 * rows. attachToActivity must run before openMenu or any touch, because both use the moved content
 * view. Opening scales and shifts that content to uncover the column, and closing undoes those
 * transforms. dispatchTouchEvent sees every gesture before the children do and decides whether to
 * open or close, and the listener hears of both.
 */
package com.rennotec.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A slide-in menu behind the activity's content: opening it shrinks the content to the given
 * scale and moves it aside, showing the menu items on the left. A swipe to the right opens it, a
 * touch on the moved content closes it.
 */
public class ResideMenu extends FrameLayout {
	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	/**
	 * Starts GONE, so it takes no touches until openMenu shows it.
	 */
	private final LinearLayout leftMenu;
	private View content;
	private OnMenuListener menuListener;
	/**
	 * Fraction of full size that the content keeps while open; at 0.5 half the width is left for
	 * the menu.
	 */
	private float scaleValue = 0.5f;
	private boolean isOpened;
	private float downX;
	private float downY;

	public ResideMenu(Context context) {
		super(context);
		leftMenu = new LinearLayout(context);
		leftMenu.setOrientation(LinearLayout.VERTICAL);
		leftMenu.setVisibility(View.GONE);
		addView(leftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setBackground(int drawableRes) {
		setBackgroundResource(drawableRes);
	}

	/** Moves the activity's content into this view, which takes its place in the window. */
	public void attachToActivity(Activity activity) {
		// The decor view's first child is the window's content root; removing it frees it to be
		// re-parented here.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		decor.removeView(content);
		// The content gets its own copy of the window background, so once shrunk it still draws
		// opaque over this frame's background; newDrawable gives it a separate drawable rather
		// than the decor's instance.
		content.setBackground(decor.getBackground().getConstantState().newDrawable());
		// Index 0 puts the content below the menu column in drawing order.
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Index 0 again, so this frame takes the content's old slot in the decor view.
		decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenuListener(OnMenuListener listener) {
		menuListener = listener;
	}

	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	public void addMenuItem(ResideMenuItem item, int direction) {
		leftMenu.addView(item);
	}

	public void openMenu(int direction) {
		isOpened = true;
		leftMenu.setVisibility(View.VISIBLE);
		// Raises the column above the content so its rows get touches first.
		leftMenu.bringToFront();
		// The pivot sits at the left edge and mid-height, so scaling keeps the left edge at x=0
		// and the shift then moves the content right. With width 1080 and scale 0.5 the content
		// spans 0..540 after scaling and 540..1080 after the shift, which leaves the left half to
		// the menu.
		content.setPivotX(0);
		content.setPivotY(getHeight() / 2f);
		content.setScaleX(scaleValue);
		content.setScaleY(scaleValue);
		content.setTranslationX(getWidth() * (1 - scaleValue));
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	/**
	 * Resets scale and shift to identity; the pivot is left as set, which has no effect at scale
	 * 1.
	 */
	private void closeMenu() {
		isOpened = false;
		leftMenu.setVisibility(View.GONE);
		content.setScaleX(1);
		content.setScaleY(1);
		content.setTranslationX(0);
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// While open, a down at or right of the content's left edge closes the menu and is
			// consumed, so the content does not react to it; downs left of that edge reach the
			// menu rows.
			if (isOpened && ev.getX() >= content.getTranslationX()) {
				closeMenu();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// Opens only on a rightward swipe longer than a quarter of the width and at least
			// twice as horizontal as vertical. With width 1080, dx 300 and dy 100 opens (300 > 270
			// and 300 > 200), while dx 300 and dy 160 does not.
			if (!isOpened && dx > getWidth() / 4f && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
				openMenu(0);
				// The children saw the down and the moves, but must not treat this gesture as a
				// click. They get a copy turned into ACTION_CANCEL, the copy is recycled, and the
				// up itself is consumed.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
