/*
 * Wraps a Guava AsyncEventBus, so posting returns at once while subscriber methods run on pooled
 * threads.
 */
package com.welvitro.ready.core.event;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executors;

public class ReadyApiEventBus {
    /**
     * The threads come from a cached pool and are daemon threads, so pending deliveries never keep
     * the JVM alive at exit.
     */
    private final AsyncEventBus asyncEventBus = new AsyncEventBus("ReadyApiEventBus",
            Executors.newCachedThreadPool(new ThreadFactoryBuilder().setDaemon(true).build()));

    public void register(Object subscriber) {
        asyncEventBus.register(subscriber);
    }

    public void postAsync(Object event) {
        asyncEventBus.post(event);
    }
}
