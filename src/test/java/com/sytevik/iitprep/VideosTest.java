package com.sytevik.iitprep;

import static com.sytevik.iitprep.TopicsTest.find;
import static com.sytevik.iitprep.TopicsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.sytevik.iitprep.activities.BirthdayVideoActivity;
import com.sytevik.iitprep.activities.ExoplayerActivity;
import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.MyDownloadedVideosActivity;
import com.sytevik.iitprep.activities.SingleTopicActivity;
import com.sytevik.iitprep.activities.VideoDetailActivityV2;
import com.sytevik.iitprep.activities.VideoPlayActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.util.ExoPlayerManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/** A tall screen, so every row of the short lists is laid out. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class VideosTest extends StandInTest {
    /** The player's stream hosts are fixed outside hosts: every connection but this machine's goes to a closed local port. */
    @BeforeClass
    public static void streamsFromThisMachineOnly() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Logs asha in and opens a video from the Kinematics topic. */
    static VideoDetailActivityV2 openVideo(String title) throws Exception {
        HomeActivity home = HomeTest.start("asha", "secret1");
        Intent topic = new Intent(home, SingleTopicActivity.class).putExtra("topicName", "Kinematics").putExtra("slug", "kinematics");
        SingleTopicActivity kinematics = Robolectric.buildActivity(SingleTopicActivity.class, topic).setup().get();
        tap(kinematics.getWindow().getDecorView(), title);
        return open(nextStarted());
    }

    @Test
    public void aVideoShowsItsDetailsAndIsBookmarked() throws Exception {
        VideoDetailActivityV2 video = openVideo("Motion in a straight line");
        assertTrue(HomeTest.screen(video).contains("Displacement, velocity and acceleration along a line."));
        video.findViewById(R.id.btnBookmark).performClick();
        assertTrue(await(() -> "Video bookmarked".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(backend.data.getAsJsonObject("content").getAsJsonObject("video_bookmarks").getAsJsonArray("1").toString().contains("11"));
        assertEquals("Bookmarked", ((TextView) video.findViewById(R.id.btnBookmark)).getText().toString());
        video.findViewById(R.id.btnComments).performClick();
        Intent comments = nextStarted();
        assertEquals(11, comments.getIntExtra("video_id", 0));
        assertTrue(comments.getLongExtra("sc_time", 0) > 0);
    }

    @Test
    public void aPrimeVideoIsRefusedToAnUnsubscribedStudent() throws Exception {
        HomeTest.start("ravi", "secret2");
        Intent topic = new Intent(RuntimeEnvironment.getApplication(), SingleTopicActivity.class).putExtra("slug", "kinematics");
        SingleTopicActivity kinematics = Robolectric.buildActivity(SingleTopicActivity.class, topic).setup().get();
        tap(kinematics.getWindow().getDecorView(), "Projectile motion");
        assertEquals("You must buy a Prime Package to view this video", ShadowToast.getTextOfLatestToast());
        Intent push = new Intent(kinematics, VideoDetailActivityV2.class).putExtra("video_slug", "projectile-motion");
        Robolectric.buildActivity(VideoDetailActivityV2.class, push).setup();
        assertTrue(await(() -> "Buy a prime package to watch this video".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void playPreparesThePlayerAtTheSettingsQualityAndChangesQualityAndSpeed() throws Exception {
        VideoDetailActivityV2 video = openVideo("Motion in a straight line");
        video.findViewById(R.id.btnPlay).performClick();
        Activity player = open(nextStarted());
        Player exo = ExoPlayerManager.getSharedInstance(player, "").getPlayerView().getPlayer();
        assertEquals("https://www.coaching-site.example/lectures/lec-11/360p/lec-11_360.mp4", exo.getCurrentMediaItem().playbackProperties.uri.toString());
        player.findViewById(R.id.video_quality).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "High");
        assertEquals("https://www.coaching-site.example/lectures/lec-11/720p/lec-11_720.mp4", exo.getCurrentMediaItem().playbackProperties.uri.toString());
        player.findViewById(R.id.video_speed).performClick();
        PopupMenu speeds = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < speeds.getMenu().size(); i++)
            if ("1.5x".contentEquals(speeds.getMenu().getItem(i).getTitle()))
                shadowOf(speeds).getOnMenuItemClickListener().onMenuItemClick(speeds.getMenu().getItem(i));
        assertEquals(1.5f, exo.getPlaybackParameters().speed, 0f);
        player.finish();

        new BMPrefs(video).setVideoPlayer("web");
        video.findViewById(R.id.btnPlay).performClick();
        Intent web = nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("motion-in-a-straight-line", web.getStringExtra("slug"));
        new BMPrefs(video).setVideoPlayer("cdn");
    }
}
