/*
 * Gives fixed int ids, named after notification and transport labels, as compile-time constants
 * that other code reads by name. Nothing here computes or checks them; the class only names the
 * numbers.
 */
package com.google.flutter.plugins.audiofileplayer;

/** Resource ids. */
public final class StringResources {
  /**
   * Constants like these are inlined into callers at compile time, so a changed value reaches only
   * recompiled code.
   */
  public static final int notificationChannelName = 2131558452;

  public static final int pause = 2131558453;
  public static final int play = 2131558454;
  public static final int seekBackward = 2131558456;
  public static final int seekForward = 2131558457;
  public static final int skipBackward = 2131558458;
  public static final int skipForward = 2131558459;
  public static final int status_bar_notification_info_overflow = 2131558460;
  public static final int stop = 2131558461;
}
