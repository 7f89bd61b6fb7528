/*
 * Builds a BasePlayer from a file path and prepares it without blocking, so each playback call
 * first checks prepared. Before that flag is set, the call is wrapped in a runnable and appended
 * to pendingCalls; after it, the call goes straight to BasePlayer. When preparation ends,
 * onPrepared marks the player ready, tells the ready listener, then replays the queue in the order
 * the calls were made. A failure instead reports false through the same listener.
 */
package com.google.flutter.plugins.audiofileplayer;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Player whose {@link MediaPlayer} is prepared asynchronously in the constructor.
 *
 * <p>Calls made before preparation has finished are queued and run once it has.
 */
class FilePlayer extends BasePlayer implements MediaPlayer.OnPreparedListener {

  private static final String TAG = FilePlayer.class.getSimpleName();

  // Starts out false and gets set to true once the MediaPlayer is prepared.
  private boolean prepared;

  // Actions requested before preparation finished; they are run once prepared.
  private List<Runnable> pendingCalls = new ArrayList<>();

  /** Notified with true once the player is prepared, or with false on error. */
  interface ReadyListener {
    public void onReady(boolean ready);
  }

  /**
   * Must be set through setReadyListener before preparation finishes or fails, because both
   * listeners call it without a null check.
   */
  private ReadyListener readyListener;

  public FilePlayer(
      String playerId, String filePath, PlayerOptions options, boolean looping, boolean startPlaying)
      throws IOException {
    super(playerId, options, looping, startPlaying);

    // Throws IOException out of the constructor for a path the player cannot open, before any
    // listener is set or preparation begins.
    mediaPlayer.setDataSource(filePath);
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnPreparedListener(this);
    mediaPlayer.setOnErrorListener(this);
    mediaPlayer.setOnSeekCompleteListener(this);

    // Returns at once; onPrepared runs later, and until then the overridden calls below are queued
    // in pendingCalls.
    mediaPlayer.prepareAsync();
  }

  @Override
  public void setVolume(double volume) {
    // Before preparation the call is queued, and queued calls later run in the order they were
    // made.
    if (!prepared) {
      pendingCalls.add(() -> super.setVolume(volume));
    } else {
      super.setVolume(volume);
    }
  }

  public void setReadyListener(ReadyListener readyListener) {
    this.readyListener = readyListener;
  }

  @Override
  public void setLooping(final boolean looping, final int loopDelayMillis) {
    if (!prepared) {
      pendingCalls.add(() -> super.setLooping(looping, loopDelayMillis));
    } else {
      super.setLooping(looping, loopDelayMillis);
    }
  }

  @Override
  public void play() {
    if (!prepared) {
      pendingCalls.add(() -> super.play());
    } else {
      super.play();
    }
  }

  @Override
  public void pause() {
    if (!prepared) {
      pendingCalls.add(() -> super.pause());
    } else {
      super.pause();
    }
  }

  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    // Tells the listener first, then lets BasePlayer log the error and mark it handled.
    readyListener.onReady(false);
    return super.onError(mediaPlayer, what, extra);
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
    Log.i(TAG, "on prepared");
    // Set before the ready callback and the replay, so calls made from the callback go straight to
    // the player instead of being queued.
    this.prepared = true;
    // Calls the listener makes here run at once, so they take effect before the queued calls
    // replayed below, and those queued calls may then override them.
    readyListener.onReady(true);
    // Queued runnables call super directly, so replaying them never adds to the list being
    // iterated.
    for (Runnable runnable : pendingCalls) {
      // With setVolume(0.2), setVolume(0.5) and play queued, the replay leaves the volume at 0.5
      // and the player started.
      runnable.run();
    }
  }

}
