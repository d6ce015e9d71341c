package com.sytevik.iitprep;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sytevik.iitprep.activities.TestActivity;
import com.sytevik.iitprep.activities.TitanTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The merged TestActivity and TitanTestActivity: each of the three cards shows its own question. */
@RunWith(RobolectricTestRunner.class)
public class TestCardsTest extends StandInTest {
    private static final String[] QUESTIONS = {"acceleration of 2 m/s", "slope of a velocity-time graph", "returns to the hand after 4 s"};

    @Test
    public void dpsPaperCardsShowTheirQuestionsOnNextAndPrevious() throws Exception {
        logIn("asha", "secret1");
        // DPS 21 (three questions), as RecycleDPSAdapter opens it
        walkCards(open(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra("t_type", 3).putExtra("id", "21").putExtra("subject", "Physics")));
    }

    @Test
    public void titanReviewCardsShowTheirQuestionsOnNextAndPrevious() throws Exception {
        logIn("meera", "secret3");
        // meera's submitted attempt 1000 at Titan test 1, as SingleTitanTestActivity's Review opens it
        walkCards(open(new Intent(RuntimeEnvironment.getApplication(), TitanTestActivity.class)
                .putExtra("titan_test_id", "1000").putExtra("fromReview", "y")));
    }

    /** Card 1, next → card 2, next → card 3, previous → card 2: each shows "Q n." and question n. */
    private static void walkCards(Activity test) throws Exception {
        int[] cards = {R.id.ll_card, R.id.ll_card2, R.id.ll_card3};
        int[] steps = {R.id.btn_next, R.id.btn_next, R.id.btn_prev};
        int[] shown = {0, 1, 2, 1};
        assertTrue(await(() -> visibleText(test.findViewById(cards[0])).contains("Q 1.")));
        for (int i = 0; i < shown.length; i++) {
            if (i > 0) test.findViewById(steps[i - 1]).performClick();
            String card = visibleText(test.findViewById(cards[shown[i]]));
            assertTrue(card, card.contains("Q " + (shown[i] + 1) + ".") && card.contains(QUESTIONS[shown[i]]));
        }
    }
}
