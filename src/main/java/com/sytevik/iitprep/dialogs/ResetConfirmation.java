/*
 * Shows a yes/no dialog and forwards the choice to a ResetConfirmationListener, handing the data
 * string back on yes. newInstance stores the listener and data in plain fields, and onViewCreated
 * wires the two buttons to them. Neither button handler dismisses the dialog itself.
 */
package com.sytevik.iitprep.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sytevik.iitprep.R;

public class ResetConfirmation extends DialogFragment {
    TextView yesButton,noButton;
    ResetConfirmationListener listener;
    String data;

    /**
     * Listener and data are held only in fields, not in fragment arguments, so they are null if
     * the system recreates the fragment through its no-argument constructor.
     */
    public static ResetConfirmation newInstance(ResetConfirmationListener listener, String data){
       ResetConfirmation instance = new ResetConfirmation();
       instance.setListener(listener,data);
       return instance;
    }

    /**
     * yes receives the string given to newInstance unchanged; no receives nothing.
     */
    public interface ResetConfirmationListener{
        public void yes(String data);
        public void no();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_confirmation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
        yesButton = (TextView) view.findViewById(R.id.btn_yes);
        noButton = (TextView) view.findViewById(R.id.btn_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with no listener set does nothing.
                if (listener != null) {
                    listener.no();
                }
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Unlike the no handler, this one does not check for null; any exception is
                    // caught and logged.
                    listener.yes(data);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void setListener(ResetConfirmationListener listener,String data){
        this.listener = listener;
        this.data = data;
    }
}
