/*
 * Robolectric tests for asking and browsing doubts, plus helpers that other tests import: menu,
 * row, dialog, pickPhoto and crop. pickPhoto writes a real PNG to the media store and answers
 * whichever chooser dialog is showing. It then returns the photo uri as the picker's result and
 * runs the cropper the screen starts, so image uploads go through the app's own code. The tests
 * submit doubts from the menu or from a question, filter and open doubts, play an answer's audio,
 * re-ask one, and check the refusals for an empty doubt and a zero count, on screen and in
 * backend.data.
 */
package com.sytevik.iitprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sytevik.iitprep.activities.AskADoubt;
import com.sytevik.iitprep.activities.AskADoubtSuccess;
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.activities.DoubtsActivity;
import com.sytevik.iitprep.activities.SingleDoubtActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DoubtsTest extends StandInTest {
    /** Clicks a menu entry and returns the screen it starts. */
    static Intent menu(BaseActivity screen, String label) throws Exception {
        // HomeTest.menu performs the click and the next started intent is taken right after. If
        // another activity started first, its intent would be returned instead.
        HomeTest.menu(screen, label);
        return nextStarted();
    }

    /** A list's row as laid out on screen. */
    static View row(RecyclerView rows, int position) {
        // The RecyclerView is measured and laid out in a fixed 1000 by 4000 box so it binds view
        // holders, which do not exist before layout. A position that does not fit in that height
        // has no holder, and reading itemView then throws a NullPointerException.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static Dialog dialog() {
        // Returns the newest dialog shown anywhere in the test; callers rely on their previous
        // click having opened it.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Chooses a small PNG, put in the device's gallery, on the chooser or picker the screen shows,
     * as the user would; the cropper the app then starts answers in turn.
     */
    static void pickPhoto(Activity screen) throws Exception {
        ContentValues png = new ContentValues();
        png.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // A media store row with only a MIME type yields a fresh content uri for the picker's
        // answer to carry.
        Uri photo = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, png);
        try (OutputStream out = screen.getContentResolver().openOutputStream(photo)) {
            // An 8 by 8 bitmap compressed as PNG gives the uri real image bytes for the cropper
            // and the upload to read.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The screen may show either a framework or an AppCompat alert dialog, so item 1 is
        // clicked on whichever kind is showing. When no chooser is up, no click is made.
        Dialog chooser = dialog();
        if (chooser instanceof AlertDialog && chooser.isShowing()) shadowOf((AlertDialog) chooser).clickOnItem(1);
        if (chooser instanceof androidx.appcompat.app.AlertDialog && chooser.isShowing())
            ((androidx.appcompat.app.AlertDialog) chooser).getListView().performItemClick(null, 1, 1);
        // Taking the picker intent removes it from the started queue before the screen receives
        // RESULT_OK with the photo uri.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        crop(screen);
    }

    /** Runs the cropper the screen started, if it started one, and hands its answer back. */
    static boolean crop(Activity screen) {
        // The intent is only peeked at first, so an intent that is not the cropper's stays queued
        // for the caller.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Returns false when nothing was started or when the next start is not CropImageActivity.
        if (started == null || !new ComponentName(screen, CropImageActivity.class).equals(started.getComponent())) return false;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The cropper is built and set up with the intent that started it. Its result code and
        // intent are then read from its shadow and delivered to the screen as that request's
        // result.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, started).setup().get());
        shadowOf(screen).receiveResult(started, cropper.getResultCode(), cropper.getResultIntent());
        return true;
    }

    @Test
    public void askADoubtFromTheMenuSpendsOneDoubt() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        DoubtsActivity doubts = open(menu(HomeTest.start("asha", "secret1"), "Ask Doubts"));
        doubts.findViewById(R.id.btnAskADoubt).performClick();
        AskADoubt ask = open(nextStarted());
        ((TextView) ask.findViewById(R.id.input_doubt)).setText("Why does a rolling ball stop?");
        ask.findViewById(R.id.txtUploadPhoto).performClick();
        pickPhoto(ask);
        ask.findViewById(R.id.btnSubmitDoubt).performClick();
        // Submitting shows a confirmation dialog, and its btn_ask_doubt button sends the doubt.
        dialog().findViewById(R.id.btn_ask_doubt).performClick();
        assertEquals(AskADoubtSuccess.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject asked = backend.data.getAsJsonArray("doubts").get(backend.data.getAsJsonArray("doubts").size() - 1).getAsJsonObject();
        assertEquals("Physics Why does a rolling ball stop? Pending", asked.get("subject").getAsString() + " " + asked.get("doubt").getAsString() + " " + asked.get("status").getAsString());
        // Asking spends one doubt, which leaves asha's doubt_count at 1.
        assertEquals(1, backend.user("asha").get("doubt_count").getAsInt());
        assertTrue(backend.data.getAsJsonObject("uploads").has(asked.get("doubt_image").getAsString()));
    }

    @Test
    public void aQuestionsDoubtOpensTheAskedDoubtWithItsQuestion() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        HomeTest.start("asha", "secret1");
        // The question_id and subject extras make the confirmed doubt open SingleDoubtActivity
        // with that question, rather than the success screen.
        AskADoubt ask = open(new Intent(RuntimeEnvironment.getApplication(), AskADoubt.class)
                .putExtra("question_id", "101").putExtra("subject", "Physics"));
        ((TextView) ask.findViewById(R.id.input_doubt)).setText("Where does 6 come from?");
        ask.findViewById(R.id.btnSubmitDoubt).performClick();
        dialog().findViewById(R.id.btn_ask_doubt).performClick();
        SingleDoubtActivity single = open(nextStarted());
        assertTrue(await(() -> visibleText(single.findViewById(R.id.ll_question)).contains("6")));
        assertTrue(visibleText(single.findViewById(R.id.cardSingleDoubt)).contains("Where does 6 come from?"));
    }

    @Test
    public void myDoubtsFilterOpenAnAnswerAndReAskAnUnpaidOne() throws Exception {
        backend.recordPurchase("asha", "prime", 3, 2);
        DoubtsActivity doubts = open(menu(HomeTest.start("asha", "secret1"), "Ask Doubts"));
        RecyclerView rows = doubts.findViewById(R.id.recycleDoubts);
        // At least three doubts must be listed before filtering, so the later single row shows the
        // filter narrowed the list.
        assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 3));
        doubts.findViewById(R.id.tv_add_event).performClick();
        dialog().findViewById(R.id.tv_filter_videos).performClick();
        // The one-element array lets the listener hand out the MediaPlayer the screen creates. The
        // answer's wav source is registered as 2000 ms long with no preparation delay, which the
        // screen shows as 00:00:02.
        MediaPlayer[] audio = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> audio[0] = player);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://storage.googleapis.com/iitprep_v1/doubts/answer-1.wav"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The last row after the videos filter is the doubt whose answer has the audio registered
        // above.
        row(rows, rows.getAdapter().getItemCount() - 1).performClick();
        SingleDoubtActivity single = open(nextStarted());
        assertTrue(await(() -> visibleText(single.findViewById(R.id.linearAnswer)).contains("6 m/s")));
        assertTrue(await(() -> visibleText(single.findViewById(R.id.ll_audio)).contains("00:00:02")));
        single.findViewById(R.id.iv_play_pause).performClick();
        assertTrue(audio[0].isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bar counts seconds: 1 of 2
        assertEquals(1, ((SeekBar) single.findViewById(R.id.play_audio_progressbar)).getProgress());

        doubts.findViewById(R.id.tv_add_event).performClick();
        dialog().findViewById(R.id.tv_filter_dps).performClick();
        // Filtering by dps leaves one row, and that row is the one re-asked below.
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).findViewById(R.id.tv_reask).performClick();
        dialog().findViewById(R.id.btn_ask_doubt).performClick();
        assertEquals(AskADoubtSuccess.class.getName(), nextStarted().getComponent().getClassName());
        // After the re-ask, the doubt at index 2 has status Pending.
        assertEquals("Pending", backend.data.getAsJsonArray("doubts").get(2).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void aDoubtIsRefusedAtCountZeroOrWhenEmpty() throws Exception {
        // No purchase is recorded in this test, unlike the others.
        HomeTest.start("asha", "secret1");
        AskADoubt ask = open(new Intent(RuntimeEnvironment.getApplication(), AskADoubt.class));
        // The request count is read before both submits, so the final check shows that neither
        // refusal reached the backend.
        int requests = backend.requests.size();
        ask.findViewById(R.id.btnSubmitDoubt).performClick();
        assertEquals("Please enter your doubt", ((TextView) ask.findViewById(R.id.input_doubt)).getError().toString());
        ((TextView) ask.findViewById(R.id.input_doubt)).setText("A doubt");
        ask.findViewById(R.id.btnSubmitDoubt).performClick();
        dialog().findViewById(R.id.btn_ask_doubt).performClick();
        // With no doubts left, confirming starts a VIEW intent to a checkout-doubts address
        // instead of sending the doubt.
        Intent checkout = nextStarted();
        assertEquals(Intent.ACTION_VIEW, checkout.getAction());
        assertTrue(checkout.getDataString().contains("checkout-doubts"));
        assertEquals(requests, backend.requests.size());
    }
}
