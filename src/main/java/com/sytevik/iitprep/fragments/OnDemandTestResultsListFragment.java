/*
 * Shows a list of on-demand test results that a host supplies through setList, and handles the
 * three per-row callbacks from OnDemandTestResultListAdapter: download, reset and start test. On
 * Android M and later, a download first checks the storage permissions. If any is missing it
 * requests them and stops. Otherwise it posts the test id to the download endpoint and passes the
 * returned base64 file to CommonUtility to be written out. A reset posts the id and opens
 * SuccessActivity on success, while starting a test opens InstructionsV2. setList reads the views
 * found in onViewCreated, so it has to be called after that.
 */
package com.sytevik.iitprep.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.activities.InstructionsV2;
import com.sytevik.iitprep.activities.SuccessActivity;
import com.sytevik.iitprep.adapters.OnDemandTestResultListAdapter;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnDemandTestResultsListFragment
        extends Fragment
        implements OnDemandTestResultListAdapter.OnDemandTestResultItemClickListener {
    public OnDemandTestResultsListFragment() {
    }

    /**
     * Gathers every storage permission that is not yet granted. If any remain, it requests them
     * under MULTIPLE_PERMISSIONS through the activity and returns false without downloading. If
     * none remain, it starts the download at once. It also returns true when an exception is
     * caught, so true alone does not prove a download started.
     */
    private boolean checkPermissions(final String onDemandTestId) {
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
                callDownloadApi(onDemandTestId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Stores the name under ARG_SUBJECT_NAME, and onCreate reads it back into mParamTopicName.
     * Keeping it in the arguments Bundle lets the value survive when the system recreates the
     * fragment.
     */
    @SuppressWarnings("unused")
    public static com.sytevik.iitprep.fragments.OnDemandTestResultsListFragment newInstance(String param1) {
        com.sytevik.iitprep.fragments.OnDemandTestResultsListFragment fragment = new com.sytevik.iitprep.fragments.OnDemandTestResultsListFragment();
        try {
            Bundle args = new Bundle();
            args.putString(ARG_SUBJECT_NAME, param1);
            fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Shows a blocking dialog and posts the id as ondemand_test_id. A successful body must be a
     * JSON object with string fields filename and file, where file holds base64 content. Both go
     * to CommonUtility.convertBase64ToFile, with recyclerView passed as its view argument. Every
     * path dismisses the dialog: success, server error (which also shows a toast) and parse
     * failure.
     */
    public void callDownloadApi(String onDemandTestId) {
        try {
            final ProgressDialog pDialog = new ProgressDialog(getActivity());
            // Showing progress dialog before making http request
            pDialog.setMessage("Please wait...");
            pDialog.show();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ondemand_test_id", onDemandTestId);
            NetworkClientVolley.post(getActivity(), "ondemand/downloadpaper", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, final Object data) {
                    try {
                        if (!isError) {
                            JsonParser jsonParser = new JsonParser();
                            // The cast throws if the body is a JSON array or primitive rather than
                            // an object. The catch below then dismisses the dialog without a
                            // message.
                            JsonObject jsonObject = (JsonObject) jsonParser.parse(data.toString());
                            String fileName = jsonObject.get("filename").getAsString();
                            CommonUtility.convertBase64ToFile(getActivity(), fileName, jsonObject.get("file").getAsString(), recyclerView);
                            // Dismissal comes after the file conversion, so the dialog stays up
                            // while the file is written. If the conversion throws, the catch still
                            // dismisses it.
                            pDialog.dismiss();
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(getActivity(), "Please try again later!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The subject name is set only when arguments exist. A fragment made with the bare constructor
     * keeps mParamTopicName null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                mParamTopicName = getArguments().getString(ARG_SUBJECT_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_on_demand_test_results_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDownloadClick(String onDemandTestId) {
        try {
            // Before M, storage permissions are granted at install time, so the download is called
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissions(onDemandTestId);
            } else
                callDownloadApi(onDemandTestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the MULTIPLE_PERMISSIONS code. Only grantResults[0] is checked, so a granted
     * first permission counts as success even if the second was denied. An empty result array, as
     * from an interrupted request, takes the denied branch.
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

    /**
     * Shows a dialog and posts the id to the reset endpoint, dismissing the dialog before anything
     * else on every response. On success it opens SuccessActivity with From set to
     * SuccessActivity.FROM_RESET. On a server error the dialog simply closes with no message.
     */
    @Override
    public void onResetClick(String onDemandTestId) {
        try {
            final ProgressDialog pDialog = new ProgressDialog(getActivity());
            // Showing progress dialog before making http request
            pDialog.setMessage("Please wait...");
            pDialog.show();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ondemand_test_id", onDemandTestId);
            NetworkClientVolley.post(getActivity(), "ondemand/resettestrequest", params, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, final Object data) {
                    try {
                        pDialog.dismiss();
                        if (!isError) {
                            Gson gson = new Gson();
                            // A body that is not valid JSON makes this throw. The catch then skips
                            // opening SuccessActivity.
                            BaseModel baseModel = gson.fromJson(data.toString(), BaseModel.class);
                            Intent intent = new Intent(getActivity(), SuccessActivity.class);
                            intent.putExtra("From", SuccessActivity.FROM_RESET);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTestClick(String onDemandTestId) {
        try {
            // Launches the instructions screen with an empty topic_id, the test id and the
            // onDemandTest flag "y".
            Intent intent = new Intent(getActivity(), InstructionsV2.class);
            intent.putExtra("topic_id", "");
            intent.putExtra("on_demand_test_id", onDemandTestId);
            intent.putExtra("onDemandTest", "y");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the list and the empty-state text, then gives the list a vertical linear layout with
     * dividers. Nested scrolling is turned off so the list does not drive nested scrolling in a
     * scrolling parent. This runs once per created view, so the decoration is not stacked on the
     * same RecyclerView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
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
     * Keeps the passed array by reference. A non-empty array gets a fresh adapter on every call
     * and the list is shown; an empty one hides the list and shows the message. Before
     * onViewCreated, recyclerView is null, so the call throws and is caught with no view change. A
     * null argument is caught the same way.
     */
    public void setList(JsonArray jsonElems) {
        try {
            jsonElements = jsonElems;
            if (jsonElements.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                tv_no_data_found.setVisibility(View.GONE);
                topicListAdapterV2 = new OnDemandTestResultListAdapter(getContext(), jsonElements, this);
                recyclerView.setAdapter(topicListAdapterV2);
            } else {
                recyclerView.setVisibility(View.GONE);
                tv_no_data_found.setVisibility(View.VISIBLE);
                tv_no_data_found.setText("No Results have been generated for this subject.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment argument holding the subject name.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String ARG_SUBJECT_NAME = "subjectName";

    /**
     * Request code used when asking for storage permissions and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    private RecyclerView recyclerView;
    private OnDemandTestResultListAdapter topicListAdapterV2;
    private TextView tv_no_data_found;
    private JsonArray jsonElements = new JsonArray();
    private String mParamTopicName;
    /**
     * Permissions checked before a download on Android M and later.
     */
    String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
