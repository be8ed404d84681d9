/*
 * Checks MainActivity's channel wiring under Robolectric apart from a full cast. Each test builds
 * a fresh activity and a DartSide that never calls listen, then reads replies, log lines or
 * handler calls. The HEVC test rewrites Robolectric's codec list, and the picture-in-picture test
 * takes the Dart role on the pip channel itself.
 */
package braratia.moontv.com.moontv_flutter_moblile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = new DartSide(activity);
    }

    @Test
    public void startRegistersTheThreeChannels() {
        // listen is served, and it replies with null.
        assertEquals(null, dart.call("update_position", "listen", null));
        assertEquals("official", dart.call("get_channel_value", "getChannelValue", null));
        // Both channels answer getChannelValue with the same value.
        assertEquals("official", dart.call("set_selected_position", "getChannelValue", null));
    }

    @Test
    public void unknownMethodsGetTheErrorReply() {
        // setRate is served on set_selected_position only. Here it gets the error reply with code
        // error_code.
        assertEquals("error:error_code", dart.call("get_channel_value", "setRate", null));
        assertEquals("error:error_code", dart.call("set_selected_position", "unknown", null));
    }

    @Test
    public void isHEVCSupportedFollowsTheDecoders() {
        // The reply is the string "false", not a boolean. Robolectric starts with no codecs, so no
        // decoder is found.
        assertEquals("false", dart.cast("isHEVCSupported"));
        MediaFormat hevc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 1920, 1080);
        // reset empties the list before a single HEVC decoder is added. The format's MIME type is
        // what getSupportedTypes then lists.
        ShadowMediaCodecList.reset();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("hevc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(hevc)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        assertEquals("true", dart.cast("isHEVCSupported"));
    }

    @Test
    public void pictureInPictureChangesReachDart() {
        List<Object> modes = new ArrayList<>();
        // Registers the handler that Dart would, keeping each call's argument in arrival order.
        new io.flutter.plugin.common.MethodChannel(dart.messenger, DartSide.PREFIX + "pip")
                .setMethodCallHandler((call, result) -> modes.add(call.arguments));
        activity.onPictureInPictureModeChanged(true, new Configuration());
        activity.onPictureInPictureModeChanged(false, new Configuration());
        // Both changes arrive, in order, as plain booleans.
        assertEquals(List.of(true, false), modes);
    }

    @Test
    public void withoutADartListenerCastingSetUpAndCloseStillRun() {
        dart.cast("initLeboSDK");
        DartSide.run(0);
        // Even with no one listening, init still runs a browse whose result the activity logs
        // exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("browserListener.resultCode").size());
        controller.destroy();
        // Destroy still releases the SDK; the message must equal "unBindSdk" exactly.
        assertTrue(ShadowLog.getLogsForTag("LelinkSourceSDK").stream().anyMatch(item -> item.msg.equals("unBindSdk")));
    }
}
