/*
 * Sends each picture-in-picture change to Dart as one boolean argument on the pip method channel.
 * attach must run before onPictureInPictureModeChanged, because it creates the channel that the
 * change is sent on.
 */
package pip;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/** Tells the Dart side when the activity enters or leaves picture-in-picture, so the screens can switch layout. */
public class PipHelper {
    private MethodChannel channel;

    public void attach(FlutterEngine flutterEngine) {
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "www.moontv.cn.flutter.dev/pip");
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        channel.invokeMethod("onPictureInPictureModeChanged", isInPictureInPictureMode);
    }
}
