// Stand-in for the YouTube Android Player API (not served by any registry): the failure reason type.
// The stand-in always initialises, so it reports no failure and needs no values.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
