/*
 * Builds, but does not show, an alert with the message and one confirm button whose null listener
 * just closes it.
 */
package util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class DialogFactory {

    public static Dialog createTipDialog(Context context, String msg) {
        return new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .create();
    }
}
