/*
 * Shows one subject's list of on-demand test topics and opens the instructions screen for the
 * topic the user taps. The parent fragment fills it by calling setList after its server reply
 * arrives. setList either installs a new OnDemandTestListAdapter over the array or replaces the
 * list with a no-topics message. onViewCreated must run before setList, because setList works on
 * the views it looks up. The subject name passed to setList is what the click handler forwards to
 * the instructions activity.
 */
package com.sytevik.iitprep.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.InstructionsV2;
import com.sytevik.iitprep.adapters.OnDemandTestListAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class OnDemandTestListFragment extends Fragment implements OnDemandTestListAdapter.OnDemandTestItemClickListener {
   
    /**
     * Key under which newInstance stores the subject name and onCreate reads it back.
     */
    public static final String ARG_SUBJECT_NAME = "subjectName";
    /**
     * Read from the arguments in onCreate. It stays null when the fragment is created with the
     * plain constructor.
     */
    private String mParamTopicName;
    private RecyclerView recyclerView;
    /**
     * Starts as an empty array so the field holds an array before the first setList call.
     */
    private JsonArray jsonElements = new JsonArray();
    private TextView tv_no_data_found;
    private OnDemandTestListAdapter topicListAdapterV2;
    /**
     * Set only by setList, not from the arguments, so it is null until the first setList call.
     */
    String subjectName;

    public OnDemandTestListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param subjectName subject name stored in the arguments.
     * @return A new instance of fragment OnDemandTestListFragment.
     */
    public static OnDemandTestListFragment newInstance(String subjectName) {
        // Any exception while building the bundle is printed, and the fragment is returned without
        // arguments.
        OnDemandTestListFragment fragment = new OnDemandTestListFragment();
        try {
            Bundle args = new Bundle();
            args.putString(ARG_SUBJECT_NAME, subjectName);
            fragment.setArguments(args);
        } catch (Exception excp) {
            excp.printStackTrace();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                mParamTopicName = getArguments().getString(ARG_SUBJECT_NAME);
            }
        } catch (Exception excp) {
            excp.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_on_demand_test_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called by the adapter with the object of the tapped row. If that object has no "topic_id"
     * key, get returns null and the next call throws. The catch prints the error and no activity
     * starts.
     */
    @Override
    public void onTestItemClicked(JsonObject obj) {
        try {
            Intent intent = new Intent(getActivity(), InstructionsV2.class);
            intent.putExtra("topic_id", obj.get("topic_id").getAsString());
            intent.putExtra("onDemandTest", "y");
            // subjectName comes from the last setList call, so a tap before any setList sends a
            // null subject.
            intent.putExtra("subject", subjectName);
            startActivity(intent);
        } catch (Exception excp) {
            excp.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            recyclerView = view.findViewById(R.id.rv_topic_list);
            tv_no_data_found = view.findViewById(R.id.tv_no_data_found);

            // The divider is vertical to match the default orientation of the LinearLayoutManager
            // set below.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayout.VERTICAL);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.addItemDecoration(dividerItemDecoration);

        } catch (Exception excp) {
            excp.printStackTrace();
        }
    }

    /**
     * Stores the subject and the array before touching any view, so both are kept even when the
     * views are not yet found and the view calls throw into the catch. Each non-empty call builds
     * a fresh adapter that replaces the previous one. An empty array, such as the one the parent
     * sends for a missing subject, hides the list and shows the no-topics text.
     */
    public void setList(JsonArray jsonElements, String subjectName) {
        try {

            this.subjectName = subjectName;
            this.jsonElements = jsonElements;

            if (this.jsonElements.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                tv_no_data_found.setVisibility(View.GONE);
                topicListAdapterV2 = new OnDemandTestListAdapter(getContext(), this.jsonElements, this);
                recyclerView.setAdapter(topicListAdapterV2);
            } else {
                recyclerView.setVisibility(View.GONE);
                tv_no_data_found.setVisibility(View.VISIBLE);
                tv_no_data_found.setText(R.string.no_topics_to_give_test_in_this_subject_yet);
            }
        } catch (Exception excp) {
            excp.printStackTrace();
        }
    }
}
