/*
 * Holds one map from each registered object to its annotated one-argument methods, built once by
 * reflection in register. post copies that map under the lock, filters by code and by fits, and
 * deliver runs each match inline or through the main-looper Handler. The lock guards only the map;
 * handlers run without it.
 */
package com.brarolia.hyxc.rxbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus keyed by int codes. {@link #register} collects the object's {@link RxSubscribe}
 * methods; {@link #post} calls every registered method of that code whose parameter type fits the
 * event, on the thread its annotation names. Registering twice keeps one registration.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    /**
     * Keyed by reference, so two subscribers that are equal() still register separately and
     * unregister removes only that exact object.
     */
    private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        // Stops before Object, so annotated handlers declared in a parent class are collected too,
        // private ones included.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Annotated methods with zero or several parameters are skipped without a warning.
                if (method.isAnnotationPresent(RxSubscribe.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(int code, final Object event) {
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (this) {
            // Copying under the lock lets a handler register or unregister without disturbing this
            // loop.
            targets = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : targets) {
            for (Method method : entry.getValue()) {
                RxSubscribe subscribe = method.getAnnotation(RxSubscribe.class);
                // E.g. post(180, index) with an int index boxes it to Integer, which fits a
                // code-180 handler taking int.
                if (subscribe.code() == code && fits(method.getParameterTypes()[0], event)) {
                    deliver(subscribe.observeOnThread(), entry.getKey(), method, event);
                }
            }
        }
    }

    private void deliver(EventThread thread, final Object subscriber, final Method method, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                // Checked when the call runs, so a page that unregisters before a queued
                // main-thread call runs no longer receives it.
                synchronized (RxBus.this) {
                    if (!subscribers.containsKey(subscriber)) {
                        return;
                    }
                }
                try {
                    method.invoke(subscriber, event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // Pages share codes (each list page takes 243, 265): one page's failure is
                    // logged and reaches neither the poster nor the other subscribers.
                    Log.e("RxBus", "subscriber failed: " + method, e.getCause());
                }
            }
        };
        // When already on the main thread, handlers run inline and post returns only after they
        // finish.
        if (thread == EventThread.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(call);
        } else {
            call.run();
        }
    }

    private static boolean fits(Class<?> type, Object event) {
        // isInstance is never true for a primitive class, so int is matched by boxed Integer
        // events; a null event never fits int but fits any reference parameter.
        if (type == int.class) {
            return event instanceof Integer;
        }
        return event == null || type.isInstance(event);
    }
}
