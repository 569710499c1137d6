/*
 * Shows the given text as a long-duration toast.
 */
package com.jalredor.control;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void makeLongText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
