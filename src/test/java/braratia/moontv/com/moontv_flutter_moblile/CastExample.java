package braratia.moontv.com.moontv_flutter_moblile;

import static braratia.moontv.com.moontv_flutter_moblile.DartSide.run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, kept out of the test run: Android (Robolectric) creates MainActivity, and this plays the
 * Dart side of a cast to the first receiver that -Dlelink.receivers names, printing each reply, each
 * event and the log, until the media of -Dlelink.mediaSeconds seconds completes.
 */
@RunWith(RobolectricTestRunner.class)
public class CastExample {
    @Test
    public void castFromBrowseToCompletion() {
        ShadowLog.stream = System.out;
        DartSide dart = new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get());
        dart.print = true;
        dart.listen();
        dart.call("get_channel_value", "getChannelValue", null);
        dart.cast("isHEVCSupported");
        dart.cast("initLeboSDK");
        // Delivers the bind callback and the receiver list, which setSelectedPosition needs to
        // pick receiver 0.
        run(0);
        dart.cast("setSelectedPosition", "position", "0", "playUrl", "http://media.example/film.m3u8",
                "vodName", "Film", "playPosition", "1");
        run(2000);
        dart.cast("setPlayTime", "playTime", 2);
        dart.cast("setRate", "rate", 2);
        run(1000);
        // -2 pauses and -1 resumes, as CastingTest checks through playStatu.
        dart.cast("setControllStatu", "playStau", -2);
        run(1000);
        dart.cast("setControllStatu", "playStau", -1);
        // Runs the whole media length (60 seconds by default) so that onCompletion arrives. The
        // seek means it actually comes sooner.
        run(1000L * Integer.getInteger("lelink.mediaSeconds", 60));
    }
}
