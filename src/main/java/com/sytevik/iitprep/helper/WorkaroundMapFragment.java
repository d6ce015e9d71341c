/*
 * A SupportMapFragment whose map view is wrapped in a FrameLayout that sees every touch before the
 * map does. The wrapper calls the listener set through setListener on the first finger down and on
 * the last finger up, and then passes each event on unchanged.
 */
package com.sytevik.iitprep.helper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its listener when a touch on the map starts or ends, so a scrolling
 * parent can be kept from taking the gesture.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper becomes the fragment's root view, so every touch on the map goes through its
        // dispatchTouchEvent first.
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        wrapper.addView(mapView);
        return wrapper;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }

    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // getActionMasked drops the pointer index, so extra fingers arrive as
            // ACTION_POINTER_DOWN or ACTION_POINTER_UP and don't trigger the listener; neither do
            // MOVE or CANCEL events.
            int action = event.getActionMasked();
            if (mListener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP))
                mListener.onTouch();
            // The event always goes on to the map, so the listener only observes the gesture and
            // never takes it.
            return super.dispatchTouchEvent(event);
        }
    }
}
