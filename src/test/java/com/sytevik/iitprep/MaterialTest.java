/*
 * Robolectric tests for downloading study material and playing it, through the Downloads,
 * AudioBooks, Booklets, Training Schedule and My Downloads screens. Before each test, one folder
 * under the JVM temp directory is emptied and set as both the external storage and its public
 * root, so PDFs land in a known place that pdf() rebuilds. FileProvider's cached roots are also
 * cleared then. Audiobooks go into app data folders from getDir, and the static
 * BaseActivity.player2 is killed after each test because it outlives the screens.
 * logInWithStorage, menu and row are the steps most tests share: grant storage access, tap a
 * main-menu entry, and find a list row by its text.
 */
package com.sytevik.iitprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jean.jcplayer.view.JcPlayerView;
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.activities.HomeActivity;
import com.sytevik.iitprep.activities.MyAllDownloadedActivity;
import com.sytevik.iitprep.adapters.MenuExpandableListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * A tall screen lets each RecyclerView lay out more rows at once, because row() can only find rows
 * that exist as views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MaterialTest extends StandInTest {
    /** One fixed external storage folder (the public Download folder inside it, as on a device), emptied before each test. */
    static final File EXTERNAL = new File(System.getProperty("java.io.tmpdir"), "iitprep-external-" + ProcessHandle.current().pid());

    @Before
    public void emptyExternalStorage() throws Exception {
        // The walk stream is closed by try-with-resources. Reverse path order puts every child
        // before its parent, so each directory is already empty when it is deleted.
        if (EXTERNAL.exists()) try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(EXTERNAL.toPath())) {
            all.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        // Both roots point at the same folder, so
        // getExternalStoragePublicDirectory(DIRECTORY_DOWNLOADS) resolves to a Download folder
        // inside EXTERNAL.
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(EXTERNAL.toPath());
        // FileProvider keeps the roots it resolved first; each test here has its own app data folder.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is read with get(null) after setAccessible.
        // Clearing it makes FileProvider resolve its roots again against this test's folders.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopAudio() {
        // player2 is static and is null if no screen ever created it; kill() stops playback that
        // would otherwise carry into the next test.
        if (BaseActivity.player2 != null) BaseActivity.player2.kill();
    }

    @Test
    public void downloadsSortsASubjectSavesThePdfAndOpensIt() throws Exception {
        Activity screen = open(menu(logInWithStorage("asha", "secret1"), "Downloads"));
        View root = screen.getWindow().getDecorView();
        assertTrue(await(() -> visibleText(root).contains("Mole concept notes")));
        // card_add_event opens the sort and filter dialog. Sorting by name descending puts
        // "Optics…" before "Kinematics…" because O comes after K.
        screen.findViewById(R.id.card_add_event).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sort_name_desc).performClick();
        assertTrue(await(() -> visibleText(root).indexOf("Optics ray diagrams") < visibleText(root).indexOf("Kinematics formula sheet")));
        row(root, "Kinematics formula sheet").findViewById(R.id.rl_download_drawable).performClick();
        // The PDF lands at Download/IITPrep/Physics/Kinematics formula sheet.pdf under the test's
        // external folder.
        assertTrue(await(() -> pdf("Physics", "Kinematics formula sheet").exists()));
        // The snackbar that appears after a download has an action that opens the saved file as a
        // PDF.
        assertTrue(await(() -> screen.findViewById(com.google.android.material.R.id.snackbar_action) != null));
        screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void audioBookDownloadsIntoTheAppFolderAndPlays() throws Exception {
        Activity screen = open(menu(logInWithStorage("asha", "secret1"), "AudioBooks"));
        View root = screen.getWindow().getDecorView();
        assertTrue(await(() -> visibleText(root).contains("Kinematics recap")));
        View row = row(root, "Kinematics recap");
        row.findViewById(R.id.rl_download_drawable).performClick();
        // getDir gives the app's private "PhysicsAudiobooks" folder in its data directory, not
        // external storage.
        File folder = screen.getDir("PhysicsAudiobooks", 0);
        assertTrue(await(() -> row.findViewById(R.id.card_play_offline).getVisibility() == View.VISIBLE));
        // The download is expected to be the only file in the folder. Its name has some prefix
        // before "|" and then the title and ".mp3".
        File mp3 = folder.listFiles()[0];
        assertTrue(mp3.getName().endsWith("|Kinematics recap.mp3") && mp3.length() > 0);
        // ShadowMediaPlayer can only prepare data sources registered with media info.
        // MediaInfo(500, 0) means 500 ms of audio and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        row.findViewById(R.id.card_play_offline).performClick();
        // The JcPlayerView sits in the view two levels above the row, next to the RecyclerView
        // that holds the row.
        JcPlayerView player = ((View) row.getParent().getParent()).findViewById(R.id.jcplayer);
        assertTrue(await(player::isPlaying));
        assertTrue(visibleText(player).contains("Kinematics recap"));
    }

    @Test
    public void bookletDownloadsIntoTheAppFolderWithoutStorageAccess() throws Exception {
        // No storage permissions are granted here, unlike logInWithStorage.
        HomeActivity home = logIn("asha", "secret1");
        Activity screen = open(menu(home, "Booklets"));
        View root = screen.getWindow().getDecorView();
        assertTrue(await(() -> row(root, "Physics booklet 1") != null));
        row(root, "Physics booklet 1").performClick();
        // Booklets are saved as "<title>.pdf" in the app's "PhysicsBooklets" folder, which needs
        // no storage access.
        assertTrue(await(() -> new File(screen.getDir("PhysicsBooklets", 0), "Physics booklet 1.pdf").exists()));
        HomeTest.account(home, "My Downloaded Booklets");
        Activity mine = open(nextStarted());
        // The downloaded-booklets screen asks for permissions once it is open. The answer is
        // delivered by hand, with one denial for each permission requested.
        assertTrue(await(() -> shadowOf(mine).getLastRequestedPermission() != null));
        ShadowActivity.PermissionsRequest asked = shadowOf(mine).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED); // as Android 13 and later answer every app
        mine.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // Even with access refused, the list still shows the booklet from the app folder.
        assertTrue(await(() -> visibleText(mine.getWindow().getDecorView()).contains("Physics booklet 1")));
    }

    @Test
    public void leavingMyDownloadsWhileAnAudiobookPlaysKeepsItPlaying() throws Exception {
        HomeActivity home = logInWithStorage("asha", "secret1");
        View books = open(menu(home, "AudioBooks")).getWindow().getDecorView();
        assertTrue(await(() -> row(books, "Kinematics recap") != null));
        View book = row(books, "Kinematics recap");
        book.findViewById(R.id.rl_download_drawable).performClick();
        assertTrue(await(() -> book.findViewById(R.id.card_play_offline).getVisibility() == View.VISIBLE));
        File mp3 = home.getDir("PhysicsAudiobooks", 0).listFiles()[0];
        // 60000 ms of audio keeps the track playing well past the 3 seconds idled below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        HomeTest.account(home, "My Downloads");
        // A controller is kept so the screen can later be paused, stopped and destroyed on
        // purpose.
        ActivityController<MyAllDownloadedActivity> screen = Robolectric.buildActivity(MyAllDownloadedActivity.class, nextStarted()).setup();
        View root = screen.get().getWindow().getDecorView();
        // My Downloads lists files by file name, so the audiobook shows with its ".mp3" suffix.
        assertTrue(await(() -> row(root, "Kinematics recap.mp3") != null));
        row(root, "Kinematics recap.mp3").performClick();
        assertTrue(await(BaseActivity.player2::isPlaying));
        screen.pause().stop().destroy();
        // Idling the main looper for 3 seconds runs any delayed work the destroyed screen left.
        // The static player must still be playing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(BaseActivity.player2.isPlaying());
    }

    @Test
    public void lockedAudioBookIsRefusedToAnUnsubscribedUser() throws Exception {
        // ravi has no purchase recorded, so a locked audiobook must be refused.
        Activity screen = open(menu(logInWithStorage("ravi", "secret2"), "AudioBooks"));
        View root = screen.getWindow().getDecorView();
        assertTrue(await(() -> visibleText(root).contains("Mole concept recap")));
        row(root, "Mole concept recap").performClick();
        // The toast is checked without waiting, so the refusal has to be shown during the click
        // itself.
        assertEquals("You must buy a Prime Package to play this Audiobook", ShadowToast.getTextOfLatestToast());
        assertFalse(BaseActivity.player2.isPlaying());
    }

    @Test
    public void trainingDayOpensLecturesMaterialsAndTests() throws Exception {
        // The training schedule's lectures and tests need the purchase recorded before login.
        backend.recordPurchase("asha", "prime", 3, 2);
        Activity courses = open(menu(logInWithStorage("asha", "secret1"), "Training Schedule"));
        View list = courses.getWindow().getDecorView();
        assertTrue(await(() -> visibleText(list).contains("Training")));
        row(list, "Training").performClick();
        Activity day = open(nextStarted());
        View root = day.getWindow().getDecorView();
        assertTrue(await(() -> visibleText(root).contains("Motion in a straight line") && visibleText(root).contains("Kinematics recap")));
        row(root, "Motion in a straight line").findViewById(R.id.rl_main).performClick();
        // Tapping a lecture starts a screen whose "data" extra is JSON that carries an "hls_url"
        // field.
        assertTrue(nextStarted().getStringExtra("data").contains("\"hls_url\""));
        row(root, "Motion in a straight line").findViewById(R.id.btnSolveDps).performClick();
        // The intents for the DPS button and the mock-test card must carry these exact t_type
        // values, and the mock test carries its id "21".
        assertEquals(3, nextStarted().getIntExtra("t_type", 0));
        day.findViewById(R.id.cardMockTest).performClick();
        Intent mock = nextStarted();
        assertEquals(6, mock.getIntExtra("t_type", 0));
        assertEquals("21", mock.getStringExtra("id"));
        row(root, "Kinematics formula sheet").performClick();
        assertTrue(await(() -> pdf("Physics", "Kinematics formula sheet").exists()));
        // Streamed audio plays from the backend's URL, so that URL is the data source that needs
        // media info.
        String audio = backend.baseUrl() + "files/audio-41.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(500, 0));
        row(root, "Kinematics recap").performClick();
        // player2 may still be null while playback starts, so it is checked before asking the day
        // screen's player.
        assertTrue(await(() -> BaseActivity.player2 != null && ((JcPlayerView) day.findViewById(R.id.jcplayer)).isPlaying()));
        // The courses screen is still alive behind the day screen, so its "Test" row can still be
        // tapped.
        row(list, "Test").performClick();
        assertEquals("1", nextStarted().getStringExtra("test_id"));
    }

    @Test
    public void myDownloadsShowsEachKindOnceFiltersPlaysDeletesResetsAndOpens() throws Exception {
        HomeActivity home = downloadEachKind();
        HomeTest.account(home, "My Downloads");
        Activity screen = open(nextStarted());
        View root = screen.getWindow().getDecorView();
        // The trailing newline makes each name match only where it ends a line of visibleText's
        // output, not as part of a longer text.
        String[] names = {"Kinematics formula sheet.pdf\n", "Physics booklet 1.pdf\n", "Kinematics recap.mp3\n"};
        assertTrue(await(() -> java.util.Arrays.stream(names).allMatch(name -> visibleText(root).contains(name))));
        // When the first and last index are equal, the name appears exactly once. The name itself
        // is the assertion message.
        for (String name : names) assertEquals(name, visibleText(root).indexOf(name), visibleText(root).lastIndexOf(name));
        screen.findViewById(R.id.card_add_event).performClick();
        // The audiobooks filter must hide the booklet and keep the mp3.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_filter_audiobooks).performClick();
        assertTrue(await(() -> !visibleText(root).contains("Physics booklet 1.pdf\n") && visibleText(root).contains("Kinematics recap.mp3\n")));
        File mp3 = home.getDir("PhysicsAudiobooks", 0).listFiles()[0];
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        View audio = row(root, "Kinematics recap.mp3");
        audio.performClick();
        // In this screen the player is three levels above the row, one level more than in the
        // AudioBooks screen.
        JcPlayerView player = ((View) audio.getParent().getParent().getParent()).findViewById(R.id.jcplayer);
        assertTrue(await(player::isPlaying));
        audio.findViewById(R.id.iv_deleteaudio).performClick();
        // Deleting here goes through a confirmation dialog. Its yes button removes the file and
        // stops playback.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertFalse(mp3.exists() || player.isPlaying());
        screen.findViewById(R.id.card_add_event).performClick();
        // Reset drops the filter, so PDF rows come back, while the deleted mp3 stays gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reset).performClick();
        assertTrue(await(() -> row(root, "Kinematics formula sheet.pdf") != null));
        assertFalse(visibleText(root).contains("Kinematics recap.mp3"));
        row(root, "Kinematics formula sheet.pdf").performClick();
        assertEquals("application/pdf", nextStarted().getType());
    }

    @Test
    public void eachKindOfDownloadHasItsScreenInTheAccountMenu() throws Exception {
        HomeActivity home = downloadEachKind();
        // Each entry holds a menu label, a text that screen must show, and a text that belongs to
        // another kind and must not show.
        for (String[] entry : new String[][]{{"My Downloaded Files", "Kinematics formula sheet", "Physics booklet 1"},
                {"My Downloaded Booklets", "Physics booklet 1", "Kinematics formula sheet"}, {"My Downloaded Audiobooks", "Kinematics recap.mp3", "Physics booklet 1"}}) {
            HomeTest.account(home, entry[0]);
            View root = open(nextStarted()).getWindow().getDecorView();
            assertTrue(entry[0], await(() -> visibleText(root).contains(entry[1])));
            assertFalse(entry[0], visibleText(root).contains(entry[2]));
            // Audiobook screens keep the player hidden until a row plays. iv_delete removes the
            // file and the row without a confirmation dialog, and continue skips the PDF check.
            if (entry[0].contains("Audiobooks")) {
                File mp3 = home.getDir("PhysicsAudiobooks", 0).listFiles()[0];
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
                View audio = row(root, entry[1]);
                JcPlayerView player = ((View) audio.getParent().getParent().getParent()).findViewById(R.id.jcplayer);
                assertEquals(View.GONE, player.getVisibility());
                audio.performClick();
                assertTrue(await(player::isPlaying));
                assertEquals(View.VISIBLE, player.getVisibility());
                audio.findViewById(R.id.iv_delete).performClick();
                assertFalse(mp3.exists() || player.isPlaying());
                assertTrue(await(() -> !visibleText(root).contains(entry[1])));
                continue;
            }
            // PDF screens list names with ".pdf", and tapping one must start a viewer intent of
            // type application/pdf.
            row(root, entry[1] + ".pdf").performClick();
            assertEquals(entry[0], "application/pdf", nextStarted().getType());
        }
    }

    /** Logs asha in and downloads, through the app's screens, a file, a booklet and an audiobook of Physics. */
    static HomeActivity downloadEachKind() throws Exception {
        HomeActivity home = logInWithStorage("asha", "secret1");
        for (String[] entry : new String[][]{{"Downloads", "Kinematics formula sheet"}, {"Booklets", "Physics booklet 1"}, {"AudioBooks", "Kinematics recap"}}) {
            Activity screen = open(menu(home, entry[0]));
            View root = screen.getWindow().getDecorView();
            assertTrue(await(() -> row(root, entry[1]) != null));
            // Rows without a separate download control, such as booklets, are downloaded by
            // tapping the whole row.
            View row = row(root, entry[1]), download = row.findViewById(R.id.rl_download_drawable);
            (download != null ? download : row).performClick();
            // A finished download shows either a snackbar (PDFs) or a visible play-offline card
            // (audiobooks). && binds tighter than ||, so the card is checked for null before
            // isShown.
            assertTrue(entry[1], await(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null
                    || row.findViewById(R.id.card_play_offline) != null && row.findViewById(R.id.card_play_offline).isShown()));
        }
        return home;
    }

    /** Logs in and grants the storage access the download screens ask for. */
    static HomeActivity logInWithStorage(String user, String password) throws Exception {
        // Permissions are granted on the shadow application before any screen asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo viewer = new PackageInfo();
        viewer.packageName = "com.google.android.apps.docs";
        viewer.applicationInfo = new ApplicationInfo();
        viewer.applicationInfo.packageName = viewer.packageName;
        // Registering a package with this name in the shadow package manager lets any query for it
        // find it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(viewer);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen runs once with access and the package in place. The intent it starts
        // is consumed so that it is not taken as the next screen later.
        nextStarted();
        return logIn(user, password);
    }

    static File pdf(String subject, String title) {
        // The same path the app's PDF downloads are expected to use:
        // Download/IITPrep/<subject>/<title>.pdf.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "IITPrep/" + subject + "/" + title + ".pdf");
    }

    /** Taps a main-menu entry (a header, or a child under its header) and returns the screen it starts. */
    static Intent menu(HomeActivity home, String label) throws Exception {
        ExpandableListView list = home.findViewById(R.id.expandableListView);
        MenuExpandableListAdapter menu = (MenuExpandableListAdapter) list.getExpandableListAdapter();
        // c starts at -1, which stands for the group header itself, so headers and children are
        // matched in one loop.
        for (int g = 0; g < menu.getGroupCount(); g++)
            for (int c = -1; c < menu.getChildrenCount(g); c++) {
                if (!label.equals(c < 0 ? menu.getGroup(g).menuName : menu.getChild(g, c).menuName)) continue;
                // A child only gets a flat list position once its group is expanded.
                if (c >= 0) list.expandGroup(g);
                // The flat position of the packed group or child position is clicked with no view
                // and id 0. The intent this starts is returned.
                list.performItemClick(null, list.getFlatListPosition(c < 0 ? ExpandableListView.getPackedPositionForGroup(g) : ExpandableListView.getPackedPositionForChild(g, c)), 0);
                return nextStarted();
            }
        // No group or child had exactly this menu name.
        throw new AssertionError("no menu entry " + label);
    }

    /** The list row (a RecyclerView child) that shows the text. */
    static View row(View view, String text) {
        // Only a TextView whose whole text equals the given text counts. It must sit inside a
        // RecyclerView item, because the climb casts each parent to View.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            // The returned view is the RecyclerView's direct child, the row itself, not the
            // TextView inside it.
            return view;
        }
        // Depth-first in child order, so the first matching row wins; null if no view matches.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
