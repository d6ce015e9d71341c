package com.sytevik.iitprep.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.EndlessScrollEventListener;
import com.sytevik.iitprep.adapters.RecycleDPSAdapter;
import com.google.gson.JsonArray;

/**
 * One tab of DPS papers (DPS screen, search). A list given before the view exists is shown once
 * it does. Scrolling to the end asks the listener for more.
 */
public class DPSListFragmentV2 extends SubjectListFragment {

    private LoadMoreDataListener loadMoreDataListener;

    public DPSListFragmentV2() {
        super("No DPS in this Subject Yet.");
    }

    /** Scrolling to the end asks the listener given with the list for more. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addOnScrollListener(new EndlessScrollEventListener() {
            @Override
            public void onLoadMore(int page) {
                if (loadMoreDataListener != null)
                    loadMoreDataListener.loadMoreData(page);
            }
        });
    }

    /**
     * An empty array shows message, or a default text when message is empty.
     */
    public void setList(JsonArray jsonElems, String message, LoadMoreDataListener loadMoreDataListener) {
        this.loadMoreDataListener = loadMoreDataListener;
        setList(jsonElems, message);
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(JsonArray items) {
        return new RecycleDPSAdapter(getActivity(), items);
    }

    public interface LoadMoreDataListener {
        void loadMoreData(int page);
    }
}
