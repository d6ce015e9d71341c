/*
 * Shows booklets in a four-tab pager and lets the user reorder every tab's list from a
 * bottom-sheet sort dialog. onCreate builds the tabs and adapter, then getData posts one request.
 * The reply's JSON object is split by subject key into four arrays, which are kept in fields and
 * passed to the adapter's fragments through setList. The sort dialog writes a key into sortOrder
 * and calls applyFilterAndSorting, which copies each stored array into a list, sorts the copy and
 * hands the result to the matching fragment, so the stored arrays keep server order. The dialog's
 * reset button clears sortOrder and pushes those stored arrays back unchanged.
 */
package com.sytevik.iitprep.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
import com.sytevik.iitprep.fragments.BookletsFragment;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CustomTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the sort card and the sort text view. It also acts as the
 * BookletsFragment.LoadMoreDataListener passed as the third argument of every setList call, so
 * each fragment receives this activity.
 */
public class BookletsActivity extends BaseActivity implements View.OnClickListener, BookletsFragment.LoadMoreDataListener {

    TextView pageTitle, sortButton;
    /**
     * sortOrder starts empty, which matches none of the six keys tested in applyFilterAndSorting,
     * so until an option is picked the tabs show the order the server sent.
     */
    String sortOrder = "", filterValue;
    LinearLayout sortTitleLayout, filterTitleLayout, sortLayout, filterLayout;
    /**
     * These six option views stay null until showSortDialog first runs. They are reassigned on
     * every call, so they always point into the most recently built dialog; resetSortSelection is
     * only called from inside that dialog's setup and handlers.
     */
    TextView nameAscView, nameDescView, mostRecentView, oldestFirstView, primeFirstView, subsFirstView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SelectTopicAdapter selectTopicAdapter;
    private BottomSheetDialog dialog_sort;
    private DrawerLayout drawer;
    CardView sortCard;
    /**
     * Latest array for tab 0, taken from the response's "Mathematics" key. It starts empty, so
     * sorting or resetting before the response arrives passes an empty list. getData replaces it
     * only when that key is present, so a later response without the key clears the tab but leaves
     * the earlier array here for the next sort or reset.
     */
    private JsonArray jsonArrayBiology =new JsonArray();
    /**
     * Same role for tab 1, filled from the "Physics" key and replaced only when that key is
     * present.
     */
    private JsonArray jsonArrayPhysics =new JsonArray();
    /**
     * Same role for tab 2, filled from the "Chemistry" key and replaced only when that key is
     * present.
     */
    private JsonArray jsonArrayChemistry =new JsonArray();
    /**
     * Same role for tab 3, filled from the "Others" key and replaced only when that key is
     * present.
     */
    private JsonArray jsonArrayOthers =new JsonArray();

    /**
     * Rebuilds all four tabs' lists in the order named by sortOrder. Each stored array is first
     * copied element by element into a List<JsonObject> because Collections.sort works on lists,
     * and the stored JsonArray itself is never reordered; that is what lets the reset button
     * restore server order. An unmatched sortOrder, including the empty string, updates no tab.
     * Every branch updates tabs 0 to 3 in turn. Any exception jumps to the single catch, leaving
     * the tabs not yet reached with their previous lists.
     */
    private void applyFilterAndSorting(){
        try{
            tabLayout.getSelectedTabPosition();
            // The lists hold the same JsonObject references as the arrays, so sorting a list
            // changes only the list's order and not the objects or the stored arrays.
            List<JsonObject> listNotesBiology  = new ArrayList<>();
            List<JsonObject> listNotesPhysics  = new ArrayList<>();
            List<JsonObject> listNotesChemistry  = new ArrayList<>();
            List<JsonObject> listNotesOthers  = new ArrayList<>();


            // MATHEMATICS
            for (int i=0; i<jsonArrayBiology.size(); i++){
                // getAsJsonObject throws IllegalStateException for an element that is not an
                // object, which aborts the whole method before any tab is updated.
                listNotesBiology.add(jsonArrayBiology.get(i).getAsJsonObject());
            }

            // PHYSICS
            for (int i=0; i<jsonArrayPhysics.size(); i++){
                listNotesPhysics.add(jsonArrayPhysics.get(i).getAsJsonObject());
            }

            // CHEMISTRY
            for (int i=0; i<jsonArrayChemistry.size(); i++){
                listNotesChemistry.add(jsonArrayChemistry.get(i).getAsJsonObject());
            }

            // OTHERS
            for (int i=0; i<jsonArrayOthers.size(); i++){
                listNotesOthers.add(jsonArrayOthers.get(i).getAsJsonObject());
            }



            // equalsIgnoreCase makes the key match case-insensitive; the keys themselves are
            // written by the option click handlers in showSortDialog just before this method is
            // called.
            if (sortOrder.equalsIgnoreCase("name_asc")){


                // MATHEMATICS
                JsonArray sortedJsonArrayBiology = new JsonArray();
                // Title order uses String.compareTo, which compares UTF-16 code units, so it is
                // case-sensitive: "Zeta" sorts before "alpha" because 'Z' (90) is below 'a' (97).
                // An item without a "title" makes get return null, and the getAsString call then
                // throws into the catch.
                Collections.sort( listNotesBiology, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("title").getAsString().compareTo(json2.get("title").getAsString());
                    }
                });

                // The sorted list is copied into a new JsonArray because setList takes a
                // JsonArray; building a fresh array keeps jsonArrayBiology in server order.
                for (int i = 0; i < listNotesBiology.size(); i++) {
                    sortedJsonArrayBiology.add(listNotesBiology.get(i));
                }
                // The adapter's page at position 0 is cast to BookletsFragment; any other fragment
                // type would throw ClassCastException into the catch at the end of the method.
                BookletsFragment fr = (BookletsFragment)selectTopicAdapter.getItem(0);
                fr.setList(sortedJsonArrayBiology, "", this);


                // PHYSICS
                JsonArray sortedJsonArrayPhysics = new JsonArray();
                Collections.sort( listNotesPhysics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("title").getAsString().compareTo(json2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < listNotesPhysics.size(); i++) {
                    sortedJsonArrayPhysics.add(listNotesPhysics.get(i));
                }
                // Position 1 receives the sorted Physics copy; the same pattern repeats for
                // positions 2 and 3 below.
                BookletsFragment fr001 = (BookletsFragment)selectTopicAdapter.getItem(1);
                fr001.setList(sortedJsonArrayPhysics, "", this);



                // CHEMISTRY
                JsonArray sortedJsonArrayChemistry = new JsonArray();
                Collections.sort( listNotesChemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("title").getAsString().compareTo(json2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < listNotesChemistry.size(); i++) {
                    sortedJsonArrayChemistry.add(listNotesChemistry.get(i));
                }
                BookletsFragment fr002 = (BookletsFragment)selectTopicAdapter.getItem(2);
                fr002.setList(sortedJsonArrayChemistry, "", this);


                // OTHERS
                JsonArray sortedJsonArrayOthers = new JsonArray();
                Collections.sort( listNotesOthers, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("title").getAsString().compareTo(json2.get("title").getAsString());
                    }
                });
                for (int i = 0; i < listNotesOthers.size(); i++) {
                    sortedJsonArrayOthers.add(listNotesOthers.get(i));
                }
                BookletsFragment fr003 = (BookletsFragment)selectTopicAdapter.getItem(3);
                fr003.setList(sortedJsonArrayOthers, "", this);





            }

            else if (sortOrder.equalsIgnoreCase("name_desc")){



                // MATHEMATICS
                JsonArray sortedJsonArrayBiology = new JsonArray();
                Collections.sort( listNotesBiology, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("title").getAsString().compareTo(json2.get("title").getAsString());
                    }
                });
                // Reversing the ascending result gives descending titles: "Zeta", "alpha" becomes
                // "alpha", "Zeta". Collections.sort is stable, so items with equal titles keep
                // their relative order after sorting, and the reverse then flips that order too.
                Collections.reverse(listNotesBiology);
                for (int i = 0; i < listNotesBiology.size(); i++) {
                    sortedJsonArrayBiology.add(listNotesBiology.get(i));
                }
                BookletsFragment fr = (BookletsFragment)selectTopicAdapter.getItem(0);
                fr.setList(sortedJsonArrayBiology, "", this);



                // PHYSICS
                JsonArray sortedJsonArrayPhysics = new JsonArray();
                Collections.sort( listNotesPhysics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("title").getAsString().compareTo(json2.get("title").getAsString());
                    }
                });
                Collections.reverse(listNotesPhysics);
                for (int i = 0; i < listNotesPhysics.size(); i++) {
                    sortedJsonArrayPhysics.add(listNotesPhysics.get(i));
                }
                BookletsFragment fr001 = (BookletsFragment)selectTopicAdapter.getItem(1);
                fr001.setList(sortedJsonArrayPhysics, "", this);

                // CHEMISTRY
                JsonArray sortedJsonArrayChemistry = new JsonArray();
                Collections.sort( listNotesChemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("title").getAsString().compareTo(json2.get("title").getAsString());
                    }
                });
                Collections.reverse(listNotesChemistry);
                for (int i = 0; i < listNotesChemistry.size(); i++) {
                    sortedJsonArrayChemistry.add(listNotesChemistry.get(i));
                }
                BookletsFragment fr002 = (BookletsFragment)selectTopicAdapter.getItem(2);
                fr002.setList(sortedJsonArrayChemistry, "", this);

                // OTHERS
                JsonArray sortedJsonArrayOthers = new JsonArray();
                Collections.sort( listNotesOthers, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("title").getAsString().compareTo(json2.get("title").getAsString());
                    }
                });
                Collections.reverse(listNotesOthers);
                for (int i = 0; i < listNotesOthers.size(); i++) {
                    sortedJsonArrayOthers.add(listNotesOthers.get(i));
                }
                BookletsFragment fr003 = (BookletsFragment)selectTopicAdapter.getItem(3);
                fr003.setList(sortedJsonArrayOthers, "", this);




            }

            else if (sortOrder.equalsIgnoreCase("most_recent")){


                // MATHEMATICS
                JsonArray sortedJsonArrayBiology = new JsonArray();
                Collections.sort( listNotesBiology, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        // created_at is read as a BigInteger, so values compare numerically rather
                        // than as text: 900 sorts before 1500 even though "1500" is less than
                        // "900" as a string. A value that is not an integer, such as "1.5", throws
                        // NumberFormatException into the catch.
                        return json1.get("created_at").getAsBigInteger().compareTo(json2.get("created_at").getAsBigInteger());
                    }
                });
                // Reversing the ascending created_at order puts the largest value first: for items
                // with 900, 1500 and 1200 the tab receives 1500, 1200, 900.
                Collections.reverse(listNotesBiology);
                for (int i = 0; i < listNotesBiology.size(); i++) {
                    sortedJsonArrayBiology.add(listNotesBiology.get(i));
                }
                BookletsFragment fr = (BookletsFragment)selectTopicAdapter.getItem(0);
                fr.setList(sortedJsonArrayBiology, "", this);




                // PHYSICS
                JsonArray sortedJsonArrayPhysics = new JsonArray();
                Collections.sort( listNotesPhysics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("created_at").getAsBigInteger().compareTo(json2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(listNotesPhysics);
                for (int i = 0; i < listNotesPhysics.size(); i++) {
                    sortedJsonArrayPhysics.add(listNotesPhysics.get(i));
                }
                BookletsFragment fr001 = (BookletsFragment)selectTopicAdapter.getItem(1);
                fr001.setList(sortedJsonArrayPhysics, "", this);

                // CHEMISTRY
                JsonArray sortedJsonArrayChemistry = new JsonArray();
                Collections.sort( listNotesChemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("created_at").getAsBigInteger().compareTo(json2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(listNotesChemistry);
                for (int i = 0; i < listNotesChemistry.size(); i++) {
                    sortedJsonArrayChemistry.add(listNotesChemistry.get(i));
                }
                BookletsFragment fr002 = (BookletsFragment)selectTopicAdapter.getItem(2);
                fr002.setList(sortedJsonArrayChemistry, "", this);

                // OTHERS
                JsonArray sortedJsonArrayOthers = new JsonArray();
                Collections.sort( listNotesOthers, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("created_at").getAsBigInteger().compareTo(json2.get("created_at").getAsBigInteger());
                    }
                });
                Collections.reverse(listNotesOthers);
                for (int i = 0; i < listNotesOthers.size(); i++) {
                    sortedJsonArrayOthers.add(listNotesOthers.get(i));
                }
                BookletsFragment fr003 = (BookletsFragment)selectTopicAdapter.getItem(3);
                fr003.setList(sortedJsonArrayOthers, "", this);





            }

            else if (sortOrder.equalsIgnoreCase("oldest_first")){



                // MATHEMATICS
                JsonArray sortedJsonArrayBiology = new JsonArray();
                Collections.sort( listNotesBiology, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        // Same ascending created_at comparison as most_recent but with no reverse,
                        // so the smallest value comes first: 900, 1200, 1500.
                        return json1.get("created_at").getAsBigInteger().compareTo(json2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < listNotesBiology.size(); i++) {
                    sortedJsonArrayBiology.add(listNotesBiology.get(i));
                }
                BookletsFragment fr = (BookletsFragment)selectTopicAdapter.getItem(0);
                fr.setList(sortedJsonArrayBiology, "", this);



                // PHYSICS
                JsonArray sortedJsonArrayPhysics = new JsonArray();
                Collections.sort( listNotesPhysics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("created_at").getAsBigInteger().compareTo(json2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < listNotesPhysics.size(); i++) {
                    sortedJsonArrayPhysics.add(listNotesPhysics.get(i));
                }
                BookletsFragment fr001 = (BookletsFragment)selectTopicAdapter.getItem(1);
                fr001.setList(sortedJsonArrayPhysics, "", this);



                // CHEMISTRY
                JsonArray sortedJsonArrayChemistry = new JsonArray();
                Collections.sort( listNotesChemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("created_at").getAsBigInteger().compareTo(json2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < listNotesChemistry.size(); i++) {
                    sortedJsonArrayChemistry.add(listNotesChemistry.get(i));
                }
                BookletsFragment fr002 = (BookletsFragment)selectTopicAdapter.getItem(2);
                fr002.setList(sortedJsonArrayChemistry, "", this);


                // OTHERS
                JsonArray sortedJsonArrayOthers = new JsonArray();
                Collections.sort( listNotesOthers, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("created_at").getAsBigInteger().compareTo(json2.get("created_at").getAsBigInteger());
                    }
                });
                for (int i = 0; i < listNotesOthers.size(); i++) {
                    sortedJsonArrayOthers.add(listNotesOthers.get(i));
                }
                BookletsFragment fr003 = (BookletsFragment)selectTopicAdapter.getItem(3);
                fr003.setList(sortedJsonArrayOthers, "", this);




            }

            else if (sortOrder.equalsIgnoreCase("prime_first")){



                // MATHEMATICS
                JsonArray sortedJsonArrayBiology = new JsonArray();
                Collections.sort( listNotesBiology, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        // prime_exclusive is compared as text, so values that look numeric are
                        // ordered by character, not magnitude; for example "10" sorts before "9".
                        // A missing key throws into the catch just as for titles.
                        return json1.get("prime_exclusive").getAsString().compareTo(json2.get("prime_exclusive").getAsString());
                    }
                });
                // After the reverse the greatest prime_exclusive string leads: values "1", "0",
                // "1" are sorted to "0", "1", "1" and handed to the tab as "1", "1", "0".
                Collections.reverse(listNotesBiology);
                for (int i = 0; i < listNotesBiology.size(); i++) {
                    sortedJsonArrayBiology.add(listNotesBiology.get(i));
                }
                BookletsFragment fr = (BookletsFragment)selectTopicAdapter.getItem(0);
                fr.setList(sortedJsonArrayBiology, "", this);




                // PHYSICS
                JsonArray sortedJsonArrayPhysics = new JsonArray();
                Collections.sort( listNotesPhysics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("prime_exclusive").getAsString().compareTo(json2.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(listNotesPhysics);
                for (int i = 0; i < listNotesPhysics.size(); i++) {
                    sortedJsonArrayPhysics.add(listNotesPhysics.get(i));
                }
                BookletsFragment fr001 = (BookletsFragment)selectTopicAdapter.getItem(1);
                fr001.setList(sortedJsonArrayPhysics, "", this);



                // CHEMISTRY
                JsonArray sortedJsonArrayChemistry = new JsonArray();
                Collections.sort( listNotesChemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("prime_exclusive").getAsString().compareTo(json2.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(listNotesChemistry);
                for (int i = 0; i < listNotesChemistry.size(); i++) {
                    sortedJsonArrayChemistry.add(listNotesChemistry.get(i));
                }
                BookletsFragment fr002 = (BookletsFragment)selectTopicAdapter.getItem(2);
                fr002.setList(sortedJsonArrayChemistry, "", this);


                // OTHERS
                JsonArray sortedJsonArrayOthers = new JsonArray();
                Collections.sort( listNotesOthers, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("prime_exclusive").getAsString().compareTo(json2.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(listNotesOthers);
                for (int i = 0; i < listNotesOthers.size(); i++) {
                    sortedJsonArrayOthers.add(listNotesOthers.get(i));
                }
                BookletsFragment fr003 = (BookletsFragment)selectTopicAdapter.getItem(3);
                fr003.setList(sortedJsonArrayOthers, "", this);





            }

            else if (sortOrder.equalsIgnoreCase("subs_first")){



                // MATHEMATICS
                JsonArray sortedJsonArrayBiology = new JsonArray();
                Collections.sort( listNotesBiology, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        // Same text comparison followed by a reverse as in prime_first, applied to
                        // subscription_exclusive, so the greatest string value is listed first in
                        // each tab.
                        return json1.get("subscription_exclusive").getAsString().compareTo(json2.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(listNotesBiology);
                for (int i = 0; i < listNotesBiology.size(); i++) {
                    sortedJsonArrayBiology.add(listNotesBiology.get(i));
                }
                BookletsFragment fr = (BookletsFragment)selectTopicAdapter.getItem(0);
                fr.setList(sortedJsonArrayBiology, "", this);



                // PHYSICS
                JsonArray sortedJsonArrayPhysics = new JsonArray();
                Collections.sort( listNotesPhysics, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("subscription_exclusive").getAsString().compareTo(json2.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(listNotesPhysics);
                for (int i = 0; i < listNotesPhysics.size(); i++) {
                    sortedJsonArrayPhysics.add(listNotesPhysics.get(i));
                }
                BookletsFragment fr001 = (BookletsFragment)selectTopicAdapter.getItem(1);
                fr001.setList(sortedJsonArrayPhysics, "", this);



                // CHEMISTRY
                JsonArray sortedJsonArrayChemistry = new JsonArray();
                Collections.sort( listNotesChemistry, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("subscription_exclusive").getAsString().compareTo(json2.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(listNotesChemistry);
                for (int i = 0; i < listNotesChemistry.size(); i++) {
                    sortedJsonArrayChemistry.add(listNotesChemistry.get(i));
                }
                BookletsFragment fr002 = (BookletsFragment)selectTopicAdapter.getItem(2);
                fr002.setList(sortedJsonArrayChemistry, "", this);



                // OTHERS
                JsonArray sortedJsonArrayOthers = new JsonArray();
                Collections.sort( listNotesOthers, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject json1, JsonObject json2) {
                        return json1.get("subscription_exclusive").getAsString().compareTo(json2.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(listNotesOthers);
                for (int i = 0; i < listNotesOthers.size(); i++) {
                    sortedJsonArrayOthers.add(listNotesOthers.get(i));
                }
                BookletsFragment fr003 = (BookletsFragment)selectTopicAdapter.getItem(3);
                fr003.setList(sortedJsonArrayOthers, "", this);





            }

        } catch (Exception e){
            // Catching here leaves the tabs already updated in this call sorted and the rest
            // unchanged. The calling click handler still dismisses the dialog because this method
            // returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty parameter map to "topics/getbooklets" and fills all four tabs from the reply.
     * The progress dialog is shown before the post and dismissed as the first step of the
     * callback, on both error and success.
     */
    private void getData(int offset){
        try {
            // Declared final so the anonymous response handler can dismiss it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> map = new HashMap<>();
            NetworkClientVolley.post(this, "topics/getbooklets", map, new NetworkClientVolley.ClientResponseHandler()
            {
                @Override
                public void onResponse(boolean isError, Object obj)
                {
                    try {
                        progressDialog.dismiss();
                        // On error only a toast is shown; fragments and stored arrays keep their
                        // previous contents.
                        if (isError) {
                            Toast.makeText( BookletsActivity.this, "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {

                            Gson g = new Gson();
                            // The response object is turned back into text with toString and
                            // parsed into BaseModel; its data field is then expected to be a
                            // JsonObject keyed by subject name.
                            BaseModel b = g.fromJson(obj.toString(), BaseModel.class);


                            // Any other shape of data, such as an array, a primitive or null,
                            // falls through to the else branch. That branch empties all four tabs
                            // but leaves the stored arrays untouched, so a later reset would bring
                            // back the older lists.
                            if (b.data instanceof JsonObject){

                                // for MATHEMATICS
                                if (b.data.getAsJsonObject().has("Mathematics")){
                                    // The stored array is replaced before setList so that a later
                                    // sort or reset works on this response. getAsJsonArray throws
                                    // for a non-array value, ending the handler in the catch
                                    // below.
                                    jsonArrayBiology = b.data.getAsJsonObject().get("Mathematics").getAsJsonArray();
                                    BookletsFragment  fr= (BookletsFragment) selectTopicAdapter.getItem(0);
                                    fr.setList(jsonArrayBiology, "", BookletsActivity.this);
                                } else {
                                    // A missing key clears the tab with a new empty array and
                                    // leaves jsonArrayBiology as it was.
                                    BookletsFragment  fr= (BookletsFragment) selectTopicAdapter.getItem(0);
                                    fr.setList(new JsonArray(), "", BookletsActivity.this);
                                }

                                // for PHYSICS
                                if (b.data.getAsJsonObject().has("Physics")){
                                    jsonArrayPhysics = b.data.getAsJsonObject().get("Physics").getAsJsonArray();
                                    BookletsFragment  fr= (BookletsFragment) selectTopicAdapter.getItem(1);
                                    fr.setList(jsonArrayPhysics, "", BookletsActivity.this);
                                } else {
                                    BookletsFragment  fr= (BookletsFragment) selectTopicAdapter.getItem(1);
                                    fr.setList(new JsonArray(), "", BookletsActivity.this);
                                }

                                // for CHEMISTRY
                                if (b.data.getAsJsonObject().has("Chemistry")){
                                    jsonArrayChemistry = b.data.getAsJsonObject().get("Chemistry").getAsJsonArray();
                                    BookletsFragment  fr= (BookletsFragment) selectTopicAdapter.getItem(2);
                                    fr.setList(jsonArrayChemistry, "", BookletsActivity.this);
                                } else {
                                    BookletsFragment  fr= (BookletsFragment) selectTopicAdapter.getItem(2);
                                    fr.setList(new JsonArray(), "", BookletsActivity.this);

                                }

                                // for OTHERS
                                if (b.data.getAsJsonObject().has("Others")){
                                    jsonArrayOthers = b.data.getAsJsonObject().get("Others").getAsJsonArray();
                                    BookletsFragment  fr= (BookletsFragment) selectTopicAdapter.getItem(3);
                                    fr.setList(jsonArrayOthers, "", BookletsActivity.this);
                                } else {
                                    BookletsFragment  fr= (BookletsFragment) selectTopicAdapter.getItem(3);
                                    fr.setList(new JsonArray(), "", BookletsActivity.this);
                                }




                            } else {
                                // Each fragment receives its own new empty array instead of
                                // sharing one instance.
                                BookletsFragment  fr= (BookletsFragment) selectTopicAdapter.getItem(0);
                                fr.setList(new JsonArray(), "", BookletsActivity.this);

                                BookletsFragment  fr1= (BookletsFragment) selectTopicAdapter.getItem(1);
                                fr1.setList(new JsonArray(), "", BookletsActivity.this);

                                BookletsFragment  fr2= (BookletsFragment) selectTopicAdapter.getItem(2);
                                fr2.setList(new JsonArray(), "", BookletsActivity.this);

                                BookletsFragment  fr3= (BookletsFragment) selectTopicAdapter.getItem(3);
                                fr3.setList(new JsonArray(), "", BookletsActivity.this);
                            }




                        }
                    } catch (Exception e){
                        // A parse failure, or a non-array value under a subject key, stops
                        // processing here, so tabs after the failing one keep their old lists.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e){
            // Catches failures raised while creating the progress dialog or starting the request.
            e.printStackTrace();
        }
    }

    /**
     * Paints all six options in the unselected style, with the normal background and tab_color
     * text. Callers then highlight at most one option. It works on the view fields of the most
     * recently built dialog.
     */
    private void resetSortSelection() {
        try {
            nameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            nameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            mostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            oldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            primeFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            subsFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            nameAscView.setTextColor(getResources().getColor(R.color.tab_color));
            nameDescView.setTextColor(getResources().getColor(R.color.tab_color));
            mostRecentView.setTextColor(getResources().getColor(R.color.tab_color));
            oldestFirstView.setTextColor(getResources().getColor(R.color.tab_color));
            primeFirstView.setTextColor(getResources().getColor(R.color.tab_color));
            subsFirstView.setTextColor(getResources().getColor(R.color.tab_color));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates a new bottom sheet on each call, so the option fields and their listeners are
     * rebound to fresh views every time the sheet opens. Only the sort section of the shared
     * layout is used; the filter title and filter body are hidden.
     */
    private void showSortDialog() {
        try {
            dialog_sort = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);
            // The window attributes are read after setContentView, and the animation style set
            // here applies to this dialog's window when it appears and closes.
            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            sortTitleLayout = dialog_sort.findViewById(R.id.ll_sort_title);
            sortLayout = dialog_sort.findViewById(R.id.ll_sort);
            filterLayout = dialog_sort.findViewById(R.id.ll_filter);
            filterTitleLayout = dialog_sort.findViewById(R.id.ll_filter_title);
            filterTitleLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);

            nameAscView = dialog_sort.findViewById(R.id.tv_sort_name_asc);
            nameDescView = dialog_sort.findViewById(R.id.tv_sort_name_desc);
            mostRecentView = dialog_sort.findViewById(R.id.tv_sort_most_recent);
            oldestFirstView = dialog_sort.findViewById(R.id.tv_sort_oldest_first);
            primeFirstView = dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            subsFirstView = dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);
            TextView reset = dialog_sort.findViewById(R.id.tv_reset);
            // The layout's reset view is relabelled so it applies to sorting.
            reset.setText("Reset Sort");
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        resetSortSelection();
                        // Clearing sortOrder means later calls to applyFilterAndSorting match no
                        // branch and update no tab, and the next dialog opens with no option
                        // highlighted.
                        sortOrder = "";
                        filterValue = "";

                        BookletsFragment  fr= (BookletsFragment) selectTopicAdapter.getItem(0);
                        // Sorting never reorders the stored arrays, so pushing them back restores
                        // the order the server sent, for all four tabs.
                        fr.setList(jsonArrayBiology, "", BookletsActivity.this);

                        BookletsFragment  fr001= (BookletsFragment) selectTopicAdapter.getItem(1);
                        fr001.setList(jsonArrayPhysics, "", BookletsActivity.this);


                        BookletsFragment  fr002= (BookletsFragment) selectTopicAdapter.getItem(2);
                        fr002.setList(jsonArrayChemistry, "", BookletsActivity.this);

                        BookletsFragment  fr003= (BookletsFragment) selectTopicAdapter.getItem(3);
                        fr003.setList(jsonArrayOthers, "", BookletsActivity.this);

                        // The sheet closes only after all four tabs have been reset; an exception
                        // above skips the dismiss and leaves the sheet open.
                        dialog_sort.dismiss();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // All options are cleared first, then the current choice gets the selected background
            // and white text. An empty sortOrder highlights nothing.
            resetSortSelection();
            if (sortOrder.equalsIgnoreCase("name_asc")){
                nameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                nameAscView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("name_desc")){
                nameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                nameDescView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("most_recent")){
                mostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                mostRecentView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("oldest_first")){
                oldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                oldestFirstView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("prime_first")){
                primeFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                primeFirstView.setTextColor(getResources().getColor(R.color.white));
            } else if (sortOrder.equalsIgnoreCase("subs_first")){
                subsFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                subsFirstView.setTextColor(getResources().getColor(R.color.white));
            }

            // Tapping the sort title shows the sort section and hides the filter section.
            sortTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        sortLayout.setVisibility(View.VISIBLE);
                        filterLayout.setVisibility(View.GONE);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            nameAscView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // sortOrder must be set before applyFilterAndSorting runs, because that method
                    // reads it to choose the branch.
                    BookletsActivity.this.sortOrder = "name_asc";
                    resetSortSelection();
                    nameAscView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            nameDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookletsActivity.this.sortOrder = "name_desc";
                    resetSortSelection();
                    nameDescView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            mostRecentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookletsActivity.this.sortOrder = "most_recent";
                    resetSortSelection();
                    mostRecentView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            oldestFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookletsActivity.this.sortOrder = "oldest_first";
                    resetSortSelection();
                    oldestFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            primeFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookletsActivity.this.sortOrder = "prime_first";
                    resetSortSelection();
                    primeFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            subsFirstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookletsActivity.this.sortOrder = "subs_first";
                    resetSortSelection();
                    subsFirstView.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // Shown only after every listener above has been attached.
            dialog_sort.show();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back closes an open left drawer first, then an open right drawer, and only when neither is
     * open does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(Gravity.START)) drawer.closeDrawer(Gravity.START);
            else if (drawer.isDrawerOpen(Gravity.END)) drawer.closeDrawer(Gravity.END);
            else super.onBackPressed();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The card and the sort text view both open the same dialog; clicks from any other view are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == sortCard || v== sortButton){
                showSortDialog();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadMoreData(int offset) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs outside the try, so the base activity is still set up even if view
        // setup below throws.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_booklets);
            pageTitle = (TextView) findViewById(R.id.tv_page_title);
            pageTitle.setText("Booklets");
            // BMPrefs is constructed with this activity, and the new instance is not stored.
            new BMPrefs(this);



            // The header's event button views, found by tv_add_event and card_add_event, are
            // reused as the sort control.
            sortButton = findViewById(R.id.tv_add_event);
            sortButton.setText("Sort");

            // Puts the icon on the left with no drawables on the other sides; the padding of 10 is
            // in pixels.
            sortButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_amount_down_solid, 0, 0, 0);
            sortButton.setCompoundDrawablePadding(10);

            sortCard = findViewById(R.id.card_add_event);
            sortCard.setVisibility(View.VISIBLE);
            sortCard.setOnClickListener(this);
            sortButton.setOnClickListener(this);
            setUpNavigation(this);



            drawer = findViewById(R.id.drawer_layout);
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);

            // This adapter supplies the fragments that every setList call fetches by positions 0
            // to 3.
            selectTopicAdapter = new SelectTopicAdapter(getSupportFragmentManager(), SelectTopicAdapter.TYPE_BOOKLETS);
            viewPager.setAdapter(selectTopicAdapter);
            // setupWithViewPager creates one tab per adapter page. The getTabAt calls below
            // therefore need at least four pages; for a missing position getTabAt returns null,
            // and the inner catch stops the tab styling at that point.
            tabLayout.setupWithViewPager(viewPager);
            // A limit of 3 keeps up to three pages on each side of the visible one, so with four
            // tabs every page stays created whichever tab is shown.
            viewPager.setOffscreenPageLimit(3);
            // The tab styling has its own try so that a failure there does not skip getData(0)
            // below.
            try {
                // Inflated with a null parent because the tab attaches the view itself through
                // setCustomView.
                View tab = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                View showViews = tab.findViewById(R.id.icon);
                showViews.setBackgroundResource(R.drawable.ic_dna_structure);
                CustomTextView txtTab = (CustomTextView) tab.findViewById(R.id.txtTab);
                txtTab.setText(R.string.maths);
                tabLayout.getTabAt(0).setCustomView(tab);

                tab = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tab.findViewById(R.id.icon).setBackgroundResource( R.drawable.ic_pulley);
                txtTab = (CustomTextView) tab.findViewById(R.id.txtTab);
                txtTab.setText("Physics");
                tabLayout.getTabAt(1).setCustomView(tab);


                tab = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tab.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_atom);
                txtTab = (CustomTextView) tab.findViewById(R.id.txtTab);
                txtTab.setText("Chemistry");
                tabLayout.getTabAt(2).setCustomView(tab);


                tab = getLayoutInflater().inflate(R.layout.customtab_v2, null);
                tab.findViewById(R.id.icon).setBackgroundResource( R.drawable.ic_knowledge);
                txtTab = (CustomTextView) tab.findViewById(R.id.txtTab);
                txtTab.setText("Others");
                tabLayout.getTabAt(3).setCustomView(tab);


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Called last so that selectTopicAdapter exists before the response handler fetches
            // fragments from it.
            getData(0);

        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
