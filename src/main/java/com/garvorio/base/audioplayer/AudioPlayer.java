/*
 * Singleton wrapper around one MediaPlayer that plays one Audio from its URL and reports every
 * state change to registered listeners. setDataSourceAndStart releases any previous player and
 * prepares a new one asynchronously. onPrepared then starts playback, and start, pause and seekTo
 * act only while the player is prepared. A main-thread Handler reposts a progress task every
 * second while audio plays. Errors, including an exception from setDataSource, release the player
 * and report onLoadError.
 */
package com.garvorio.base.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one Audio at a time from its URL and tells every registered listener what happens.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static AudioPlayer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so the loops below iterate a snapshot and a listener may register or
     * unregister from inside a callback.
     */
    private final CopyOnWriteArrayList<AudioPlayerListener> listeners = new CopyOnWriteArrayList<AudioPlayerListener>();
    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until the next release; guards the calls that need a prepared
     * player.
     */
    private boolean prepared;
    private Audio audio;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops rescheduling itself once playback pauses or completes, or once the
            // player is released.
            if (isPlaying()) {
                for (AudioPlayerListener l : listeners) {
                    l.onProgress(audio, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                // Reports once a second, so a 180,000 ms track gives roughly 180 onProgress calls.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public interface AudioPlayerListener {
        void onProgress(Audio audio, int currMs, int totalMs);

        void onPlayerBufferingUpdate(Audio audio, int percent);

        void onPlayerStart(Audio audio);

        void onPlayerPause(Audio audio);

        void onPrepared(Audio audio);

        void onStartPrepare(Audio audio);

        void onStop(Audio audio);

        void onPalyerCompletion(Audio audio);

        void onLoadError(Audio audio);
    }

    /**
     * Lazily creates the one shared player; synchronized so that two threads cannot each create
     * one.
     */
    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void registerListener(AudioPlayerListener listener) {
        // addIfAbsent keeps a listener that registers twice from getting each event twice.
        listeners.addIfAbsent(listener);
    }

    public void unRegisterListener(AudioPlayerListener listener) {
        listeners.remove(listener);
    }

    public void setDataSourceAndStart(Audio audio) {
        // Drops the previous player and its progress task first, so only one MediaPlayer exists at
        // a time.
        release();
        this.audio = audio;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Sent before setDataSource so that, if loading throws, listeners still get onStartPrepare
        // before onLoadError.
        for (AudioPlayerListener l : listeners) {
            l.onStartPrepare(audio);
        }
        try {
            mediaPlayer.setDataSource(audio.getAudioUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("peace", "audio load error url=" + audio.getAudioUrl(), e);
            // Sends a synchronous failure down the same path as an asynchronous player error, so
            // listeners see onLoadError either way.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public boolean isPlaying() {
        // prepared is checked first; after release it is false while mediaPlayer is null, so the
        // null player is never dereferenced.
        return prepared && mediaPlayer.isPlaying();
    }

    public void start() {
        // Calling start while already playing does nothing, so listeners get no second
        // onPlayerStart for the same run.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            for (AudioPlayerListener l : listeners) {
                l.onPlayerStart(audio);
            }
            // Removing before posting keeps a single progress loop alive across repeated pause and
            // start.
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    /**
     * Pausing leaves the progress task to stop itself on its next run, because isPlaying then
     * returns false.
     */
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            for (AudioPlayerListener l : listeners) {
                l.onPlayerPause(audio);
            }
        }
    }

    /**
     * Listeners are told only when a player existed; afterwards start does nothing until a new
     * source is set.
     */
    public void stop() {
        if (mediaPlayer != null) {
            release();
            for (AudioPlayerListener l : listeners) {
                l.onStop(audio);
            }
        }
    }

    // percent: 0-100 of the whole length
    public void seekTo(int percent) {
        if (prepared) {
            // The product is taken in long because duration times 100 overflows int past
            // 21,474,836 ms; for example, 200,000 ms at 25 percent seeks to 50,000 ms.
            mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * percent / 100));
        }
    }

    /**
     * Shared reset step for new sources, stop and errors; when no player exists it only clears the
     * task and the flag.
     */
    private void release() {
        handler.removeCallbacks(progressTask);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        for (AudioPlayerListener l : listeners) {
            l.onPrepared(audio);
        }
        // Playback begins automatically as soon as preparation finishes.
        start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (AudioPlayerListener l : listeners) {
            l.onPlayerBufferingUpdate(audio, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops progress reports at the end; the player stays prepared, so start can play it
        // again.
        handler.removeCallbacks(progressTask);
        for (AudioPlayerListener l : listeners) {
            l.onPalyerCompletion(audio);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The failed player is released and prepared becomes false, so further playback needs a
        // new setDataSourceAndStart.
        release();
        for (AudioPlayerListener l : listeners) {
            l.onLoadError(audio);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
