/* Stand-in for the Flutter embedding, which no registry serves here (see README.md). */
package io.flutter.embedding.engine;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FlutterShellArgs {
    private final List<String> args = new ArrayList<>();

    /** Each boolean extra that is true becomes the flag "--" plus its name. */
    public static FlutterShellArgs fromIntent(Intent intent) {
        // Unlike Flutter's class, which reads only known extra names, this stub turns any true
        // extra into a flag.
        FlutterShellArgs shellArgs = new FlutterShellArgs();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (Boolean.TRUE.equals(extras.get(key))) {
                    shellArgs.args.add("--" + key);
                }
            }
        }
        return shellArgs;
    }

    public String[] toArray() {
        return args.toArray(new String[0]);
    }
}
