/*
 * Checks RxBus routing: an @RxSubscribe method receives a post only when both the code and the
 * posted value's type match it. A post from a worker thread is delivered on the main looper thread
 * for EventThread.MAIN. Both tests use the shared RxBus.getDefault() instance and unregister their
 * subscriber before they end.
 */
package com.brarolia.hyxc.rxbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    static class Subscriber {
        /**
         * Typed Object so that a wrongly routed Integer would land here and fail the count, rather
         * than being rejected by the list.
         */
        final List<Object> strings = new ArrayList<>();
        final List<Integer> ints = new ArrayList<>();
        Thread thread;

        @RxSubscribe(code = 1, observeOnThread = EventThread.MAIN)
        public void onText(String text) {
            strings.add(text);
            thread = Thread.currentThread();
        }

        @RxSubscribe(code = 2, observeOnThread = EventThread.MAIN)
        public void onIndex(int index) {
            ints.add(index);
        }
    }

    @Test
    public void deliversByCodeAndParameterTypeOncePerRegistration() {
        Subscriber subscriber = new Subscriber();
        RxBus.getDefault().register(subscriber);
        // Registering the same object twice must still give one delivery per post.
        RxBus.getDefault().register(subscriber);
        RxBus.getDefault().post(1, "a");
        // Code 1 with an int matches no method, since onText takes a String and onIndex listens on
        // code 2; likewise code 2 with "b" and code 3, which no method listens on, are dropped.
        RxBus.getDefault().post(1, 5);
        RxBus.getDefault().post(2, 3);
        RxBus.getDefault().post(2, "b");
        RxBus.getDefault().post(3, "c");
        RxBus.getDefault().unregister(subscriber);
        RxBus.getDefault().post(1, "after");

        // No looper idle happens before these checks, so posts from the test thread have been
        // delivered by the time post returns.
        assertEquals(1, subscriber.strings.size());
        assertEquals("a", subscriber.strings.get(0));
        assertEquals(1, subscriber.ints.size());
        assertEquals(3, (int) subscriber.ints.get(0));
    }

    @Test
    public void postFromAnotherThreadArrivesOnTheMainThread() throws Exception {
        Subscriber subscriber = new Subscriber();
        RxBus.getDefault().register(subscriber);
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                RxBus.getDefault().post(1, "from worker");
            }
        });
        poster.start();
        poster.join();
        // Nothing arrives until the main looper is idled, which shows the delivery was queued to
        // it rather than run on the poster thread.
        assertEquals(0, subscriber.strings.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from worker", subscriber.strings.get(0));
        assertSame(Looper.getMainLooper().getThread(), subscriber.thread);
        assertNotSame(poster, subscriber.thread);
        RxBus.getDefault().unregister(subscriber);
    }
}
