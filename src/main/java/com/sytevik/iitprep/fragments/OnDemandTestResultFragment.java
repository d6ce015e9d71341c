/*
 * Shows a four-tab pager of subjects and fills each tab with on-demand test results fetched from
 * the server. onViewCreated builds the pager on the child fragment manager, sets custom tab
 * headers from string resources, and then calls getData. getData posts to "ondemand/getresults"
 * and gives one JSON array per subject to the OnDemandTestResultsListFragment at the matching
 * position. Unlike the topics screen, this screen passes only the array. When anything inside the
 * callback throws, it resets all four tabs to empty arrays.
 */
package com.sytevik.iitprep.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SelectTopicAdapter;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CustomTextView;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Objects;

public class OnDemandTestResultFragment extends Fragment
{
    /**
     * Built in onViewCreated. The getData callback reads it to reach the pages at positions 0 to
     * 3, so it must be set before getData runs.
     */
    private SelectTopicAdapter selectTopicAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Sends the request with an empty parameter map. Positions 0 to 3 map to the keys Mathematics,
     * Physics, Chemistry and Others. A missing key, or a data value that is not a JSON object,
     * gives the matching tab an empty array.
     */
    private void getData()
    {
        try
        {
            // Dismissed at the top of the callback, before parsing, so the dialog closes whatever
            // the response contains.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            HashMap<String, String> hashMap=new HashMap<>();
            NetworkClientVolley.post(getActivity(), "ondemand/getresults", hashMap, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean success, Object response)
                {
                    try
                    {
                        progressDialog.dismiss();

                        // Only the branch taken when the flag is false parses the response. A true
                        // flag shows the retry toast and leaves the tabs unchanged.
                        if (success)
                            Toast.makeText(getActivity(),"Please try again later!",Toast.LENGTH_SHORT).show();
                        else
                        {
                            // The response text is parsed into BaseModel. Its data field may be
                            // any JSON element, so it is type-checked before being read as an
                            // object.
                            BaseModel baseModel=new Gson().fromJson(response.toString(), BaseModel.class);

                            if(baseModel.data instanceof JsonObject){
                                if (baseModel.data.getAsJsonObject().has("Mathematics"))
                                {
                                    // getAsJsonArray throws for a non-array value. That sends
                                    // control to the catch below, which also empties the tabs that
                                    // were already filled from this response.
                                    JsonArray jsonArray=baseModel.data.getAsJsonObject().get("Mathematics").getAsJsonArray();
                                    ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(0)).setList(jsonArray);
                                }
                                else
                                    ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(0)).setList(new JsonArray());

                                if (baseModel.data.getAsJsonObject().has("Physics"))
                                {
                                    JsonArray jsonArray=baseModel.data.getAsJsonObject().get("Physics").getAsJsonArray();
                                    ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(1)).setList(jsonArray);
                                }
                                else
                                    ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(1)).setList(new JsonArray());

                                if(baseModel.data.getAsJsonObject().has("Chemistry"))
                                {
                                    JsonArray jsonArray=baseModel.data.getAsJsonObject().get("Chemistry").getAsJsonArray();
                                    ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(2)).setList(jsonArray);
                                }
                                else
                                    ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(2)).setList(new JsonArray());

                                if(baseModel.data.getAsJsonObject().has("Others"))
                                {
                                    JsonArray jsonArray=baseModel.data.getAsJsonObject().get("Others").getAsJsonArray();
                                    ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(3)).setList(jsonArray);
                                }
                                else
                                    ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(3)).setList(new JsonArray());
                            }
                            else
                            {
                                ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(0)).setList(new JsonArray());
                                ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(1)).setList(new JsonArray());
                                ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(2)).setList(new JsonArray());
                                ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(3)).setList(new JsonArray());
                            }
                        }

                    }
                    catch (Exception excp)
                    {
                        // Every tab is reset to an empty array, so no tab keeps part of a failed
                        // response. These calls run inside the catch itself, so an exception here
                        // is not caught by it.
                        excp.printStackTrace();
                        ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(0)).setList(new JsonArray());
                        ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(1)).setList(new JsonArray());
                        ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(2)).setList(new JsonArray());
                        ((OnDemandTestResultsListFragment)selectTopicAdapter.getItem(3)).setList(new JsonArray());
                    }
                }
            });

        }catch (Exception excp){
            excp.printStackTrace();
        }
    }

    /**
     * Takes no arguments, so no arguments bundle is set on the new fragment.
     */
    public static OnDemandTestResultFragment getInstance(){ return new OnDemandTestResultFragment(); }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_on_demand_test_results,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        try{
            // requireNonNull throws when the fragment has no activity. The outer catch then skips
            // the pager setup and getData.
            new BMPrefs(Objects.requireNonNull(getActivity()));
            viewPager=view.findViewById(R.id.viewPager);
            tabLayout=view.findViewById(R.id.tab_layout);
            // Uses the child fragment manager, so the result pages are nested in this fragment.
            // The type constant selects the pages that getData casts to
            // OnDemandTestResultsListFragment.
            selectTopicAdapter=new SelectTopicAdapter(getChildFragmentManager(), SelectTopicAdapter.TYPE_ON_DEMAND_TEST_RESULTS);
            viewPager.setAdapter(selectTopicAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // With four pages, a limit of three keeps all the other pages in range of the current
            // one. Their views are therefore created and kept instead of being destroyed on a
            // swipe.
            viewPager.setOffscreenPageLimit(3);

            try{

                // Inflated without a parent because TabLayout attaches the custom view to the tab
                // itself.
                View myView=getLayoutInflater().inflate(R.layout.customtab_v2,null);
                myView.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_dna_structure);
                ((CustomTextView)myView.findViewById(R.id.txtTab)).setText(R.string.maths);
                // getTabAt returns null if the pager has fewer tabs than this index. The exception
                // goes to the inner catch, so the later headers keep their default look while
                // getData still runs.
                tabLayout.getTabAt(0).setCustomView(myView);

                View myView1=getLayoutInflater().inflate(R.layout.customtab_v2,null);
                myView1.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_pulley);
                ((CustomTextView)myView1.findViewById(R.id.txtTab)).setText(R.string.physics);
                tabLayout.getTabAt(1).setCustomView(myView1);

                View myView2=getLayoutInflater().inflate(R.layout.customtab_v2,null);
                myView2.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_atom);
                ((CustomTextView)myView2.findViewById(R.id.txtTab)).setText(R.string.chemistry);
                tabLayout.getTabAt(2).setCustomView(myView2);

                View myView3=getLayoutInflater().inflate(R.layout.customtab_v2,null);
                myView3.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_knowledge);
                ((CustomTextView)myView3.findViewById(R.id.txtTab)).setText(R.string.others);
                tabLayout.getTabAt(3).setCustomView(myView3);
            }
            catch (Exception e){
                e.printStackTrace();
            }

            // Runs last so the adapter the callback reads from is already set.
            getData();
        }catch (Exception excp)

        {
            excp.printStackTrace();
        }
    }
}
