/*
 * A dialog that shows one web page under a title bar with a close control: onViewCreated fills the
 * title and loads the page from the arguments, and onStart then stretches the dialog window to
 * fill the screen.
 */
package com.sytevik.iitprep.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sytevik.iitprep.R;

/**
 * Shows a web page in a dialog: the arguments give its address ("urlData") and title ("head").
 */
public class WebViewDialogFragment extends DialogFragment {

    /**
     * The fragment comes back without arguments, so the caller must attach a Bundle holding
     * "urlData" and "head" before showing it; otherwise requireArguments in onViewCreated throws
     * IllegalStateException.
     */
    public static WebViewDialogFragment newInstamce() {
        return new WebViewDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = requireArguments();
        ((TextView) view.findViewById(R.id.tv_head)).setText(arguments.getString("head"));
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        WebView webView = view.findViewById(R.id.webView);
        // A plain WebViewClient keeps links the user follows inside this WebView rather than
        // handing them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(arguments.getString("urlData"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window size is set in onStart because the dialog's window exists by then;
        // MATCH_PARENT in both directions makes the dialog cover the whole screen.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
