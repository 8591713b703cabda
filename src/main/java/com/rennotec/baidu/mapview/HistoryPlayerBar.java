/*
 * Bottom playback bar for history tracks, inflated from map_bottom_menu. It fetches tracks through
 * ConnectModule and passes them to the singleton HistoryTrackerPlayer. The player's per-position
 * callbacks are forwarded to the host's PlayerImpl. Buttons step, toggle play and pause, and
 * change speed. The seek bar's max is the track count minus one so each progress value indexes one
 * track point. mseekBar is static, so the seek bar of the most recently built bar is the one every
 * instance uses.
 */
package com.rennotec.baidu.mapview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.rennotec.connect.ConnectModule;
import com.rennotec.hostorytrackers.HistoryTrackerData;
import com.rennotec.hostorytrackers.HistoryTrackerPlayer;
import com.rennotec.hostorytrackers.MSeekBar;
import com.rennotec.lvdf.R;

import java.util.ArrayList;

@SuppressLint({ "ViewConstructor", "HandlerLeak" })
public class HistoryPlayerBar extends LinearLayout {
	Context context;
	ImageView playBtn;
	Button preBtn;
	Button nextBtn;
	Button speedUpBtn;
	Button speedDownBtn;
	HistoryTrackerPlayer player;
	Handler handler = new Handler();
	private boolean isPlaying = false;
	ConnectModule module;
	// The same list object is handed to the player in setData and is cleared by Destory.
	public ArrayList<HistoryTrackerData> historyTrackers;
	// Must be set before playback starts; the player callback calls it without a null check.
	PlayerImpl playImpl;
	public static MSeekBar mseekBar;

	View view;

	@SuppressLint("NewApi")
	public HistoryPlayerBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		initButtomView();
	}

	public HistoryPlayerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initButtomView();
	}

	public HistoryPlayerBar(Context context) {
		super(context);
		this.context = context;
		initButtomView();
	}

	public interface PlayerImpl {
		public void playing(ArrayList<HistoryTrackerData> mhistoryTrackers,
				int pos);

		public void showPlayer();
	}

	public void setOnPlayerListener(PlayerImpl mplayImpl) {
		playImpl = mplayImpl;
	}

	void initButtomView() {
		historyTrackers = new ArrayList<HistoryTrackerData>();
		module = new ConnectModule(new ConnectModule.DataArraial() {

			@Override
			public void onDataArrial(Object t) {
				// A null result means no history: a toast is shown and the bar resets through
				// Destory.
				if (t == null) {
					Toast.makeText(HistoryPlayerBar.this.context,
							R.string.not_found_history, Toast.LENGTH_SHORT)
							.show();
					Destory();
					return;
				}
				if (playImpl != null) {
					playImpl.showPlayer();
				}
				// Contents are replaced in place rather than swapping the list, so the field and
				// the list the player holds stay one object.
				historyTrackers.clear();
				historyTrackers.addAll((ArrayList<HistoryTrackerData>) t);
				player.setData(historyTrackers);
				Log.i("历史轨迹返回了多少数据", historyTrackers.size() + "");
				setSeekBarMax();
			}

			@Override
			public void isCancelSuc(boolean b) {

			}

			@Override
			public void dataArrialFail() {

			}

			@Override
			public void isCanRequest() {

			}
		}, context);

		view = LayoutInflater.from(context).inflate(R.layout.map_bottom_menu,
				null);
		addView(view);
		// HistoryTrackerPlayer is a process-wide singleton, so setting its listener here replaces
		// any listener set by an earlier bar.
		player = HistoryTrackerPlayer.getInstance();

		player.setOnPlayClickListener(new HistoryTrackerPlayer.PlayImpl() {

			@Override
			public void playing(ArrayList<HistoryTrackerData> mhistoryTrackers,
					int pos) {
				playImpl.playing(mhistoryTrackers, pos);
			}

			@Override
			public void playend() {
				playBtn.setImageResource(R.drawable.history_play);
				mseekBar.setProgress(0);
				isPlaying = false;
				hide();
			}
		});
		playBtn = (ImageView) view.findViewById(R.id.play_btn);
		ClickListener mClickListener = new ClickListener();
		playBtn.setOnClickListener(mClickListener);

		preBtn = (Button) view.findViewById(R.id.history_pre_btn);
		nextBtn = (Button) view.findViewById(R.id.history_next_btn);
		speedUpBtn = (Button) view.findViewById(R.id.history_speed_up_btn);
		speedDownBtn = (Button) view.findViewById(R.id.history_speed_down_btn);

		preBtn.setOnClickListener(mClickListener);
		nextBtn.setOnClickListener(mClickListener);
		speedUpBtn.setOnClickListener(mClickListener);
		speedDownBtn.setOnClickListener(mClickListener);
		SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (historyTrackers == null || historyTrackers.size() == 0) {
					return;
				}
				String time = historyTrackers.get(progress).mRcvTime;
				if (player != null) {
					player.dragPlay(progress);
				}
				if (mseekBar != null) {
					// No time dialog is shown at position 0, such as after the reset when playback
					// ends.
					if (progress > 0) {
						mseekBar.showSeekDialog(time);
					}
				}

			}
		};
		mseekBar = (MSeekBar) view.findViewById(R.id.play_seekbar);
		mseekBar.setOnSeekBarChangeListener(mSeekBarListener);

	}

	public void setSeekBarMax() {
		if (historyTrackers != null) {
			// E.g. 10 track points give max 9, so progress 0 to 9 matches indices 0 to 9.
			mseekBar.setMax(historyTrackers.size() - 1);
		}
	}

	Runnable r = new Runnable() {
		@Override
		public void run() {
			// The check is made when the delayed task runs, not when it is posted, so pressing
			// play within the five seconds keeps the dialog open.
			if (!isPlaying) {
				if (mseekBar != null) {
					mseekBar.hideSeekDialog();
				}
			}
		}
	};

	public void hide() {
		handler.postDelayed(r, 5000);
	}

	private class ClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play_btn:
				// One button toggles both states; isPlaying decides whether the player is started
				// or paused and which icon shows.
				isPlaying = !isPlaying;
				if (isPlaying) {
					playBtn.setImageResource(R.drawable.history_pause);
					player.play();
				} else {
					playBtn.setImageResource(R.drawable.history_play);
					player.pause();
				}
				break;
			case R.id.history_pre_btn:
				player.playPreStep();
				break;
			case R.id.history_next_btn:
				player.playNextStep();
				break;
			case R.id.history_speed_up_btn:
				player.playSpeedUp();
				// The toast's int argument is used as a string resource id: 8 minus speedTimes is
				// added to speed_level_1, so with speedTimes 8 the offset is 0 and speed_level_1
				// itself is shown.
				Toast.makeText(
						context,
						8
								- HistoryTrackerPlayer.speedTimes
								+ R.string.speed_level_1, Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.history_speed_down_btn:
				player.playSpeedDown();
				Toast.makeText(
						context,
						8
								- HistoryTrackerPlayer.speedTimes
								+ R.string.speed_level_1, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	}

	// Resets playback state: it is called before each new query, when a query returns nothing, and
	// when the host activity is destroyed.
	public void Destory() {
		player.stop();
		if (mseekBar != null) {
			mseekBar.hideSeekDialog();
		}
		if (module != null) {
			module.DestoryProgressDialog();
		}
		if (historyTrackers != null) {
			historyTrackers.clear();
		}
	}
	public void requestHistoryData() {
		if (module != null) {
			module.getHistoryTracks();
		}
	}
}
