/* Stand-in for the Flutter embedding, which no registry serves here (see README.md). */
package io.flutter.view;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles index a Java list from 1; Flutter's class looks them up natively and gives names, not
 * entrypoints.
 */
public final class FlutterCallbackInformation {
    /** A Dart function that a handle names; the example or a test plays it. */
    public interface Entrypoint {
        void run(FlutterEngine engine);
    }

    private static final List<FlutterCallbackInformation> callbacks = new ArrayList<>();

    public final Entrypoint entrypoint;

    private FlutterCallbackInformation(Entrypoint entrypoint) {
        this.entrypoint = entrypoint;
    }

    /** Gives a Dart function its handle, as the Dart side does before handing one over; 0 is none. */
    public static synchronized long register(Entrypoint entrypoint) {
        callbacks.add(new FlutterCallbackInformation(entrypoint));
        return callbacks.size();
    }

    /** Null for a handle that names no function. */
    public static synchronized FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return handle > 0 && handle <= callbacks.size() ? callbacks.get((int) handle - 1) : null;
    }
}
