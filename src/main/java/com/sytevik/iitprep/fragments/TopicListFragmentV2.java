/*
 * Shows a list of topics that a host supplies through setList. Tapping a row opens
 * SingleTopicActivity with the topic name and slug. Endless scrolling forwards page requests to
 * the LoadMoreDataListener passed on the first setList call. The topic type given to newInstance
 * travels in the arguments Bundle and is read in onCreate. setList must come after onViewCreated,
 * which finds the views.
 */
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.EndlessScrollEventListener;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.SingleTopicActivity;
import com.sytevik.iitprep.adapters.TopicListAdapterV2;
import com.google.gson.JsonArray;

public class TopicListFragmentV2 extends Fragment implements TopicListAdapterV2.TopicItemClickListener {

    /**
     * The fragment argument key for the topic type.
     */
    public static final String ARG_TOPIC_NAME = "topicType";
    private RecyclerView recyclerView;
    private TopicListAdapterV2 topicListAdapterV2;
    private TextView tv_no_data_found;
    private EndlessScrollEventListener endlessScrollEventListener;
    private JsonArray jsonElements = new JsonArray();
    private String mParamTopicName;

    public TopicListFragmentV2() {
        JsonArray jsonArray=new JsonArray();
    }

    /**
     * Stores the topic type under ARG_TOPIC_NAME so it survives recreation of the fragment.
     */
    public static TopicListFragmentV2 newInstance(String param1) {
        TopicListFragmentV2 fragment = new TopicListFragmentV2();
        try {
            Bundle args = new Bundle();
            args.putString(ARG_TOPIC_NAME, param1);
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // mParamTopicName stays null when the fragment was built without arguments.
            if (getArguments() != null) {
                mParamTopicName = getArguments().getString(ARG_TOPIC_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_topic_list_fragment_v2, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Passes topicName and slug under extras of the same names.
     */
    @Override
    public void onTopicClick(int position, String topicName, String slug) {
        try {
            Intent intent = new Intent(getActivity(), SingleTopicActivity.class);
            intent.putExtra("topicName", topicName);
            intent.putExtra("slug", slug);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binds the list and empty-state text, and sets a vertical layout with dividers. Nested
        // scrolling is turned off so the list does not drive nested scrolling in a scrolling
        // parent.
        super.onViewCreated(view, savedInstanceState);
        try {
            recyclerView = view.findViewById(R.id.rv_topic_list);
            tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.addItemDecoration(dividerItemDecoration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the array by reference. A non-empty array gets a fresh adapter and a visible list,
     * while an empty one shows the placeholder. A call before onViewCreated, or with null, throws
     * and is caught with no visible change.
     */
    public void setList(JsonArray jsonElems, final LoadMoreDataListener loadMoreDataListener) {
        try {
            jsonElements = jsonElems;
            if (jsonElements.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                tv_no_data_found.setVisibility(View.GONE);
                topicListAdapterV2 = new TopicListAdapterV2(getContext(), jsonElements, this);
                recyclerView.setAdapter(topicListAdapterV2);
            } else {
                recyclerView.setVisibility(View.GONE);
                tv_no_data_found.setVisibility(View.VISIBLE);
                tv_no_data_found.setText("No Topics In This Subject Yet.");
            }
            // Built once, so the first call's loadMoreDataListener stays in use for every later
            // page request.
            if (endlessScrollEventListener == null) {
                endlessScrollEventListener = new EndlessScrollEventListener() {
                    @Override
                    public void onLoadMore(int page) {
                        loadMoreDataListener.loadMoreData(page);
                    }
                };
            }
            // Removing first keeps exactly one registration across repeated setList calls.
            recyclerView.removeOnScrollListener(endlessScrollEventListener);
            recyclerView.addOnScrollListener(endlessScrollEventListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host and called with the page number the scroll listener reports.
     */
    public interface LoadMoreDataListener {
        public void loadMoreData(int page);
    }
}
