/* Stand-in for the Flutter embedding, which no registry serves here (see README.md). */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final String[] shellArgs;
    private final DartExecutor dartExecutor = new DartExecutor(this);

    /**
     * This stub ignores the context, whereas Flutter's engine uses it to load and start its native
     * side.
     */
    public FlutterEngine(Context context) {
        this(context, new String[0]);
    }

    public FlutterEngine(Context context, String[] shellArgs) {
        this.shellArgs = shellArgs;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /** The arguments the engine was started with. */
    public String[] getShellArgs() {
        return shellArgs;
    }
}
