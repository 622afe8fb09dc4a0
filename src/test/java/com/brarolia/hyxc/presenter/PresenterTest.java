/*
 * Drives the request presenters end to end over HTTP against a StubServer seeded from JSON. Each
 * test builds a presenter with tag "t" and a Recorder as its view, calls one request method, then
 * checks the callback sequence and the parsed result. startServer writes the seed and two PNGs
 * into a temporary folder, starts the server on a free port and stores its address under
 * ApiClient.KEY_BASE_URL; stopServer shuts it after each test. Tests that act as a user call
 * signIn first, which leaves the token in SpUtils.
 */
package com.brarolia.hyxc.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarolia.hyxc.bean.CollectPacket;
import com.brarolia.hyxc.bean.Prize;
import com.brarolia.hyxc.bean.PrizeManager;
import com.brarolia.hyxc.bean.ShopSettingBean;
import com.brarolia.hyxc.bean.Trend;
import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.data.goods.GoodsClassCache;
import com.brarolia.hyxc.net.ApiClient;
import com.brarolia.hyxc.ui.base.BaseView;
import com.brarolia.hyxc.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The presenters as the screens call them, against the stand-in server on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class PresenterTest {
    /**
     * Written with single quotes and turned into JSON by the replace, so nothing needs escaping.
     * User 1 is the shop and user 2 the buyer; t1 and t2 point at the two pictures written in
     * startServer; p1 has an entry and an order by user 2 while p2 has neither.
     */
    private static final String SEED = ("{'users':["
            + "{'userId':'1','mobile':'13900000001','nickName':'Shop','role':'shop','class_id':'1'},"
            + "{'userId':'2','mobile':'13900000002','nickName':'Buyer','role':'user'}],"
            + "'classes':[{'id':'1','class_name':'Coats'},{'id':'2','class_name':'Bags'}],"
            + "'settings':{'vip_img':'img/a.png','special_id':'1'},"
            + "'trends':[{'id':'t1','user_id':'1','class_id':'1','dynamic_title':'red coat','dynamic_img':'img/a.png'},"
            + "{'id':'t2','user_id':'1','class_id':'1','dynamic_title':'blue hat','dynamic_img':'img/b.png'},"
            + "{'id':'t3','user_id':'1','class_id':'1','dynamic_title':'red shoe'},"
            + "{'id':'t4','user_id':'1','class_id':'2','dynamic_title':'red bag'}],"
            + "'collects':[{'id':'c1','user_id':'2','name':'Mine'}],"
            + "'prizes':[{'id':'p1','user_id':'1','title':'Coat','status':1},{'id':'p2','user_id':'1','title':'Hat','status':1}],"
            + "'joins':[{'id':'j1','task_id':'p1','user_id':'2'}],"
            + "'orders':[{'id':'o1','task_id':'p1','user_id':'2','status':2}]}").replace('\'', '"');

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private BufferedImage imageA;

    /** Records what a presenter reports, in order. */
    static class Recorder implements BaseView {
        /**
         * Callbacks in arrival order, so ok and failed can demand exactly show, one result, hide.
         */
        final List<String> events = new ArrayList<>();
        Object data;
        String code;
        String msg;

        @Override
        public void showLoading(String tag) {
            events.add("show");
        }

        @Override
        public void hideLoading(String tag) {
            events.add("hide");
        }

        @Override
        public void onSuccess(String tag, Object data) {
            events.add("success:" + tag);
            this.data = data;
        }

        @Override
        public void onError(String tag, String code, String msg) {
            events.add("error:" + tag);
            this.code = code;
            this.msg = msg;
        }

        /**
         * Polls until hideLoading has been seen: each round runs pending main-looper work and
         * sleeps 5 ms, for at most 2000 rounds (about ten seconds of sleep), because replies
         * arrive off the test thread and are handed to the main looper. Fails with "no answer" if
         * hide never comes.
         */
        Recorder await() throws InterruptedException {
            for (int i = 0; i < 2000 && !events.contains("hide"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("no answer", events.contains("hide"));
            return this;
        }

        @SuppressWarnings("unchecked")
        <T> T ok() throws InterruptedException {
            await();
            assertEquals(Arrays.asList("show", "success:t", "hide"), events);
            return (T) data;
        }

        /**
         * Returns the recorder so a test can read code or msg straight off the call.
         */
        Recorder failed() throws InterruptedException {
            await();
            assertEquals(Arrays.asList("show", "error:t", "hide"), events);
            return this;
        }
    }

    @Before
    public void startServer() throws Exception {
        File img = tmp.newFolder("img");
        imageA = picture(true);
        ImageIO.write(imageA, "png", new File(img, "a.png"));
        ImageIO.write(picture(false), "png", new File(img, "b.png"));
        File seed = new File(tmp.getRoot(), "seed.json");
        Files.write(seed.toPath(), SEED.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take any free port; getPort gives the one chosen, and the base
        // URL keeps a trailing slash.
        server = new StubServer(seed, 0);
        SpUtils.put(ApiClient.KEY_BASE_URL, "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A gradient picture, or stripes. */
    private static BufferedImage picture(boolean gradient) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int x = 0; x < 64; x++) {
            // Gradient: column x gets (4x, 255-4x, 90), so red runs 0 to 252 and green 255 to 3.
            // Stripes: x/8 % 2 alternates every 8 columns, white on 0-7, black on 8-15, and so on.
            g.setColor(gradient ? new Color(x * 4, 255 - x * 4, 90) : (x / 8 % 2 == 0 ? Color.WHITE : Color.BLACK));
            g.drawLine(x, 0, x, 63);
        }
        g.dispose();
        return image;
    }

    /**
     * Pairs arguments as key then value: map("a","1","b","2") gives {a=1, b=2}. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last
     * value.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Signs in by SMS code and keeps the token, as CodeActivity does. */
    private UserInfo signIn(String phone) throws InterruptedException {
        Recorder code = new Recorder();
        // Type "3" requests a login code; login then sends type "1" with the code the server
        // recorded for that phone and type.
        new CodePresenter("t", code).getCode(phone, "3");
        code.ok();
        Recorder login = new Recorder();
        new LoginPresenter("t", login).login(map("type", "1", "phone", phone, "code", server.sentCode(phone, "3")));
        UserInfo user = login.ok();
        SpUtils.put("KEY_TOKEN", user.getToken());
        return user;
    }

    @Test
    public void trendListIsFilteredByClassAndTextAndPaged() throws Exception {
        Recorder r = new Recorder();
        // Class 1 with "red" matches t1 and t3 (t4 is in class 2, t2 is a hat); page 2 with limit
        // 1 is the second match, t3, whose nickname comes from its owner, user 1.
        new ShopTrendListPresenter("t", r).request(map("class_id", "1", "content", "red", "page", "2", "limit", "1"));
        List<Trend> trends = r.ok();
        assertEquals(1, trends.size());
        assertEquals("t3", trends.get(0).getId());
        assertEquals("Shop", trends.get(0).getNickname());
    }

    @Test
    public void pictureSearchFindsTheTrendOfARecompressedCopy() throws Exception {
        // A 48x48 JPEG of the gradient differs byte for byte from a.png, so only a likeness match
        // can return t1; t2's stripes must not match and t3 and t4 have no picture.
        BufferedImage copy = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        copy.createGraphics().drawImage(imageA, 0, 0, 48, 48, null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(copy, "jpg", jpeg);
        Recorder r = new Recorder();
        new ShopTrendListPresenter("t", r).request(map("content", Base64.getMimeEncoder().encodeToString(jpeg.toByteArray())));
        List<Trend> trends = r.ok();
        assertEquals(1, trends.size());
        assertEquals("t1", trends.get(0).getId());
        // startsWith allows anything the server appends after the path; the URL comes back
        // absolute against the server's base.
        assertTrue(trends.get(0).getDynamic_img().startsWith("http://127.0.0.1:" + server.getPort() + "/img/a.png"));
    }

    @Test
    public void loginNeedsTheCodeSentToThePhone() throws Exception {
        Recorder code = new Recorder();
        new CodePresenter("t", code).getCode("13900000002", "3");
        code.ok();
        String sent = server.sentCode("13900000002", "3");
        Recorder wrong = new Recorder();
        // Picks a six-digit code that cannot equal the one sent.
        new LoginPresenter("t", wrong).login(map("type", "1", "phone", "13900000002", "code", sent.equals("000000") ? "111111" : "000000"));
        assertEquals("400", wrong.failed().code);
        assertEquals("验证码错误", wrong.msg);
        Recorder right = new Recorder();
        new LoginPresenter("t", right).login(map("type", "1", "phone", "13900000002", "code", sent));
        UserInfo user = right.ok();
        assertEquals("2", user.getUserId());
        assertTrue(user.getToken().length() > 0);
        assertEquals(0, user.getIs_member());
    }

    @Test
    public void addedFavouriteIsCountedInItsFolder() throws Exception {
        signIn("13900000002");
        Recorder add = new Recorder();
        // t2 goes into folder c1, which belongs to the signed-in buyer; the success carries no
        // data.
        new FavoritePresenter("t", add).addFavorite("t2", "c1");
        assertNull(add.ok());
        Recorder list = new Recorder();
        new CollectListPresenter("t", list).loadList(map("page", "1", "limit", "10"));
        List<CollectPacket> packets = list.ok();
        assertEquals(1, packets.get(0).getCount());
    }

    @Test
    public void prizeClosesOnlyWithoutEntries() throws Exception {
        signIn("13900000001");
        Recorder joined = new Recorder();
        // p1 has entry j1, so closing it is refused with 400, while p2 has no entries and closes.
        new ClosePrizePresenter("t", joined).closePrize("p1");
        assertEquals("400", joined.failed().code);
        Recorder close = new Recorder();
        new ClosePrizePresenter("t", close).closePrize("p2");
        close.ok();
        Recorder list = new Recorder();
        // Status 0 lists closed prizes: only p2, since p1 stayed open after the refused close.
        new PrizeListPresenter2("t", list).requestList(map("page", "1", "limit", "10", "status", "0"));
        List<Prize> closed = list.ok();
        assertEquals(1, closed.size());
        assertEquals("p2", closed.get(0).getId());
    }

    @Test
    public void confirmedReceiptMovesThePrizeToReceived() throws Exception {
        signIn("13900000002");
        Recorder receive = new Recorder();
        // o1 is the buyer's order for p1; after the receipt it is listed under status 3, type 1,
        // with the merchant taken from p1's owner, user 1.
        new ReceivingPresenter("t", receive).request("o1");
        receive.ok();
        Recorder list = new Recorder();
        new PrizeListPresenter3("t", list).request(map("page", "1", "limit", "10", "status", "3", "type", "1"));
        List<PrizeManager> received = list.ok();
        assertEquals("o1", received.get(0).getId());
        assertEquals("Shop", received.get(0).getMerchant_nickname());
    }

    @Test
    public void savedShopSettingsAreShownAgain() throws Exception {
        signIn("13900000001");
        Recorder save = new Recorder();
        // Read back through a different presenter, so the values must have reached the server.
        new ShopSettingPresenter("t", save).save(map("content", "支持换码", "market_name", "East"));
        save.ok();
        Recorder show = new Recorder();
        new ShopSettingShowPresenter("t", show).requestData();
        ShopSettingBean setting = show.ok();
        assertEquals("支持换码", setting.getContent());
        assertEquals("East", setting.getMarket_name());
    }

    @Test
    public void keptResultsGoWhereTheScreensReadThem() throws Exception {
        Recorder classes = new Recorder();
        new GoodClassPresenter("t", classes).request();
        classes.ok();
        Recorder images = new Recorder();
        new IndexImagePresenter("t", images).request();
        images.ok();
        // GoodClassPresenter fills GoodsClassCache in seed order (Coats, Bags) and sets
        // KEY_GET_GOOD_SUCCESS; IndexImagePresenter stores vip_img as an absolute URL and
        // special_id under SPECIAL_ID_NUM.
        assertEquals(2, GoodsClassCache.getInstance().getGoodsList().size());
        assertEquals("Bags", GoodsClassCache.getInstance().getGoodsList().get(1).getClass_name());
        assertEquals(true, SpUtils.get("KEY_GET_GOOD_SUCCESS", false));
        assertEquals("http://127.0.0.1:" + server.getPort() + "/img/a.png", SpUtils.get("KEY_VIP_IMG", ""));
        assertEquals("1", SpUtils.get("SPECIAL_ID_NUM", ""));
    }

    @Test
    public void serverErrorReachesOnErrorWithItsMessage() throws Exception {
        Recorder r = new Recorder();
        // A page of "x" makes the server fail to parse it; the 500 and its message, which names
        // NumberFormatException, reach onError.
        new ShopListPresenter2("t", r).getShopList(map("page", "x", "limit", "100", "class_id", "1"));
        assertEquals("500", r.failed().code);
        assertTrue(r.msg, r.msg.contains("NumberFormatException"));
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        // Binding port 0 and closing the socket yields a port with nothing listening, so the
        // connection is refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        SpUtils.put(ApiClient.KEY_BASE_URL, "http://127.0.0.1:" + socket.getLocalPort() + "/");
        Recorder r = new Recorder();
        new NoticeListPresenter("t", r).getNoticeList();
        // A connection failure comes back as code "-1" with a fixed message prefix rather than as
        // a server code.
        assertEquals("-1", r.failed().code);
        assertTrue(r.msg, r.msg.startsWith("网络连接失败"));
    }
}
