package braratia.moontv.com.moontv_flutter_moblile;

import static braratia.moontv.com.moontv_flutter_moblile.DartSide.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The casting jobs, as the Dart side calls them, against two receivers of the casting stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CastingTest {
    private static final String URL = "http://media.test/film.m3u8";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void start() {
        System.setProperty("lelink.receivers", "TV-A, TV-B");
        System.setProperty("lelink.mediaSeconds", "10");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // A fixed Android ID makes the permission log line predictable, as in "setPermissionMode 1
        // a1b2c3".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        dart = new DartSide(activity);
        dart.listen();
    }

    @After
    public void close() {
        // Tests that destroy the activity themselves are not destroyed a second time.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    private static boolean logged(String tag, String message) {
        // Matches by prefix, so "connect TV-B" matches "connect TV-B" but not "disconnect TV-B".
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
    }

    private static boolean received(String message) {
        return logged("LelinkSourceSDK", message);
    }

    /** Sets up the SDK, then casts to TV-B, resuming at 2 seconds. */
    private void castToSecondReceiver() {
        dart.cast("initLeboSDK");
        run(0);
        // position is a string index into the browse list, so "1" is TV-B. playPosition "2" is the
        // second to resume at.
        assertEquals("setSelectedPosition post success", dart.cast("setSelectedPosition",
                "position", "1", "playUrl", URL, "vodName", "Film", "playPosition", "2"));
        run(0);
    }

    @Test
    public void initLeboSDKBindsAndListsTheReceivers() {
        assertEquals("initLeboSDK post success", dart.cast("initLeboSDK"));
        run(0);
        assertTrue(received("bindSdk"));
        assertTrue(received("setPermissionMode 1 a1b2c3"));
        // The first event reports status -1 before any list has come. The last one carries both
        // receivers and status 1.
        assertEquals(-1, dart.events.get(0).get("getDeviceNameListStatus"));
        assertEquals(List.of("TV-A", "TV-B"), dart.last("deviceNameList"));
        assertEquals(1, dart.last("getDeviceNameListStatus"));
    }

    @Test
    public void browsingStartsAndStops() {
        assertEquals("startBrowse post success", dart.cast("startBrowse"));
        run(0);
        assertEquals(List.of("TV-A", "TV-B"), dart.last("deviceNameList"));
        // This browse's queued callback finds browsing switched off by stopBrowse and reports
        // nothing. That is why the count stays at 3: the first browse's events plus the stop.
        dart.cast("startBrowse");
        assertEquals("stopBrowse post success", dart.cast("stopBrowse"));
        run(0);
        assertEquals(3, dart.events.size());
        assertEquals(-1, dart.last("getDeviceNameListStatus"));
    }

    @Test
    public void setSelectedPositionCastsToThatReceiver() {
        castToSecondReceiver();
        assertTrue(received("connect TV-B"));
        assertTrue(ShadowLog.getLogsForTag("LelinkSourceSDK").stream().anyMatch(item ->
                item.msg.matches("startPlayMedia " + URL.replace(".", "\\.") + "\\?play_time=\\d+ type 102 on TV-B")));
        assertTrue(dart.events.stream().anyMatch(event -> Integer.valueOf(-1).equals(event.get("playStatu"))));
        // playPosition 2 comes from the resume point, and the seek to it shows in the log. Casting
        // also ends browsing.
        assertEquals(2, dart.last("playPosition"));
        assertTrue(received("seekTo 2"));
        assertTrue(received("stopBrowse"));
    }

    @Test
    public void controlPausesResumesAndReleases() {
        castToSecondReceiver();
        // -2 pauses, -1 resumes and -5 releases, which is why unBindSdk is logged at the end.
        assertEquals("setControllStatu post success", dart.cast("setControllStatu", "playStau", -2));
        run(0);
        assertEquals(-2, dart.last("playStatu"));
        dart.cast("setControllStatu", "playStau", -1);
        run(0);
        assertEquals(-1, dart.last("playStatu"));
        dart.cast("setControllStatu", "playStau", -5);
        run(0);
        assertEquals(-5, dart.last("playStatu"));
        assertTrue(received("unBindSdk"));
    }

    @Test
    public void setPlayTimeSeeksAndProgressFollows() {
        castToSecondReceiver();
        assertEquals("setPlayTime post success", dart.cast("setPlayTime", "playTime", 6));
        run(1000);
        assertEquals(7, dart.last("playPosition"));
        assertEquals(10, dart.last("duration"));
        assertEquals(-1, dart.last("playStatu"));
        assertEquals(7, activity.getPlayedTime());
    }

    @Test
    public void setRateReachesTheReceiver() {
        assertEquals("setRate post success", dart.cast("setRate", "rate", 2));
        assertTrue(received("setRate 2"));
    }

    @Test
    public void aDroppedReceiverStopsPlayback() {
        castToSecondReceiver();
        // Dart's -3 leads to the receiver's disconnect. That shows as playStatu -5 and as an
        // activity log whose tag starts with "onDisconnect: TV-B".
        dart.cast("setControllStatu", "playStau", -3);
        run(0);
        assertEquals(-5, dart.last("playStatu"));
        assertTrue(logged("onDisconnect: TV-B连接断开", "TV-B"));
    }

    @Test
    public void playingToTheEndCompletesTheStream() {
        castToSecondReceiver();
        // From the seek to 2, each tick adds 1 and reports up to 9. The eighth tick reaches the
        // length of 10, so onCompletion sends status -3 and the activity closes the
        // update_position stream.
        run(10_000);
        assertEquals(-3, dart.last("playStatu"));
        assertEquals(9, dart.last("playPosition"));
        assertTrue(dart.ended);
    }

    @Test
    public void castingAfterUnbindReachesOnError() {
        dart.cast("initLeboSDK");
        run(0);
        dart.cast("setControllStatu", "playStau", -5);
        dart.cast("setSelectedPosition", "position", "1", "playUrl", URL);
        run(0);
        assertTrue(logged("MainActivity.this", "mPushListener onError:SDK认证失败 errorInfo: SDK not bound"));
    }

    @Test
    public void aShorterReceiverListAfterASelectionStillReleasesAndSelects() {
        castToSecondReceiver();
        // The list shrinks after TV-B was chosen. The release still disconnects TV-B, which is
        // held from before, and a fresh init lets index 0 select TV-A.
        System.setProperty("lelink.receivers", "TV-A");
        dart.cast("startBrowse");
        run(0);
        dart.cast("setControllStatu", "playStau", -5);
        assertTrue(received("disconnect TV-B"));
        assertTrue(received("unBindSdk"));
        dart.cast("initLeboSDK");
        run(0);
        assertEquals("setSelectedPosition post success", dart.cast("setSelectedPosition", "position", "0"));
        assertTrue(received("connect TV-A"));
    }

    @Test
    public void destroyEndsTheStreamAndReleasesTheSdk() {
        castToSecondReceiver();
        int before = dart.events.size();
        controller.destroy();
        run(0);
        assertTrue(dart.ended);
        assertEquals(before, dart.events.size());
        assertTrue(received("stopPlay"));
        assertTrue(received("disconnect TV-B"));
        assertTrue(received("unBindSdk"));
    }
}
