/*
 * Runs PhotosSortActivity against the local album server for album "a1" with photos p1, p2 and p3.
 * One test moves the first photo to the last place through the ItemTouchHelper's callback, saves,
 * and reads the order back from the server. The other checks the toast for a timeout, an unknown
 * album and no network, and that the progress dialog is hidden each time.
 */
package com.jalredor.Photoalbum;

import static com.jalredor.Loopers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalredor.Albums;
import com.jalredor.Entity.OssPhotos;
import com.jalredor.R;
import com.jalredor.global.ResearchCommon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotosSortActivityTest {

    @Rule
    public Albums albums = new Albums();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The stand-in at the app's server_url, with album "a1" of photos p1, p2, p3. */
    private void startServer() throws Exception {
        File album = albums.newFolder("a1");
        for (String name : new String[]{"p1", "p2", "p3"}) {
            // The files are empty; only their names are used, as the photo ids checked below.
            new File(album, name).createNewFile();
        }
        albums.serve();
    }

    private PhotosSortActivity start(String dirId) {
        Intent intent = new Intent(app, PhotosSortActivity.class).putExtra("dirId", dirId);
        return Robolectric.buildActivity(PhotosSortActivity.class, intent).setup().get();
    }

    private static List<String> ids(List<OssPhotos> photos) {
        List<String> ids = new ArrayList<>();
        for (OssPhotos photo : photos) {
            ids.add(photo.getId());
        }
        return ids;
    }

    @Test
    public void savesTheNewOrder() throws Exception {
        startServer();
        PhotosSortActivity activity = start("a1");
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Waits for the adapter to be set and the third row to be laid out, since onMove needs
        // view holders at 0 and 2.
        runUntil(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, grid.getAdapter().getItemCount());

        // The helper is expected to be the grid's second decoration.
        ItemTouchHelper helper = (ItemTouchHelper) grid.getItemDecorationAt(1);
        // ItemTouchHelper keeps its callback in a private field; calling onMove on it moves a
        // photo from position 0 to 2 without a touch gesture.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onMove(grid,
                grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2));

        activity.findViewById(R.id.btn_save_sort).performClick();
        runUntil(activity::isFinishing);
        assertEquals("sort_photos_done", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Moving p1 from 0 to 2 shifts p2 and p3 up, giving p2, p3, p1; reading this back from the
        // server shows the save reached it.
        assertEquals(List.of("p2", "p3", "p1"),
                ids(OssPhotos.getList(ResearchCommon.getResearchInfo().getUserOssPhotoList("a1"))));
    }

    /** Waits for the toast of a failed load, then checks that the progress dialog was hidden. */
    private static void assertLoadFails(String message) throws InterruptedException {
        runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showsWhyTheAlbumDidNotLoad() throws Exception {
        // No server is running yet, so the load should fail with the timeout message and saving
        // must not close the screen.
        PhotosSortActivity activity = start("a1");
        assertLoadFails(app.getString(R.string.timeout));
        activity.findViewById(R.id.btn_save_sort).performClick();
        assertFalse(activity.isFinishing());

        startServer();
        ShadowToast.reset();
        // With the server up, an unknown dirId should be reported by name.
        start("nope");
        assertLoadFails("相册不存在：nope");

        ShadowToast.reset();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isNetworkConnected false, so the no-network message is
        // expected.
        shadowOf(manager).setActiveNetworkInfo(null);
        start("a1");
        assertLoadFails(app.getString(R.string.network_unavailable));
    }
}
