/*
 * Exposes the API version text and one static event bus, created when the class loads and shared
 * by every caller of getEventBus.
 */
package com.welvitro.ready.core;

import com.welvitro.ready.core.event.ReadyApiEventBus;

public class ReadyApiCoreModule {
    public static final String READY_API_VERSION = "1.0.0";

    private static final ReadyApiEventBus eventBus = new ReadyApiEventBus();

    public static ReadyApiEventBus getEventBus() {
        return eventBus;
    }
}
