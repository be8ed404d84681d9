// Stand-in for Flutter's embedding. The Dart side sends "listen" or "cancel" as a MethodCall; events go
// back to its handler of this channel as a one-element list, and the end of the stream as null, after
// which the sink is silent.
package io.flutter.plugin.common;

import java.util.Collections;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if (call.method.equals("listen")) {
                // A repeat listen leaves the earlier sink live; Flutter cancels that stream first.
                handler.onListen(call.arguments, new Sink());
            } else if (call.method.equals("cancel")) {
                handler.onCancel(call.arguments);
            }
            // Unknown methods and cancels without a stream also succeed here; Flutter answers them
            // as not implemented or an error.
            reply.reply(Collections.singletonList(null));
        });
    }

    private final class Sink implements EventSink {
        private boolean ended;

        private void send(Object envelope) {
            if (!ended) {
                ended = envelope == null;
                messenger.send(name, envelope, null);
            }
        }

        @Override
        public void success(Object event) {
            send(Collections.singletonList(event));
        }

        @Override
        public void endOfStream() {
            send(null);
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void endOfStream();
    }
}
