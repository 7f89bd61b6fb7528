/* Stand-in for the Flutter embedding, which no registry serves here (see README.md). */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * Offers only the activity; Flutter's binding also adds result listeners.
 */
public interface ActivityPluginBinding {
    Activity getActivity();
}
