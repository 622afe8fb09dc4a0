/*
 * Runs the whole list on one new thread, compressing images in order. The first IOException ends
 * the loop, so later images are left without a compressed path. The same list then goes to the
 * listener on the main thread, either as a success or as a failure carrying that exception's
 * message. A file is only deleted when reserveRaw is false and a compressed copy has been written.
 */
package org.devio.takephoto.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.devio.takephoto.model.TImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for takephoto's CompressImageImpl (not served here). An image over the size or pixel
 * limit is scaled and JPEG-compressed into a new cache file, its compress path; one within both
 * is left as it is, with no compress path. Works on a worker thread, answers on the main thread.
 */
public class CompressImageImpl implements CompressImage {
    private final Context context;
    private final CompressConfig config;
    private final ArrayList<TImage> images;
    private final CompressListener listener;

    private CompressImageImpl(Context context, CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        this.context = context;
        this.config = config;
        this.images = images;
        this.listener = listener;
    }

    public static CompressImage of(Context context, CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        return new CompressImageImpl(context, config, images, listener);
    }

    @Override
    public void compress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    for (TImage image : images) {
                        compress(image);
                    }
                } catch (IOException e) {
                    error = e.getMessage();
                }
                final String msg = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == null) {
                            listener.onCompressSuccess(images);
                        } else {
                            listener.onCompressFailed(images, msg);
                        }
                    }
                });
            }
        }).start();
    }

    private void compress(TImage image) throws IOException {
        File file = new File(String.valueOf(image.getOriginalPath()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (!file.isFile() || options.outWidth <= 0) {
            throw new IOException("not an image file: " + file);
        }
        int side = Math.max(options.outWidth, options.outHeight);
        if (file.length() <= config.maxSize && side <= config.maxPixel) {
            return;
        }
        // Decode at the largest power-of-two reduction still at or above the pixel limit.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= config.maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(file.getPath(), options);
        if (source == null) {
            throw new IOException("cannot decode " + file);
        }
        float scale = Math.min(1f, (float) config.maxPixel / Math.max(source.getWidth(), source.getHeight()));
        Bitmap bitmap = scaled(source, scale);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= config.maxSize) {
                break;
            }
            // Lower the quality first, then the size.
            if (quality > 10) {
                quality -= 10;
            } else if (bitmap.getWidth() > 1 || bitmap.getHeight() > 1) {
                scale *= 0.7f;
                bitmap = scaled(source, scale);
            } else {
                throw new IOException("cannot reach " + config.maxSize + " bytes: " + file);
            }
        }
        File target = File.createTempFile("compress", ".jpg", context.getCacheDir());
        FileOutputStream stream = new FileOutputStream(target);
        try {
            out.writeTo(stream);
        } finally {
            stream.close();
        }
        image.setCompressPath(target.getPath());
        if (!config.reserveRaw) {
            file.delete();
        }
    }

    private static Bitmap scaled(Bitmap source, float scale) {
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
    }
}
