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
class m extends j_2 implements MediaPlayer.OnPreparedListener {

  private static final String m = m.class.getSimpleName();

  // Starts out false and gets set to true once the MediaPlayer is prepared.
  private boolean k;

  // Actions requested before preparation finished; they are run once prepared.
  private List<Runnable> l = new ArrayList<>();

  /** Notified with true once the player is prepared, or with false on error. */
  interface a_2 {
    public void a(boolean ready);
  }

  /**
   * Must be set through a(a_2) before preparation finishes or fails, because both listeners call
   * it without a null check.
   */
  private a_2 j;

  public m(
      String playerId, String filePath, g_2 options, boolean looping, boolean startPlaying)
      throws IOException {
    super(playerId, options, looping, startPlaying);

    d.setDataSource(filePath);
    d.setOnCompletionListener(this);
    d.setOnPreparedListener(this);
    d.setOnErrorListener(this);
    d.setOnSeekCompleteListener(this);

    // Returns at once; onPrepared runs later, and until then the overridden calls below are queued
    // in l.
    d.prepareAsync();
  }

  @Override
  public void a(double volume) {
    // Before preparation the call is queued, and queued calls later run in the order they were
    // made.
    if (!k) {
      Runnable runnable = () -> super.a(volume);

      l.add(runnable);
    } else {
      super.a(volume);
    }
  }

  public void a(a_2 readyCallback) {
    this.j = readyCallback;
  }

  @Override
  public void a(final boolean looping, final int loopDelayMillis) {
    if (!k) {
      Runnable runnable = () -> super.a(looping, loopDelayMillis);

      l.add(runnable);
    } else {
      super.a(looping, loopDelayMillis);
    }
  }

  @Override
  public void c() {
    if (!k) {
      Runnable runnable = () -> super.c();

      l.add(runnable);
    } else {
      super.c();
    }
  }

  @Override
  public void d() {
    if (!k) {
      Runnable runnable = () -> super.d();

      l.add(runnable);
    } else {
      super.d();
    }
  }

  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    j.a(false);
    return super.onError(mediaPlayer, what, extra);
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
    Log.i(m, "on prepared");
    // Set before the ready callback and the replay, so calls made from the callback go straight to
    // the player instead of being queued.
    this.k = true;
    j.a(true);
    // Queued runnables call super directly, so replaying them never adds to the list being
    // iterated.
    for (Runnable runnable : l) {
      runnable.run();
    }
  }

}
