/*
 * Supplies WheelView with zero-padded numbers from min to max inclusive.
 */
package com.rennotec.widget;

/** Wheel items from min to max, two digits at least. */
public class NumericWheelAdapter implements WheelAdapter {
	private int min;
	private int max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		// With min 1, index 0 gives "01". An index outside the range gives null, which WheelView
		// takes as no neighbour to draw.
		return index >= 0 && index < getItemsCount() ? String.format("%02d", min + index) : null;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(String.valueOf(max).length(), 2);
	}
}
