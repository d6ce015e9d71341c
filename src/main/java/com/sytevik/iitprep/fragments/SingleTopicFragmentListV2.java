/*
 * Shows one topic's material fetched from the server, either as a list of sub-topics or as a list
 * of content items (videos, dps tests, downloads, audiobooks), and sends taps on them to other
 * screens, a PDF download or an embedded audio player. newInstance stores the slug and origin as
 * arguments, onCreate reads them back, and onViewCreated sets up both RecyclerViews before calling
 * getData. The response fills jsonArraySubTopics and topicContent, builds the adapters and
 * assembles the audiobook playlist. showSortDialog records filter, standard and sort choices in
 * fields, and each choice rebuilds an adapter from the stored arrays without a new request.
 * Audiobook playback state is shared with other screens through static fields on BaseActivity.
 */
package com.sytevik.iitprep.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.sytevik.iitprep.activities.BaseActivity;
import com.sytevik.iitprep.activities.SingleTopicActivity;
import com.sytevik.iitprep.activities.TestActivity;
import com.sytevik.iitprep.activities.VideoDetailActivityV2;
import com.sytevik.iitprep.adapters.SingleTopicListAdapterV2;
import com.sytevik.iitprep.adapters.SpinnerAdapter;
import com.sytevik.iitprep.adapters.SubTopicListAdapterV2;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.CommonUtility;
import com.sytevik.iitprep.models.BaseModel;
import com.sytevik.iitprep.network.NetworkClientVolley;
import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Both adapters report item taps back through the two click-listener interfaces, and the embedded
 * player reports status changes through the player listener. This fragment therefore acts as the
 * controller for all three.
 */
public class SingleTopicFragmentListV2 extends Fragment implements SingleTopicListAdapterV2.SingleTopicItemClickListener, SubTopicListAdapterV2.SubTopicItemClickListener, JcPlayerManagerListener {
    /**
     * These are the argument keys written by newInstance and read in onCreate. The value stored
     * under the topic-name key is sent to the server as the "slug" post parameter.
     */
    public static final String ARG_TOPIC_NAME = "topicName";
    public static final String COMEFROM = "comefrom";
    private String mParamTopicName;
    /**
     * An empty string means no standard filter. The standard tabs set it to "11" or "12".
     * applyFilterAndSortingForSubTopics reads it, and showSortDialog uses it to highlight a tab.
     */
    private String selectedStandard = "";
    /**
     * selectedFilter starts at "all", which keeps every item. An empty selectedSort keeps the
     * server's order. The reset button in the dialog restores both values.
     */
    private String selectedFilter = "all", selectedSort = "";
    /**
     * This chooses which pane the dialog opens on: true opens the filter pane, false opens the
     * sort pane. It is a field, so the tab last chosen is still selected the next time the dialog
     * opens.
     */
    private boolean is_filter = true;
    private boolean isFirst = true;
    /**
     * A new dialog is built on every showSortDialog call, and the view fields below are reassigned
     * from it each time.
     */
    private BottomSheetDialog dialog_sort;
    BMPrefs prefs;
    /**
     * This is read once in onViewCreated and compared with each audiobook's "exclusive" value to
     * decide whether a streamed audiobook enters the playlist.
     */
    private String subscription_type;
    /**
     * The value "weaktopics" makes getData preselect the dps filter as soon as the content
     * arrives.
     */
    private String comefrom = "";
    /**
     * The dialog views below are only assigned inside showSortDialog. Before the first call they
     * are null, and resetFilterSelection or resetSortSelection then end in their own caught
     * exception.
     */
    View sortView, filterView;
    LinearLayout sortTitleLayout, sortLayout, filterTitleLayout, filterLayout, filterTopicsLayout;
    TextView filterTab11, filterTab12;
    TextView sortNameAsc, sortNameDesc, sortMostRecent, sortOldestFirst, sortPrimeFirst, sortSubsFirst;
    TextView filterAll, filterVideos, filterDps, filterDownloads, filterAudiobooks, filterInProgress, filterCompleted, filterOnHold, filterUpcoming;
    private RecyclerView rv_single_topics_list, rv_sub_topics_list;
    /**
     * This holds the content items of the last response in server order. The filter and sort
     * pipelines read from it but never remove or reorder its entries.
     */
    JsonArray topicContent = new JsonArray();
    SingleTopicListAdapterV2 singleTopicAdapter;
    /**
     * The player is also published as BaseActivity.player2 in onViewCreated, so code outside this
     * fragment can reach the same instance.
     */
    public JcPlayerView player;
    /**
     * When true, the dialog shows status filters and completion sorts and drives the sub-topic
     * list. When false, it drives the content list. getData sets this flag, and it is false
     * whenever any content items exist.
     */
    public boolean isSubTopic = false;
    /**
     * This holds the sub-topics of the last response. updateJsonArrayForCompletionProcess has
     * already added a "percentage" key to each entry.
     */
    private JsonArray jsonArraySubTopics = new JsonArray();
    private TextView tv_no_data_found;
    private JSONObject settingsJson;
    private SpinnerAdapter spinnerAdapter;

    /**
     * The framework recreates fragments through this no-argument constructor. For that reason the
     * topic and origin travel in the arguments Bundle and not through constructor parameters.
     */
    public SingleTopicFragmentListV2() {
        // Required empty public constructor
    }

    /**
     * The arguments Bundle survives recreation, so onCreate can read the same values again after a
     * configuration change.
     */
    public static SingleTopicFragmentListV2 newInstance(String topicName, String comefrom) {
        SingleTopicFragmentListV2 fragment = new SingleTopicFragmentListV2();
        try {
            Bundle args = new Bundle();
            args.putString(ARG_TOPIC_NAME, topicName);
            args.putString(COMEFROM, comefrom);
            fragment.setArguments(args);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // If no arguments were set, mParamTopicName stays null and comefrom keeps its empty
        // default.
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                // The values are copied into fields here so that getData and the weaktopics check
                // do not need to touch the Bundle again.
                mParamTopicName = getArguments().getString(ARG_TOPIC_NAME);
                comefrom = getArguments().getString(COMEFROM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the layout is inflated here. All view lookups happen in onViewCreated, where the
        // root view is passed in.
        return inflater.inflate(R.layout.fragment_single_topic_fragment_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The preferences, player and lists are all bound here before getData runs, because the
        // response handler uses every one of them.
        super.onViewCreated(view, savedInstanceState);
        try {
            prefs = new BMPrefs(getActivity());
            // The subscription type is read once per view creation. A change made elsewhere while
            // this fragment is shown is only picked up the next time the view is created.
            subscription_type = prefs.getBmSubscriptionType();
            player = view.findViewById(R.id.jcplayer);
            // The assignment is to a static field, so the most recently created fragment's player
            // replaces any earlier one.
            BaseActivity.player2 = player;
            rv_single_topics_list = view.findViewById(R.id.rv_single_topics_list);
            rv_sub_topics_list = view.findViewById(R.id.rv_sub_topics_list);
            tv_no_data_found = view.findViewById(R.id.tv_no_data_found);

            // A single vertical divider instance is added to both lists.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            rv_sub_topics_list.setLayoutManager(linearLayoutManager);
            // The adapters are replaced and their item counts change on every filter or sort, so
            // the list size is not declared fixed.
            rv_sub_topics_list.setHasFixedSize(false);
            // Nested scrolling is turned off, so this RecyclerView does not take part in nested
            // scrolling with its parent.
            rv_sub_topics_list.setNestedScrollingEnabled(false);
            rv_sub_topics_list.addItemDecoration(dividerItemDecoration);

            linearLayoutManager = new LinearLayoutManager(getActivity());
            rv_single_topics_list.setLayoutManager(linearLayoutManager);
            rv_single_topics_list.setHasFixedSize(false);
            rv_single_topics_list.setNestedScrollingEnabled(false);
            rv_single_topics_list.addItemDecoration(dividerItemDecoration);

            // The arguments were read in onCreate, so the slug is available by this point. If no
            // arguments were given, the request is sent with a null slug.
            getData(mParamTopicName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method posts the slug to topics/gettopics and shows a blocking progress dialog until the
     * callback arrives. All list, empty-state and playlist setup happens inside that callback.
     */
    private void getData(String slug) {
        try {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("slug", slug);
            // The handler runs later, after this method has returned, so it reads and writes the
            // fields as they are at response time.
            NetworkClientVolley.post(getActivity(), "topics/gettopics", postParams, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object response) {
                    try {
                        // The progress dialog is dismissed before branching, so it closes on
                        // errors and on successful responses.
                        progressDialog.dismiss();
                        if (isError) {
                            Toast.makeText(getActivity(), "Please try again later!", Toast.LENGTH_SHORT).show();
                        } else {
                            // The response must have data.sub_topics and data.content arrays. If
                            // either is missing or not an array, an exception is thrown and caught
                            // at the bottom of the handler, and the lists keep whatever they
                            // showed before.
                            BaseModel baseModel = new Gson().fromJson(response.toString(), BaseModel.class);
                            jsonArraySubTopics = baseModel.data.getAsJsonObject().get("sub_topics").getAsJsonArray();
                            // A "percentage" key is added to every sub-topic in place. The
                            // completion sorts read that key later.
                            jsonArraySubTopics = updateJsonArrayForCompletionProcess(jsonArraySubTopics);
                            if (jsonArraySubTopics.size() > 0) {
                                // This value is only provisional. If the content array is
                                // non-empty, the flag is set back to false further down.
                                isSubTopic = true;
                                rv_sub_topics_list.setVisibility(View.VISIBLE);
                                SubTopicListAdapterV2 subTopicAdapter = new SubTopicListAdapterV2(getActivity(), jsonArraySubTopics, SingleTopicFragmentListV2.this);
                                rv_sub_topics_list.setAdapter(subTopicAdapter);
                            } else {
                                rv_sub_topics_list.setVisibility(View.GONE);
                            }
                            // topicContent lives as long as the fragment, not the view, so it is
                            // replaced before each response's items are added.
                            topicContent = new JsonArray();
                            topicContent.addAll(baseModel.data.getAsJsonObject().get("content").getAsJsonArray());
                            // Lists and player are only set up when content items exist. Otherwise
                            // the content list is hidden and only the sub-topics can appear.
                            if (topicContent.size() > 0) {
                                boolean audiobookcheck = false;
                                // pos counts only the audiobooks that actually enter jcAudios, so
                                // each item's playPosition equals its index in the playlist. For
                                // example, with items [video, local audiobook A, locked audiobook
                                // B, streamable audiobook C], A gets 0, C gets 1, B gets no
                                // playPosition, and the playlist is [A, C].
                                int pos = 0;
                                ArrayList<JcAudio> jcAudios = new ArrayList<>();
                                for (int i = 0; i < topicContent.size(); i++) {
                                    JsonObject jsonObject = topicContent.get(i).getAsJsonObject();
                                    String usabletype = jsonObject.get("usable_type").getAsString();
                                    if (usabletype.equalsIgnoreCase("audiobook")) {
                                        // sub is overwritten for every audiobook, so after the
                                        // loop it holds the subject of the last audiobook in the
                                        // list. It is used when resuming playback and is stored by
                                        // onAudiobookClicked.
                                        sub = jsonObject.get("subject").getAsString();

                                        // A downloaded copy is preferred over streaming. fileExist
                                        // builds the same file name as the block below, so the two
                                        // must stay in step.
                                        if (fileExist(jsonObject, String.valueOf(jsonObject.get("id").getAsString()), jsonObject.get("title").getAsString(), jsonObject.get("subject").getAsString())) {
                                            jsonObject.addProperty("playPosition", pos);
                                            pos++;
                                            // Context.getDir creates the private
                                            // "<subject>Audiobooks" directory if it does not
                                            // already exist.
                                            ContextWrapper cw = new ContextWrapper(getActivity());
                                            String subjects = sub + "Audiobooks";
                                            File directory = cw.getDir(subjects, Context.MODE_PRIVATE);
                                            String fsize = "0";
                                            String fduration = "00:00:00";

                                            long filesize = 0;
                                            if (jsonObject.has("filesize")) {
                                                filesize = jsonObject.get("filesize").getAsLong();
                                                fsize = CommonUtility.bytes2String(filesize);
                                            }
                                            if (jsonObject.has("duration")) {
                                                fduration = CommonUtility.getFormattedDuration(jsonObject.get("duration").getAsInt());
                                            }
                                            // The local name has the form id|filesize|size
                                            // text|duration text|title.mp3. With no "filesize" or
                                            // "duration" keys, id 42 and title Optics, it becomes
                                            // "42|0|0|00:00:00|Optics.mp3".
                                            File localFile = new File(directory, jsonObject.get("id").getAsString() + "|" + filesize + "|" + fsize + "|" + fduration + "|" + jsonObject.get("title").getAsString() + ".mp3");
                                            // A local file is added to the playlist without any
                                            // subscription check. Only streamed entries go through
                                            // the access test.
                                            jcAudios.add(JcAudio.createFromFilePath(jsonObject.get("title").getAsString(), localFile.getAbsolutePath()));
                                        } else {
                                            // Streamed audiobooks are only playable when the subscription allows them
                                            boolean accessabilityTest = ((!jsonObject.get("exclusive").getAsString().equalsIgnoreCase("") &&
                                                    !subscription_type.equalsIgnoreCase("prime") &&
                                                    (
                                                            (
                                                                    jsonObject.get("exclusive").getAsString().equalsIgnoreCase("prime") &&
                                                                            !subscription_type.equalsIgnoreCase("prime")
                                                            ) ||
                                                                    (
                                                                            jsonObject.get("exclusive").getAsString().equalsIgnoreCase("regular") &&
                                                                                    !subscription_type.equalsIgnoreCase("regular")
                                                                    ) || (
                                                            jsonObject.get("exclusive").getAsString().equalsIgnoreCase("basic") &&
                                                                    !subscription_type.equalsIgnoreCase("basic") &&
                                                                    !subscription_type.equalsIgnoreCase("regular")
                                                    )
                                            ))
                                                    ? false : true);

                                            // The expression is the negation of a blocking rule.
                                            // An item is blocked only when "exclusive" is
                                            // non-empty, the user is not prime, and either
                                            // exclusive is prime, exclusive is regular and the
                                            // user is not regular, or exclusive is basic and the
                                            // user is neither basic nor regular. For example,
                                            // exclusive "regular" with user "basic" is blocked,
                                            // while exclusive "basic" with user "regular" plays.
                                            if (accessabilityTest) {
                                                jsonObject.addProperty("playPosition", pos);
                                                pos++;
                                                // Streamed entries use the item's "file_link" URL. A
                                                // missing key throws, which ends the whole response
                                                // handler in its catch block.
                                                jcAudios.add(JcAudio.createFromURL(jsonObject.get("title").getAsString(), jsonObject.get("file_link").getAsString()));
                                            } else {
                                                // Skipping here also skips setting audiobookcheck. A
                                                // topic whose audiobooks are all blocked therefore
                                                // never initialises the player.
                                                continue;
                                            }
                                        }
                                        audiobookcheck = true;
                                    }
                                }
                                // The playlist is passed to the player only if at least one
                                // audiobook entered it. The player stays hidden until playback
                                // resumes or an item is tapped.
                                if (audiobookcheck) {
                                    try {
                                        player.initPlaylist(jcAudios, SingleTopicFragmentListV2.this);
                                        // Playback resumes only when another screen left an
                                        // audiobook marked as playing and its subject matches this
                                        // topic's last audiobook subject. The saved index comes
                                        // from BaseActivity.
                                        if (BaseActivity.isAudiobookPlaying && sub.equalsIgnoreCase(BaseActivity.isAudiobookSubject)) {
                                            player.setVisibility(View.VISIBLE);
                                            playerCurrentPos = BaseActivity.isAudiobookPosition;
                                            // The saved position selects the track, and the call
                                            // passes flags for whether that index is the first or
                                            // the last in the playlist. An index beyond the new
                                            // playlist's size throws, but that exception is caught
                                            // just below, so the list still appears.
                                            player.playAudio(player.getMyPlaylist().get(playerCurrentPos), (playerCurrentPos == 0) ? true : false, playerCurrentPos == player.getMyPlaylist().size() - 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }

                                // When content items exist they take precedence, even if
                                // sub-topics were also returned. The dialog then drives the
                                // content list.
                                isSubTopic = false;
                                rv_single_topics_list.setBackground(getActivity().getResources().getDrawable(R.drawable.white_background_corner));
                                rv_single_topics_list.setVisibility(View.VISIBLE);
                                // The adapter receives topicContent itself, so the unsorted view
                                // shares the master array.
                                singleTopicAdapter = new SingleTopicListAdapterV2(getContext(), topicContent, SingleTopicFragmentListV2.this);
                                rv_single_topics_list.setAdapter(singleTopicAdapter);

                                if (comefrom.equalsIgnoreCase("weaktopics")) {
                                    // Setting the field before the apply call does two things: the
                                    // content list opens narrowed to dps items, and the dps chip
                                    // is highlighted when the dialog is next opened.
                                    selectedFilter = "dps";
                                    if (isSubTopic) {
                                        applyFilterAndSortingForSubTopics();
                                    } else
                                        applyFilterAndSorting();

                                }
                            } else {
                                rv_single_topics_list.setVisibility(View.GONE);
                            }

                            // The empty-state text appears only when both arrays are empty. In
                            // that case isSubTopic is also cleared, so the dialog shows the
                            // content filters.
                            if (jsonArraySubTopics.size() == 0 && topicContent.size() == 0) {
                                isSubTopic = false;
                                tv_no_data_found.setVisibility(View.VISIBLE);
                                tv_no_data_found.setText("No Content In This Topic Yet.");
                            } else
                                tv_no_data_found.setVisibility(View.GONE);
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

    /**
     * The method adds "percentage" to every entry in place and returns the same array.
     * "videos_count" and "dps_count" are read as strings and parsed as ints, and a missing key
     * counts as 0. For example, 4 videos and 6 dps give a total of 10, the completed count is set
     * to 0, and round(0 / 10 * 100) is 0.
     */
    private JsonArray updateJsonArrayForCompletionProcess(JsonArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                double totalVideos = 0, totalDps = 0, totalC;
                if (jsonObject.has("videos_count"))
                    totalVideos = Integer.parseInt(jsonObject.get("videos_count").getAsString());
                if (jsonObject.has("dps_count"))
                    totalDps = Integer.parseInt(jsonObject.get("dps_count").getAsString());
                totalC = totalVideos + totalDps;
                // A total of zero would make the division 0 / 0, which is NaN, so that case writes
                // 0 directly.
                if (totalC > 0) {
                    // completed count is always 0 here
                    totalC = 0;
                    long percentageCompletion = Math.round((totalC / (totalVideos + totalDps)) * 100);
                    jsonObject.addProperty("percentage", (int) percentageCompletion);
                } else
                    jsonObject.addProperty("percentage", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public void onSubTopicClick(final String topic_name, final String title, final String slug) {
        try {
            Intent intent = new Intent(getActivity(), SingleTopicActivity.class);
            intent.putExtra("topicName", title);
            intent.putExtra("slug", slug);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        try {
            super.onPause();
            if(player.getVisibility()==View.VISIBLE && player.isPlaying())
                player.createNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContinueAudio(@NotNull JcStatus jcStatus) {

    }

    @Override
    public void onPaused(@NotNull JcStatus jcStatus) {
        try {
            player.showPlayButton();
            BaseActivity.isAudiobookPlaying = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopped(@NotNull JcStatus jcStatus) {

    }

    @Override
    public void onPlaying(@NotNull JcStatus jcStatus) {
    }

    @Override
    public void onTimeChanged(@NotNull JcStatus jcStatus) {

    }

    @Override
    public void onCompletedAudio() {

    }

    @Override
    public void onPreparedAudio(@NotNull JcStatus jcStatus) {

    }

    @Override
    public void onJcpError(@NotNull Throwable throwable) {

    }

    /**
     * This request code is passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Both storage permissions must be granted before checkPermissions starts a PDF download.
     */
    String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void onSingleTopicClick(JsonObject jsonObject) {
        try {
            switch (jsonObject.get("usable_type").getAsString()) {
                case "video":
                    // A video tap first loads the video's details by slug. The detail screen only
                    // opens once that request succeeds.
                    getVideoData(jsonObject.get("slug").getAsString());
                    break;
                case "dps":
                    Intent intent = new Intent(getActivity(), TestActivity.class);
                    // TestActivity receives t_type 3 together with the item's id and subject.
                    intent.putExtra("t_type", 3);
                    intent.putExtra("id", jsonObject.get("id").getAsString());
                    intent.putExtra("subject", jsonObject.get("subject").getAsString());
                    getActivity().startActivity(intent);
                    break;
                case "download":
                    // Runtime permissions exist from API 23, so only those versions go through the
                    // permission check. Older versions download straight away.
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkPermissions(jsonObject);
                    } else {
                        File directory;
                        // Files are saved in an app folder under the public Downloads directory,
                        // with one subfolder per subject.
                        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/" + jsonObject.get("subject").getAsString());
                        boolean success = true;
                        if (!folder.exists()) {
                            success = folder.mkdirs();
                        }
                        directory = folder;

                        String downloadLink = jsonObject.get("file").getAsString();
                        // The text after the last slash of the file link is passed on as the md5
                        // value. For example, a link ending in "/files/abc123" gives "abc123".
                        String md5 = downloadLink.substring(downloadLink.lastIndexOf('/') + 1);

                        // The saved file name is the item title with ".pdf" added. The actual
                        // download is done by CommonUtility.
                        new CommonUtility().getDownloadPdfFileData(getContext(), jsonObject.get("title").getAsString() + ".pdf", md5, rv_single_topics_list, directory);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method collects the storage permissions that are not yet granted. If any are missing, it
     * requests them and returns false without starting the download, so the user's next tap, once
     * both permissions are granted, runs the download.
     */
    private boolean checkPermissions(JsonObject jsonObject) {
        try {
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : storagePermissions) {
                int result = ContextCompat.checkSelfPermission(getActivity(), p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            }
            File directory;
            // This builds the same folder layout as the pre-API-23 branch in onSingleTopicClick,
            // so files from both paths end up in the same place.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/IITPrep/" + jsonObject.get("subject").getAsString());
            boolean success = true;
            if (!folder.exists()) {
                success = folder.mkdirs();
            }

            directory = folder;
            String downloadLink = jsonObject.get("file").getAsString();
            String md5 = downloadLink.substring(downloadLink.lastIndexOf('/') + 1);
            new CommonUtility().getDownloadPdfFileData(getContext(), jsonObject.get("title").getAsString() + ".pdf", md5, rv_single_topics_list, directory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True is also returned after a caught exception, so the result only signals that no
        // permission request was made.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {

            switch (requestCode) {
                case MULTIPLE_PERMISSIONS: {
                    // Success is judged from the first grant result alone. When both storage
                    // permissions were requested, the second result is not read.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    } else {
                        String permission_denied = "";
                        for (String per : permissions) {
                            permission_denied += "\n" + per;
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every standard tab and filter chip is painted unselected. Only colours change, and
     * selectedFilter and selectedStandard keep their values. Filter chips and standard tabs share
     * this reset, so choosing either one clears the highlight of the other group.
     */
    public void resetFilterSelection() {
        try {
            filterTab11.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterTab12.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterTab11.setTextColor(getResources().getColor(R.color.tab_color));
            filterTab12.setTextColor(getResources().getColor(R.color.tab_color));
            filterAll.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterVideos.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterDps.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterDownloads.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterAudiobooks.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterAll.setTextColor(getResources().getColor(R.color.tab_color));
            filterVideos.setTextColor(getResources().getColor(R.color.tab_color));
            filterDps.setTextColor(getResources().getColor(R.color.tab_color));
            filterDownloads.setTextColor(getResources().getColor(R.color.tab_color));
            filterAudiobooks.setTextColor(getResources().getColor(R.color.tab_color));
            filterInProgress.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterCompleted.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterOnHold.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterUpcoming.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            filterInProgress.setTextColor(getResources().getColor(R.color.tab_color));
            filterCompleted.setTextColor(getResources().getColor(R.color.tab_color));
            filterOnHold.setTextColor(getResources().getColor(R.color.tab_color));
            filterUpcoming.setTextColor(getResources().getColor(R.color.tab_color));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every sort chip is painted unselected, and selectedSort is not changed. Callers set the
     * highlight on the chosen chip afterwards.
     */
    public void resetSortSelection() {
        // SORT
        try {
            sortNameAsc.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortNameDesc.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortMostRecent.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortOldestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortPrimeFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortSubsFirst.setBackground(getResources().getDrawable(R.drawable.sorting_normal));
            sortNameAsc.setTextColor(getResources().getColor(R.color.tab_color));
            sortNameDesc.setTextColor(getResources().getColor(R.color.tab_color));
            sortMostRecent.setTextColor(getResources().getColor(R.color.tab_color));
            sortOldestFirst.setTextColor(getResources().getColor(R.color.tab_color));
            sortPrimeFirst.setTextColor(getResources().getColor(R.color.tab_color));
            sortSubsFirst.setTextColor(getResources().getColor(R.color.tab_color));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The method builds a fresh bottom sheet and binds its views into the fields. It then shows
     * the panes that match isSubTopic and is_filter, repaints the highlights from the stored
     * choices, and wires a handler to each chip. Every handler stores its choice, repaints its
     * group, rebuilds the active list and closes the sheet.
     */
    public void showSortDialog() {
        try {
            // A new dialog on every call means the view fields always point at the sheet currently
            // on screen, and the listeners below are wired to those new views.
            dialog_sort = new BottomSheetDialog(getActivity(), R.style.CustomBottomSheetDialogTheme);
            dialog_sort.setContentView(R.layout.dialog_filter_and_sort);

            //Getting the animation from the style

            dialog_sort.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;


            sortTitleLayout = dialog_sort.findViewById(R.id.ll_sort_title);
            sortLayout = dialog_sort.findViewById(R.id.ll_sort);
            filterLayout = dialog_sort.findViewById(R.id.ll_filter);
            filterTitleLayout = dialog_sort.findViewById(R.id.ll_filter_title);
            filterTopicsLayout = dialog_sort.findViewById(R.id.ll_filter_topics);
            // Sub-topic mode shows the status filters (in progress, completed, on hold, upcoming).
            // Content mode shows the type filters.
            if (isSubTopic) {
                filterLayout.setVisibility(View.GONE);
                filterTopicsLayout.setVisibility(View.VISIBLE);
            } else {
                filterLayout.setVisibility(View.VISIBLE);
                filterTopicsLayout.setVisibility(View.GONE);
            }

            filterView = dialog_sort.findViewById(R.id.view_filter);
            sortView = dialog_sort.findViewById(R.id.view_sort);

            sortNameAsc = dialog_sort.findViewById(R.id.tv_sort_name_asc);
            sortNameDesc = dialog_sort.findViewById(R.id.tv_sort_name_desc);

            sortMostRecent = dialog_sort.findViewById(R.id.tv_sort_most_recent);
            sortOldestFirst = dialog_sort.findViewById(R.id.tv_sort_oldest_first);

            sortPrimeFirst = dialog_sort.findViewById(R.id.tv_sort_prime_exc_first);
            sortSubsFirst = dialog_sort.findViewById(R.id.tv_sort_sub_exc_first);

            if(isSubTopic){
                // In sub-topic mode the same two chips act as completion sorts, and their click
                // handlers store complete_asc and complete_desc in place of prime_first and
                // subs_first.
                sortPrimeFirst.setText("Completion % Asc.");
                sortSubsFirst.setText("Completion % Desc.");
            }

            filterTab11 = dialog_sort.findViewById(R.id.tv_filter_11);
            filterTab12 = dialog_sort.findViewById(R.id.tv_filter_12);

            filterInProgress = dialog_sort.findViewById(R.id.tv_filter_in_progress);
            filterCompleted = dialog_sort.findViewById(R.id.tv_filter_completed);
            filterOnHold = dialog_sort.findViewById(R.id.tv_filter_on_hold);
            filterUpcoming = dialog_sort.findViewById(R.id.tv_filter_upcoming);

            filterAll = dialog_sort.findViewById(R.id.tv_filter_all);
            filterVideos = dialog_sort.findViewById(R.id.tv_filter_videos);
            filterDps = dialog_sort.findViewById(R.id.tv_filter_dps);
            filterDownloads = dialog_sort.findViewById(R.id.tv_filter_downloads);
            filterAudiobooks = dialog_sort.findViewById(R.id.tv_filter_audiobooks);

            LinearLayout li = dialog_sort.findViewById(R.id.ll_standard);
            // The standard row appears only when the stored standard is "12".
            if (prefs.getBmStandard().equalsIgnoreCase("12")) {
                li.setVisibility(View.VISIBLE);
            } else {
                li.setVisibility(View.GONE);
            }

            /**
             * subscription_type   prime, regular, basic
             */
            if (prefs.getBmSubscriptionType().equalsIgnoreCase("prime")) {
                // The two extra sort chips are visible only for prime subscribers, in both modes.
                // For other users the completion sorts are hidden as well.
                sortPrimeFirst.setVisibility(View.VISIBLE);
                sortSubsFirst.setVisibility(View.VISIBLE);
            } else {
                sortPrimeFirst.setVisibility(View.GONE);
                sortSubsFirst.setVisibility(View.GONE);
            }

            TextView tv_reset = dialog_sort.findViewById(R.id.tv_reset);
            tv_reset.setText("Reset Filter & Sort");
            tv_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        resetSortSelection();
                        resetFilterSelection();
                        selectedSort = "";
                        selectedFilter = "all";
                        selectedStandard = "";
                        if (isSubTopic) {
                            // isSubTopic is already true in this branch, so the assignment below
                            // leaves the mode unchanged.
                            if (jsonArraySubTopics.size() > 0) {
                                isSubTopic = true;
                                tv_no_data_found.setVisibility(View.GONE);
                                rv_sub_topics_list.setVisibility(View.VISIBLE);
                                SubTopicListAdapterV2 subTopicAdapter = new SubTopicListAdapterV2(getActivity(), jsonArraySubTopics, SingleTopicFragmentListV2.this);
                                rv_sub_topics_list.setAdapter(subTopicAdapter);
                            } else {
                                rv_sub_topics_list.setVisibility(View.GONE);
                                tv_no_data_found.setVisibility(View.VISIBLE);
                                tv_no_data_found.setText("No Content In This Topic Yet.");
                            }
                        } else {
                            if (topicContent.size() > 0) {
                                isSubTopic = false;
                                tv_no_data_found.setVisibility(View.GONE);
                                rv_single_topics_list.setBackground(getActivity().getResources().getDrawable(R.drawable.white_background_corner));
                                rv_single_topics_list.setVisibility(View.VISIBLE);
                                singleTopicAdapter = new SingleTopicListAdapterV2(getContext(), topicContent, SingleTopicFragmentListV2.this);
                                rv_single_topics_list.setAdapter(singleTopicAdapter);
                            } else {
                                rv_single_topics_list.setVisibility(View.GONE);
                                tv_no_data_found.setVisibility(View.VISIBLE);
                                tv_no_data_found.setText("No Content In This Topic Yet.");
                            }
                        }
                        dialog_sort.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * non selected
             */
            resetFilterSelection();
            // Both groups start unselected because the views are new. The block below then
            // highlights the choices stored in the fields.
            resetSortSelection();
            /**
             * end non selected
             */


            /**
             * prev selected
             */
            if (selectedStandard.equalsIgnoreCase("11")) {
                // Matching ignores case, and a value with no chip, such as the empty default,
                // leaves every chip in that group unselected.
                filterTab11.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterTab11.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedStandard.equalsIgnoreCase("12")) {
                filterTab12.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterTab12.setTextColor(getResources().getColor(R.color.white));
            }
            if (selectedFilter.equalsIgnoreCase("all")) {
                filterAll.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterAll.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedFilter.equalsIgnoreCase("videos")) {
                filterVideos.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterVideos.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedFilter.equalsIgnoreCase("dps")) {
                filterDps.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterDps.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedFilter.equalsIgnoreCase("downloads")) {
                filterDownloads.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterDownloads.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedFilter.equalsIgnoreCase("audiobook")) {
                filterAudiobooks.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterAudiobooks.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedFilter.equalsIgnoreCase("in_progress")) {
                filterInProgress.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterInProgress.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedFilter.equalsIgnoreCase("completed")) {
                filterCompleted.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterCompleted.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedFilter.equalsIgnoreCase("on_hold")) {
                filterOnHold.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterOnHold.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedFilter.equalsIgnoreCase("upcoming")) {
                filterUpcoming.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                filterUpcoming.setTextColor(getResources().getColor(R.color.white));
            }
            if (selectedSort.equalsIgnoreCase("name_asc")) {
                sortNameAsc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameAsc.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedSort.equalsIgnoreCase("name_desc")) {
                sortNameDesc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortNameDesc.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedSort.equalsIgnoreCase("most_recent")) {
                sortMostRecent.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortMostRecent.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedSort.equalsIgnoreCase("oldest_first")) {
                sortOldestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortOldestFirst.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedSort.equalsIgnoreCase("complete_asc") || selectedSort.equalsIgnoreCase("prime_first")) {
                sortPrimeFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortPrimeFirst.setTextColor(getResources().getColor(R.color.white));
            } else if (selectedSort.equalsIgnoreCase("complete_desc") || selectedSort.equalsIgnoreCase("subs_first")) {
                sortSubsFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                sortSubsFirst.setTextColor(getResources().getColor(R.color.white));
            }

            /**
             * end prev selected
             */


            if (is_filter) {
                // The sheet opens on the pane last chosen. Which filter pane appears depends on
                // isSubTopic.
                sortLayout.setVisibility(View.GONE);
                if (isSubTopic) {
                    filterTopicsLayout.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.GONE);
                } else {
                    filterTopicsLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.VISIBLE);
                }
                filterView.setVisibility(View.VISIBLE);
                sortView.setVisibility(View.GONE);
            } else {
                sortLayout.setVisibility(View.VISIBLE);
                filterTopicsLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                filterView.setVisibility(View.GONE);
                sortView.setVisibility(View.VISIBLE);
            }

            // Switching tabs only changes visibility and is_filter. It does not apply anything or
            // close the sheet.
            sortTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        sortView.setVisibility(View.VISIBLE);
                        filterView.setVisibility(View.GONE);
                        sortLayout.setVisibility(View.VISIBLE);
                        filterTopicsLayout.setVisibility(View.GONE);
                        filterLayout.setVisibility(View.GONE);
                        is_filter = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            filterTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        sortView.setVisibility(View.GONE);
                        filterView.setVisibility(View.VISIBLE);
                        sortLayout.setVisibility(View.GONE);
                        if (isSubTopic) {
                            filterTopicsLayout.setVisibility(View.VISIBLE);
                            filterLayout.setVisibility(View.GONE);
                        } else {
                            filterTopicsLayout.setVisibility(View.GONE);
                            filterLayout.setVisibility(View.VISIBLE);
                        }
                        is_filter = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            filterAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is set before the apply call because both pipelines read their
                    // choices from the fields and take no arguments.
                    selectedFilter = "all";
                    resetFilterSelection();
                    filterAll.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();

                    dialog_sort.dismiss();
                }
            });
            filterVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedFilter = "videos";
                    resetFilterSelection();
                    filterVideos.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            filterDps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedFilter = "dps";
                    resetFilterSelection();
                    filterDps.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            filterDownloads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedFilter = "downloads";
                    resetFilterSelection();
                    filterDownloads.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });
            filterAudiobooks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedFilter = "audiobook";
                    resetFilterSelection();
                    filterAudiobooks.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            // A standard tab repaints the filter group, which includes the type and status chips,
            // and leaves selectedFilter as it was.
            filterTab11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedStandard = "11";
                    resetFilterSelection();
                    filterTab11.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            filterTab12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedStandard = "12";
                    resetFilterSelection();
                    filterTab12.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            filterInProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedFilter = "in_progress";
                    resetFilterSelection();
                    filterInProgress.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            filterCompleted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedFilter = "completed";
                    resetFilterSelection();
                    filterCompleted.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            filterOnHold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedFilter = "on_hold";
                    resetFilterSelection();
                    filterOnHold.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            filterUpcoming.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedFilter = "upcoming";
                    resetFilterSelection();
                    filterUpcoming.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortNameAsc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedSort = "name_asc";
                    resetSortSelection();
                    sortNameAsc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortNameDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedSort = "name_desc";
                    resetSortSelection();
                    sortNameDesc.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortMostRecent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedSort = "most_recent";
                    resetSortSelection();
                    sortMostRecent.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortOldestFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedSort = "oldest_first";
                    resetSortSelection();
                    sortOldestFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortPrimeFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One chip stores a different sort value depending on the mode: a completion
                    // sort for sub-topics and a prime-first sort for content.
                    if (isSubTopic)
                        selectedSort = "complete_asc";
                    else
                        selectedSort = "prime_first";
                    resetSortSelection();
                    sortPrimeFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });

            sortSubsFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSubTopic)
                        selectedSort = "complete_desc";
                    else
                        selectedSort = "subs_first";
                    resetSortSelection();
                    sortSubsFirst.setBackground(getResources().getDrawable(R.drawable.sorting_selected));
                    if (isSubTopic)
                        applyFilterAndSortingForSubTopics();
                    else
                        applyFilterAndSorting();
                    dialog_sort.dismiss();
                }
            });


            // The sheet is shown only after every view is bound and every listener is wired.
            dialog_sort.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The method runs in two steps. First it narrows topicContent by "usable_type" into jsonArray.
     * Then it copies the result into a list, sorts that list by selectedSort, and installs a new
     * adapter. The plural filter values map to singular types, for example "videos" to "video" and
     * "downloads" to "download".
     */
    private void applyFilterAndSorting() {
        try {
            List<JsonObject> jsonObjects = new ArrayList<>();

            JsonArray jsonArray = new JsonArray();
            if (selectedFilter.equalsIgnoreCase("videos")) {
                for (int i = 0; i < topicContent.size(); i++) {
                    if (topicContent.get(i).getAsJsonObject().get("usable_type").getAsString().equalsIgnoreCase("video")) {
                        jsonArray.add(topicContent.get(i).getAsJsonObject());
                    }
                }
            } else if (selectedFilter.equalsIgnoreCase("dps")) {
                for (int i = 0; i < topicContent.size(); i++) {
                    if (topicContent.get(i).getAsJsonObject().get("usable_type").getAsString().equalsIgnoreCase("dps")) {
                        jsonArray.add(topicContent.get(i).getAsJsonObject());
                    }
                }
            } else if (selectedFilter.equalsIgnoreCase("downloads")) {
                for (int i = 0; i < topicContent.size(); i++) {
                    if (topicContent.get(i).getAsJsonObject().get("usable_type").getAsString().equalsIgnoreCase("download")) {
                        jsonArray.add(topicContent.get(i).getAsJsonObject());
                    }
                }
            } else if (selectedFilter.equalsIgnoreCase("audiobook")) {
                for (int i = 0; i < topicContent.size(); i++) {
                    if (topicContent.get(i).getAsJsonObject().get("usable_type").getAsString().equalsIgnoreCase("audiobook")) {
                        jsonArray.add(topicContent.get(i).getAsJsonObject());
                    }
                }
            } else if (selectedFilter.equalsIgnoreCase("all")) {
                // The "all" filter reuses the master array itself. A filter value that matches no
                // branch, such as a status filter, leaves jsonArray empty.
                jsonArray = topicContent;
            }

            // The JsonArray is copied into a List because Collections.sort works only on a List.
            for (int i = 0; i < jsonArray.size(); i++) {
                jsonObjects.add(jsonArray.get(i).getAsJsonObject());
            }

            if (selectedSort.equalsIgnoreCase("name_asc")) {
                JsonArray jsonArrayTemp = new JsonArray();

                Collections.sort(jsonObjects, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject lhs, JsonObject rhs) {
                        // String.compareTo is case-sensitive, so capitals sort first. For example,
                        // "Zeta" comes before "alpha".
                        return lhs.get("title").getAsString().compareTo(rhs.get("title").getAsString());
                    }
                });
                for (int i = 0; i < jsonObjects.size(); i++) {
                    jsonArrayTemp.add(jsonObjects.get(i));
                }

                // A new adapter is built instead of updating the existing one, so the RecyclerView
                // redraws from scratch.
                singleTopicAdapter = new SingleTopicListAdapterV2(getContext(), jsonArrayTemp, SingleTopicFragmentListV2.this);
                rv_single_topics_list.setAdapter(singleTopicAdapter);
            } else if (selectedSort.equalsIgnoreCase("name_desc")) {
                JsonArray jsonArrayTemp = new JsonArray();

                Collections.sort(jsonObjects, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject lhs, JsonObject rhs) {
                        return lhs.get("title").getAsString().compareTo(rhs.get("title").getAsString());
                    }
                });
                // Descending order is produced by sorting ascending and then reversing the list.
                // Because Collections.sort is stable, items with equal titles also come out in
                // reverse of their filtered order.
                Collections.reverse(jsonObjects);

                for (int i = 0; i < jsonObjects.size(); i++) {
                    jsonArrayTemp.add(jsonObjects.get(i));
                }
                singleTopicAdapter = new SingleTopicListAdapterV2(getContext(), jsonArrayTemp, SingleTopicFragmentListV2.this);
                rv_single_topics_list.setAdapter(singleTopicAdapter);
            } else if (selectedSort.equalsIgnoreCase("most_recent")) {
                JsonArray jsonArrayTemp = new JsonArray();

                Collections.sort(jsonObjects, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject lhs, JsonObject rhs) {
                        // "created_at" is read as a BigInteger, so it must be a whole number. A
                        // non-numeric value throws, the exception is caught below, and the current
                        // adapter stays in place.
                        return lhs.get("created_at").getAsBigInteger().compareTo(rhs.get("created_at").getAsBigInteger());
                    }
                });
                // Reversing the ascending order puts the largest created_at value first.
                Collections.reverse(jsonObjects);

                for (int i = 0; i < jsonObjects.size(); i++) {
                    jsonArrayTemp.add(jsonObjects.get(i));
                }

                singleTopicAdapter = new SingleTopicListAdapterV2(getContext(), jsonArrayTemp, SingleTopicFragmentListV2.this);
                rv_single_topics_list.setAdapter(singleTopicAdapter);
            } else if (selectedSort.equalsIgnoreCase("oldest_first")) {
                JsonArray jsonArrayTemp = new JsonArray();

                Collections.sort(jsonObjects, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject lhs, JsonObject rhs) {
                        // No reverse here, so the smallest created_at value comes first.
                        return lhs.get("created_at").getAsBigInteger().compareTo(rhs.get("created_at").getAsBigInteger());
                    }
                });


                for (int i = 0; i < jsonObjects.size(); i++) {
                    jsonArrayTemp.add(jsonObjects.get(i));
                }

                singleTopicAdapter = new SingleTopicListAdapterV2(getContext(), jsonArrayTemp, SingleTopicFragmentListV2.this);
                rv_single_topics_list.setAdapter(singleTopicAdapter);
            } else if (selectedSort.equalsIgnoreCase("prime_first")) {
                JsonArray jsonArrayTemp = new JsonArray();

                Collections.sort(jsonObjects, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject lhs, JsonObject rhs) {
                        // The values are compared as strings and then reversed, so the larger
                        // string comes first. For example, "1" is placed before "0", and "10"
                        // before "9".
                        return lhs.get("prime_exclusive").getAsString().compareTo(rhs.get("prime_exclusive").getAsString());
                    }
                });
                Collections.reverse(jsonObjects);

                for (int i = 0; i < jsonObjects.size(); i++) {
                    jsonArrayTemp.add(jsonObjects.get(i));
                }

                singleTopicAdapter = new SingleTopicListAdapterV2(getContext(), jsonArrayTemp, SingleTopicFragmentListV2.this);
                rv_single_topics_list.setAdapter(singleTopicAdapter);
            } else if (selectedSort.equalsIgnoreCase("subs_first")) {
                JsonArray jsonArrayTemp = new JsonArray();

                Collections.sort(jsonObjects, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject lhs, JsonObject rhs) {
                        // This works like prime_first but uses the "subscription_exclusive" key.
                        // Every item must have that key, or the comparator throws.
                        return lhs.get("subscription_exclusive").getAsString().compareTo(rhs.get("subscription_exclusive").getAsString());
                    }
                });
                Collections.reverse(jsonObjects);

                for (int i = 0; i < jsonObjects.size(); i++) {
                    jsonArrayTemp.add(jsonObjects.get(i));
                }

                singleTopicAdapter = new SingleTopicListAdapterV2(getContext(), jsonArrayTemp, SingleTopicFragmentListV2.this);
                rv_single_topics_list.setAdapter(singleTopicAdapter);
            } else {
                // With no sort chosen, the filtered array is shown as it is. This is the branch
                // that sets the empty-state text from the filtered size.
                singleTopicAdapter = new SingleTopicListAdapterV2(getContext(), jsonArray, SingleTopicFragmentListV2.this);
                rv_single_topics_list.setAdapter(singleTopicAdapter);
                if (jsonArray.size() == 0) {
                    tv_no_data_found.setVisibility(View.VISIBLE);
                    tv_no_data_found.setText("No Content In This Topic Yet.");
                } else
                    tv_no_data_found.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the sub-topic adapter from jsonArraySubTopics using the standard and status filters
     * and the selected sort, then updates the empty-state text.
     */
    private void applyFilterAndSortingForSubTopics() {
        try {
            List<JsonObject> jsonObjects = new ArrayList<>();

            JsonArray jsonArray = new JsonArray();
            // hm starts as a reference to the master array, not a copy. The filters below only
            // swap in new arrays, so jsonArraySubTopics itself is never changed.
            JsonArray hm = jsonArraySubTopics;
            // All four status filters add into this one array. The final branch assigns it empty
            // to clear the list.
            JsonArray hmf = new JsonArray();
            // Standard filter, as on the topic list: a sub-topic passes when its "standard" is
            // the chosen one or "both", ignoring case.
            if (!selectedStandard.isEmpty()) {
                JsonArray hms = new JsonArray();
                for (int i = 0; i < hm.size(); i++) {
                    String standard = hm.get(i).getAsJsonObject().get("standard").getAsString();
                    if (standard.equalsIgnoreCase(selectedStandard) || standard.equalsIgnoreCase("both")) {
                        hms.add(hm.get(i).getAsJsonObject());
                    }
                }
                hm = hms;
            }
            // Status values are compared, ignoring case, with display strings such as "In
            // Progress". Every entry needs a "status" key, or the whole rebuild is abandoned in
            // the catch block.
            if (selectedFilter.equalsIgnoreCase("in_progress")) {
                for (int i = 0; i < hm.size(); i++) {
                    if (hm.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("In Progress")) {
                        hmf.add(hm.get(i).getAsJsonObject());
                    }
                }
                hm = hmf;
            } else if (selectedFilter.equalsIgnoreCase("completed")) {
                for (int i = 0; i < hm.size(); i++) {
                    if (hm.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("Completed")) {
                        hmf.add(hm.get(i).getAsJsonObject());
                    }
                }
                hm = hmf;
            } else if (selectedFilter.equalsIgnoreCase("on_hold")) {
                for (int i = 0; i < hm.size(); i++) {
                    if (hm.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("On Hold")) {
                        hmf.add(hm.get(i).getAsJsonObject());
                    }
                }
                hm = hmf;
            } else if (selectedFilter.equalsIgnoreCase("upcoming")) {
                for (int i = 0; i < hm.size(); i++) {
                    if (hm.get(i).getAsJsonObject().get("status").getAsString().equalsIgnoreCase("Upcoming")) {
                        hmf.add(hm.get(i).getAsJsonObject());
                    }
                }
                hm = hmf;
            } else if (!selectedFilter.equalsIgnoreCase("all")) {
                hm = hmf;
            }

            for (int i = 0; i < hm.size(); i++) {
                jsonObjects.add(hm.get(i).getAsJsonObject());
            }

            // Each sort branch fills this array, and hm is then pointed at it, so the empty check
            // at the end counts the list that is actually shown.
            JsonArray jsonArrayTemp = new JsonArray();
            if (selectedSort.equalsIgnoreCase("name_asc")) {

                Collections.sort(jsonObjects, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject lhs, JsonObject rhs) {
                        // As on the content list, the title comparison is case-sensitive.
                        return lhs.get("title").getAsString().compareTo(rhs.get("title").getAsString());
                    }
                });
                for (int i = 0; i < jsonObjects.size(); i++) {
                    jsonArrayTemp.add(jsonObjects.get(i));
                }

                SubTopicListAdapterV2 subTopicAdapter = new SubTopicListAdapterV2(getActivity(), jsonArrayTemp, SingleTopicFragmentListV2.this);
                rv_sub_topics_list.setAdapter(subTopicAdapter);
                hm = jsonArrayTemp;
            } else if (selectedSort.equalsIgnoreCase("name_desc")) {

                Collections.sort(jsonObjects, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject lhs, JsonObject rhs) {
                        return lhs.get("title").getAsString().compareTo(rhs.get("title").getAsString());
                    }
                });
                // Reversing the ascending order makes it descending, and entries with equal titles
                // also end up in reverse order.
                Collections.reverse(jsonObjects);

                for (int i = 0; i < jsonObjects.size(); i++) {
                    jsonArrayTemp.add(jsonObjects.get(i));
                }
                SubTopicListAdapterV2 subTopicAdapter = new SubTopicListAdapterV2(getActivity(), jsonArrayTemp, SingleTopicFragmentListV2.this);
                rv_sub_topics_list.setAdapter(subTopicAdapter);
                hm = jsonArrayTemp;
            } else if (selectedSort.equalsIgnoreCase("most_recent")) {

                // Entries whose "updated_at" is 0 are kept apart and appended at the end in their
                // filtered order. Only the others are sorted. For example, [A:0, B:5, C:9] becomes
                // [C, B, A].
                List<JsonObject> jsonObjectswithDataOnly = new ArrayList<>();
                List<JsonObject> jsonObjectswithOutDataOnly = new ArrayList<>();

                for (int i = 0; i < jsonObjects.size(); i++) {
                    if (jsonObjects.get(i).get("updated_at").getAsInt() != 0)
                        jsonObjectswithDataOnly.add(jsonObjects.get(i));
                    else
                        jsonObjectswithOutDataOnly.add(jsonObjects.get(i));
                }

                Collections.sort(jsonObjectswithDataOnly, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject lhs, JsonObject rhs) {
                        return lhs.get("updated_at").getAsBigInteger().compareTo(rhs.get("updated_at").getAsBigInteger());
                    }
                });
                // The reverse is applied before the zero entries are appended, so those entries
                // stay at the end and are not moved to the front.
                Collections.reverse(jsonObjectswithDataOnly);
                jsonObjectswithDataOnly.addAll(jsonObjectswithOutDataOnly);

                for (int i = 0; i < jsonObjectswithDataOnly.size(); i++) {
                    jsonArrayTemp.add(jsonObjectswithDataOnly.get(i));
                }
                SubTopicListAdapterV2 subTopicAdapter = new SubTopicListAdapterV2(getActivity(), jsonArrayTemp, SingleTopicFragmentListV2.this);
                rv_sub_topics_list.setAdapter(subTopicAdapter);
                hm = jsonArrayTemp;
            } else if (selectedSort.equalsIgnoreCase("oldest_first")) {

                // This uses the same split as most_recent, but without the reverse. For example,
                // [A:0, B:5, C:9] becomes [B, C, A].
                List<JsonObject> jsonObjectswithDataOnly = new ArrayList<>();
                List<JsonObject> jsonObjectswithOutDataOnly = new ArrayList<>();

                for (int i = 0; i < jsonObjects.size(); i++) {
                    if (jsonObjects.get(i).get("updated_at").getAsInt() != 0)
                        jsonObjectswithDataOnly.add(jsonObjects.get(i));
                    else
                        jsonObjectswithOutDataOnly.add(jsonObjects.get(i));
                }

                Collections.sort(jsonObjectswithDataOnly, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject lhs, JsonObject rhs) {
                        return lhs.get("updated_at").getAsBigInteger().compareTo(rhs.get("updated_at").getAsBigInteger());
                    }
                });
                jsonObjectswithDataOnly.addAll(jsonObjectswithOutDataOnly);

                for (int i = 0; i < jsonObjectswithDataOnly.size(); i++) {
                    jsonArrayTemp.add(jsonObjectswithDataOnly.get(i));
                }
                SubTopicListAdapterV2 subTopicAdapter = new SubTopicListAdapterV2(getActivity(), jsonArrayTemp, SingleTopicFragmentListV2.this);
                rv_sub_topics_list.setAdapter(subTopicAdapter);
                hm = jsonArrayTemp;
            } else if (selectedSort.equalsIgnoreCase("complete_asc")) {

                // Entries whose "percentage" equals 1000 are left unsorted and appended at the
                // end. All other entries are sorted ascending by that value.
                List<JsonObject> jsonObjectswithDataOnly = new ArrayList<>();
                List<JsonObject> jsonObjectswithOutDataOnly = new ArrayList<>();

                for (int i = 0; i < jsonObjects.size(); i++) {
                    if (jsonObjects.get(i).get("percentage").getAsInt() != 1000)
                        jsonObjectswithDataOnly.add(jsonObjects.get(i));
                    else
                        jsonObjectswithOutDataOnly.add(jsonObjects.get(i));
                }

                Collections.sort(jsonObjectswithDataOnly, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject lhs, JsonObject rhs) {
                        // With the values written by updateJsonArrayForCompletionProcess, every
                        // key here is 0. The stable sort therefore keeps the filtered order.
                        return lhs.get("percentage").getAsBigInteger().compareTo(rhs.get("percentage").getAsBigInteger());
                    }
                });
                jsonObjectswithDataOnly.addAll(jsonObjectswithOutDataOnly);

                for (int i = 0; i < jsonObjectswithDataOnly.size(); i++) {
                    jsonArrayTemp.add(jsonObjectswithDataOnly.get(i));
                }
                SubTopicListAdapterV2 subTopicAdapter = new SubTopicListAdapterV2(getActivity(), jsonArrayTemp, SingleTopicFragmentListV2.this);
                rv_sub_topics_list.setAdapter(subTopicAdapter);
                hm = jsonArrayTemp;
            } else if (selectedSort.equalsIgnoreCase("complete_desc")) {

                List<JsonObject> jsonObjectswithDataOnly = new ArrayList<>();
                List<JsonObject> jsonObjectswithOutDataOnly = new ArrayList<>();

                for (int i = 0; i < jsonObjects.size(); i++) {
                    if (jsonObjects.get(i).get("percentage").getAsInt() != 1000)
                        jsonObjectswithDataOnly.add(jsonObjects.get(i));
                    else
                        jsonObjectswithOutDataOnly.add(jsonObjects.get(i));
                }

                Collections.sort(jsonObjectswithDataOnly, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject lhs, JsonObject rhs) {
                        return lhs.get("percentage").getAsBigInteger().compareTo(rhs.get("percentage").getAsBigInteger());
                    }
                });
                // The reverse happens before the held-back entries are appended. With every key
                // equal, this yields the filtered order reversed: [A, B, C] becomes [C, B, A].
                Collections.reverse(jsonObjectswithDataOnly);
                jsonObjectswithDataOnly.addAll(jsonObjectswithOutDataOnly);

                for (int i = 0; i < jsonObjectswithDataOnly.size(); i++) {
                    jsonArrayTemp.add(jsonObjectswithDataOnly.get(i));
                }
                SubTopicListAdapterV2 subTopicAdapter = new SubTopicListAdapterV2(getActivity(), jsonArrayTemp, SingleTopicFragmentListV2.this);
                rv_sub_topics_list.setAdapter(subTopicAdapter);
                hm = jsonArrayTemp;
            } else {
                // With no sort chosen, the adapter gets hm directly. If no standard or status
                // filter applied, that is the master array itself.
                SubTopicListAdapterV2 subTopicAdapter = new SubTopicListAdapterV2(getActivity(), hm, SingleTopicFragmentListV2.this);
                rv_sub_topics_list.setAdapter(subTopicAdapter);
            }

            // The empty-state check covers every branch, because each sort branch has already
            // pointed hm at the array it displayed.
            if (hm.size() == 0) {
                tv_no_data_found.setVisibility(View.VISIBLE);
                tv_no_data_found.setText("No Content In This Topic Yet.");
            } else tv_no_data_found.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sub holds the subject of the last audiobook seen in getData. It is compared with
     * BaseActivity's saved subject on load and stored there when an item is tapped.
     */
    private String sub = "";
    /**
     * playerCurrentPos is the playlist index most recently played, set either when playback
     * resumes in getData or when an item is tapped.
     */
    private int playerCurrentPos;

    /**
     * The method builds the same private path and name that getData uses for local playback,
     * taking the id and title from the object's own keys. It returns whether that file exists, and
     * false on any exception, for example a missing key. In that case the item is treated as a
     * stream.
     */
    public boolean fileExist(JsonObject jsonObject, String id, String title, String subject) {
        try {
            ContextWrapper cw = new ContextWrapper(getActivity());
            // The subject parameter is a local copy, so appending the suffix does not change the
            // caller's string.
            subject += "Audiobooks";
            // Context.getDir creates the directory when it is absent, so even a check for a
            // missing file leaves an empty directory behind.
            File directory = cw.getDir(subject, Context.MODE_PRIVATE);
            String fsize = "0";
            String fduration = "00:00:00";

            long filesize = 0;
            if (jsonObject.has("filesize")) {
                filesize = jsonObject.get("filesize").getAsLong();
                fsize = CommonUtility.bytes2String(filesize);
            }
            if (jsonObject.has("duration")) {
                fduration = CommonUtility.getFormattedDuration(jsonObject.get("duration").getAsInt());
            }
            File localFile = new File(directory, jsonObject.get("id").getAsString() + "|" + filesize + "|" + fsize + "|" + fduration + "|" + jsonObject.get("title").getAsString() + ".mp3");
            return localFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAudiobookClicked(JcAudio jcAudio, int pos) {
        try {
            playerCurrentPos = pos;
            player.setVisibility(View.VISIBLE);
            // Unlike the resume path in getData, the last-track flag is always false here,
            // whatever the index.
            player.playAudio(player.getMyPlaylist().get(playerCurrentPos), (playerCurrentPos == 0) ? true : false, false);
            BaseActivity.isAudiobookPlaying = true;
            BaseActivity.isAudiobookPosition = playerCurrentPos;
            BaseActivity.isAudiobookSubject = sub;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * The method sends a GET request for the video's details using its slug in the path, with a
     * progress dialog shown meanwhile. A successful response with a "data" object opens the detail
     * screen and passes that object along as a JSON string.
     */
    private void getVideoData(String slug) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("slug", slug);
            NetworkClientVolley.get(getActivity(), "videos/details/" + slug, new NetworkClientVolley.ClientResponseHandler() {
                @Override
                public void onResponse(boolean isError, Object response) {
                    try {
                        progressDialog.dismiss();
                        // On an error, the body is parsed as JSON and its "message" is shown in a
                        // toast if present. A body that is not JSON is only logged.
                        if (isError) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                // org.json's isNull is true both when the key is missing and when
                                // it holds JSON null, so either case skips the toast.
                                if (!jsonObject.isNull("message")) {
                                    Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // A successful response without "data" shows nothing and does not
                            // navigate.
                            if (!jsonObject.isNull("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                Intent intent = new Intent(getContext(), VideoDetailActivityV2.class);
                                // The detail screen gets the data object as a string extra, so it
                                // has to parse it again.
                                intent.putExtra("data", data.toString());
                                getActivity().startActivity(intent);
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
}
