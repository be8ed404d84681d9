// Stand-in for Flutter's embedding: carries messages as plain Java objects, no codec, by channel name,
// between the platform's handlers and the Dart side's (played by the example and the tests).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor {
    private final Side platform = new Side();
    private final Side dart = new Side();

    public DartExecutor() {
        platform.peer = dart;
        dart.peer = platform;
    }

    /** The platform's messenger: it sends to the Dart side's handlers. */
    public BinaryMessenger getBinaryMessenger() {
        return platform;
    }

    /** The Dart side's messenger: it sends to the platform's handlers. */
    public BinaryMessenger getDartMessenger() {
        return dart;
    }

    private static class Side implements BinaryMessenger {
        private final Map<String, MessageHandler> handlers = new HashMap<>();
        private Side peer;

        @Override
        public void send(String channel, Object message, Reply reply) {
            MessageHandler handler = peer.handlers.get(channel);
            // A second reply is not rejected here; Flutter throws on one.
            Reply answer = reply != null ? reply : ignored -> { };
            if (handler != null) {
                // Handlers run at once on the caller's thread; Flutter delivers messages
                // asynchronously.
                handler.onMessage(message, answer);
            } else {
                answer.reply(null);
            }
        }

        @Override
        public void setMessageHandler(String channel, MessageHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }
}
