package com.pelroria.yelps.manage;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 语音消息播放管理：同一时间只播放一段语音。
 * <p>
 * One MediaPlayer is shared and reused; playSound stops whatever is playing before it starts the
 * new clip. Call from the main thread.
 */
public class MediaManager {

    private static final String TAG = "MediaManager";

    private static MediaPlayer mMediaPlayer;

    private MediaManager() {
    }

    /**
     * 播放语音。The clip (a URL or a file path) is prepared asynchronously and starts once ready.
     * onCompletionListener is told when the clip ends, and also when it cannot be played, so
     * the caller's "playing" state is always reset.
     */
    public static void playSound(String filePath, final MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset returns a used player to the idle state, which setDataSource requires.
            mMediaPlayer.reset();
        }
        final MediaPlayer player = mMediaPlayer;
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "playback error " + what + "/" + extra);
                mp.reset();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
                // Returning true marks the error handled, so MediaPlayer does not call the
                // completion listener a second time.
                return true;
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepareAsync returns before the clip is ready, so playback can only start here.
                mp.start();
            }
        });
        player.setOnCompletionListener(onCompletionListener);
        try {
            // The stream type has to be set before preparing, or it has no effect.
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(filePath);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + filePath, e);
            // Back to idle so the next playSound can set a new source on this player.
            player.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        }
    }

    /**
     * 停止播放。The player is kept for the next clip; the completion listener is not called.
     */
    public static void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    /**
     * 释放播放器
     */
    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Cleared so the next playSound creates a new player instead of using a released one.
            mMediaPlayer = null;
        }
    }
}
