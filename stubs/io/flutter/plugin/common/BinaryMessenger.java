// Stand-in for Flutter's embedding: messages are plain Java objects, no codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, Object message, Reply reply);

    void setMessageHandler(String channel, MessageHandler handler);

    interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    interface Reply {
        void reply(Object reply);
    }
}
