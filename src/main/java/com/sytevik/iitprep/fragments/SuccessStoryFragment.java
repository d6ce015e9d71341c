/*
 * Loads success stories from the server as soon as its view is created and shows them in a
 * vertical list through SuccessStoriesAdapter. The response is parsed into BaseModel. Each array
 * entry becomes a SuccessStoryVideo holding the student name, story text, an optional video id and
 * an optional image address, and the full list goes to the adapter in one call. The fragment also
 * serves as IFragmentManager for that adapter, returning itself and the fragment manager it
 * belongs to.
 */
package com.sytevik.iitprep.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.SuccessStoriesAdapter;
import com.sytevik.iitprep.helper.IFragmentManager;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.models.SuccessStoryVideo;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuccessStoryFragment extends Fragment implements IFragmentManager {


    RecyclerView storiesRecyclerView;
    /**
     * Created at field initialisation, before attachment, with this fragment as its
     * IFragmentManager. The same adapter instance is reused for each load.
     */
    SuccessStoriesAdapter storiesAdapter = new SuccessStoriesAdapter(this);

    private static final String TAG = SuccessStoryFragment.class.getSimpleName();

    public SuccessStoryFragment() {
    }

    /**
     * Posts an empty parameter map and dismisses the dialog on every response, showing a toast on
     * a server error. On success, BaseModel.data must be a JSON array. The catch sits outside the
     * loop, so one malformed entry abandons the whole list and the adapter is never set for that
     * load.
     */
    private void callMethod() {
        try {
            final ProgressDialog pDialog = new ProgressDialog(getActivity());
            // Showing progress dialog before making http request
            pDialog.setMessage("Loading...");
            pDialog.show();
            HashMap<String,String> params = new HashMap<String, String>();
            NetworkClientVolley.post(getActivity(), "statics/getsuccessstories",  params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, final Object data) {
                    try {
                        pDialog.dismiss();
                        if (isError) {
                            Toast.makeText(getActivity(), "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            BaseModel baseModel= gson.fromJson(data.toString(), BaseModel.class);

                            JsonArray jor = baseModel.data.getAsJsonArray();
                            List<SuccessStoryVideo> videos = new ArrayList<>();
                            for (int i = 0; i < jor.size(); i++) {
                                JsonObject jo = jor.get(i).getAsJsonObject();
                                SuccessStoryVideo video = new SuccessStoryVideo();
                                // student_name and story must be present and non-null strings.
                                // Otherwise these calls throw and the catch drops the list.
                                video.title = jo.get("student_name").getAsString();
                                video.description = jo.get("story").getAsString();
                                // These checks cover explicit JSON null, but the keys must still
                                // exist. An absent key makes get return null, and isJsonNull then
                                // throws.
                                if (!jo.get("youtube_id").isJsonNull())
                                    video.videoId = (jo.get("youtube_id").getAsString());
                                if (!jo.get("story_image").isJsonNull())
                                    video.story_image = ("https://storage.googleapis.com/iitprep_v1/" + jo.get("story_image").getAsString());

                                // Each item keeps the current activity, which is null if the
                                // fragment has already detached.
                                video.activity = getActivity();
                                videos.add(video);
                            }
                            storiesAdapter.setVideos(videos);
                            // The adapter is attached only after parsing, so the list stays blank
                            // until data arrives or forever on failure.
                            storiesRecyclerView.setAdapter(storiesAdapter);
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

    @Override
    public FragmentManager getSupportFragmentManager() {
        // Returns the manager this fragment is attached to, as the IFragmentManager contract
        // requires.
        return getFragmentManager();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Resources r = getResources();
        float density = r.getDisplayMetrics().density; // density of your device
    }

    @Nullable
    @Override
    public Fragment getSupportFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * Sets a vertical list with default dividers, then starts the load. This runs on every view
     * creation, so each return to a recreated view sends a new request.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            storiesRecyclerView = (RecyclerView) view.findViewById(R.id.rv_success_stories);
            DividerItemDecoration mDividerItemDecoration=new DividerItemDecoration(getActivity(),DividerItemDecoration.HORIZONTAL);
            mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.recycler_divider));
            DividerItemDecoration mDividerItemDecoration2=new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL);
            storiesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            storiesRecyclerView.setHasFixedSize(false);
            storiesRecyclerView.addItemDecoration(mDividerItemDecoration2);
            callMethod();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
