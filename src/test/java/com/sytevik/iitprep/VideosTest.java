/*
 * Covers the video screens: a video's details and bookmark, the prime-only video check, the
 * player's quality and speed choices and its alternative web player, comments with paging, the
 * recent videos tabs, downloads and the lists that play them, bookmarked videos and the birthday
 * video. openVideo logs in and taps a title in the Kinematics topic, and row finds the list row
 * around a text; both build on the find and tap helpers of TopicsTest. Server state is checked
 * directly in the JSON tree at backend.data, and the shared ExoPlayer instance is read back to
 * confirm what the player was asked to play.
 */
package com.sytevik.iitprep;

import static com.sytevik.iitprep.TopicsTest.find;
import static com.sytevik.iitprep.TopicsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.sytevik.iitprep.activities.BirthdayVideoActivity;
import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.MyAllDownloadedActivity;
import com.sytevik.iitprep.activities.MyDownloadedVideosActivity;
import com.sytevik.iitprep.activities.SingleTopicActivity;
import com.sytevik.iitprep.activities.VideoDetailActivityV2;
import com.sytevik.iitprep.activities.VideoCommentActivity;
import com.sytevik.iitprep.activities.VideoPlayActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.util.ExoPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** A tall screen, so every row of the short lists is laid out. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class VideosTest extends StandInTest {
    /** Logs asha in and opens a video from the Kinematics topic. */
    static VideoDetailActivityV2 openVideo(String title) throws Exception {
        HomeActivity home = HomeTest.start("asha", "secret1");
        Intent topic = new Intent(home, SingleTopicActivity.class).putExtra("topicName", "Kinematics").putExtra("slug", "kinematics");
        // Building the topic screen directly, with its name and slug extras, skips the menu path
        // used in TopicsTest.
        SingleTopicActivity kinematics = Robolectric.buildActivity(SingleTopicActivity.class, topic).setup().get();
        tap(kinematics.getWindow().getDecorView(), title);
        // The title tap starts the detail screen, which open() launches and returns.
        return open(nextStarted());
    }

    @Test
    public void aVideoShowsItsDetailsAndIsBookmarked() throws Exception {
        VideoDetailActivityV2 video = openVideo("Motion in a straight line");
        assertTrue(HomeTest.screen(video).contains("Displacement, velocity and acceleration along a line."));
        video.findViewById(R.id.btnBookmark).performClick();
        assertTrue(await(() -> "Video bookmarked".equals(ShadowToast.getTextOfLatestToast())));
        // The bookmark is saved under the student's key, and the list holds this video's id, 11.
        assertTrue(backend.data.getAsJsonObject("content").getAsJsonObject("video_bookmarks").getAsJsonArray("1").toString().contains("11"));
        assertEquals("Bookmarked", ((TextView) video.findViewById(R.id.btnBookmark)).getText().toString());
        video.findViewById(R.id.btnComments).performClick();
        Intent comments = nextStarted();
        assertEquals(11, comments.getIntExtra("video_id", 0));
        // The comments screen receives the video id and a positive time value.
        assertTrue(comments.getLongExtra("sc_time", 0) > 0);
    }

    @Test
    public void aPrimeVideoOpensForAPrimeMemberFromTheTopicList() throws Exception {
        // A prime purchase with no tests counted is enough to open prime videos.
        backend.recordPurchase("asha", "prime", 0, 0);
        VideoDetailActivityV2 video = openVideo("Projectile motion");
        assertTrue(HomeTest.screen(video).contains("Range, height and time of flight."));
    }

    @Test
    public void aPrimeVideoIsRefusedToAnUnsubscribedStudent() throws Exception {
        HomeTest.start("ravi", "secret2");
        Intent topic = new Intent(RuntimeEnvironment.getApplication(), SingleTopicActivity.class).putExtra("slug", "kinematics");
        SingleTopicActivity kinematics = Robolectric.buildActivity(SingleTopicActivity.class, topic).setup().get();
        tap(kinematics.getWindow().getDecorView(), "Projectile motion");
        // The list itself refuses the prime video with a toast and starts nothing.
        assertEquals("You must buy a Prime Package to view this video", ShadowToast.getTextOfLatestToast());
        // Opening by slug, as a push would, reaches the detail screen, which gives its own refusal
        // once the video data loads.
        Intent push = new Intent(kinematics, VideoDetailActivityV2.class).putExtra("video_slug", "projectile-motion");
        Robolectric.buildActivity(VideoDetailActivityV2.class, push).setup();
        assertTrue(await(() -> "Buy a prime package to watch this video".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void playPreparesThePlayerAtTheSettingsQualityAndChangesQualityAndSpeed() throws Exception {
        VideoDetailActivityV2 video = openVideo("Motion in a straight line");
        video.findViewById(R.id.btnPlay).performClick();
        Activity player = open(nextStarted());
        // The player is a shared instance fetched through ExoPlayerManager, so the test can read
        // the media item it was given.
        Player exo = ExoPlayerManager.getSharedInstance(player, "").getPlayerView().getPlayer();
        // Playback starts on the 360p file, the quality taken from the settings.
        assertEquals("https://www.coaching-site.example/lectures/lec-11/360p/lec-11_360.mp4", exo.getCurrentMediaItem().playbackProperties.uri.toString());
        player.findViewById(R.id.video_quality).performClick();
        // Choosing High in the quality dialog swaps the media item to the 720p file.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "High");
        assertEquals("https://www.coaching-site.example/lectures/lec-11/720p/lec-11_720.mp4", exo.getCurrentMediaItem().playbackProperties.uri.toString());
        player.findViewById(R.id.video_speed).performClick();
        PopupMenu speeds = ShadowPopupMenu.getLatestPopupMenu();
        // The speed popup is searched by title and its listener called directly with the 1.5x
        // item.
        for (int i = 0; i < speeds.getMenu().size(); i++)
            if ("1.5x".contentEquals(speeds.getMenu().getItem(i).getTitle()))
                shadowOf(speeds).getOnMenuItemClickListener().onMenuItemClick(speeds.getMenu().getItem(i));
        assertEquals(1.5f, exo.getPlaybackParameters().speed, 0f);
        player.finish();

        // With the web player preference, Play starts VideoPlayActivity with the video's slug
        // instead of the built-in player.
        new BMPrefs(video).setVideoPlayer("web");
        video.findViewById(R.id.btnPlay).performClick();
        Intent web = nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("motion-in-a-straight-line", web.getStringExtra("slug"));
        // The preference is set back to cdn once the web path is checked.
        new BMPrefs(video).setVideoPlayer("cdn");
    }

    @Test
    public void commentsListAddEditSortReplyVoteAndDelete() throws Exception {
        HomeTest.start("asha", "secret1");
        // The video id and a time are passed as the detail screen passes them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class).putExtra("video_id", 11).putExtra("sc_time", 1L);
        VideoCommentActivity screen = Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().get();
        assertTrue(await(() -> HomeTest.screen(screen).contains("View 1 reply")));
        // The input bar is the last child of the layout holding MainMenuFragment, so it is reached
        // by position rather than by id.
        ViewGroup page = (ViewGroup) screen.findViewById(R.id.MainMenuFragment).getParent();
        ViewGroup bar = (ViewGroup) page.getChildAt(page.getChildCount() - 1);
        ((TextView) bar.findViewById(R.id.et_comments)).setText("Great lecture");
        bar.findViewById(R.id.iv_send).performClick();
        assertTrue(await(() -> HomeTest.screen(screen).contains("Great lecture")));
        // Edit loads the comment into the same input bar, and sending from it updates the existing
        // comment.
        row(screen, "Great lecture").findViewById(R.id.btn_edit_post).performClick();
        ((TextView) bar.findViewById(R.id.et_comments)).setText("Great lecture, thanks");
        bar.findViewById(R.id.iv_send).performClick();
        row(screen, "Great lecture, thanks");
        assertTrue(backend.data.getAsJsonObject("content").getAsJsonArray("comments").toString().contains("Great lecture, thanks"));
        screen.findViewById(R.id.iv_sort).performClick();
        screen.findViewById(R.id.tv_sort_oldest_first).performClick();
        // The dotall regex makes the match cross line breaks, so it checks the older comment comes
        // before the newer one after sorting.
        assertTrue(await(() -> visibleText(screen.findViewById(R.id.rv_comments)).matches("(?s).*Very clear explanation.*Great lecture, thanks.*")));
        View first = row(screen, "Very clear explanation");
        first.findViewById(R.id.tv_reply).performClick();
        ((TextView) first.findViewById(R.id.reply_layout).findViewById(R.id.et_comments)).setText("Me too");
        first.findViewById(R.id.reply_layout).findViewById(R.id.iv_send).performClick();
        first.findViewById(R.id.iv_downvote).performClick();
        // The first stored comment must list student 1 among its dislikes and carry the reply,
        // both in one serialized object.
        assertTrue(await(() -> backend.data.getAsJsonObject("content").getAsJsonArray("comments").get(0).toString().matches(".*\"dislikes\":\\[1].*Me too.*")));
        row(screen, "Great lecture, thanks").findViewById(R.id.btn_delete_post).performClick();
        // Delete asks for confirmation in a dialog, whose tv_delete performs it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        assertTrue(await(() -> !HomeTest.screen(screen).contains("Great lecture")));
        assertFalse(backend.data.getAsJsonObject("content").getAsJsonArray("comments").toString().contains("Great lecture"));
    }

    @Test
    public void commentsLoadTheNextPageAtTheEndOfTheList() throws Exception {
        HomeTest.start("asha", "secret1");
        // Thirty-one comments for video 13, one more than a page, force a second page.
        for (int i = 1; i <= 31; i++) // the stand-in pages 30 comments
            backend.data.getAsJsonObject("content").getAsJsonArray("comments").add(JsonParser.parseString("{id:" + (900 + i) + ",video_id:13,student_id:3,comment:'Note " + i + "',likes:[],dislikes:[],created_at:" + i + ",children:[]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class).putExtra("video_id", 13).putExtra("sc_time", 1L);
        VideoCommentActivity screen = Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_comments);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30));
        // Scrolling to position 29, the last of the first page, triggers the next page, bringing
        // the count to 31.
        list.scrollToPosition(29);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 31));
        // Scrolling to the last position lays out that row so row() can find it.
        list.scrollToPosition(30);
        row(screen, "Note 1");

        // Posting keeps the list for the screen's next opening, whose next page then adds only the comments it lacks.
        ViewGroup page = (ViewGroup) screen.findViewById(R.id.MainMenuFragment).getParent();
        ViewGroup bar = (ViewGroup) page.getChildAt(page.getChildCount() - 1);
        ((TextView) bar.findViewById(R.id.et_comments)).setText("Thanks");
        bar.findViewById(R.id.iv_send).performClick();
        // The posted comment is added to the list, making 32.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 32));
        // A comment added on the server after the list was kept is the only one the reopened
        // screen does not yet hold.
        backend.data.getAsJsonObject("content").getAsJsonArray("comments").add(JsonParser.parseString("{id:950,video_id:13,student_id:3,comment:'Note 0',likes:[],dislikes:[],created_at:0,children:[]}"));
        RecyclerView again = Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().get().findViewById(R.id.rv_comments);
        assertTrue(await(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 32));
        again.scrollToPosition(31);
        assertTrue(await(() -> again.getAdapter().getItemCount() > 32));
        // The server now has 33 comments for video 13 (31 seeded, 1 posted, 1 just added); the
        // reopened screen starts from the 32 it kept and the next page adds only the missing one,
        // so none is duplicated.
        assertEquals(33, again.getAdapter().getItemCount());
    }

    /** The comment row that shows the text. */
    static View row(Activity screen, String text) throws InterruptedException {
        View[] found = new View[1];
        // Screens without a comments list, such as the bookmarks screen, are searched from the
        // window's root view instead.
        assertTrue(text, await(() -> (found[0] = find(screen.findViewById(R.id.rv_comments) != null ? screen.findViewById(R.id.rv_comments) : screen.getWindow().getDecorView(), text)) != null));
        View row = found[0];
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    @Test
    public void recentVideosInSubjectTabsSortedWithAFooterToTheTopics() throws Exception {
        HomeActivity home = HomeTest.start("asha", "secret1");
        HomeTest.menu(home, "Videos");
        Activity recent = open(nextStarted());
        assertTrue(await(() -> HomeTest.screen(recent).contains("Limits of a function")));
        // In the default order the prime label and Projectile motion appear before Motion in a
        // straight line.
        assertTrue(HomeTest.screen(recent).matches("(?s).*Prime\nProjectile motion.*Motion in a straight line.*"));
        recent.findViewById(R.id.card_add_event).performClick();
        // Sorting by name ascending puts Motion in a straight line first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sort_name_asc).performClick();
        assertTrue(await(() -> HomeTest.screen(recent).matches("(?s).*Motion in a straight line.*Projectile motion.*")));
        View physics = find(recent.getWindow().getDecorView(), "Projectile motion");
        while (!(physics instanceof RecyclerView)) physics = (View) physics.getParent();
        physics.findViewById(R.id.tv_topic).performClick();
        Intent topics = nextStarted();
        // The subject position "1" makes the browser select its second tab, as checked below.
        assertEquals("1", topics.getStringExtra("subject_pos"));
        Activity browser = open(topics);
        assertEquals(1, ((TabLayout) browser.findViewById(R.id.tab_layout)).getSelectedTabPosition());
    }

    @Test
    public void aDownloadedVideoIsListedInMyDownloadsAndPlaysFromItsFile() throws Exception {
        VideoDetailActivityV2 video = openVideo("Motion in a straight line");
        video.findViewById(R.id.btnDownload).performClick();
        assertTrue(await(() -> "Downloaded".contentEquals(((TextView) video.findViewById(R.id.btnDownload)).getText())));
        // Downloads are saved in the app's private directory named after the subject, under the
        // file name id->title with a .MP4 extension.
        File file = new File(video.getDir("Physics", Context.MODE_PRIVATE), "11->Motion in a straight line.MP4");
        // The downloaded file holds 2 * 2 * 188 = 752 bytes.
        assertEquals(2 * 2 * 188, file.length());
        // A duration of 2000 ms is registered for the file's path so the download lists can read a
        // length for it.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The download lists need the storage permissions granted before they list files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity all = open(new Intent(video, MyAllDownloadedActivity.class));
        assertTrue(await(() -> visibleText(all.getWindow().getDecorView()).contains("Motion in a straight line")));
        Activity downloads = open(new Intent(video, MyDownloadedVideosActivity.class));
        tap(downloads.getWindow().getDecorView(), "Motion in a straight line.MP4");
        Intent play = nextStarted();
        assertTrue(play.getBooleanExtra("isLocalVideo", false));
        // The stand-in's segments hold no media: a seekable file (its WAV) takes their place.
        java.nio.file.Files.write(file.toPath(), new java.net.URL(backend.baseUrl() + "files/audio-1.wav").openStream().readAllBytes());
        Activity player = open(play);
        Player exo = ExoPlayerManager.getSharedInstance(player, "").getPlayerView().getPlayer();
        assertEquals(Uri.fromFile(file), exo.getCurrentMediaItem().playbackProperties.uri);
        // The player is polled until the file is seekable, since the seek buttons only make sense
        // then.
        assertTrue(await(exo::isCurrentWindowSeekable));
        player.findViewById(R.id.exo_ffwd).performClick();
        // Fast forward stops at the end of this short file, so the position equals the duration.
        assertEquals(exo.getDuration(), exo.getCurrentPosition());
        player.findViewById(R.id.exo_rew).performClick();
        assertEquals(0, exo.getCurrentPosition());
        player.finish();
    }

    @Test
    public void aDownloadedVideoWhoseLengthCannotBeReadStillOpensFromBothDownloadLists() throws Exception {
        VideoDetailActivityV2 video = openVideo("Motion in a straight line");
        video.findViewById(R.id.btnDownload).performClick();
        assertTrue(await(() -> "Downloaded".contentEquals(((TextView) video.findViewById(R.id.btnDownload)).getText())));
        // The stand-in's segments hold no media, so no duration can be read from the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Class<?> list : new Class<?>[]{MyAllDownloadedActivity.class, MyDownloadedVideosActivity.class}) {
            tap(open(new Intent(video, list)).getWindow().getDecorView(), "Motion in a straight line.MP4");
            Intent play = nextStarted();
            // The list's class name in the message shows which of the two lists failed to start
            // playback.
            assertTrue(list.getSimpleName(), play != null && play.getBooleanExtra("isLocalVideo", false));
        }
    }

    @Test
    public void bookmarkedVideosFromTheAccountMenuOpenAndAreRemoved() throws Exception {
        HomeActivity home = HomeTest.start("asha", "secret1");
        HomeTest.account(home, "My Bookmarked Videos");
        Activity bookmarks = open(nextStarted());
        tap(bookmarks.getWindow().getDecorView(), "Limits of a function");
        // Tapping a bookmarked video opens it by slug.
        assertEquals("limits-of-a-function", nextStarted().getStringExtra("video_slug"));
        row(bookmarks, "Limits of a function").findViewById(R.id.iv_delete).performClick();
        assertTrue(await(() -> !HomeTest.screen(bookmarks).contains("Limits of a function")));
        // After removal, video 13 no longer appears in the student's bookmark list on the server.
        assertFalse(backend.data.getAsJsonObject("content").getAsJsonObject("video_bookmarks").getAsJsonArray("1").toString().contains("13"));
    }

    @Test
    public void theBirthdayVideoCuesItsYouTubeId() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BirthdayVideoActivity.class).putExtra("birthday_video", "bday-2024");
        Activity screen = Robolectric.buildActivity(BirthdayVideoActivity.class, intent).setup().get();
        // The screen shows the video id it was given, after the player has cued it.
        assertTrue(await(() -> HomeTest.screen(screen).contains("Video bday-2024")));
    }
}
