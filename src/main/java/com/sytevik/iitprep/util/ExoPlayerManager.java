/*
 * Wraps one shared media player and its view so the app can play a remote stream, a local file or
 * a playlist of URLs. getSharedInstance builds the player on first use, choosing an HLS source for
 * URLs containing .m3u8 and a progressive source otherwise, and keeps the data source factory for
 * later playStream calls. A state listener advances through the playlist when an item ends and
 * reports position and end events to the registered callback. destroyPlayer releases the player
 * and clears the singleton so the next getSharedInstance call builds a fresh one.
 */
package com.sytevik.iitprep.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class ExoPlayerManager {
    /**
     * Shared by every instance; it feeds measured throughput to adaptive track selection and to
     * the data source factories.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final String TAG = "ExoPlayerManager";
    /**
     * Singleton slot, set by getSharedInstance and cleared by destroyPlayer.
     */
    private static ExoPlayerManager mInstance = null;
    /**
     * Built in the constructor and reused by playStream, so every later stream uses the user agent
     * and HTTP settings chosen for the first URL.
     */
    DefaultDataSourceFactory dataSourceFactory;
    PlayerView playerView;
    CallBacks.playerCallBack playerListener;
    /**
     * Last stream URL passed to the constructor, playStream or setUriString.
     */
    String uriString = "";
    String secondaryUrl;
    ArrayList<String> playlist = null;
    /**
     * Position of the current item in playlist; the end-of-item listener advances it one step at a
     * time.
     */
    Integer playlistIndex = 0;
    private SimpleExoPlayer mPlayer;

    /**
     * Exceptions during setup are printed and swallowed rather than thrown to getSharedInstance.
     */
    private ExoPlayerManager(final Context context, String uriString) {

        try {

            this.uriString = uriString;

            // Adaptive selection lets the player switch between track variants based on measured
            // bandwidth.
            ExoTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();

            mPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector(context, videoTrackSelectionFactory))
                    .setLoadControl(new DefaultLoadControl()).setBandwidthMeter(BANDWIDTH_METER).build();

            // The view is created here with on-screen controls; the seek buttons jump 5000 ms,
            // five seconds each way.
            playerView = new PlayerView(context);
            playerView.setUseController(true);
            playerView.requestFocus();
            playerView.setFastForwardIncrementMs(5000);
            playerView.setRewindIncrementMs(5000);
            playerView.setPlayer(mPlayer);


            // Source type is chosen by substring: a URL with .m3u8 anywhere, query string
            // included, is treated as HLS, and all others as a single progressive file.
            if (uriString.contains(".m3u8")) {

                Uri videoUri = Uri.parse(uriString);

                dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Sytevik"), BANDWIDTH_METER);

                mPlayer.prepare(new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri));

            } else {
                String userAgent = Util.getUserAgent(context, "Sytevik");

                // The final true allows redirects that switch between http and https; connect and
                // read timeouts are the library defaults.
                HttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);

                // Wraps the HTTP factory so that non-HTTP URIs, such as file or content URIs, are
                // also readable.
                dataSourceFactory = new DefaultDataSourceFactory(context, BANDWIDTH_METER, httpDataSourceFactory);
                Uri videoUri = Uri.parse(uriString);

                if (secondaryUrl == null || secondaryUrl.isEmpty()) {
                    // This is the MediaSource representing the media to be played.
                    MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(videoUri);
                    mPlayer.prepare(videoSource);
                } else {
                    MediaSource firstAudioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
                    MediaSource secondAudioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(secondaryUrl));
                    MediaSource mergedSource = new MergingMediaSource(firstAudioSource, secondAudioSource);
                    mPlayer.prepare(mergedSource);
                }
            }

            // Only the state-change callback acts; the others only log.
            mPlayer.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    Log.i(TAG, "onTimelineChanged: ");
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Log.i(TAG, "onTracksChanged: ");
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Log.i(TAG, "onLoadingChanged: ");
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    try {
                        Log.i(TAG, "onPlayerStateChanged: ");
                        // Advance when an item ends and another follows: with 3 URLs at index 1,
                        // 1+1<3, so the index becomes 2, the callback hears 2 and that URL starts.
                        if (playbackState == ExoPlayer.STATE_ENDED && playlist != null && playlistIndex + 1 < playlist.size()) {
                            Log.e(TAG, "Song Changed...");
                            playlistIndex++;
                            playerListener.onItemClickOnItem(playlistIndex);
                            playStream(playlist.get(playlistIndex));
                        } else if (playbackState == ExoPlayer.STATE_ENDED && playlist != null && playlistIndex + 1 == playlist.size()) {
                            // At the last item (index 2 of 3, 2+1==3) playback is left paused
                            // instead of advancing.
                            mPlayer.setPlayWhenReady(false);
                        }
                        // Runs after either branch, so the end callback fires for every finished
                        // item, including ones that trigger an advance.
                        if (playbackState == ExoPlayer.STATE_ENDED && playerListener != null) {
                            playerListener.onPlayingEnd();
                        }
                    } catch (Exception e) {
                        // Failures in the callbacks or in playStream are printed here so they
                        // never escape the player callback.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    Log.i(TAG, "onRepeatModeChanged: ");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    Log.i(TAG, "onShuffleModeEnabledChanged: ");
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Log.i(TAG, "onPlayerError: ");

                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Log.i(TAG, "onPositionDiscontinuity: ");

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Log.i(TAG, "onPlaybackParametersChanged: ");

                }

                @Override
                public void onSeekProcessed() {
                    Log.i(TAG, "onSeekProcessed: ");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the one shared manager; context and uriString are used only when no instance exists,
     * so later calls ignore them and reuse the first player.
     */
    public static ExoPlayerManager getSharedInstance(Context context, String uriString) {
        try {
            if (mInstance == null) {
                mInstance = new ExoPlayerManager(context, uriString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInstance;
    }

    /**
     * Stops and frees the player and clears the singleton; this instance must not be used
     * afterwards, and the next getSharedInstance call builds a new player.
     */
    public void destroyPlayer() {
        try {
            mPlayer.stop();
            mPlayer.release();
            mInstance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Reports the play-when-ready flag, which is also true while buffering, and returns false if
     * the call throws.
     */
    public Boolean isPlayerPlaying() {
        try {
            return mPlayer.getPlayWhenReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Plays a file URI through a single pre-opened FileDataSource: opening it first makes getUri
     * return the file's URI, and the factory hands that same instance to the source.
     */
    public void playLocalVideo(Uri fileUri) {
        try {
            final DataSpec dataSpec = new DataSpec(fileUri);
            final FileDataSource fileDataSource = new FileDataSource();
            try {
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            }

            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return fileDataSource;
                }
            };

            MediaSource audioSource = new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory())
                    .createMediaSource(fileDataSource.getUri());
            mPlayer.prepare(audioSource);
            mPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever is playing with the given URL, reusing the constructor's dataSourceFactory
     * and the same .m3u8 test.
     */
    public void playStream(String uriString) {
        try {
            this.uriString = uriString;

            if (this.uriString.contains(".m3u8")) {

                HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(this.uriString));

                mPlayer.prepare(mediaSource);

            } else {
                Uri videoUri = Uri.parse(this.uriString);
                Uri videoUri2 = Uri.parse(this.uriString);


                if (secondaryUrl == null || secondaryUrl.isEmpty()) {
                    // This is the MediaSource representing the media to be played.
                    MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(videoUri);
                    mPlayer.prepare(videoSource);
                } else {
                    MediaSource firstAudioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
                    MediaSource secondAudioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(secondaryUrl));
                    MediaSource mergedSource = new MergingMediaSource(firstAudioSource, secondAudioSource);
                    mPlayer.prepare(mergedSource);
                }

                // Only the non-HLS path starts playback here; an HLS source plays only if
                // play-when-ready was already true.
                mPlayer.setPlayWhenReady(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles between play and pause by inverting play-when-ready.
     */
    public void playerPlaySwitch() {
        try {
            if (uriString != "")
                mPlayer.setPlayWhenReady(!mPlayer.getPlayWhenReady());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the text at strURL and returns one list entry per line, empty lines included; it
     * returns null for a null URL or any read failure. The read blocks on the network, so call it
     * off the main thread.
     */
    public ArrayList<String> readURLs(String strURL) {
        if (strURL == null)
            return null;

        ArrayList<String> alURLs = new ArrayList<>();
        String strText;

        try {
            URL urlLectures = new URL(strURL);
            BufferedReader br = new BufferedReader(new InputStreamReader(urlLectures.openStream()));

            while ((strText = br.readLine()) != null) {
                alURLs.add(strText);
            }

            br.close();

            return alURLs;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setPlayerListener(CallBacks.playerCallBack playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Player volume is a gain from 0 (silent) to 1 (full).
     */
    public void setPlayerVolume(float f) {
        try {
            mPlayer.setVolume(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the list, start index and listener, then plays the item at index, and the state
     * listener advances from there. If index is out of range, the error is printed but the fields
     * stay set.
     */
    public void setPlaylist(ArrayList<String> playlist, Integer index, CallBacks.playerCallBack playerListener) {
        try {
            this.playlist = playlist;
            this.playlistIndex = index;
            this.playerListener = playerListener;
            playStream(this.playlist.get(playlistIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUriString(String uriString) {
        this.uriString = uriString;
    }

    /**
     * true pauses and false resumes, because the flag is inverted into play-when-ready.
     */
    public void stopPlayer(boolean status) {
        try {
            mPlayer.setPlayWhenReady(!status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
