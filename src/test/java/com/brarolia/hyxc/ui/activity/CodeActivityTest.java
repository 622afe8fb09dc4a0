/*
 * Drives CodeActivity against a StubServer seeded with MainActivityTest.SEED. Opening the screen
 * asks the server for a code for the intent's phone, and typing a code into codeEditView submits
 * it without a button. A wrong code shows the server's message in hint and starts nothing. A
 * WeChat bind (isBind with openId and nickName) uses code type "4", signs in, stores the mobile
 * and main user id and opens MainActivity, with or without a head image URL.
 */
package com.brarolia.hyxc.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.TestApp;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.util.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CodeActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Settles after setup so the code request made on open has finished before a test reads
     * sentCode.
     */
    private CodeActivity open(Intent intent) {
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class, intent).setup().get();
        TestApp.settle();
        return code;
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStays() throws Exception {
        StubServer server = TestApp.server(tmp.getRoot(), MainActivityTest.SEED);
        // The phone is given with spaces, yet sentCode finds the code under the bare digits, so
        // the screen sends the number without them.
        CodeActivity code = open(new Intent().putExtra("phone", "139 0000 0001"));
        // Type "3" is the login code; flipping its first digit between 1 and 2 gives a code that
        // cannot match.
        String sent = server.sentCode("13900000001", "3");
        ((EditText) code.findViewById(R.id.codeEditView)).setText(sent.charAt(0) == '1' ? "200000" : "100000");
        TestApp.settle();

        TextView hint = code.findViewById(R.id.hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("验证码错误", hint.getText().toString());
        // No next screen and no user: a failed check leaves the app signed out.
        assertNull(shadowOf(code).getNextStartedActivity());
        assertNull(AMTApplication.getUserInfo());
        server.stop();
    }

    @Test
    public void wechatBindDownloadsHeadImageThenSignsInToMain() throws Exception {
        StubServer server = TestApp.server(tmp.getRoot(), MainActivityTest.SEED);
        // The server serves files from the folder it was given, so the copy becomes reachable at
        // /img/h.png.
        new File(tmp.getRoot(), "img").mkdir();
        Files.copy(Paths.get("stubs/stubserver/seed/img/u1.png"), new File(tmp.getRoot(), "img/h.png").toPath());
        CodeActivity code = open(new Intent().putExtra("phone", "13900000002").putExtra("isBind", true)
                .putExtra("openId", "wx-9").putExtra("nickName", "Wei")
                .putExtra("headImg", "http://127.0.0.1:" + server.getPort() + "/img/h.png"));
        ((EditText) code.findViewById(R.id.codeEditView)).setText(server.sentCode("13900000002", "4"));
        // Signing in after a bind takes several rounds of network and main-thread work, so settle
        // up to 50 times until an activity has been started.
        for (int i = 0; i < 50 && shadowOf(code).peekNextStartedActivity() == null; i++) {
            TestApp.settle();
        }

        MainActivity main = TestApp.next(code);
        assertNotNull(main);
        assertEquals("Wei", AMTApplication.getUserInfo().getNickName());
        assertEquals("13900000002", SpUtils.get("KEY_MOBILE", ""));
        // KEY_MAIN_USER_ID is what AMTApplication.onCreate reads to restore this user on the next
        // start.
        assertEquals(AMTApplication.getUserInfo().getUserId(), SpUtils.get("KEY_MAIN_USER_ID", ""));
        // The downloaded head image went up with the bind and is now the user's.
        try (InputStream head = new URL(AMTApplication.getUserInfo().getHeadImg()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/stubserver/seed/img/u1.png")), head.readAllBytes());
        }
        server.stop();
    }

    @Test
    public void wechatBindWithoutHeadImageStillSignsIn() throws Exception {
        StubServer server = TestApp.server(tmp.getRoot(), MainActivityTest.SEED);
        // No headImg extra, so the bind goes ahead without a picture.
        CodeActivity code = open(new Intent().putExtra("phone", "13900000003").putExtra("isBind", true)
                .putExtra("openId", "wx-8").putExtra("nickName", "Lan"));
        ((EditText) code.findViewById(R.id.codeEditView)).setText(server.sentCode("13900000003", "4"));
        TestApp.settle();

        assertNotNull(TestApp.next(code));
        assertEquals("Lan", AMTApplication.getUserInfo().getNickName());
        server.stop();
    }
}
