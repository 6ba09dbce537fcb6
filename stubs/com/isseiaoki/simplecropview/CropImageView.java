/*
 * Stand-in for the image crop view of com.isseiaoki.simplecropview, which no registry here
 * serves. It holds only the members the app calls and crops for real: the largest centred frame
 * of the custom ratio out of the shown image, at the image's own size.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum CropMode {
        CUSTOM
    }

    private int ratioX = 1;
    private int ratioY = 1;
    private Bitmap image;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        // CUSTOM is the only mode: the frame keeps the ratio given to setCustomRatio.
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    /** The crop comes at the image's own size; its caller scales it. */
    public void setOutputWidth(int width) {
    }

    /** The crop comes at the image's own size; its caller scales it. */
    public void setOutputHeight(int height) {
    }

    @Override
    public void setImageURI(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            image = null;
        }
        setImageBitmap(image);
    }

    public Bitmap getCroppedBitmap() {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = width * ratioY / ratioX;
        if (height > image.getHeight()) {
            height = image.getHeight();
            width = height * ratioX / ratioY;
        }
        return Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2,
                width, height);
    }
}
