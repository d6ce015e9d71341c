/*
 * Lists a subject's booklets and, when one is tapped, starts its PDF download into app-private
 * storage through CommonUtility. On Android 6 to 9 the storage permissions are checked first: if
 * any is missing, it is requested and that tap does nothing more. On older versions the download
 * starts directly. The adapter is held in a static field so the static updateFiles can refresh the
 * list from elsewhere.
 */
package com.sytevik.iitprep.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.sytevik.iitprep.adapters.BookletsAdapter;
import com.sytevik.iitprep.helper.CommonUtility;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the booklets of a subject. Tapping one downloads its PDF into the app's
 * <subject>Booklets directory, where the downloaded booklet lists read it.
 */
public class BookletsFragment extends Fragment implements BookletsAdapter.OnBookletsClickListener {
    public static final String ARG_TOPIC_NAME = "topicType";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Static, so it is shared by all instances; it always refers to the adapter made by the most
     * recent setList, and updateFiles refreshes only that one.
     */
    private static BookletsAdapter bookletsAdapter;
    private RecyclerView recyclerView;
    private TextView tv_no_data_found;
    private EndlessScrollEventListener endlessScrollEventListener;
    private JsonArray jsonElements=new JsonArray();
    String[] permissions= new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface LoadMoreDataListener {
        public void loadMoreData(int page);
    }

    public static BookletsFragment newInstance(String topicType) {
        BookletsFragment myFragment = new BookletsFragment();

        try {
            Bundle args = new Bundle();
            myFragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myFragment;
    }

    /**
     * Below Android 10, returns false after asking for any missing permission, and the tapped booklet is not
     * downloaded. Returns true once the download has been started, and also when setting it up
     * throws.
     */
    private boolean checkPermissions(JsonObject asJsonObject) {
        try {
            int result;
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : permissions) {
                result = ContextCompat.checkSelfPermission(getActivity(), p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            // The request happens only below Android 10. From Android 10 on, the download goes
            // ahead even when the permissions are not granted. Example: on API 28 with write
            // permission missing, the method requests it and returns false; on API 29 the same tap
            // downloads.
            if (!listPermissionsNeeded.isEmpty() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
             return false;
          }else {
                // The app's <subject>Booklets directory, created by getDir when missing.
                File myDir = getActivity().getDir(asJsonObject.get("subject").getAsString() + "Booklets", Context.MODE_PRIVATE);
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                final String filePath = asJsonObject.get("file").getAsString();
                CommonUtility commonUtility = new CommonUtility();
                final String title = asJsonObject.get("title").getAsString() + ".pdf";
                // Keeps the text after the last '/'. Example: "a/b/c.pdf" gives "c.pdf", and a
                // path without '/' is kept whole, because lastIndexOf returns -1.
                final String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
                commonUtility.getDownloadPdfFileData(getContext(), title, fileName, recyclerView, myDir);
            }
                 } catch (Exception e){
            e.printStackTrace();
        }


        return true;

    }

    @Override
    public void onBookletClick(JsonObject bookletData) {

        try {
            // Below Android 6 permissions are granted at install, so this branch downloads
            // directly. Its steps copy those in checkPermissions, and the two must change
            // together.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!checkPermissions(bookletData)) return;
            } else {
                File myDir = getActivity().getDir(bookletData.get("subject").getAsString() + "Booklets", Context.MODE_PRIVATE);
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                final String filePath = bookletData.get("file").getAsString();
                CommonUtility commonUtility = new CommonUtility();
                final String title = bookletData.get("title").getAsString() + ".pdf";
                final String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);

                commonUtility.getDownloadPdfFileData(getContext(), title, fileName, recyclerView, myDir);
            }
        }  catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                // Only the first result is checked, and no download starts here in either case, so
                // after granting the user has to tap the booklet again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    String permissionsDenied = "";
                    for (String per : permissions) {
                        permissionsDenied += "\n" + per;

                    }
                  }
                return;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_topic_list_fragment_v2, container, false);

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
     * Does nothing until a setList call has created an adapter.
     */
    public static void updateFiles() {
        try {
            if (bookletsAdapter != null) {
                bookletsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shown items and returns the "no data" text when the list is empty. An empty
     * type selects the default message; any other value is shown as the message.
     */
    public void setList(JsonArray jsonElements, String type, LoadMoreDataListener LoadMoreDataListener) {

        try {

            this.jsonElements =new JsonArray();
            this.jsonElements = jsonElements;
            if (this.jsonElements.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                tv_no_data_found.setVisibility(View.GONE);
                bookletsAdapter = new BookletsAdapter(getActivity(), this.jsonElements, new JsonObject(), this);
                recyclerView.setAdapter(bookletsAdapter);

            } else {
                recyclerView.setVisibility(View.GONE);
                tv_no_data_found.setVisibility(View.VISIBLE);
                tv_no_data_found.setText((type.equalsIgnoreCase("")) ? "No Booklets in this Subject Yet." : type);
            }

            // Created once, so it keeps calling the listener passed on the first call; the
            // remove-then-add keeps repeated calls from registering it twice.
            if (endlessScrollEventListener == null) {
                endlessScrollEventListener = new EndlessScrollEventListener() {
                    @Override
                    public void onLoadMore(int page) {
                        LoadMoreDataListener.loadMoreData(page);
                    }
                };
            }
            recyclerView.removeOnScrollListener(endlessScrollEventListener);
            recyclerView.addOnScrollListener(endlessScrollEventListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
