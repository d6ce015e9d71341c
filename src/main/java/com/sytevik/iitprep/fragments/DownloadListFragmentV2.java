package com.sytevik.iitprep.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.adapters.RecentDownloadAdapter;
import com.sytevik.iitprep.helper.CommonUtility;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab of downloadable PDFs (Downloads screen, search). A list given before the view exists is
 * shown once it does. A download goes to Downloads/IITPrep/<subject> once storage access is
 * granted.
 */
public class DownloadListFragmentV2 extends Fragment implements RecentDownloadAdapter.OnDownloadClickListener {

    public static final int MULTIPLE_PERMISSIONS = 10;
    String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private RecyclerView recyclerView;
    private TextView tv_no_data_found;
    private JsonArray jsonElements;
    private String message = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_list_fragment_v2, container, false);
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
        tv_no_data_found.setText(message.isEmpty() ? "No Downloads in this Subject Yet." : message);
        recyclerView.setAdapter(new RecentDownloadAdapter(getActivity(), jsonElements, new JsonObject(), this));
    }

    /**
     * Asks for the storage permissions first when they are missing; otherwise fetches the file of
     * the row ("title", "subject", "file") into its subject folder.
     */
    @Override
    public void onDownloadFileClick(JsonObject data) {
        try {
            List<String> missing = new ArrayList<>();
            for (String permission : storagePermissions) {
                if (ContextCompat.checkSelfPermission(requireActivity(), permission) != PackageManager.PERMISSION_GRANTED)
                    missing.add(permission);
            }
            if (!missing.isEmpty()) {
                requestPermissions(missing.toArray(new String[0]), MULTIPLE_PERMISSIONS);
                return;
            }
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/" + data.get("subject").getAsString());
            folder.mkdirs();
            String url = data.get("file").getAsString();
            new CommonUtility().getDownloadPdfFileData(getContext(), data.get("title").getAsString() + ".pdf", url.substring(url.lastIndexOf('/') + 1), recyclerView, folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
