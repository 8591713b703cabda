/*
 * A history track point: the fields of ObjectData plus a positioning status string, empty by
 * default.
 */
package com.rennotec.hostorytrackers;

import com.rennotec.objectlist.ObjectData;

public class  HistoryTrackerData extends ObjectData{
	
	private static final long serialVersionUID = 1L;
	
	public String Reversal = "";//定位状态
}
