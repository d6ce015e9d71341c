package com.sytevik.iitprep.activities;

/**
 * The group chat page, opened from the near-you screen.
 */
public class GroupChatActivity extends WebViewActivity {

    @Override
    protected String defaultPageURL() {
        return "https://www.acme.example/group-chat";
    }
}
