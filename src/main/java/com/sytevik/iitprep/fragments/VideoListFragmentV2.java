package com.sytevik.iitprep.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.VideoDetailActivityV2;
import com.sytevik.iitprep.adapters.RecentVideosAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The videos tab of the search results. A list given before the view exists is shown once it
 * does; a tap opens the video's detail screen by its slug.
 */
public class VideoListFragmentV2 extends Fragment implements RecentVideosAdapter.OnRecentVideoClickListener {

    private RecyclerView recyclerView;
    private TextView tv_no_data_found;
    private JsonArray jsonElements;
    private String message = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list_fragment_v2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_list);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        showList();
    }

    /**
     * An empty array shows message, or a default text when message is empty.
     */
    public void setList(JsonArray jsonElems, String message) {
        this.jsonElements = jsonElems;
        this.message = message;
        showList();
    }

    private void showList() {
        if (recyclerView == null || jsonElements == null)
            return;
        boolean empty = jsonElements.size() == 0;
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        tv_no_data_found.setVisibility(empty ? View.VISIBLE : View.GONE);
        tv_no_data_found.setText(message.isEmpty() ? "No Videos Found." : message);
        recyclerView.setAdapter(new RecentVideosAdapter(getActivity(), jsonElements, "", this));
    }

    @Override
    public void onVideoClick(JsonObject data) {
        try {
            Intent intent = new Intent(getActivity(), VideoDetailActivityV2.class);
            intent.putExtra("video_slug", data.get("slug").getAsString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
