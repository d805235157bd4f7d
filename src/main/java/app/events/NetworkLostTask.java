package app.events;

import app.network.NetworkStateStreamHandler;

import java.util.Collections;

/**
 * Posted on the main looper when the default network is lost: sends ["none"] to the stream's sink.
 */
public final class NetworkLostTask implements Runnable {
    public final NetworkStateStreamHandler handler;

    public NetworkLostTask(NetworkStateStreamHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.handler.eventSink.success(Collections.singletonList("none"));
    }
}
