/*
 * Checks the image compressor under Robolectric against a 200 KB size limit and an 800-pixel side
 * limit. A helper writes PNG files of random pixels into the app's cache directory. compress wraps
 * their paths as picked images, starts the job and polls until its listener has stored a result in
 * done or failure. One test checks that an over-limit picture is shrunk while a small one is left
 * alone; the other checks that a missing file is reported.
 */
package org.devio.takephoto.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.darsh.multipleimageselect.models.Image;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.uitl.TUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CompressImageImplTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ArrayList<TImage> done;
    private String failure;

    @Test
    public void shrinksAnImageOverTheLimitsAndLeavesASmallOne() throws Exception {
        File big = noise("big.png", 1600, 1200);
        File small = noise("small.png", 40, 30);
        long smallLength = small.length();
        // The large noise PNG must start above the 200 KB limit, or the test would not exercise
        // compression at all.
        assertTrue(big.length() > 200 * 1024);

        compress(big.getPath(), small.getPath());

        assertNull(failure);
        File out = new File(done.get(0).getCompressPath());
        BufferedImage jpeg = ImageIO.read(out);
        assertTrue(out.length() <= 200 * 1024);
        // The 1600x1200 source has its longer side brought to the 800-pixel limit, and the 4:3
        // ratio gives 800x600.
        assertEquals(800, jpeg.getWidth());
        assertEquals(600, jpeg.getHeight());
        assertTrue(big.exists());
        // The 40x30 image is within both limits, so it gets no compressed copy and its file keeps
        // its original length.
        assertNull(done.get(1).getCompressPath());
        assertEquals(smallLength, small.length());
    }

    @Test
    public void reportsFailureForAMissingFile() throws Exception {
        // Nothing ever writes none.jpg into the cache directory, so the path points at no file.
        compress(new File(context.getCacheDir(), "none.jpg").getPath());

        assertNotNull(failure);
    }

    private void compress(String... paths) throws InterruptedException {
        ArrayList<Image> picked = new ArrayList<>();
        for (String path : paths) {
            picked.add(new Image(0, "", path, true));
        }
        CompressConfig config = new CompressConfig.Builder().setMaxSize(200 * 1024).setMaxPixel(800)
                .enableReserveRaw(true).create();
        CompressImageImpl.of(context, config, TUtils.getTImagesWithImages(picked, TImage.FromType.OTHER),
                new CompressImage.CompressListener() {
                    @Override
                    public void onCompressSuccess(ArrayList<TImage> images) {
                        done = images;
                    }

                    @Override
                    public void onCompressFailed(ArrayList<TImage> images, String msg) {
                        failure = msg;
                    }
                }).compress();
        // Waits up to about 10 seconds (1000 rounds of 10 ms), idling the main looper each round
        // so that callbacks posted to it can run. The loop stops at the first success or failure.
        for (int i = 0; i < 1000 && done == null && failure == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A PNG of random pixels, which compresses badly. */
    private File noise(String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // A fixed seed gives the same noise, and so the same file sizes, on every run.
        Random random = new Random(1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(context.getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }
}
