/*
 * Downloads a comma-separated list of image URLs from the Intent into one folder on external
 * storage, shows per-item progress in a three-column grid and asks the media scanner to index each
 * saved file. Storage permission is checked first. Once it is granted, a background thread
 * enqueues one asynchronous OkHttp call per URL. Each call streams its body to disk, posts
 * progress to the adapter on the UI thread and reports its end to onDownloadEnded, which closes
 * the screen after the last one. Leaving early through the back key or the title button asks for
 * confirmation, then cancels queued and running calls.
 */
package com.jalredor.Photoalbum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalredor.BaseActivity;
import com.jalredor.Photoalbum.adapter.PhotosDownloadAdapter;
import com.jalredor.R;
import com.jalredor.control.ToastUtil;
import com.jalredor.widget.AppleAlertDialog;
import com.yanzhenjie.album.widget.divider.Api21ItemDivider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PhotosDownloadActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private PhotosDownloadAdapter mAdapter;
    private List<String> mImgList;
    private AppleAlertDialog myDialog;
    /**
     * Created on the download thread and read by the cancel dialog on the UI thread; it is null
     * until downloads begin, which the dialog checks.
     */
    private OkHttpClient client;
    // Downloads that have ended, and how many of them failed; only touched on the UI thread.
    private int mEnded, mFailed;

    /**
     * Called from initData; when write permission is already granted, downloading starts at once,
     * otherwise the answer arrives in onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE.
     */
    @Override
    public void verifyStoragePermissions(Activity activity) {
        try{
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(permission== PackageManager.PERMISSION_GRANTED){
                downloadFromServer(mImgList);
            }else{
                ActivityCompat.requestPermissions(activity,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    private final int REQUEST_EXTERNAL_STORAGE = 123;
    // 请求的权限
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // 回调函数
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // Any other answer, including an empty result from an interrupted request, shows a
                // toast and closes the screen.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    downloadFromServer(mImgList);
                }else{
                    ToastUtil.makeLongText(mContext, "请开启读写手机存储权限！");
                    finish();
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_upload);

        // mContext is set before initView and initData because the toasts and the dialog button
        // labels read it.
        mContext = this;

        initView();
        initData();
    }

    private void initView() {

        //设置ToolBar
        setTitleContent(R.drawable.back, 0, "照片保存到相册");
        recyclerView = findViewById(R.id.recycler_view);

        // Three columns, with transparent 10 by 10 spacing from the divider.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        Api21ItemDivider itemDecoration = new Api21ItemDivider(Color.TRANSPARENT, 10, 10);
        recyclerView.addItemDecoration(itemDecoration);
        // Item clicks are only logged.
        mAdapter = new PhotosDownloadAdapter(this, (view, position) -> {
            Log.i("PhotosDownloadAdapter", "onItemClick position=" + position);
        });
        recyclerView.setAdapter(mAdapter);
        //初始化AlertDialog
        myDialog = new AppleAlertDialog(this).builder();
        //返回键
        mLeftBtn.setOnClickListener(v -> showAlertDialog());

    }

    private void initData() {
        // Example: "a/1.jpg,b/2.jpg" gives two items; the grid and the end count in
        // onDownloadEnded both use this list's size.
        String urlBuff = getIntent().getStringExtra("urls");
        mImgList = Arrays.asList(urlBuff.split(","));
        mAdapter.notifyDataSetChanged(mImgList);
        // Downloads start only after the list is in place, since both branches of the permission
        // flow read mImgList.
        verifyStoragePermissions(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the confirm dialog shows instead of the default finish.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            showAlertDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showAlertDialog() {
        // Confirming cancels the queued calls, then the running ones, and finishes whether or not
        // the client exists yet.
        myDialog.setGone().setMsg("是否确定中断正在下载的照片")
                .setNegativeButton(mContext.getResources().getString(R.string.cancel), null)
                .setPositiveButton(mContext.getResources().getString(R.string.select_coupon_confirm), v -> {
                    if (null != client) {
                        try {
                            for (Call call : client.dispatcher().queuedCalls()) {
                                call.cancel();
                            }
                            for (Call call : client.dispatcher().runningCalls()) {
                                call.cancel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    finish();
                }).show();
    }
    public void downloadFromServer(List<String> imageUrls) {
        // Requests are only enqueued here, so this thread ends quickly while OkHttp's dispatcher
        // runs the calls; index i ties each call to its grid cell for progress updates.
        new Thread(new Runnable() {
            @Override
            public void run() {
                client = new OkHttpClient();
                for (int i = 0; i < imageUrls.size(); i++) {
                    String imageUrl = imageUrls.get(i);
                    downloadFile(client, imageUrl, i);
                }
            }

            public void downloadFile(OkHttpClient client, String imageUrl, int position) {
                Request request = new Request.Builder()
                        .url(imageUrl)
                        .build();

                Call call = client.newCall(request);

                call.enqueue(new okhttp3.Callback() {
                    // Example: a URL ending in /dir/a.jpg gives a.jpg; the name is everything
                    // after the last slash.
                    private String getNameFromUrl(String url) {
                        return url.substring(url.lastIndexOf("/")+1);
                    }
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Callbacks run on a dispatcher thread without a Looper, which Toast
                        // needs, so the toast is shown from the UI thread.
                        runOnUiThread(() -> {
                            Toast.makeText(mContext,"网络故障！",Toast.LENGTH_SHORT).show();
                            onDownloadEnded(false);
                        });
                    }

                    // Builds the folder path under the external storage root; when mkdirs returns
                    // false, for example because the folder already exists, createNewFile is
                    // called.
                    private String isExistDir(String saveDir) throws IOException {
                        // 下载位置
                        File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
                        if (!downloadFile.mkdirs()) {
                            downloadFile.createNewFile();
                        }
                        return downloadFile.getAbsolutePath();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        // The body is copied 2048 bytes at a time.
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        // 储存下载文件的目录
                        String savePath = isExistDir("爱印制品");
                        try {
                            // An error status such as 404 is a failed item, not a photo.
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code());
                            }
                            is = response.body().byteStream();
                            // contentLength is -1 when the size is unknown; progress then stays
                            // 0. Example: 1024 of 4096 bytes gives 25.
                            long total = response.body().contentLength();
                            // The saved file is named after the URL's last segment, inside the
                            // shared folder.
                            File file = new File(savePath, getNameFromUrl(imageUrl));
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                int progress = total > 0 ? (int) ((sum * 1.0f / total) * 100) : 0;
                                // 下载中
                                Log.i("PhotosDownloadActivity", "onDownloading progress -> " + progress);
                                // Posted once per chunk, with the item position and the progress
                                // as payload; both values are effectively final, which the lambda
                                // requires.
                                runOnUiThread(() -> mAdapter.notifyItemChanged(position, progress));
                            }
                            fos.flush();

                            // Asks the media scanner to index the new file so that it appears in
                            // the device's media listings.
                            Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intentBc.setData(Uri.fromFile(file));
                            mContext.sendBroadcast(intentBc);

                            // Success is reported only after the whole body has been written and
                            // flushed.
                            runOnUiThread(() -> onDownloadEnded(true));
                        } catch (Exception e) {
                            // A failed item is logged and keeps its last progress value.
                            Log.e("PhotosDownloadActivity", "onDownloadFailed Exception -> " + e.toString());
                            runOnUiThread(() -> onDownloadEnded(false));
                        } finally {

                            // Both streams are closed here whichever way the try ended; close
                            // errors are ignored because the outcome has already been reported.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Finishes once every download has ended, whatever the order they end in; the photos are
     * reported saved only when none failed.
     */
    private void onDownloadEnded(boolean saved) {
        if (!saved) {
            mFailed++;
        }
        // Example: with three URLs and one failure, the third call here finishes the screen
        // without the success toast.
        if (++mEnded == mImgList.size()) {
            if (mFailed == 0) {
                ToastUtil.makeLongText(mContext, "已将照片保存到本地相册");
            }
            finish();
        }
    }

}
