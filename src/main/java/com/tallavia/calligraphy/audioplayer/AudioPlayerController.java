/*
 * A player bar, hidden at first, that mirrors the state of the AudioPlayer from
 * AudioPlayer.getInstance and sends user actions back to it. init inflates the layout, wires the
 * play and close buttons and the seek bar, and registers this view as a listener;
 * onDetachedFromWindow removes it again. Each player callback posts its UI change through the
 * view's Handler. The bar is shown while loading, prepared, playing, paused or failed, and hidden
 * on stop or completion. onProgress writes seek bar progress as a percentage, and releasing the
 * thumb seeks the player.
 */
package com.tallavia.calligraphy.audioplayer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.calligraphy.R;
import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.audioplayer.AudioPlayer;

public class AudioPlayerController extends LinearLayout implements
		AudioPlayer.AudioPlayerListener, View.OnClickListener {
	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that
	 * constructs this view, and the callbacks below touch views only on that thread, whichever
	 * thread calls them.
	 */
	private Handler handler = new Handler();
	private LayoutInflater inflater;
	private View controller;
	private TextView titleTv;
	private Button playBtn;
	private View closeBtn;
	private SeekBar seekBar;
	private TextView audioLoadfail;
	private ProgressBar audioload;
    private TextView totalTime;
	private TextView songInfo;
	private AudioPlayer audioPlayer;

	public AudioPlayerController(Context context) {
		super(context);
		init();
	}

	public AudioPlayerController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AudioPlayerController(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Shared by all three constructors. The view starts GONE and appears only when a player
	 * callback makes it visible; the child lookups must follow the inflate call or they find
	 * nothing.
	 */
	private void init() {
		setVisibility(View.GONE);
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.song_player_controller, this);
		controller = findViewById(R.id.controller);
		titleTv = findViewById(R.id.title);
		audioLoadfail = findViewById(R.id.audioLoadfail);
        totalTime = findViewById(R.id.totolTime);
		playBtn = findViewById(R.id.play);
		audioload = findViewById(R.id.audioload);
		closeBtn = findViewById(R.id.closeBtn);
		seekBar = findViewById(R.id.seekBar);
		songInfo = findViewById(R.id.songInfo);
		playBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener());
		// Paired with unRegisterListener in onDetachedFromWindow, the only place this listener is
		// removed.
		audioPlayer = AudioPlayer.getInstance(getContext());
		audioPlayer.registerListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		audioPlayer.unRegisterListener(this);
	}

	// 每隔多少秒回调
	@Override
	public void onProgress(final Audio song, final int curr, final int total) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Divides in float before the int cast, e.g. curr 30000 of total 120000 gives 25;
				// plain int division would give 0 for every curr below total.
				seekBar.setProgress((int) (curr * 1.0f / total * 100));
                // Shows the total as minutes:seconds with seconds zero-padded, e.g. total 125000
                // gives 125 % 60 = 5 seconds and 2 minutes, shown as 2:05; minutes are not capped,
                // so 3725000 shows 62:05.
                int secTotal = total/1000%60;
                if(secTotal<10){
                    totalTime.setText(total/60000+":0"+secTotal);
                }else{
                    totalTime.setText(total/60000+":"+secTotal);
                }
             }
		});
	}

	// 缓存多少
	@Override
	public void onPlayerBufferingUpdate(final Audio song, final int percent) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				seekBar.setSecondaryProgress(percent);

			}
		});

	}

	// 开始播放
	@Override
	public void onPlayerStart(final Audio song) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				audioLoadfail.setVisibility(View.GONE);
				playBtn.setEnabled(true);
				audioload.setVisibility(View.GONE);
				songInfo.setText(song.getDescription());

			}
		});

	}

	// 暂停
	@Override
	public void onPlayerPause(final Audio song) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				audioload.setVisibility(View.GONE);
				audioLoadfail.setVisibility(View.GONE);
				playBtn.setEnabled(true);
				songInfo.setText(song.getDescription());

			}
		});

	}

	// 音频准备好后回调
	@Override
	public void onPrepared(final Audio song) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				audioload.setVisibility(View.GONE);
				audioLoadfail.setVisibility(View.GONE);
				playBtn.setEnabled(true);
				songInfo.setText(song.getDescription());

			}
		});

	}

	// 准备时回调
	@Override
	public void onStartPrepare(final Audio song) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				audioload.setVisibility(View.VISIBLE);
				audioLoadfail.setVisibility(View.GONE);
				// The play button is disabled only here. The start, pause, prepared, stop and
				// load-error callbacks enable it again.
				playBtn.setEnabled(false);
				songInfo.setText(song.getDescription());
			}
		});

	}

	// 停止回调
	@Override
	public void onStop(final Audio song) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Stop hides the whole bar and, unlike the other state callbacks, leaves songInfo
				// as it was.
				setVisibility(View.GONE);
				audioload.setVisibility(View.GONE);
				audioLoadfail.setVisibility(View.GONE);
				playBtn.setEnabled(true);

			}
		});

	}

	@Override
	public void onPalyerCompletion(final Audio song) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Play toggles on the player's current isPlaying state. Close stops the player and hides
		// the bar at once, without waiting for onStop.
		if (v == playBtn) {
			if (audioPlayer.isPlaying()) {
				audioPlayer.pause();
			} else {
				audioPlayer.start();
			}

		} else if (v == closeBtn) {
			audioPlayer.stop();
			setVisibility(View.GONE);
		}

	}

	/**
	 * Keeps the latest progress value and seeks only when the touch ends, so each drag makes one
	 * seek. fromUser is not checked, so currPosition also follows the setProgress calls made by
	 * onProgress.
	 */
	class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		private int currPosition;

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			this.currPosition = progress;
			Log.e("peace", "seek bar onProgressChanged arg1=" + progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			Log.e("peace", "seek bar onStartTrackingTouch");
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// Passes the bar's progress value as is; onProgress writes that value as a 0-100
			// percentage.
			audioPlayer.seekTo(currPosition);
			Log.e("peace", "seek bar onStopTrackingTouch currPosition="
					+ currPosition);
		}
	}

	@Override
	public void onLoadError(final Audio song) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				
				// Shows a toast and the failure label but leaves the bar's visibility as the
				// previous callback set it.
				Toast.makeText(getContext(), "加载音频资源失败！！", Toast.LENGTH_SHORT).show();

				audioload.setVisibility(View.GONE);	
				audioLoadfail.setVisibility(View.VISIBLE);
				playBtn.setEnabled(true);
				songInfo.setText(song.getDescription());

			}
		});

	

	}

}
