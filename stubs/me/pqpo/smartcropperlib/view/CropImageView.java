/*
 * Stand-in for SmartCropper's CropImageView, which no registry serves: an ImageView whose crop box
 * is the part of the image that differs from its background (the colour of its top-left corner).
 */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /** How far, summed over R, G and B, a pixel may lie from the background and still count as it. */
    private static final int TOLERANCE = 48;

    private Bitmap bitmap;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    /**
     * False when there is no image or nothing in it differs from the background.
     */
    public boolean canRightCrop() {
        return cropBox() != null;
    }

    /**
     * The crop box as a new Bitmap; the whole image when nothing differs from the background, null
     * with no image.
     */
    public Bitmap crop() {
        if (bitmap == null) {
            return null;
        }
        Rect box = cropBox();
        if (box == null) {
            box = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return Bitmap.createBitmap(bitmap, box.left, box.top, box.width(), box.height());
    }

    private Rect cropBox() {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int background = pixels[0];
        Rect box = null;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int distance = Math.abs(Color.red(pixel) - Color.red(background))
                        + Math.abs(Color.green(pixel) - Color.green(background))
                        + Math.abs(Color.blue(pixel) - Color.blue(background));
                if (distance > TOLERANCE) {
                    if (box == null) {
                        box = new Rect(x, y, x + 1, y + 1);
                    } else {
                        box.union(x, y, x + 1, y + 1);
                    }
                }
            }
        }
        return box;
    }
}
