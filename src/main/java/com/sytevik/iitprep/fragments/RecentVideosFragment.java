/*
 * Displays recent videos that a host supplies through setList, with endless scrolling that asks
 * the host's LoadMoreDataListener for further pages. Tapping a video fetches its details by slug
 * from the videos/details endpoint. If the response has a data object, it opens
 * VideoDetailActivityV2 with that object as a JSON string. checkPermissions can also save a PDF,
 * described by a JSON object, into a per-subject folder under the public Downloads directory once
 * storage permissions are granted. setList depends on views found in onViewCreated and must come
 * after it.
 */
package com.sytevik.iitprep.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.EndlessScrollEventListener;
import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.VideoDetailActivityV2;
import com.sytevik.iitprep.adapters.RecentVideosAdapter;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class RecentVideosFragment extends Fragment implements RecentVideosAdapter.OnRecentVideoClickListener {

    /**
     * The fragment argument key for the topic type.
     */
    public static final String ARG_TOPIC_NAME = "topicType";
    private RecyclerView recyclerView;
    private RecentVideosAdapter recentVideosAdapter;
    private TextView tv_no_data_found;
    private EndlessScrollEventListener endlessScrollEventListener;
    private JsonArray jsonElements = new JsonArray();

    public static final int MULTIPLE_PERMISSIONS = 10;
    String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public RecentVideosFragment() {
        JsonArray jsonArray=new JsonArray();
    }

    /**
     * Requests any missing storage permission and returns false. With all permissions granted, it
     * builds Downloads/IITPrep/<subject> and creates it with mkdirs if absent, then hands the
     * download to CommonUtility. For title "Kinematics" and file "a/b/notes.pdf", it passes
     * "Kinematics.pdf" and "notes.pdf". A missing subject, file or title key makes get return
     * null; the resulting exception is caught and the method still returns true.
     */
    private boolean checkPermissions(final JsonObject data) {
        try {
            List<String> permissionList = new ArrayList<>();
            for (String s : storagePermissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), s) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(s);
                }
            }

            if (!permissionList.isEmpty()) {
                // asking multiple permissions!
                ActivityCompat.requestPermissions(getActivity(), permissionList.toArray(new String[permissionList.size()]), MULTIPLE_PERMISSIONS);
                return false;
            } else {
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/".concat(data.get("subject").getAsString()));
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String url = data.get("file").getAsString();
                CommonUtility util = new CommonUtility();
                // lastIndexOf returns -1 when the URL has no '/', so substring(0) passes the whole
                // string.
                util.getDownloadPdfFileData(getContext(), data.get("title").getAsString() + ".pdf", url.substring(url.lastIndexOf('/') + 1), recyclerView, folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Shows a dialog, issues a GET on videos/details/<slug> and dismisses the dialog first on
     * every response. On error it shows the body's message field as a long toast when present; an
     * unparsable error body is ignored quietly. On success it opens the detail screen only when
     * data is non-null.
     */
    private void getVideoData(String slug) {
        try {
            ProgressDialog pDialog;
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage("Loading...");
            pDialog.show();
            HashMap<String,String> params=new HashMap<>();
            params.put("slug", slug);
            NetworkClientVolley.get(getActivity(), "videos/details/" + slug,  new NetworkClientVolley.ClientResponseHandler() {
                        @Override
                        public void onResponse(boolean isError, final Object data) {
                            try {
                                pDialog.dismiss();
                                if (isError) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data.toString());
                                        if (!jsonObject.isNull("message"))
                                            Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    JSONObject jsonObject = new JSONObject(data.toString());
                                    if (!jsonObject.isNull("data")) {
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        Intent intent = new Intent(getContext(), VideoDetailActivityV2.class);
                                        intent.putExtra("data", dataObject.toString());
                                        // requireNonNull throws if the fragment has detached
                                        // before the response arrives. The outer catch then
                                        // swallows it and no screen opens.
                                        Objects.requireNonNull(getActivity()).startActivity(intent);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fragment whose arguments are an empty Bundle, and onCreate reads nothing from it.
     */
    public static RecentVideosFragment newInstance(String topicType) {
        RecentVideosFragment fragment = new RecentVideosFragment();
        try {
            Bundle args = new Bundle();
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recent_videos, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Handles only MULTIPLE_PERMISSIONS. Because only grantResults[0] is checked, a partial grant
     * of the first permission counts as granted, while an empty result array takes the denied
     * branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // permissions granted
                    } else {
                        String permissionsDenied = "";
                        for (String per : permissions) {
                            permissionsDenied += "\n" + per;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    @Override
    public void onVideoClick(JsonObject data) {
        try {
            // A row without a slug makes get return null, and the exception is caught before any
            // request is sent.
            getVideoData(data.get("slug").getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the list and empty-state text and sets a vertical layout with dividers. Nested
        // scrolling is turned off so the list does not drive nested scrolling in a scrolling
        // parent.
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
     * Keeps the passed array by reference. A non-empty array builds a new adapter carrying
     * subjectName; an empty one shows the placeholder text instead. The scroll listener is
     * attached even when the list is empty.
     */
    public void setList(JsonArray jsonElems, final String subjectName, final LoadMoreDataListener loadMoreDataListener) {
        try {
            jsonElements = new JsonArray();
            jsonElements = jsonElems;
            if (jsonElements.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                tv_no_data_found.setVisibility(View.GONE);
                recentVideosAdapter = new RecentVideosAdapter(getActivity(),jsonElements, subjectName, this);
                recyclerView.setAdapter(recentVideosAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                tv_no_data_found.setVisibility(View.VISIBLE);
                tv_no_data_found.setText("No Videos in this Subject Yet.");
            }
            // The listener is created only on the first call and captures that call's
            // loadMoreDataListener. Later calls keep it, so a different listener passed afterwards
            // is never invoked.
            if (endlessScrollEventListener == null) {
                endlessScrollEventListener = new EndlessScrollEventListener() {
                    @Override
                    public void onLoadMore(int page) {
                        loadMoreDataListener.loadMoreData(page);
                    }
                };
            }
            // Removing before adding leaves the listener registered exactly once, however often
            // setList runs.
            recyclerView.removeOnScrollListener(endlessScrollEventListener);
            recyclerView.addOnScrollListener(endlessScrollEventListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host and called with the page number the endless scroll listener reports.
     */
    public interface LoadMoreDataListener {
        public void loadMoreData(int page);
    }
}
