package com.sytevik.iitprep.fragments;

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

import com.sytevik.iitprep.EndlessScrollEventListener;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.RecycleDPSAdapter;
import com.google.gson.JsonArray;

/**
 * One tab of DPS papers (DPS screen, search). A list given before the view exists is shown once
 * it does. Scrolling to the end asks the listener for more.
 */
public class DPSListFragmentV2 extends Fragment {

    private RecyclerView recyclerView;
    private TextView tv_no_data_found;
    private JsonArray jsonElements;
    private String message = "";
    private LoadMoreDataListener loadMoreDataListener;
    private EndlessScrollEventListener endlessScrollEventListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dps_list_fragment_v2, container, false);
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
    public void setList(JsonArray jsonElems, String message, LoadMoreDataListener loadMoreDataListener) {
        this.jsonElements = jsonElems;
        this.message = message;
        this.loadMoreDataListener = loadMoreDataListener;
        showList();
    }

    private void showList() {
        if (recyclerView == null || jsonElements == null)
            return;
        boolean empty = jsonElements.size() == 0;
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        tv_no_data_found.setVisibility(empty ? View.VISIBLE : View.GONE);
        tv_no_data_found.setText(message.isEmpty() ? "No DPS in this Subject Yet." : message);
        recyclerView.setAdapter(new RecycleDPSAdapter(getActivity(), jsonElements));
        if (endlessScrollEventListener == null) {
            endlessScrollEventListener = new EndlessScrollEventListener() {
                @Override
                public void onLoadMore(int page) {
                    if (loadMoreDataListener != null)
                        loadMoreDataListener.loadMoreData(page);
                }
            };
        }
        recyclerView.removeOnScrollListener(endlessScrollEventListener);
        recyclerView.addOnScrollListener(endlessScrollEventListener);
    }

    public interface LoadMoreDataListener {
        void loadMoreData(int page);
    }
}
