package com.sytevik.iitprep.activities;

/**
 * The discussion threads the user bookmarked; a tap opens the thread.
 */
public class MarkedDiscussionActivity extends MyDiscussionThreadsActivity {

    public MarkedDiscussionActivity() {
        pageTitle = "Marked Discussions";
        endpoint = "discussions/getbookmarkedthreads";
        emptyText = "You have not marked a discussion yet";
    }
}
