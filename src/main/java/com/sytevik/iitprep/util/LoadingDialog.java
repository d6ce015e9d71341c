/*
 * Shows and hides one app-wide blocking progress dialog kept in a static field.
 */
package com.sytevik.iitprep.util;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

    static ProgressDialog progressDialog;

    public static void showLoadingDialog(Context context, String message) {
        try {
            // A new dialog is made only when none is visible, so a second call while one shows is
            // ignored and its message is not applied.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(message);
                // Neither a back press nor an outside touch dismisses it, so cancelLoading must be
                // called.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
