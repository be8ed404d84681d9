/*
 * Reads two device facts: the Android ID from secure settings, and whether any decoder among all
 * installed codecs lists the HEVC MIME type.
 */
package utils;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.provider.Settings;

public class DeviceUtil {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** True when the device has an HEVC (H.265) decoder. */
    public static boolean isHEVCSupported() {
        // ALL_CODECS lists every codec on the device, not only those for regular playback.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            // Encoders are skipped, because an HEVC encoder says nothing about playing HEVC.
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                    return true;
                }
            }
        }
        // An empty codec list also ends here, as Robolectric's default list does in
        // MainActivityTest.
        return false;
    }
}
