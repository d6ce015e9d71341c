/*
 * Feeds success-story videos to a RecyclerView, but does the per-item work when a row's view is
 * attached to and detached from the window instead of when it is bound. On attach, the video at
 * the holder's adapter position is bound through its own binder together with the fragment
 * manager, and that holder-to-video pair is remembered. On detach, the pair is removed and the
 * same video is unbound. setVideos must be called before any rows appear, because the item count
 * is zero while the list is null.
 */
package com.sytevik.iitprep.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.IFragmentManager;
import com.sytevik.iitprep.helper.SuccessStoryVideoViewHolder;
import com.sytevik.iitprep.models.SuccessStoryVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuccessStoriesAdapter extends RecyclerView.Adapter<SuccessStoryVideoViewHolder> {

    private List<SuccessStoryVideo> videos;
    private IFragmentManager fragmentManager;
    /**
     * Records which video each attached holder received, so detach unbinds exactly that video even
     * if the list or the holder's position has changed since attach.
     */
    private final Map<SuccessStoryVideoViewHolder, SuccessStoryVideo> boundVideos = new HashMap<>();

    public SuccessStoriesAdapter(IFragmentManager iFragmentManager) {
        this.fragmentManager = iFragmentManager;
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public void setVideos(List<SuccessStoryVideo> videos) {
        try {
            if(this.videos == null) {
                // The caller's elements are copied into a list owned by the adapter. A null
                // argument throws inside the try, and the exception is only printed, leaving the
                // previous list in place.
                this.videos = new ArrayList<>(videos.size());
                this.videos.addAll(videos);
            } else {
                this.videos.clear();
                this.videos.addAll(videos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public SuccessStoryVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_success_stories, parent, false);
        return new SuccessStoryVideoViewHolder(v);
    }

    /**
     * Left empty on purpose: binding is done in onViewAttachedToWindow.
     */
    @Override
    public void onBindViewHolder(SuccessStoryVideoViewHolder holder, int position) {

    }

    @Override
    public void onViewAttachedToWindow(SuccessStoryVideoViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            // For a holder that is being removed, this can be NO_POSITION (-1). get then throws,
            // the exception is printed, and nothing is put in the map, so the later detach unbinds
            // nothing.
            int position = holder.getAdapterPosition();
            SuccessStoryVideo video = videos.get(position);
            video.binder.bind(holder, fragmentManager);
            boundVideos.put(holder, video);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewDetachedFromWindow(SuccessStoryVideoViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            // Unbinds the item that was bound to this holder on attach, if any.
            SuccessStoryVideo video = boundVideos.remove(holder);
            if (video != null) {
                video.binder.unBind(holder, fragmentManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
