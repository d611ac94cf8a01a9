/*
 * A dialog whose only content is a ProgressBar, with static helpers to show and hide it. The back
 * key can't close it, so every show must be paired with DismissWaitingDialog. Both helpers accept
 * null and check isShowing, so repeated calls do nothing.
 */
package com.ixraro.mgp.sdk.platform.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 等待框: a progress spinner shown while a request runs.
 */
public class WaitingDialog extends Dialog {

    public WaitingDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(getContext()));
    }

    public static void showWaitingDialog(WaitingDialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void DismissWaitingDialog(WaitingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
