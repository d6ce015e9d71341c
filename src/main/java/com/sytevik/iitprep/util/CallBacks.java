/*
 * Callback contracts: a generic value observer, and player events for a playlist item change and
 * the end of playback.
 */
package com.sytevik.iitprep.util;

public interface CallBacks {

    void callbackObserver(Object val);

    public interface playerCallBack {
        void onPlayingEnd();
        void onItemClickOnItem(Integer position);
    }
}
