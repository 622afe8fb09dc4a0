package org.devio.takephoto.uitl;

import com.darsh.multipleimageselect.models.Image;

import org.devio.takephoto.model.TImage;

import java.util.ArrayList;

/** Stand-in for takephoto's TUtils (not served here): picker images to TImages. */
public class TUtils {
    public static ArrayList<TImage> getTImagesWithImages(ArrayList<Image> images, TImage.FromType fromType) {
        ArrayList<TImage> result = new ArrayList<>();
        for (Image image : images) {
            result.add(new TImage(image.path));
        }
        return result;
    }
}
