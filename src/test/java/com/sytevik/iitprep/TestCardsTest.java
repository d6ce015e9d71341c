package com.sytevik.iitprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sytevik.iitprep.activities.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestCardsTest extends StandInTest {
    @Test
    public void probe() throws Exception {
        logIn("asha", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra("t_type", 3).putExtra("id", "21").putExtra("subject", "Physics");
        TestActivity test = open(intent);
        await(() -> false);
        for (int step = 0; step < 5; step++) {
            for (int card : new int[]{R.id.ll_card, R.id.ll_card2, R.id.ll_card3}) {
                View v = test.findViewById(card);
                System.out.println("STEP " + step + " card " + card + " vis=" + v.getVisibility() + "\n" + visibleText(v));
            }
            test.findViewById(step < 3 ? R.id.btn_next : R.id.btn_prev).performClick();
            await(() -> false);
        }
    }
}
