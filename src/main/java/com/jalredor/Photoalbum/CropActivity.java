/*
 * Loads an image from a path given in the Intent, lets the user adjust a crop outline, previews
 * the result and writes it as a JPEG to a File supplied by the caller. getJumpIntent packs the
 * source path and target file, and initData unpacks them after initView has bound the views. The
 * two title buttons switch between the edit stage and the preview stage through hasCrop. RESULT_OK
 * is set only when the JPEG was written.
 */
package com.jalredor.Photoalbum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalredor.BaseActivity;
import com.jalredor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CropActivity extends BaseActivity {

    /**
     * Intent extra keys shared by getJumpIntent and initData; the File travels as a Serializable
     * extra.
     */
    private static final String EXTRA_FROM_ALBUM = "extra_from_file";
    private static final int REQUEST_CODE_ALBUM = 200;
    private static final String EXTRA_CROPPED_FILE = "extra_cropped_file";

    private CropImageView ivCrop;
    private ImageView iv_result;
    File mCroppedFile;
    private String mFromAlbumFilePath;
    /**
     * False while the crop outline is being edited and true while the preview is shown; both title
     * buttons branch on it.
     */
    private boolean hasCrop = false;

    public static Intent getJumpIntent(Context context, String fromFileString, File croppedFile) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra(EXTRA_FROM_ALBUM, fromFileString);
        intent.putExtra(EXTRA_CROPPED_FILE, croppedFile);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // initView must run first, because initData hands the decoded bitmap to ivCrop, which
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        setTitleContent(R.drawable.back,R.drawable.crop_yes,"调整图片");
        mLeftBtn.setOnClickListener(v -> onClickTitleLeft());
        mRightBtn.setOnClickListener(v -> onClickTitleRight());
        ivCrop = findViewById(R.id.iv_crop);
        iv_result = findViewById(R.id.iv_result);
    }

    /**
     * 点击左上角
     */
    private void onClickTitleLeft() {
        // In the preview stage this returns to editing rather than leaving; from the edit stage it
        // cancels and closes.
        if (hasCrop) {
            hasCrop = false;
            setTitleContent(R.drawable.back, R.drawable.crop_yes, "调整图片");
            ivCrop.setVisibility(View.VISIBLE);
            iv_result.setVisibility(View.GONE);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 点击右上角
     */
    private void onClickTitleRight() {
        if (hasCrop) {
            Bitmap bitmap = ivCrop.crop();
            // crop returns null when there is nothing to crop; the screen then stays open.
            if (bitmap == null) {
                Toast.makeText(this,"无法裁剪", Toast.LENGTH_SHORT).show();
                return;
            }
            // RESULT_CANCELED here means writing mCroppedFile failed; the crop is taken again from
            // ivCrop, not from the preview bitmap.
            setResult(saveImage(bitmap, mCroppedFile) ? RESULT_OK : RESULT_CANCELED);
            finish();
        } else {
            hasCrop = true;
            setTitleContent(R.drawable.crop_no, R.drawable.crop_upload, "扫描结果");
            ivCrop.setVisibility(View.GONE);
            iv_result.setVisibility(View.VISIBLE);
            // hasCrop is already true here, so even when cropping is refused the next right tap
            // goes to the save branch, which checks the crop again.
            if (ivCrop.canRightCrop()) {
                Bitmap bitmap = ivCrop.crop();
                if (bitmap != null) {
                    iv_result.setImageBitmap(bitmap);
                }
            } else {
                Toast.makeText(this,"无法裁剪", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initData() {
        mCroppedFile = (File)getIntent().getSerializableExtra(EXTRA_CROPPED_FILE);
        mFromAlbumFilePath = getIntent().getStringExtra(EXTRA_FROM_ALBUM);
        // A path that cannot be decoded leaves ivCrop with no image.
        Bitmap bitmap = BitmapFactory.decodeFile(mFromAlbumFilePath);
        if (bitmap != null) {
            ivCrop.setImageToCrop(bitmap);
        }
    }
    /** False when the file could not be written. */
    private boolean saveImage(Bitmap bitmap, File file) {
        // try-with-resources closes the stream on both outcomes; quality 100 is the highest JPEG
        // setting.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
