/* Stand-in for the GD SDK's tip: a plain AlertDialog with a message and two buttons. */
package com.gd.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;

public class GDTip {
    public interface DoubleListener {
        void onPositive();

        void onNegative();
    }

    private final Activity mActivity;
    private String mMessage;
    private String mNegativeText;
    private String mPositiveText;
    private DoubleListener mListener;

    public GDTip(Activity activity) {
        mActivity = activity;
    }

    public GDTip setMessage(String message) {
        mMessage = message;
        return this;
    }

    public GDTip setOnDoubleListener(String negativeText, String positiveText, DoubleListener listener) {
        mNegativeText = negativeText;
        mPositiveText = positiveText;
        mListener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(mActivity)
                .setMessage(mMessage)
                .setNegativeButton(mNegativeText, (dialog, which) -> mListener.onNegative())
                .setPositiveButton(mPositiveText, (dialog, which) -> mListener.onPositive())
                .show();
    }
}
