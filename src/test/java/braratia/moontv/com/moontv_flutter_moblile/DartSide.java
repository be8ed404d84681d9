package braratia.moontv.com.moontv_flutter_moblile;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Plays the Dart side of the app's channels through the Flutter stand-in's DartExecutor. */
class DartSide {
    static final String PREFIX = "www.moontv.cn.flutter.dev/";
    final BinaryMessenger messenger;
    /**
     * One copied map per event, in arrival order.
     */
    final List<Map<String, Object>> events = new ArrayList<>();
    /**
     * Every message rewrites it, so it is true only while the last message was the null end of
     * stream.
     */
    boolean ended;
    boolean print;

    DartSide(MainActivity activity) {
        messenger = activity.flutterEngine.getDartExecutor().getDartMessenger();
    }

    /** Listens on update_position. Each event is copied as it comes, as the app sends one shared map. */
    @SuppressWarnings("unchecked")
    void listen() {
        messenger.setMessageHandler(PREFIX + "update_position", (message, reply) -> {
            // A null message is the end of the stream, which the app sends on close.
            ended = message == null;
            if (print) {
                // Each message is a list whose first element is the event map.
                System.out.println(ended ? "end of stream" : "event " + ((List<?>) message).get(0));
            }
            if (!ended) {
                // List values such as deviceNameList are copied too, so later changes by the app
                // don't alter recorded events.
                Map<String, Object> copy = new HashMap<>();
                ((Map<String, Object>) ((List<?>) message).get(0)).forEach((key, value) ->
                        copy.put(key, value instanceof List ? new ArrayList<>((List<?>) value) : value));
                events.add(copy);
            }
        });
        // The handler is set first, so that an event sent in answer to this listen call is not
        // missed.
        call("update_position", "listen", null);
    }

    /** The reply to a call: its value, "error:" and the error code, or "notImplemented". */
    Object call(String channel, String method, Object arguments) {
        // A one-element array lets the anonymous Result hand the reply back out.
        Object[] answer = new Object[1];
        new MethodChannel(messenger, PREFIX + channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Only the code is kept, so a failed call reads like "error:error_code".
                answer[0] = "error:" + errorCode;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        if (print) {
            System.out.println(method + " " + arguments + " -> " + answer[0]);
        }
        return answer[0];
    }

    /** Calls a method of set_selected_position with its arguments given as keys and values. */
    Object cast(String method, Object... keysAndValues) {
        HashMap<String, Object> arguments = new HashMap<>();
        // Arguments go in pairs, key then value. An odd count throws
        // ArrayIndexOutOfBoundsException, and no pairs send an empty map rather than null.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return call("set_selected_position", method, arguments);
    }

    Object last(String key) {
        // With no events yet this is get(-1), which throws, so callers run the looper first.
        return events.get(events.size() - 1).get(key);
    }

    /** Lets the main looper's clock run, so the casting stand-in's callbacks come. */
    static void run(long millis) {
        // Moves the clock forward by millis and runs the tasks that fall due. run(0) runs only
        // what is due already, such as callbacks posted with no delay.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
