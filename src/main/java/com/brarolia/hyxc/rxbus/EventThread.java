package com.brarolia.hyxc.rxbus;

/**
 * The thread an {@link RxSubscribe} method is called on.
 */
public enum EventThread {
    MAIN
}
