/*
 * Holds one date and time split into fields, plus separate start and end time strings, in a single
 * instance whose constructor loads the current time. The month is stored 0-based and getTime adds
 * 1 when formatting. Some accessors shift their values (year by 2000, day by 1) while others, such
 * as getMouth, return the stored value as is. setTime and getNowTime overwrite all six fields at
 * once.
 */
package com.rennotec.hostorytrackers;

import android.annotation.SuppressLint;
import android.util.Log;

import com.rennotec.tools.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeTools  {
	
	public static final String ENDTIME = "结束时间";
	public static final String STARTTIME = "开始时间";
	
	private static TimeTools instance = new TimeTools();
	
	public static TimeTools getInstance(){
		return instance;
	}
	private TimeTools(){
		getNowTime();
	}
	
  private int year = 2014;
  private int mouth = 1;
  private int day =1;
  private int hour = 0;
  private int minute = 0;
  private int seconds =0;
  /**
   * The year is handled as a two-digit offset: setYear(14) stores 2014, and getYear turns it back
   * into 14.
   */
  public void setYear(int year) {
	this.year = year + 2000;
}
public int getSeconds() {
	return seconds;
}
public void setSeconds(int seconds) {
	this.seconds = seconds;
}
public int getYear(){
	  return year - 2000;
  }
public int getMouth(){
	  return mouth;
  }
  public int getDay(){
	  return day - 1;
  }
  public int getHour(){
	  return hour;
  }
  public int getMinute(){
	  return minute;
  }
  public void setMouth(int mouth) {
	this.mouth = mouth;
}
  /**
   * The day is handled as a 0-based index: setDay(4) stores day 5 of the month, and getDay returns
   * 4.
   */
  public void setDay(int day) {
	this.day = day + 1;
}
  public void setHour(int hour) {
	this.hour = hour;
}
  public void setMinute(int minute) {
	this.minute = minute;
}
  /*get time*/
  public String getTime(){
	  return String.format("%04d", this.year) + "-"+String.format("%02d", this.mouth + 1)+ "-"+String.format("%02d", this.day)+" "+String.format("%02d", this.hour)+":"+String.format("%02d", this.minute)+":"+String.format("%02d", this.seconds);
  }
  @SuppressLint("SimpleDateFormat")
public String getNowStartTime(int duration){
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	  Date date = null;
	  String msg = String.format("%04d", this.year) + "-"+String.format("%02d", this.mouth + 1)+ "-"+String.format("%02d", this.day)+" "+String.format("%02d", this.hour)+":"+String.format("%02d", this.minute)+":"+"00";
	  Log.i("时间",msg);
		try {
			date = sdf.parse(msg);
		} catch (ParseException e) {
			Tools.sendMail("getNowStartTime" + e.getMessage());
			e.printStackTrace();
		}catch (android.net.ParseException e) {
			Tools.sendMail("getNowStartTime" + e.getMessage());
			e.printStackTrace();
		}
		System.out.println("开始时间："+sdf.format(new Date(date.getTime() - duration * 60 * 60 *1000)));
	  return sdf.format(new Date(date.getTime() - duration * 60 * 60 *1000));
  }
  /**
   * Expects "yyyy-MM-dd HH:mm:ss" with a single space between date and time. Fewer parts throw
   * ArrayIndexOutOfBoundsException. Fields are stored as parsed. A non-numeric field stops its
   * group, but fields assigned earlier in that group are kept. The month is stored 0-based, as
   * getNowTime stores it.
   */
  public void setTime(String time){
	  String[] times = time.trim().split(" ");
	  String date = times[0].trim();
	  String dtime = times[1].trim();  
	  Log.i("日期:",times[0]);
	  Log.i("具体时间:",times[1]);
	  String[] dates = date.split("-");
	  try {
		this.year = Integer.valueOf(dates[0]);
		this.mouth = Integer.valueOf(dates[1]) - 1;
		this.day = Integer.valueOf(dates[2]);
	} catch (NumberFormatException e) {
		e.printStackTrace();
	}
	  String[] dTimes = dtime.split(":");
	  try {
			this.hour = Integer.valueOf(dTimes[0]);
			this.minute = Integer.valueOf(dTimes[1]);
			this.seconds = Integer.valueOf(dTimes[2]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
  }
  /*============获取及设置开始时间============*/
  private String startTime = null;
	/**
	 * The start and end strings are stored as given and stay null until set; nothing in this class
	 * reads or checks them.
	 */
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	private String endTime = null;
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * 获取现在的时间 
	 * */
	public String getNowTime() {
		Calendar c = Calendar.getInstance();
		this.year = c.get(Calendar.YEAR);
		this.mouth = c.get(Calendar.MONTH);
		this.day = c.get(Calendar.DAY_OF_MONTH);
		this.hour = c.get(Calendar.HOUR_OF_DAY);
		this.minute = c.get(Calendar.MINUTE);
		this.seconds = c.get(Calendar.SECOND);
		return getTime();
	}
}
