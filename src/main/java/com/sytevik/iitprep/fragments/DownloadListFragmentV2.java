package com.sytevik.iitprep.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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
public class DownloadListFragmentV2 extends SubjectListFragment implements RecentDownloadAdapter.OnDownloadClickListener {

    public static final int MULTIPLE_PERMISSIONS = 10;
    String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public DownloadListFragmentV2() {
        super("No Downloads in this Subject Yet.");
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(JsonArray items) {
        return new RecentDownloadAdapter(getActivity(), items, new JsonObject(), this);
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
