package com.events.bus;

import com.squareup.otto.Bus;

/**
 * The app's event bus: account changes, pushes and debug requests, posted on the main thread.
 */
public class AppEventBus extends Bus {
}
