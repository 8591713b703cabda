/*
 * One eagerly created shared instance holding an object ID, a speed and start and end time
 * strings, which stay null until set.
 */
package com.rennotec.parameter;

public class HistoryParameters {
    private static HistoryParameters instance = new HistoryParameters();

    public int objectID = 0;

    public int speed = 0; //速度设定
	
    public String endTime;

    public String startTime;
        
    private HistoryParameters(){};
    public static HistoryParameters getInstance(){
        return instance;     
    }
}
