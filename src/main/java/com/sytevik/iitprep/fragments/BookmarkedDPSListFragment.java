/*
 * Shows a subject's bookmarked daily-practice questions grouped as a list, with a button to open
 * all of them. Both a row tap and the button start BookmarkDPSTestActivity with t_type 6; the
 * button passes id "0" and all "y", while a row passes that topic's id. setList stores the subject
 * in the button's tag, and the click handler reads it from there, so the button only works after
 * setList has run.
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

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.BookmarkDPSTestActivity;
import com.sytevik.iitprep.adapters.BookmarkedDPSListAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class BookmarkedDPSListFragment extends Fragment implements BookmarkedDPSListAdapter.OnBookmarkDpsClickListener{
    public static final String ARG_TOPIC_NAME = "topicType";

    private BookmarkedDPSListAdapter bookmarkedDPSListAdapter;
    private RecyclerView recyclerView;
    private TextView tv_no_data_found;
    TextView viewAllButton;
    private JsonArray jsonElements=new JsonArray();


    public static BookmarkedDPSListFragment newInstance() {
        BookmarkedDPSListFragment myFragment = new BookmarkedDPSListFragment();
        try {
            Bundle args = new Bundle();
            myFragment.setArguments(args);
        } catch (Exception e){
            e.printStackTrace();
        }
        return myFragment;
    }




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_bookmark_dps_list_fragment, container, false);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            recyclerView = view.findViewById(R.id.rv_topic_list);
            tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
            viewAllButton=view.findViewById(R.id.tv_view_all);

            // Before setList sets a tag, getTag() is null; the exception is caught and nothing
            // opens.
            viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        callViewAllQuestions(view.getTag().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.addItemDecoration(itemDecoration);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The button text and tag are set even for an empty list, but the button is hidden in that
     * case.
     */
    public void setList(JsonArray jsonElements, String subject) {

        try {

            this.jsonElements =new JsonArray();
            this.jsonElements = jsonElements;
            viewAllButton.setText("View all questions of "+subject);
            viewAllButton.setTag(subject);
            if (this.jsonElements.size() > 0) {
                viewAllButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                tv_no_data_found.setVisibility(View.GONE);
                bookmarkedDPSListAdapter = new BookmarkedDPSListAdapter(getActivity(), this.jsonElements, new JsonObject(), this);
                recyclerView.setAdapter(bookmarkedDPSListAdapter);

            } else {
                viewAllButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                tv_no_data_found.setText("No questions has been bookmarked in this subject yet.");
                tv_no_data_found.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the subject as the title and marks the request with all "y" and id "0" instead of a
     * topic id.
     */
    private void callViewAllQuestions(String subject){
        try {
            Intent intent = new Intent(getContext(), BookmarkDPSTestActivity.class);
            intent.putExtra("t_type", 6);
            intent.putExtra("id", "0");
            intent.putExtra("subject", subject);
            intent.putExtra("title", subject);
            intent.putExtra("all", "y");
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
     public void onDpsClick(JsonObject testData) {
        try {

            Intent intent = new Intent(getContext(), BookmarkDPSTestActivity.class);
            intent.putExtra("t_type", 6);
            intent.putExtra("id", testData.get("topic_id").getAsString());
            intent.putExtra("subject", testData.get("subject").getAsString());
            intent.putExtra("title", testData.get("title").getAsString());
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
