/*
 * Wraps a Dialog over layout view_alert_dialog with a message and two buttons, set up by chained
 * calls. builder() must come first, because it makes the dialog and finds the views that every
 * other method uses. Each button click always closes the dialog before its own listener runs.
 */
package com.jalredor.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalredor.R;

/**
 * A confirm dialog: builder() makes it, setGone() hides the message and both buttons, each setter
 * shows its part again, and show() opens it. A button closes the dialog, then runs its listener.
 */
public class AppleAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;

    public AppleAlertDialog(Context context) {
        this.context = context;
    }

    public AppleAlertDialog builder() {
        // Each call makes a new Dialog and replaces the view references, so settings made before
        // it are lost.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.view_alert_dialog);
        txtMsg = dialog.findViewById(R.id.txt_msg);
        btnNeg = dialog.findViewById(R.id.btn_neg);
        btnPos = dialog.findViewById(R.id.btn_pos);
        return this;
    }

    public AppleAlertDialog setGone() {
        txtMsg.setVisibility(View.GONE);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        return this;
    }

    public AppleAlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public AppleAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(btnNeg, text, listener);
    }

    public AppleAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(btnPos, text, listener);
    }

    private AppleAlertDialog setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // A null listener still gives a button that just closes the dialog.
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
