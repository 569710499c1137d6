package com.jalredor;

import android.net.Uri;

import com.jalredor.server.AlbumServer;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** A folder of albums, served by the stand-in for the app's server at R.string.server_url. */
public class Albums extends TemporaryFolder {

    private AlbumServer server;

    /** Starts the stand-in on this folder and returns its port. */
    public int serve() throws IOException {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        server = new AlbumServer(port, getRoot());
        return port;
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
        super.after();
    }
}
