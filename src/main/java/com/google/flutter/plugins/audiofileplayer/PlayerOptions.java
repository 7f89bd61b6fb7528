package com.google.flutter.plugins.audiofileplayer;

/** Options a player is made with; {@link FilePlayer} only hands them on to {@link BasePlayer}. */
final class PlayerOptions {}
