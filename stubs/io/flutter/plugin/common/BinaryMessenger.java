/* Stand-in for the Flutter embedding, which no registry serves here (see README.md). */
package io.flutter.plugin.common;

/** One end of a link between the Java side and the Dart side; no codec is needed in process. */
public interface BinaryMessenger {
    /** Delivers the call to the handler that the other end set for the channel. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    /** Null removes the channel's handler. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
