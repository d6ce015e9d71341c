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

import com.google.gson.JsonArray;
import com.sytevik.iitprep.R;

/**
 * One tab of a subject's items (videos, DPS, downloads). A list given before the view exists is
 * shown once it does; an empty list shows the given message, or the tab's own text.
 */
public abstract class SubjectListFragment extends Fragment {

    protected RecyclerView recyclerView;
    private TextView tv_no_data_found;
    private JsonArray jsonElements;
    private String message = "";
    private final String emptyText;

    protected SubjectListFragment(String emptyText) {
        this.emptyText = emptyText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subject_list, container, false);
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
        tv_no_data_found.setText(message.isEmpty() ? emptyText : message);
        recyclerView.setAdapter(adapter(jsonElements));
    }

    /** The adapter for the tab's rows. */
    protected abstract RecyclerView.Adapter<?> adapter(JsonArray items);
}
