/* Stand-in for the Flutter embedding, which no registry serves here (see README.md). */
package io.flutter.view;

public final class FlutterMain {
    /**
     * Returns a fixed name, where Flutter reads it from its loader's app info.
     */
    public static String findAppBundlePath() {
        return "flutter_assets";
    }
}
