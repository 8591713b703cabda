/*
 * Replays a list of history track points one step at a time, reporting each position to a PlayImpl
 * listener and moving HistoryPlayerBar's seek bar to match. play schedules playRunnable on a
 * Handler every speedTimes * 200 ms, and pause, stop or reaching the end cancel it. count and
 * speedTimes are static, so the single instance and any other caller share the same position and
 * speed. setData and setOnPlayClickListener must be called first, since the play, step, drag and
 * stop paths call playImpl without a null check.
 */
package com.rennotec.hostorytrackers;

import android.os.Handler;
import android.util.Log;

import com.rennotec.baidu.mapview.HistoryPlayerBar;

import java.util.ArrayList;

public class HistoryTrackerPlayer {
	private static HistoryTrackerPlayer instance = new HistoryTrackerPlayer();
	//播放时跳转的速度
	public static  int speedTimes = 4; 
	//进度标记
	public static int count = 0;
	//最大跳转数
 int maxCount;
	//数据
 ArrayList<HistoryTrackerData>	historyTrackers;
	//当前轨迹点
 HistoryTrackerData trackerData;

	private boolean isPause = false;
	Handler handlder = new Handler();
	/**
	 * Runs on the handler's thread. Reaching maxCount posts the stop and resets count to 0, and
	 * draws nothing more.
	 */
	Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			Log.i("点击播放","--->");
			if(HistoryTrackerPlayer.this.isPause){
				pause();
			return;
			}
			count++;
			if(count == maxCount){//播放完
				handlder.removeCallbacks(this);
	             handlder.post(playStopRunnable);
	             count = 0;
			}else if(count < maxCount){
				if(HistoryPlayerBar.mseekBar!=null){
					HistoryPlayerBar.mseekBar.setProgress(count ++);
				}
				playImpl.playing(historyTrackers,count);
				// The delay grows with speedTimes: the default 4 gives 800 ms between points, and
				// the clamped range 1 to 8 gives 200 to 1600 ms.
				handlder.postDelayed(this, speedTimes * 200);
			}
		}
	};
	
	Runnable playStopRunnable = new Runnable() {
		
		@Override
		public void run() {
			stop();
			handlder.removeCallbacks(this);
		}
	};
	public void setData(ArrayList<HistoryTrackerData>	historyTrackers){
		
		this.historyTrackers =historyTrackers;
	}
	/**
	 * Stepping back from count 0 makes it -1, which is reset to 0 without drawing anything.
	 */
	public void playPreStep(){
		count--;
		if(count >=0){
			trackerData = historyTrackers.get(count);
			playImpl.playing(historyTrackers,count);
			if(HistoryPlayerBar.mseekBar!=null){
				HistoryPlayerBar.mseekBar.setProgress(count);
			}
		}else{
			count =0;
		}
	}
	/**
	 * maxCount is set only by play or dragPlay, so before either has run, any step forward posts
	 * the stop. At the end, count is held at the last index, but the posted stop then resets it to
	 * 0.
	 */
	public void playNextStep(){
		count++;
		if(historyTrackers == null){
			
		}else if(historyTrackers.size() == 0){
			
		}else{
			if(count < maxCount){
				trackerData = historyTrackers.get(count);
				if(HistoryPlayerBar.mseekBar != null){
					HistoryPlayerBar.mseekBar.setProgress(count);
				}
				playImpl.playing(historyTrackers,count);
			}else{
				count = maxCount - 1;
				handlder.post(playStopRunnable);
			}
		}
	}
	/**
	 * A smaller speedTimes means a shorter delay, so speeding up decrements it; from 1 it drops to
	 * 0 and is clamped back to 1, and playSpeedDown clamps at 8 the same way.
	 */
	public void playSpeedUp(){
		speedTimes --;
		if(speedTimes >= 8){
			speedTimes = 8;
		}else if(speedTimes <= 0){
			speedTimes = 1;
		}
	}
	public void playSpeedDown(){
		speedTimes++;
		if(speedTimes >= 8){
			speedTimes = 8;
		}else if(speedTimes <= 0){
			speedTimes = 1;
		}
	}
	public static HistoryTrackerPlayer getInstance(){
		return instance;
	}
	private HistoryTrackerPlayer(){}
	public void setOnPlayClickListener(PlayImpl playImpl){
		this.playImpl = playImpl;
	}
	PlayImpl playImpl;
	public interface PlayImpl{
		 public void playing(ArrayList<HistoryTrackerData> trackerDatas,int count);
		 public void playend();
	}
	//点击播放
	public void play(){
		if(historyTrackers == null){
			stop();
		}else if(historyTrackers.size() == 0){
			stop();
		}else{
			maxCount = historyTrackers.size();
			isPause = false;
			handlder.postDelayed(playRunnable, speedTimes * 200);
			System.out.println("点击播放了"+count);
		}
	}
	//暂停播放
	public void pause(){
		isPause = true;
		handlder.removeCallbacks(playRunnable);
	}
 //拖动播放
	public void dragPlay(int progress){
           count = progress;
           System.out.println("拖动播放--->"+count);
           if(historyTrackers == null|| historyTrackers.size() == 0){
		}else{
			maxCount = historyTrackers.size();
			if(count < maxCount){
				trackerData = historyTrackers.get(count);
				if(trackerData!=null){
					playImpl.playing(historyTrackers,progress);
				}
			}else{
				handlder.post(playStopRunnable);
			}
		}
	}
   /**
    * Every stop notifies playend and rewinds to the first point, whether it comes from the end of
    * playback, empty data or a step past the end.
    */
   public void stop(){
	    
	   if(playRunnable!=null){
		   handlder.removeCallbacks(playRunnable);
	   }
	   playImpl.playend();
	   count = 0;
   }
}
