/*
 * Wraps one MediaPlayer with volume, play, pause and a delayed restart on completion. The same
 * object is the player's completion, error and seek listener, so a finished track reaches
 * onCompletion. While looping, onCompletion posts the loop runnable on the main-thread handler,
 * and pause removes that runnable again. Every call assumes the subclass has already set the data
 * source and prepared the player.
 */
package com.google.flutter.plugins.audiofileplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Base of a player that owns a {@link MediaPlayer} in mediaPlayer. Subclasses set the data source,
 * register this as its listener and prepare it before the calls below.
 */
abstract class BasePlayer
    implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener {

  private static final String TAG = BasePlayer.class.getSimpleName();

  protected final MediaPlayer mediaPlayer = new MediaPlayer();

  /**
   * Bound to the main looper, so the loop runnable runs on the main thread whichever thread
   * reported the completion.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  private boolean looping;
  /**
   * Stays zero until setLooping is called, so a player made with looping true restarts on the next
   * main-loop turn after each completion.
   */
  private int loopDelayMillis;

  // Plays again from the start, after a completion while looping.
  private final Runnable loop =
      () -> {
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
      };

  // The id, the options and whether to start at once are used by the caller that made the player.
  BasePlayer(String playerId, PlayerOptions options, boolean looping, boolean startPlaying) {
    this.looping = looping;
  }

  /** Sets the volume, from 0 to 1, of both channels. */
  public void setVolume(double volume) {
    mediaPlayer.setVolume((float) volume, (float) volume);
  }

  /** While looping, each completion plays again from the start after the delay. */
  public void setLooping(boolean looping, int loopDelayMillis) {
    this.looping = looping;
    this.loopDelayMillis = loopDelayMillis;
  }

  /** Plays. */
  public void play() {
    mediaPlayer.start();
  }

  /** Pauses, and cancels a loop that waits for its delay. */
  public void pause() {
    // Removed first so that a restart already posted cannot start the player again right after it
    // was paused.
    handler.removeCallbacks(loop);
    mediaPlayer.pause();
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    if (looping) {
      handler.postDelayed(loop, loopDelayMillis);
    }
  }

  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    Log.e(TAG, "error " + what + ", " + extra);
    // Handled: the player does not also report a completion.
    return true;
  }

  @Override
  public void onSeekComplete(MediaPlayer mediaPlayer) {
    Log.i(TAG, "seek complete at " + mediaPlayer.getCurrentPosition());
  }
}
