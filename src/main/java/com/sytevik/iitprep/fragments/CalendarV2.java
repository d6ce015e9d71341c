/*
 * Shows the fragment_calendar_v2 layout and nothing else, using the framework android.app.Fragment
 * rather than the androidx Fragment used by the other fragments.
 */
package com.sytevik.iitprep.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytevik.iitprep.R;

public class CalendarV2 extends Fragment {


    public CalendarV2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar_v2, container, false);
    }
}
