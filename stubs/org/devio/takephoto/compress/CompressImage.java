package org.devio.takephoto.compress;

import org.devio.takephoto.model.TImage;

import java.util.ArrayList;

/** Stand-in for takephoto's CompressImage (not served here): a compression job and its listener. */
public interface CompressImage {
    void compress();

    interface CompressListener {
        void onCompressSuccess(ArrayList<TImage> images);

        void onCompressFailed(ArrayList<TImage> images, String msg);
    }
}
