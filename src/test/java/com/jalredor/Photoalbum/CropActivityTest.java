/*
 * Runs CropActivity under Robolectric on a PNG written to a temporary folder and drives it through
 * the title bar buttons. The first right tap previews the crop and the second saves it. A left tap
 * goes back from the preview, and a second left tap cancels. Tests check the title, the icons, the
 * preview bitmap, the saved file, the result code and whether the screen finishes.
 */
package com.jalredor.Photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalredor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode, set below, makes bitmap drawing, pixel reads and image coding real, which
 * the size and colour checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open as the file the activity is told to write its crop to.
     */
    private File croppedFile;

    /** A white 100x80 image, with a red 40x30 block at (20, 10) when withBlock. */
    private CropActivity start(boolean withBlock) throws Exception {
        // drawRect(20, 10, 60, 40) fills x 20–59 and y 10–39, a 40x30 red block on white, which
        // the tests expect the crop to cut out.
        Bitmap image = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        if (withBlock) {
            Paint red = new Paint();
            red.setColor(Color.RED);
            new Canvas(image).drawRect(20, 10, 60, 40, red);
        }
        File imageFile = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the block's edges stay exact in the file the activity reads.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return open(imageFile);
    }

    private CropActivity open(File imageFile) {
        // Named but not created, so its existence later shows whether a save happened.
        croppedFile = new File(folder.getRoot(), "cropped.jpg");
        return Robolectric.buildActivity(CropActivity.class, CropActivity.getJumpIntent(
                RuntimeEnvironment.getApplication(), imageFile.getPath(), croppedFile)).setup().get();
    }

    private static void tap(Activity activity, int button) {
        activity.findViewById(button).performClick();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    private static int icon(Activity activity, int button) {
        // Reads back, through Robolectric's shadow, which drawable resource the button's image was
        // set from.
        return shadowOf(((ImageView) activity.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void previewsThenSavesTheBlock() throws Exception {
        CropActivity activity = start(true);

        tap(activity, R.id.title_right_btn);
        assertEquals("扫描结果", title(activity));
        assertEquals(R.drawable.crop_no, icon(activity, R.id.title_left_btn));
        assertEquals(R.drawable.crop_upload, icon(activity, R.id.title_right_btn));
        ImageView result = activity.findViewById(R.id.iv_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        Bitmap preview = ((BitmapDrawable) result.getDrawable()).getBitmap();
        // 40x30 is the block's size, and (20, 15) lies inside it, so red there shows the preview
        // is the block and not the white border.
        assertEquals(40, preview.getWidth());
        assertEquals(30, preview.getHeight());
        assertEquals(Color.RED, preview.getPixel(20, 15));

        tap(activity, R.id.title_right_btn);
        Bitmap saved = BitmapFactory.decodeFile(croppedFile.getPath());
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        // The second right tap is expected to save and end the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leftTapGoesBackToTheEditorThenCancels() throws Exception {
        CropActivity activity = start(true);
        tap(activity, R.id.title_right_btn);

        tap(activity, R.id.title_left_btn);
        assertEquals("调整图片", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_crop).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_result).getVisibility());
        // One left tap restores the editor and keeps the screen open; only the second left tap
        // cancels.
        assertTrue(!activity.isFinishing());

        tap(activity, R.id.title_left_btn);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainImageCannotBeCropped() throws Exception {
        CropActivity activity = start(false);
        tap(activity, R.id.title_right_btn);
        // With no block in an all-white image, the first right tap is expected to toast instead of
        // previewing.
        assertEquals("无法裁剪", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadablePhotoIsNotSaved() throws Exception {
        // newFile makes an empty file, which holds no image.
        CropActivity activity = open(folder.newFile("photo.png"));
        tap(activity, R.id.title_right_btn);
        // Clears the first tap's toast so the check below sees only the toast of the save attempt.
        ShadowToast.reset();

        tap(activity, R.id.title_right_btn);
        assertEquals("无法裁剪", ShadowToast.getTextOfLatestToast());
        assertFalse(croppedFile.exists());
        assertFalse(activity.isFinishing());
    }
}
