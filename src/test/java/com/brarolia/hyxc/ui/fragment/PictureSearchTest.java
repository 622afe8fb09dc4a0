/*
 * Robolectric tests for searching trends by picture. start writes two 640x560 grey ramps into an
 * img folder under the temporary root, a.png darkening and b.png brightening. It then seeds the
 * stub server with two trends of user 1 that point at those files and signs in as user 9. The main
 * test gives the picker a third ramp identical to a.png through a registered media provider, picks
 * it from the home and followed-trend buttons, and expects only the trend with the matching
 * picture in the result dialog. The other tests save a listed trend's picture to external storage,
 * and check that refused storage leads to the app settings screen.
 */
package com.brarolia.hyxc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.ui.dialog.SearchImgDialog;
import com.brarolia.hyxc.ui.activity.PhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The home tab's search by picture: permissions, the picker, compression, the matching trends. */
@RunWith(RobolectricTestRunner.class)
public class PictureSearchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private FragmentActivity main;

    @Before
    public void start() throws Exception {
        // Seed picture paths such as img/a.png are relative to the temporary root, as the size
        // check on the saved file shows.
        File img = tmp.newFolder("img");
        picture(new File(img, "a.png"), true);
        picture(new File(img, "b.png"), false);
        server = TestApp.server(tmp.getRoot(), "{'users':[{'userId':'1','mobile':'13900000001','nickName':'Seller'},"
                + "{'userId':'9','mobile':'13900000009'}],'trends':["
                + "{'id':'t1','user_id':'1','dynamic_title':'grey coat','dynamic_img':'img/gone.png|img/a.png'},"
                + "{'id':'t2','user_id':'1','dynamic_title':'grey hat','dynamic_img':'img/b.png'}]}");
        main = (FragmentActivity) TestApp.signIn(server, "13900000009");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A grey ramp, larger than the screen (so it is compressed): brightening to the right, or darkening. */
    private static void picture(File file, boolean darkening) throws Exception {
        // 640 wide by 560 high, RGB with no alpha.
        BufferedImage image = new BufferedImage(640, 560, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 640; x++) {
            // x * 2 / 5 runs from 0 at x = 0 to 255 at x = 639 (1278 / 5 is 255 in integer
            // division), so every grey level stays within 0 to 255. Darkening uses 255 minus that
            // value.
            int v = darkening ? 255 - x * 2 / 5 : x * 2 / 5;
            for (int y = 0; y < 560; y++) {
                // Multiplying by 0x10101 copies v into the red, green and blue bytes, for example
                // v = 2 gives 0x020202.
                image.setRGB(x, y, v * 0x10101);
            }
        }
        ImageIO.write(image, "png", file);
    }

    private static View picButton(Fragment page) {
        return page.getView().findViewById(R.id.search_pic_iv);
    }

    /**
     * Home's picture button, and the followed-trend page's (tab 3, page 1), each tapped twice:
     * first through the permission requests, then straight to the picker.
     */
    @Test
    public void pickedPictureListsTheTrendsWithTheSamePicture() throws Exception {
        final File photo = new File(tmp.newFolder("DCIM"), "photo.png");
        // The same darkening ramp as a.png, kept in another folder, so it should match t1's
        // picture and not t2's.
        picture(photo, true);
        // Robolectric routes queries for the media authority to this provider. Each query returns
        // one row of id 7, the file name and the file path, in the order of the requested columns,
        // so the picker lists exactly one photo.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{7L, "photo.png", photo.getPath()});
                return cursor;
            }

            // The remaining operations return null or 0 and change nothing.
            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Both grants are set on the application before the first tap, and every tap in the loop
        // below must open the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ((ViewGroup) main.findViewById(R.id.tabs_bar)).getChildAt(3).performClick();
        TestApp.settle();
        View followed = null;
        // Keeps the picture button of the AttentionTrendFragment among tab 3's child fragments. If
        // several match, the last one wins, and if none matches, followed stays null.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("page3").getChildFragmentManager().getFragments()) {
            followed = f instanceof AttentionTrendFragment ? picButton(f) : followed;
        }
        View home = picButton(main.getSupportFragmentManager().findFragmentByTag("page0"));
        // Each button is tapped twice, home first. Each pass picks the only photo and checks the
        // result dialog, then dismisses it so the next pass reads a fresh latest dialog.
        for (View button : new View[]{home, home, followed, followed}) {
            button.performClick();
            PhotoActivity picker = TestApp.next(main);
            RecyclerView photos = picker.findViewById(R.id.photo_rv);
            assertEquals(1, photos.getAdapter().getItemCount());
            photos.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Picking a photo finishes the picker at once, and the result dialog appears only
            // after settling.
            assertTrue(picker.isFinishing());
            TestApp.settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            String shown = TestApp.text(dialog.getWindow().getDecorView());
            // grey coat is t1, whose a.png matches the photo. grey hat is t2, whose b.png is the
            // mirrored ramp and must not be listed.
            assertTrue(shown, shown.contains("grey coat"));
            assertFalse(shown, shown.contains("grey hat"));
            dialog.dismiss();
        }
    }

    /** A listed trend's pictures saved once storage is granted, past one that is gone; back then stops the refreshes. */
    @Test
    public void grantedStorageSavesTheTrendsPictureAndBackStopsRefreshes() throws Exception {
        // Opened directly, without the picker. The size check below shows that its first row is
        // t1.
        new SearchImgDialog(main, false, "", "coat").showDialog();
        TestApp.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = list(dialog.getWindow().getDecorView());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share_tv).performClick();
        // This RxBus post with code 44 and value "1" comes between the share tap and the wait for
        // the file, and the save is expected only after it.
        RxBus.getDefault().post(44, "1");
        File saved = new File(Environment.getExternalStorageDirectory(), "hyxc");
        // Waits for at most 50 settles for the hyxc folder to hold a file. list() returns null
        // while the folder does not yet exist.
        for (int i = 0; i < 50 && (saved.list() == null || saved.list().length == 0); i++) {
            TestApp.settle();
        }
        assertEquals(1, saved.listFiles().length);
        // Exactly one file with a.png's length, so the missing first picture of t1 produced no
        // file.
        assertEquals(new File(tmp.getRoot(), "img/a.png").length(), saved.listFiles()[0].length());

        // The row count before back is kept for comparison after a refresh event.
        int count = rows.getAdapter().getItemCount();
        dialog.onBackPressed();
        TestApp.settle();
        // A new trend that contains "coat" is added on the server after the dialog is closed, and
        // RxBus code 30 is posted. An unchanged count shows that the closed dialog no longer
        // reloads its list.
        server.add("trends", "{'id':'t3','user_id':'1','dynamic_title':'red coat'}");
        RxBus.getDefault().post(30, "");
        TestApp.settle();
        assertEquals(count, rows.getAdapter().getItemCount());
    }

    /**
     * Depth-first search for the first RecyclerView in the tree, or null. It reaches the dialog's
     * list without knowing the list's id.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a plain View.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void refusedStorageOffersTheAppSettings() {
        picButton(main.getSupportFragmentManager().findFragmentByTag("page0")).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Answers the recorded request as denied, passing its own request code back into the
        // activity.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(TestApp.text(ask.getWindow().getDecorView()).contains("读写手机内部存储权限被拒绝"));
        ask.findViewById(R.id.confirm_tv).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Confirming starts the app-details settings screen and closes the dialog.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(ask.isShowing());
    }
}
