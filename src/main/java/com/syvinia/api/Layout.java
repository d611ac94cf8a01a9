/*
 * Android UI helpers: a reconnect dialog that cannot be cancelled, whose only button runs the
 * given Api.Action, and a long toast showing a server message.
 */
package com.syvinia.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

// Screens of the channel API client: the reconnect box and the server's error message.
public class Layout {

    public static void renderReConnectBox(Context context, final Api.Action action) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("連線失敗");
        builder.setMessage("請重新連線或退出");
        // With cancelling off and no other button, the dialog is only left by pressing its one
        // button, which runs action.perform.
        builder.setCancelable(false);
        builder.setPositiveButton("連線", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                action.perform();
            }
        });
        builder.show();
    }

    public static void showErrorMessage(Context context, String status, String msg) {
        // Status "1" shows nothing; any other status, null included, shows msg.
        if (context == null || "1".equals(status)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
