/*
 * Keeps one lazily made server client for the whole app and reports whether a network is
 * connected.
 */
package com.jalredor.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalredor.R;
import com.jalredor.map.BMapApiApp;
import com.jalredor.net.ResearchInfo;

public class ResearchCommon {

    private static ResearchInfo researchInfo;

    /**
     * The client of the app's server, at the address of R.string.server_url.
     */
    public static synchronized ResearchInfo getResearchInfo() {
        // synchronized stops two threads from each making a client; the address is read through
        // BMapApiApp, so its onCreate must have run first.
        if (researchInfo == null) {
            researchInfo = new ResearchInfo(BMapApiApp.getInstance().getString(R.string.server_url));
        }
        return researchInfo;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
