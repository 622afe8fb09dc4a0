package com.brarolia.hyxc.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-parameter method that {@link RxBus} calls for each event posted with this code
 * whose object fits the parameter type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RxSubscribe {
    int code();

    EventThread observeOnThread() default EventThread.MAIN;
}
