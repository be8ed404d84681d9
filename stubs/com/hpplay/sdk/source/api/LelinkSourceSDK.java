// Stand-in for the TV-casting SDK and for the TV receivers on the network (no registry serves it).
// Settings: the system property lelink.receivers names the receivers (comma-separated) and
// lelink.mediaSeconds is the length in seconds of what they play (60 when not set). Callbacks are
// posted to the main looper, as the real SDK calls back from its own threads. Each call is logged.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hpplay.sdk.source.bean.CastBean;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class LelinkSourceSDK {
    private static final String TAG = "LelinkSourceSDK";
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();
    private IBindSdkListener bindListener;
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private INewPlayerListener playerListener;
    private boolean bound;
    private boolean browsing;
    private boolean playing;
    private LelinkServiceInfo connected;
    // The cast the receiver holds, null when none; run changes whenever playback starts or halts.
    private LelinkPlayerInfo media;
    private CastBean castBean;
    private int length;
    private int position;
    private int run;
    private int rate;
    private int permissionMode;
    private String deviceId;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    private static void later(long delayMillis, Runnable callback) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }

    public LelinkSourceSDK setBindSdkListener(IBindSdkListener listener) {
        bindListener = listener;
        return this;
    }

    /**
     * Only appId is logged here; context and appSecret are ignored, and binding never checks them.
     * The real SDK, by contrast, signs in with these credentials when binding.
     */
    public LelinkSourceSDK setSdkInitInfo(Context context, String appId, String appSecret) {
        Log.i(TAG, "setSdkInitInfo " + appId);
        return this;
    }

    /** Signing in is a service of the SDK's maker: here it always succeeds. */
    public void bindSdk() {
        Log.i(TAG, "bindSdk");
        bound = true;
        later(0, () -> bindListener.onBindCallback(true));
    }

    public void unBindSdk() {
        Log.i(TAG, "unBindSdk");
        bound = false;
        browsing = false;
        connected = null;
        media = null;
        halt();
    }

    public void setPermissionMode(int mode, String deviceId) {
        Log.i(TAG, "setPermissionMode " + mode + " " + deviceId);
        permissionMode = mode;
        this.deviceId = deviceId;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void startBrowse() {
        Log.i(TAG, "startBrowse");
        browsing = true;
        later(0, () -> {
            if (browsing) {
                List<LelinkServiceInfo> receivers = new ArrayList<>();
                for (String name : System.getProperty("lelink.receivers", "").split(",")) {
                    if (!name.trim().isEmpty()) {
                        receivers.add(new LelinkServiceInfo(name.trim()));
                    }
                }
                browseListener.onBrowse(1, receivers);
            }
        });
    }

    public void stopBrowse() {
        Log.i(TAG, "stopBrowse");
        browsing = false;
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void connect(LelinkServiceInfo info) {
        Log.i(TAG, "connect " + info.getName());
        connected = info;
        later(0, () -> connectListener.onConnect(info, 1));
    }

    public boolean disconnect(LelinkServiceInfo info) {
        Log.i(TAG, "disconnect " + info.getName());
        if (connected == null || !connected.getName().equals(info.getName())) {
            return false;
        }
        connected = null;
        later(0, () -> connectListener.onDisconnect(info, 212000, 0));
        return true;
    }

    public void setNewPlayListener(INewPlayerListener listener) {
        playerListener = listener;
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        Log.i(TAG, "startPlayMedia " + info.url + " type " + info.type + " on " + info.serviceInfo.getName());
        CastBean bean = new CastBean();
        bean.serviceInfo = info.serviceInfo;
        if (!bound) {
            bean.errorInfo = "SDK not bound";
            later(0, () -> playerListener.onError(bean, info.type, -2));
            return;
        }
        halt();
        media = info;
        castBean = bean;
        length = Integer.getInteger("lelink.mediaSeconds", 60);
        position = 0;
        later(0, () -> playerListener.onLoading(bean));
        play();
    }

    public void pause() {
        Log.i(TAG, "pause");
        if (media != null && playing) {
            CastBean bean = castBean;
            halt();
            later(0, () -> playerListener.onPause(bean));
        }
    }

    public void resume() {
        Log.i(TAG, "resume");
        if (media != null && !playing) {
            play();
        }
    }

    public void seekTo(int seconds) {
        Log.i(TAG, "seekTo " + seconds);
        if (media != null) {
            position = seconds;
            CastBean bean = castBean;
            later(0, () -> playerListener.onSeekComplete(bean, seconds));
        }
    }

    public void stopPlay() {
        Log.i(TAG, "stopPlay");
        if (media != null) {
            CastBean bean = castBean;
            halt();
            media = null;
            later(0, () -> playerListener.onStop(bean));
        }
    }

    public void setRate(int rate) {
        Log.i(TAG, "setRate " + rate);
        this.rate = rate;
    }

    private void play() {
        playing = true;
        int current = ++run;
        CastBean bean = castBean;
        later(0, () -> playerListener.onStart(bean));
        tick(current);
    }

    private void halt() {
        playing = false;
        run++;
    }

    /** Each second of playing, the position moves on and is reported; at the end the media completes. */
    private void tick(int current) {
        later(1000, () -> {
            if (current != run) {
                return;
            }
            position++;
            if (position < length) {
                playerListener.onPositionUpdate(castBean, length, position);
                tick(current);
            } else {
                int type = media.type;
                halt();
                media = null;
                playerListener.onCompletion(castBean, type);
            }
        });
    }
}
