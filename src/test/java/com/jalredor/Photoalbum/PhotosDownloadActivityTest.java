/*
 * Drives PhotosDownloadActivity under Robolectric, passing photo URLs as one comma-separated urls
 * extra served from a local album folder. Tests cover saving every photo once storage is granted,
 * a mix of good and failing URLs, a denied permission, the confirm dialog before leaving, and
 * PhotosDownloadAdapter's row states. runUntil idles the main looper so that results posted by
 * background downloads reach the screen.
 */
package com.jalredor.Photoalbum;

import static com.jalredor.Loopers.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalredor.Albums;
import com.jalredor.Photoalbum.adapter.PhotosDownloadAdapter;
import com.jalredor.R;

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
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class PhotosDownloadActivityTest {

    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The request code the activity is expected to use; tests answer it by calling
     * onRequestPermissionsResult directly.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 123;

    @Rule
    public Albums albums = new Albums();

    private final Application app = RuntimeEnvironment.getApplication();

    private PhotosDownloadActivity start(String urls) {
        Intent intent = new Intent(app, PhotosDownloadActivity.class).putExtra("urls", urls);
        return Robolectric.buildActivity(PhotosDownloadActivity.class, intent).setup().get();
    }

    private static String state(View row) {
        return ((TextView) row.findViewById(R.id.tv_upload_state)).getText().toString();
    }

    /**
     * Counts media-scanner broadcasts, which the first test expects to reach one per saved photo.
     */
    private long scans() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())).count();
    }

    @Test
    public void savesEveryPhotoToTheAlbumFolder() throws Exception {
        File album = albums.newFolder("a1");
        // Random bytes seeded by index give each photo distinct, repeatable content, so the
        // byte-for-byte check catches a swapped or cut-short file.
        byte[][] photos = {new byte[5000], new byte[3000]};
        for (int i = 0; i < photos.length; i++) {
            new Random(i).nextBytes(photos[i]);
            Files.write(new File(album, "p" + i + ".jpg").toPath(), photos[i]);
        }
        // serve listens on the port of server_url, so the photos are under /a1/ on that port.
        String base = "http://127.0.0.1:" + albums.serve() + "/a1/";

        PhotosDownloadActivity activity = start(base + "p0.jpg," + base + "p1.jpg");
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Before permission is granted, the first row should read as downloading and the second as
        // waiting.
        runUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals("正在下载…", state(grid.findViewHolderForAdapterPosition(0).itemView));
        assertEquals("等待下载", state(grid.findViewHolderForAdapterPosition(1).itemView));
        assertEquals(REQUEST_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(STORAGE);
        int granted = PackageManager.PERMISSION_GRANTED;
        // The shadow grant is made first so the activity's own permission check also passes, then
        // both grants are reported.
        activity.onRequestPermissionsResult(REQUEST_EXTERNAL_STORAGE, STORAGE, new int[]{granted, granted});
        // Two scans and a finishing screen mark that both photos were written.
        runUntil(() -> activity.isFinishing() && scans() == 2);
        // Photos are expected in this folder under external storage, each named after the last
        // path part of its URL.
        File saved = new File(Environment.getExternalStorageDirectory(), "爱印制品");
        for (int i = 0; i < photos.length; i++) {
            assertArrayEquals(photos[i], Files.readAllBytes(new File(saved, "p" + i + ".jpg").toPath()));
        }
        assertEquals("已将照片保存到本地相册", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < photos.length; i++) {
            assertEquals("下载完成", state(grid.findViewHolderForAdapterPosition(i).itemView));
        }
    }

    @Test
    public void failedPhotosAreNotReportedAsSaved() throws Exception {
        // Only p0.jpg exists; gone.jpg is absent from the folder and the third URL uses port 1
        // instead of the served port, so two of three should fail.
        Files.write(new File(albums.newFolder("a1"), "p0.jpg").toPath(), new byte[]{1, 2, 3});
        String base = "http://127.0.0.1:" + albums.serve() + "/a1/";
        shadowOf(app).grantPermissions(STORAGE);

        PhotosDownloadActivity activity = start(base + "p0.jpg," + base + "gone.jpg,http://127.0.0.1:1/p2.jpg");
        runUntil(activity::isFinishing);
        File saved = new File(Environment.getExternalStorageDirectory(), "爱印制品");
        assertTrue(new File(saved, "p0.jpg").exists());
        assertFalse(new File(saved, "gone.jpg").exists());
        // The failure toast must be the latest one, and the success toast must never have been
        // shown.
        assertEquals("网络故障！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("已将照片保存到本地相册"));
        // Reads the activity's private OkHttpClient by reflection and waits until its calls have
        // ended, so none outlives the test's folder.
        Field client = PhotosDownloadActivity.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(activity)).dispatcher();
        runUntil(() -> dispatcher.runningCallsCount() == 0);
    }

    @Test
    public void deniedStorageClosesTheScreen() {
        PhotosDownloadActivity activity = start("http://127.0.0.1:1/p.jpg");
        int denied = PackageManager.PERMISSION_DENIED;
        // Both permissions denied: the screen should toast and close.
        activity.onRequestPermissionsResult(REQUEST_EXTERNAL_STORAGE, STORAGE, new int[]{denied, denied});
        assertEquals("请开启读写手机存储权限！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksBeforeLeaving() {
        PhotosDownloadActivity activity = start("http://127.0.0.1:1/p.jpg");

        // Only a key-down is sent; the dialog is expected to open on it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否确定中断正在下载的照片", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        Button cancel = dialog.findViewById(R.id.btn_neg);
        assertEquals(app.getString(R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The left title button should reopen the same dialog object.
        activity.findViewById(R.id.title_left_btn).performClick();
        assertTrue(dialog.isShowing());
        Button confirm = dialog.findViewById(R.id.btn_pos);
        assertEquals(app.getString(R.string.select_coupon_confirm), confirm.getText().toString());
        confirm.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsShowTheirDownloadState() {
        PhotosDownloadAdapter adapter = new PhotosDownloadAdapter(app, null);
        adapter.notifyDataSetChanged(List.of("http://127.0.0.1:1/a.jpg", "http://127.0.0.1:1/b.jpg", "http://127.0.0.1:1/c.jpg"));
        // uploading_position is static, so it is set before binding and carries over to other code
        // that reads it.
        PhotosDownloadAdapter.uploading_position = 1;
        // Rows before uploading_position read as done, the row at it as downloading, and rows
        // after it as waiting.
        String[] expected = {"下载完成", "正在下载…", "等待下载"};
        RecyclerView.ViewHolder row = null;
        for (int position = 0; position < expected.length; position++) {
            row = adapter.createViewHolder(new FrameLayout(app), 1);
            adapter.bindViewHolder(row, position);
            assertEquals(expected[position], state(row.itemView));
        }

        // A partial bind with payload 50 on row 2 moves uploading_position to 2 and shows the
        // progress bar; payload 100 marks the row done and hides the bar.
        adapter.onBindViewHolder(row, 2, List.of(50));
        assertEquals(2, PhotosDownloadAdapter.uploading_position);
        assertEquals("正在下载…", state(row.itemView));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.pb_progress).getVisibility());
        adapter.onBindViewHolder(row, 2, List.of(100));
        assertEquals("下载完成", state(row.itemView));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.pb_progress).getVisibility());
    }
}
