/*
 * Supplies the pages of a tabbed pager. The adapter type given to the constructor picks one family
 * of list fragments, and getCount and getItem together decide how many pages exist and which
 * fragment fills each one. For every type except search, positions 0, 1, 2 and 3 map to the fields
 * named Biology, Physics, Chemistry and Others. The search type maps three positions to a video
 * list, a DPS list and a download list. Fragments are built lazily on first request and kept in
 * fields, so a later request for the same position returns the same instance.
 */
package com.sytevik.iitprep.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sytevik.iitprep.fragments.AudioBooksFragment;
import com.sytevik.iitprep.fragments.BookletsFragment;
import com.sytevik.iitprep.fragments.BookmarkedDPSListFragment;
import com.sytevik.iitprep.fragments.DPSListFragmentV2;
import com.sytevik.iitprep.fragments.DownloadListFragmentV2;
import com.sytevik.iitprep.fragments.MyAllDownloadedListFragment;
import com.sytevik.iitprep.fragments.MyDownloadedAudiobooksListFragment;
import com.sytevik.iitprep.fragments.MyDownloadedFileListFragment;
import com.sytevik.iitprep.fragments.MyDownloadedVideosListFragment;
import com.sytevik.iitprep.fragments.OnDemandTestListFragment;
import com.sytevik.iitprep.fragments.OnDemandTestResultsListFragment;
import com.sytevik.iitprep.fragments.RecentVideosFragment;
import com.sytevik.iitprep.fragments.TopicListFragmentV2;
import com.sytevik.iitprep.fragments.VideoListFragmentV2;

/**
 * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for that
 * page, and keeps the fragments it creates in memory as the user swipes. The fields below add a
 * second cache on top of that, which lasts as long as this adapter object.
 */
public class SelectTopicAdapter extends FragmentPagerAdapter {
    /**
     * Each field is one page slot. A field stays null until getItem first reaches its branch, and
     * nothing here ever clears it, so once created a fragment lives as long as the adapter.
     */
    private TopicListFragmentV2 selectBiologyFragment, selectOthersFragment, selectPhysicsFragment, selectChemistryFragment;
    private DownloadListFragmentV2 downloadBiologyFragment, downloadOthersFragment,
            downloadPhysicsFragment, downloadChemistryFragment;
    /**
     * DPS list slots for TYPE_DPS, in the same four-subject order as the other families.
     */
    private DPSListFragmentV2 dpsBiologyFragment, dpsOthersFragment, dpsPhysicsFragment, dpsChemistryFragment;
    /**
     * Only three bookmarked-DPS fields exist, with no Others slot, because getCount limits
     * TYPE_BOOKMARKED_DPS to three pages.
     */
    private BookmarkedDPSListFragment bookmarkedDpsBiologyFragment, bookmarkedDpsPhysicsFragment, bookmarkedDpsChemistryFragment;
    /**
     * Audio-book slots, one per subject field name; getItem reads them for TYPE_AUDIO_BOOKS.
     */
    private AudioBooksFragment audioBooksChemistryFragment, audioBooksBiologyFragment,
            audioBooksOthersFragment, audioBooksPhysicsFragment;
    private BookletsFragment bookletsChemistryFragment, bookletsBiologyFragment,
            bookletsOthersFragment, bookletsPhysicsFragment;
    private RecentVideosFragment recentVideosChemistryFragment, recentVideosBiologyFragment,
            recentVideosOthersFragment, recentVideosPhysicsFragment;
    /**
     * The my-downloaded families from here down each hold four slots, one per subject field name,
     * read by their own TYPE_ constant.
     */
    private MyDownloadedVideosListFragment myDownloadedVideosListBiologyFragment, myDownloadedVideosListPhysicsFragment, myDownloadedVideosListChemistryFragment, myDownloadedVideosListOthersFragment;
    private OnDemandTestListFragment onDemandPhysicsFragment, onDemandOthersFragment, onDemandChemistryFragment, onDemandBiologyFragment;
    private OnDemandTestResultsListFragment onDemandTestResultBiologyFragment, onDemandTestResultPhysicsFragment,
            onDemandTestResultOthersFragment, onDemandTestResultChemistryFragment;
    private MyDownloadedAudiobooksListFragment myDownloadedAudiobooksListBiologyFragment, myDownloadedAudiobooksListPhysicsFragment, myDownloadedAudiobooksListChemistryFragment, myDownloadedAudiobooksListOthersFragment;
    private MyDownloadedFileListFragment myDownloadedFileListBiologyFragment, myDownloadedFileListPhysicsFragment, myDownloadedFileListChemistryFragment, myDownloadedFileListOthersFragment;
    private MyDownloadedBookletsListFragment myDownloadedBookletsListBiologyFragment, myDownloadedBookletsListPhysicsFragment, myDownloadedBookletsListChemistryFragment, myDownloadedBookletsListOthersFragment;
    private MyAllDownloadedListFragment myallDownloadedListBiologyFragment, myallDownloadedListPhysicsFragment, myallDownloadedListChemistryFragment, myallDownloadedListOthersFragment;

    /**
     * Search pages get their own fields of the list classes that TYPE_DOWNLOAD and TYPE_DPS also
     * use, so a search page and a subject page never share an instance.
     */
    private DownloadListFragmentV2 searchDownloadFragment;
    private DPSListFragmentV2 searchDPSFragment;
    private VideoListFragmentV2 searchVideosFragment;

    /**
     * These are the values for adapterType. getItem compares them with ==, so each must stay
     * distinct, and a value outside this set produces no fragment.
     */
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_DOWNLOAD = 2;
    public static final int TYPE_DPS = 3;
    public static final int TYPE_SEARCH = 4;
    public static final int TYPE_ON_DEMAND_TEST = 5;
    public static final int TYPE_ON_DEMAND_TEST_RESULTS = 6;
    public static final int TYPE_BOOKMARKED_DPS = 7;
    public static final int TYPE_MY_DOWNLOADED_VIDEOS = 8;
    public static final int TYPE_BOOKLETS = 9;
    public static final int TYPE_VIDEOS = 10;
    public static final int TYPE_AUDIO_BOOKS = 11;
    public static final int TYPE_MY_DOWNLOADED_AUDIO_BOOKS = 12;
    public static final int TYPE_MY_DOWNLOADED_FILES = 13;
    public static final int TYPE_MY_DOWNLOADED_BOOKLETS = 14;
    public static final int TYPE_MY_ALLDOWNLOADED = 15;

    /**
     * The default 0 matches no TYPE_ constant. An adapter left at 0 reports four pages, but
     * getItem returns null for each of them.
     */
    int adapterType = 0;

    /**
     * Calls the single-argument FragmentPagerAdapter constructor and stores the type without
     * checking it, so a bad value only shows up later as a null page.
     */
    public SelectTopicAdapter(FragmentManager fm, int adapterType) {
        super(fm);
        this.adapterType = adapterType;
    }

    @Override
    public int getCount() {
        // Search, bookmarked DPS and audio books get three pages; every other value, including
        // unknown ones, gets four. For example, TYPE_SEARCH yields positions 0 to 2 (videos, DPS,
        // downloads), and TYPE_DPS yields 0 to 3. The pager never asks getItem for a position at
        // or above this count.
        if (adapterType == TYPE_SEARCH || adapterType == TYPE_BOOKMARKED_DPS || adapterType == TYPE_AUDIO_BOOKS) {
            return 3;
        } else {
            return 4;
        }
    }


    /**
     * Chooses the fragment family by adapterType, then the slot by position, and creates the
     * fragment on first call. None of the fragments is given arguments, so pages of one type
     * differ only in which field holds them, not in anything this adapter tells them.
     */
    @Override
    public Fragment getItem(int position) {
        // Any exception from a fragment constructor is printed and swallowed, so the pager gets
        // null instead of a thrown error.
        try {
            // Topic pages: positions 0 to 3 map to the Biology, Physics, Chemistry and Others
            // topic-list fields.
            if (adapterType == TYPE_TOPIC) {
                if (position == 0) {
                    // The null check makes creation lazy and one-time. The first call builds the
                    // fragment, and every later call for position 0 returns that same object.
                    if (selectBiologyFragment == null) {
                        selectBiologyFragment = new TopicListFragmentV2();
                    }
                    return selectBiologyFragment;
                } else if (position == 1) {
                    if (selectPhysicsFragment == null) {
                        selectPhysicsFragment = new TopicListFragmentV2();
                    }
                    return selectPhysicsFragment;
                } else if (position == 2) {
                    if (selectChemistryFragment == null) {
                        selectChemistryFragment = new TopicListFragmentV2();
                    }
                    return selectChemistryFragment;
                } else if (position == 3) {
                    // Position 3 is the highest index getCount allows for a four-page type.
                    if (selectOthersFragment == null) {
                        selectOthersFragment = new TopicListFragmentV2();
                    }
                    return selectOthersFragment;
                }
            } else if (adapterType == TYPE_DOWNLOAD) {
                // Download pages repeat the 0 Biology, 1 Physics, 2 Chemistry, 3 Others order.
                // Because every subject family uses this order, a position index always points at
                // the same subject field name, whichever type is active.
                if (position == 0) {
                    if (downloadBiologyFragment == null) {
                        downloadBiologyFragment = new DownloadListFragmentV2();
                    }
                    return downloadBiologyFragment;
                } else if (position == 1) {
                    if (downloadPhysicsFragment == null) {
                        downloadPhysicsFragment = new DownloadListFragmentV2();
                    }
                    return downloadPhysicsFragment;
                } else if (position == 2) {
                    if (downloadChemistryFragment == null) {
                        downloadChemistryFragment = new DownloadListFragmentV2();
                    }
                    return downloadChemistryFragment;
                } else if (position == 3) {
                    if (downloadOthersFragment == null) {
                        downloadOthersFragment = new DownloadListFragmentV2();
                    }
                    return downloadOthersFragment;
                }
            } else if (adapterType == TYPE_AUDIO_BOOKS) {
                // Audio-book pages. getCount reports three pages for this type, so the pager
                // requests positions 0 to 2.
                if (position == 0) {
                    if (audioBooksBiologyFragment == null) {
                        audioBooksBiologyFragment = new AudioBooksFragment();
                    }
                    return audioBooksBiologyFragment;
                } else if (position == 1) {
                    if (audioBooksPhysicsFragment == null) {
                        audioBooksPhysicsFragment = new AudioBooksFragment();
                    }
                    return audioBooksPhysicsFragment;
                } else if (position == 2) {
                    if (audioBooksChemistryFragment == null) {
                        audioBooksChemistryFragment = new AudioBooksFragment();
                    }
                    return audioBooksChemistryFragment;
                } else if (position == 3) {
                    if (audioBooksOthersFragment == null) {
                        audioBooksOthersFragment = new AudioBooksFragment();
                    }
                    return audioBooksOthersFragment;
                }
            } else if (adapterType == TYPE_BOOKLETS) {
                // Booklet pages use the same lazy four-slot pattern, with one BookletsFragment per
                // subject field.
                if (position == 0) {
                    if (bookletsBiologyFragment == null) {
                        bookletsBiologyFragment = new BookletsFragment();
                    }
                    return bookletsBiologyFragment;
                } else if (position == 1) {
                    if (bookletsPhysicsFragment == null) {
                        bookletsPhysicsFragment = new BookletsFragment();
                    }
                    return bookletsPhysicsFragment;
                } else if (position == 2) {
                    if (bookletsChemistryFragment == null) {
                        bookletsChemistryFragment = new BookletsFragment();
                    }
                    return bookletsChemistryFragment;
                } else if (position == 3) {
                    if (bookletsOthersFragment == null) {
                        bookletsOthersFragment = new BookletsFragment();
                    }
                    return bookletsOthersFragment;
                }
            } else if (adapterType == TYPE_VIDEOS) {
                // TYPE_VIDEOS fills its pages with RecentVideosFragment. VideoListFragmentV2 is
                // created only by the search branch.
                if (position == 0) {
                    if (recentVideosBiologyFragment == null) {
                        recentVideosBiologyFragment = new RecentVideosFragment();
                    }
                    return recentVideosBiologyFragment;
                } else if (position == 1) {
                    if (recentVideosPhysicsFragment == null) {
                        recentVideosPhysicsFragment = new RecentVideosFragment();
                    }
                    return recentVideosPhysicsFragment;
                } else if (position == 2) {
                    if (recentVideosChemistryFragment == null) {
                        recentVideosChemistryFragment = new RecentVideosFragment();
                    }
                    return recentVideosChemistryFragment;
                } else if (position == 3) {
                    if (recentVideosOthersFragment == null) {
                        recentVideosOthersFragment = new RecentVideosFragment();
                    }
                    return recentVideosOthersFragment;
                }
            } else if (adapterType == TYPE_BOOKMARKED_DPS) {
                // Bookmarked DPS has three branches, matching its count of three; any other
                // position falls through to the final return null.
                if (position == 0) {
                    if (bookmarkedDpsBiologyFragment == null) {
                        bookmarkedDpsBiologyFragment = new BookmarkedDPSListFragment();
                    }
                    return bookmarkedDpsBiologyFragment;
                } else if (position == 1) {
                    if (bookmarkedDpsPhysicsFragment == null) {
                        bookmarkedDpsPhysicsFragment = new BookmarkedDPSListFragment();
                    }
                    return bookmarkedDpsPhysicsFragment;
                } else if (position == 2) {
                    if (bookmarkedDpsChemistryFragment == null) {
                        bookmarkedDpsChemistryFragment = new BookmarkedDPSListFragment();
                    }
                    return bookmarkedDpsChemistryFragment;
                }
            } else if (adapterType == TYPE_DPS) {
                // DPS pages use DPSListFragmentV2, the same class as the second search page, but
                // stored in separate fields.
                if (position == 0) {
                    if (dpsBiologyFragment == null) {
                        dpsBiologyFragment = new DPSListFragmentV2();
                    }
                    return dpsBiologyFragment;
                } else if (position == 1) {
                    if (dpsPhysicsFragment == null) {
                        dpsPhysicsFragment = new DPSListFragmentV2();
                    }
                    return dpsPhysicsFragment;
                } else if (position == 2) {
                    if (dpsChemistryFragment == null) {
                        dpsChemistryFragment = new DPSListFragmentV2();
                    }
                    return dpsChemistryFragment;
                } else if (position == 3) {
                    if (dpsOthersFragment == null) {
                        dpsOthersFragment = new DPSListFragmentV2();
                    }
                    return dpsOthersFragment;
                }
            } else if (adapterType == TYPE_SEARCH) {
                // Search is the only type whose positions do not follow subject order: 0 is
                // videos, 1 is the DPS list and 2 is downloads.
                if (position == 0) {
                    if (searchVideosFragment == null) {
                        searchVideosFragment = new VideoListFragmentV2();
                    }
                    return searchVideosFragment;
                } else if (position == 1) {
                    if (searchDPSFragment == null) {
                        searchDPSFragment = new DPSListFragmentV2();
                    }
                    return searchDPSFragment;
                } else if (position == 2) {
                    if (searchDownloadFragment == null) {
                        searchDownloadFragment = new DownloadListFragmentV2();
                    }
                    return searchDownloadFragment;
                }
            } else if (adapterType == TYPE_ON_DEMAND_TEST) {
                // On-demand test list pages, four slots in subject order.
                if (position == 0) {
                    if (onDemandBiologyFragment == null) {
                        onDemandBiologyFragment = new OnDemandTestListFragment();
                    }
                    return onDemandBiologyFragment;
                } else if (position == 1) {
                    if (onDemandPhysicsFragment == null) {
                        onDemandPhysicsFragment = new OnDemandTestListFragment();
                    }
                    return onDemandPhysicsFragment;
                } else if (position == 2) {
                    if (onDemandChemistryFragment == null) {
                        onDemandChemistryFragment = new OnDemandTestListFragment();
                    }
                    return onDemandChemistryFragment;
                } else if (position == 3) {
                    if (onDemandOthersFragment == null) {
                        onDemandOthersFragment = new OnDemandTestListFragment();
                    }
                    return onDemandOthersFragment;
                }
            } else if (adapterType == TYPE_ON_DEMAND_TEST_RESULTS) {
                // On-demand test result pages, four slots in the same order, stored separately
                // from the test list fragments.
                if (position == 0) {
                    if (onDemandTestResultBiologyFragment == null) {
                        onDemandTestResultBiologyFragment = new OnDemandTestResultsListFragment();
                    }
                    return onDemandTestResultBiologyFragment;
                } else if (position == 1) {
                    if (onDemandTestResultPhysicsFragment == null) {
                        onDemandTestResultPhysicsFragment = new OnDemandTestResultsListFragment();
                    }
                    return onDemandTestResultPhysicsFragment;
                } else if (position == 2) {
                    if (onDemandTestResultChemistryFragment == null) {
                        onDemandTestResultChemistryFragment = new OnDemandTestResultsListFragment();
                    }
                    return onDemandTestResultChemistryFragment;
                } else if (position == 3) {
                    if (onDemandTestResultOthersFragment == null) {
                        onDemandTestResultOthersFragment = new OnDemandTestResultsListFragment();
                    }
                    return onDemandTestResultOthersFragment;
                }
            } else if (adapterType == TYPE_MY_DOWNLOADED_VIDEOS) {
                // Downloaded-video pages, four slots in subject order.
                if (position == 0) {
                    if (myDownloadedVideosListBiologyFragment == null) {
                        myDownloadedVideosListBiologyFragment = new MyDownloadedVideosListFragment();
                    }
                    return myDownloadedVideosListBiologyFragment;
                } else if (position == 1) {
                    if (myDownloadedVideosListPhysicsFragment == null) {
                        myDownloadedVideosListPhysicsFragment = new MyDownloadedVideosListFragment();
                    }
                    return myDownloadedVideosListPhysicsFragment;
                } else if (position == 2) {
                    if (myDownloadedVideosListChemistryFragment == null) {
                        myDownloadedVideosListChemistryFragment = new MyDownloadedVideosListFragment();
                    }
                    return myDownloadedVideosListChemistryFragment;
                } else if (position == 3) {
                    if (myDownloadedVideosListOthersFragment == null) {
                        myDownloadedVideosListOthersFragment = new MyDownloadedVideosListFragment();
                    }
                    return myDownloadedVideosListOthersFragment;
                }
            } else if (adapterType == TYPE_MY_DOWNLOADED_AUDIO_BOOKS) {
                // Downloaded audiobook pages; these have their own fields and do not reuse the
                // TYPE_AUDIO_BOOKS fragments.
                if (position == 0) {
                    if (myDownloadedAudiobooksListBiologyFragment == null) {
                        myDownloadedAudiobooksListBiologyFragment = new MyDownloadedAudiobooksListFragment();
                    }
                    return myDownloadedAudiobooksListBiologyFragment;
                } else if (position == 1) {
                    if (myDownloadedAudiobooksListPhysicsFragment == null) {
                        myDownloadedAudiobooksListPhysicsFragment = new MyDownloadedAudiobooksListFragment();
                    }
                    return myDownloadedAudiobooksListPhysicsFragment;
                } else if (position == 2) {
                    if (myDownloadedAudiobooksListChemistryFragment == null) {
                        myDownloadedAudiobooksListChemistryFragment = new MyDownloadedAudiobooksListFragment();
                    }
                    return myDownloadedAudiobooksListChemistryFragment;
                } else if (position == 3) {
                    if (myDownloadedAudiobooksListOthersFragment == null) {
                        myDownloadedAudiobooksListOthersFragment = new MyDownloadedAudiobooksListFragment();
                    }
                    return myDownloadedAudiobooksListOthersFragment;
                }
            } else if (adapterType == TYPE_MY_DOWNLOADED_FILES) {
                // Downloaded file pages, four slots in subject order.
                if (position == 0) {
                    if (myDownloadedFileListBiologyFragment == null) {
                        myDownloadedFileListBiologyFragment = new MyDownloadedFileListFragment();
                    }
                    return myDownloadedFileListBiologyFragment;
                } else if (position == 1) {
                    if (myDownloadedFileListPhysicsFragment == null) {
                        myDownloadedFileListPhysicsFragment = new MyDownloadedFileListFragment();
                    }
                    return myDownloadedFileListPhysicsFragment;
                } else if (position == 2) {
                    if (myDownloadedFileListChemistryFragment == null) {
                        myDownloadedFileListChemistryFragment = new MyDownloadedFileListFragment();
                    }
                    return myDownloadedFileListChemistryFragment;
                } else if (position == 3) {
                    if (myDownloadedFileListOthersFragment == null) {
                        myDownloadedFileListOthersFragment = new MyDownloadedFileListFragment();
                    }
                    return myDownloadedFileListOthersFragment;
                }
            } else if (adapterType == TYPE_MY_DOWNLOADED_BOOKLETS) {
                // Downloaded booklet pages; these have their own fields and do not reuse the
                // TYPE_BOOKLETS fragments.
                if (position == 0) {
                    if (myDownloadedBookletsListBiologyFragment == null) {
                        myDownloadedBookletsListBiologyFragment = new MyDownloadedBookletsListFragment();
                    }
                    return myDownloadedBookletsListBiologyFragment;
                } else if (position == 1) {
                    if (myDownloadedBookletsListPhysicsFragment == null) {
                        myDownloadedBookletsListPhysicsFragment = new MyDownloadedBookletsListFragment();
                    }
                    return myDownloadedBookletsListPhysicsFragment;
                } else if (position == 2) {
                    if (myDownloadedBookletsListChemistryFragment == null) {
                        myDownloadedBookletsListChemistryFragment = new MyDownloadedBookletsListFragment();
                    }
                    return myDownloadedBookletsListChemistryFragment;
                } else if (position == 3) {
                    if (myDownloadedBookletsListOthersFragment == null) {
                        myDownloadedBookletsListOthersFragment = new MyDownloadedBookletsListFragment();
                    }
                    return myDownloadedBookletsListOthersFragment;
                }
            } else if (adapterType == TYPE_MY_ALLDOWNLOADED) {
                // This is the last family; an adapterType that matches none of the branches skips
                // the whole chain.
                if (position == 0) {
                    if (myallDownloadedListBiologyFragment == null) {
                        myallDownloadedListBiologyFragment = new MyAllDownloadedListFragment();
                    }
                    return myallDownloadedListBiologyFragment;
                } else if (position == 1) {
                    if (myallDownloadedListPhysicsFragment == null) {
                        myallDownloadedListPhysicsFragment = new MyAllDownloadedListFragment();
                    }
                    return myallDownloadedListPhysicsFragment;
                } else if (position == 2) {
                    if (myallDownloadedListChemistryFragment == null) {
                        myallDownloadedListChemistryFragment = new MyAllDownloadedListFragment();
                    }
                    return myallDownloadedListChemistryFragment;
                } else if (position == 3) {
                    if (myallDownloadedListOthersFragment == null) {
                        myallDownloadedListOthersFragment = new MyAllDownloadedListFragment();
                    }
                    return myallDownloadedListOthersFragment;
                }
            }
        } catch (Exception e) {
            // Only prints the trace; execution then falls through to return null.
            e.printStackTrace();
        }
        // Reached for an unknown adapterType, a position with no branch, or a caught exception.
        // FragmentPagerAdapter expects a fragment here, so every position below getCount needs a
        // branch for the active type.
        return null;
    }
}
