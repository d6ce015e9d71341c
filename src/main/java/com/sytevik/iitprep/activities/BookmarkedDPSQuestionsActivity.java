/*
 * Shows the user's bookmarked questions in three subject tabs (Mathematics, Physics, Chemistry)
 * inside a ViewPager, and lets the user clear all bookmarks. onCreate builds the tabs and a hidden
 * clear-all card. Each onResume then posts to "questions/bookmarkedtopic" and passes each
 * subject's array, by tab index, to the matching BookmarkedDPSListFragment. The card opens a
 * bottom-sheet confirmation, and its yes button posts to "questions/clearbookmark". Tab positions
 * 0, 1 and 2 must keep the same subject order in onCreate, getData and callClearAllBookmarks.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
import com.sytevik.iitprep.fragments.BookmarkedDPSListFragment;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CustomTextView;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.json.JSONObject;

public class BookmarkedDPSQuestionsActivity extends BaseActivity {

    /**
     * Only onBackPressed uses this, to close an open side drawer before leaving the screen.
     */
    private DrawerLayout drawer;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BMPrefs bmPrefs;

    TextView tvPageTitle;
    private TextView tv_add_event;
    private CardView card_add_event;

    /**
     * These hold the last array received for each subject; jsonArrayBiology holds the Mathematics
     * array. Each field is replaced only when its key is present in a parsed response.
     */
    private JsonArray jsonArrayBiology = new JsonArray();
    private JsonArray jsonArrayPhysics = new JsonArray();
    private JsonArray jsonArrayChemistry = new JsonArray();

    /**
     * Supplies the three tab pages. getData and callClearAllBookmarks cast getItem(0), getItem(1)
     * and getItem(2) to BookmarkedDPSListFragment, so the type passed here must produce that
     * fragment class.
     */
    private SelectTopicAdapter selectTopicAdapter;
    /**
     * Kept as a field so the yes and no listeners can dismiss the dialog built in
     * showClearAllConfirmationDialog.
     */
    private BottomSheetDialog dialog_confirmation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure during setup is only logged. A field left null then makes later calls in
        // onBackPressed or getData throw into their own catch blocks, so the back button, for
        // example, would do nothing.
        try {
            setContentView(R.layout.activity_dps);
            bmPrefs = new BMPrefs(this);

            setUpNavigation(this);

            tvPageTitle = (TextView)findViewById(R.id.tv_page_title);
            tvPageTitle.setText(R.string.my_bookmarked_questions);

            tv_add_event = (TextView) findViewById(R.id.tv_add_event);
            tv_add_event.setText(R.string.clear_all);
            card_add_event = (CardView) findViewById(R.id.card_add_event);
            // Stays hidden until getData finds at least one subject key in the response.
            card_add_event.setVisibility(View.GONE);
            card_add_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showClearAllConfirmationDialog();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            drawer = findViewById(R.id.drawer_layout);
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);

            selectTopicAdapter = new SelectTopicAdapter(getSupportFragmentManager(), SelectTopicAdapter.TYPE_BOOKMARKED_DPS);
            viewPager.setAdapter(selectTopicAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // With three pages, a limit of 2 keeps every tab's fragment in memory, so the setList
            // calls in getData reach all three fragments, not just the one on screen.
            viewPager.setOffscreenPageLimit(2);
            // setupWithViewPager creates one tab per adapter page, so getTabAt(0..2) assumes at
            // least three pages. A failure here only loses the custom icons and labels.
            try {
                View tabMath = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tabMath.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_dna_structure);
                ((CustomTextView) tabMath.findViewById(R.id.txtTab)).setText(R.string.maths);
                tabLayout.getTabAt(0).setCustomView(tabMath);

                View tabPhysics = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tabPhysics.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_pulley);
                ((CustomTextView) tabPhysics.findViewById(R.id.txtTab)).setText(R.string.physics);
                tabLayout.getTabAt(1).setCustomView(tabPhysics);

                View tabChemistry = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tabChemistry.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_atom);
                ((CustomTextView) tabChemistry.findViewById(R.id.txtTab)).setText(R.string.chemistry);
                tabLayout.getTabAt(2).setCustomView(tabChemistry);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Closes whichever drawer is open, start side first, so back leaves the activity only
            // when both drawers are closed.
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else if (drawer.isDrawerOpen(Gravity.END)) {
                drawer.closeDrawer(Gravity.END);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {

        // Reloading on every resume, not only in onCreate, refreshes the lists each time the
        // screen comes back into view.
        getData();
        super.onResume();
    }

    private void getData() {
        try {
            // Shown before the request and dismissed first in the callback, whichever branch then
            // runs.
            ProgressDialog progressDialog = new ProgressDialog(BookmarkedDPSQuestionsActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            // An empty map, so the endpoint is posted with no fields.
            HashMap<String, String> hashMap = new HashMap<>();
            NetworkClientVolley.post(BookmarkedDPSQuestionsActivity.this, "questions/bookmarkedtopic", hashMap, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isSuccess, Object response) {
                    try {
                        progressDialog.dismiss();
                        // When isSuccess is true and a response exists, only a non-null message
                        // field is shown as a toast. The tab lists and the card are left as they
                        // were.
                        if (isSuccess && null != response) {
                            try {

                                JSONObject responseObj = new JSONObject(response.toString());
                                if (!responseObj.isNull("message")) {
                                    Toast.makeText(BookmarkedDPSQuestionsActivity.this, "" + responseObj.getString("message"), Toast.LENGTH_LONG).show();
                                }
                                } catch (Exception e) {
                                 e.printStackTrace();
                            }
                        } else {
                            // This branch runs when isSuccess is false or response is null. A null
                            // response makes toString throw, and the outer catch turns that into
                            // three empty tabs and a hidden card.
                            BaseModel baseModel = new Gson().fromJson(response.toString(), BaseModel.class);
                            // Only a JSON object under data is read by subject. Any other shape,
                            // such as an array or a missing data field, empties all three tabs and
                            // hides the clear-all card.
                            if(baseModel.data instanceof JsonObject) {

                                // Each subject is handled on its own: a present key shows the card
                                // and passes its array to that tab, and a missing key gives the
                                // tab an empty array. For example, data holding only a Physics key
                                // fills tab 1 and empties tabs 0 and 2. The card is never hidden
                                // in this branch, so an object with none of the three keys leaves
                                // it as it was.
                                if(baseModel.data.getAsJsonObject().has("Mathematics")) {
                                    card_add_event.setVisibility(View.VISIBLE);
                                    // getAsJsonArray throws if the value is not an array. The
                                    // outer catch then empties every tab, not just this one.
                                    jsonArrayBiology = baseModel.data.getAsJsonObject().get("Mathematics").getAsJsonArray();
                                    ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(0)).setList(jsonArrayBiology, "Mathematics");
                                } else {
                                    ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(0)).setList(new JsonArray(), "Mathematics");
                                }

                                if(baseModel.data.getAsJsonObject().has("Physics")) {
                                    card_add_event.setVisibility(View.VISIBLE);
                                    jsonArrayPhysics = baseModel.data.getAsJsonObject().get("Physics").getAsJsonArray();
                                    ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(1)).setList(jsonArrayPhysics, "Physics");
                                } else {
                                    ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(1)).setList(new JsonArray(), "Physics");
                                }

                                if(baseModel.data.getAsJsonObject().has("Chemistry")) {
                                    card_add_event.setVisibility(View.VISIBLE);
                                    jsonArrayChemistry = baseModel.data.getAsJsonObject().get("Chemistry").getAsJsonArray();
                                    ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(2)).setList(jsonArrayChemistry, "Chemistry");
                                } else {
                                    ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(2)).setList(new JsonArray(), "Chemistry");
                                }

                            } else {
                                ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(0)).setList(new JsonArray(), "Mathematics");
                                ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(1)).setList(new JsonArray(), "Physics");
                                ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(2)).setList(new JsonArray(), "Chemistry");

                                card_add_event.setVisibility(View.GONE);
                            }
                        }

                    } catch (Exception e) {
                        // Any failure while handling the response, including a parse error or a
                        // null response, resets all three tabs to empty arrays and hides the card.
                        e.printStackTrace();

                        ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(0)).setList(new JsonArray(), "Mathematics");
                        ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(1)).setList(new JsonArray(), "Physics");
                        ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(2)).setList(new JsonArray(), "Chemistry");

                        card_add_event.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showClearAllConfirmationDialog() {
        try {

            // A new dialog is built on each tap of the card and stored in the field, replacing the
            // earlier reference.
            dialog_confirmation = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog_confirmation.setContentView(R.layout.dialog_confirmation_clear_all_bookmark_question);
            dialog_confirmation.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            // Back presses and outside touches cannot close the dialog, so it closes only through
            // the yes or no button.
            dialog_confirmation.setCancelable(false);
            dialog_confirmation.setCanceledOnTouchOutside(false);

            OpenSansRegularTextView btn_yes = dialog_confirmation.findViewById(R.id.btn_yes);
            OpenSansRegularTextView btn_no = (OpenSansRegularTextView) dialog_confirmation.findViewById(R.id.btn_no);

            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog_confirmation.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Dismissed before callClearAllBookmarks opens its own progress dialog.
                        dialog_confirmation.dismiss();

                        callClearAllBookmarks();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog_confirmation.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callClearAllBookmarks() {
        try {
            ProgressDialog progressDialog = new ProgressDialog(BookmarkedDPSQuestionsActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            HashMap<String, String> hashMap = new HashMap<>();
            NetworkClientVolley.post(BookmarkedDPSQuestionsActivity.this, "questions/clearbookmark", hashMap, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isSuccess, Object response) {
                    try {
                        progressDialog.dismiss();
                        // When the request fails or returns nothing, all three tabs get empty
                        // arrays with an empty subject label. On success only the server's message
                        // is toasted, and neither the lists nor the clear-all card change here.
                        if (!isSuccess || null == response) {

                            ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(0)).setList(new JsonArray(), "");
                            ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(1)).setList(new JsonArray(), "");
                            ((BookmarkedDPSListFragment) selectTopicAdapter.getItem(2)).setList(new JsonArray(), "");

                        } else {
                            JSONObject responseObj = new JSONObject(response.toString());
                            if (!responseObj.isNull("message")) {
                                Toast.makeText(BookmarkedDPSQuestionsActivity.this, "" + responseObj.getString("message"), Toast.LENGTH_LONG).show();
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
