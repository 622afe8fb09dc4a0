package com.brarolia.hyxc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.hyxc.data.goods.GoodsClassCache;
import com.brarolia.hyxc.net.ApiClient;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.ui.activity.CodeActivity;
import com.brarolia.hyxc.util.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;

/**
 * Runs the app as a user would under Robolectric: the stand-in server on a seed of the test's own,
 * sign-in through CodeActivity, waiting for answers on the main looper, following started screens.
 */
public final class TestApp {
    private TestApp() {
    }

    /** Starts the server on the seed (JSON, single quotes allowed) and points the app at it. */
    public static StubServer server(File dir, String seed) throws IOException {
        // Robolectric plays view animations through instantly; the screens' endless hint
        // animations would never let the looper go idle.
        ShadowView.setUseRealViewAnimations(true);
        // Earlier tests' screens are never destroyed: start from an empty bus and cache, as a new
        // process does, or their pages would hear this test's events.
        try {
            Field bus = RxBus.class.getDeclaredField("subscribers");
            bus.setAccessible(true);
            ((Map<?, ?>) bus.get(RxBus.getDefault())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        GoodsClassCache.getInstance().setGoodsList(null);
        File file = new File(dir, "seed.json");
        Files.write(file.toPath(), seed.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        StubServer server = new StubServer(file, 0);
        SpUtils.put(ApiClient.KEY_BASE_URL, "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    /**
     * Points the app at a server of the test's own that answers every request with a failure, as
     * a backend that is down does; returns the count of requests it has had.
     */
    public static AtomicInteger failingServer() throws IOException {
        final AtomicInteger requests = new AtomicInteger();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                byte[] body = "{\"code\":500,\"msg\":\"down\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        http.start();
        SpUtils.put(ApiClient.KEY_BASE_URL, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        return requests;
    }

    /** Lets the main looper run while the server answers. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in the seed user with this phone through CodeActivity; returns the screen it opens. */
    public static Activity signIn(StubServer server, String phone) {
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class,
                new Intent().putExtra("phone", phone)).setup().get();
        settle();
        ((EditText) code.findViewById(R.id.codeEditView)).setText(server.sentCode(phone, "3"));
        settle();
        return next(code);
    }

    /** Starts the screen the given one started last, as Android would; null if none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text the user sees on the screen, one shown text view a line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
