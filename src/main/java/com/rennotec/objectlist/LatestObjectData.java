/*
 * Vehicle record that extends ObjectData with one extra field, the numeric direction angle
 * mReversal.
 */
package com.rennotec.objectlist;

public class LatestObjectData extends ObjectData {
	private static final long serialVersionUID = 1L;
	public String mReversal;// 方向角度 数字
}
