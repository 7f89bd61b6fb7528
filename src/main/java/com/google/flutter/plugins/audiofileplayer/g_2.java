package com.google.flutter.plugins.audiofileplayer;

/** Options a player is made with; {@link m} only hands them on to {@link j_2}. */
final class g_2 {}
