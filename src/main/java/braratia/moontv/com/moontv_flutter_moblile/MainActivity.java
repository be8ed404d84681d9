/*
 * Bridges the Flutter UI to LelinkSourceSDK screen casting through one event channel and two
 * method channels registered in configureFlutterEngine. Dart drives the flow by method calls:
 * initLeboSDK binds the SDK, bindSdkListener then starts a browse, and browserListener fills
 * deviceList and deviceNames and pushes the names to Dart. setSelectedPosition then hands over a
 * device index, URL, title and start position; applyFlutterParams connects to that device, and
 * connectListener casts playUrl once the connection reports back. newPlayerListener turns play,
 * pause, stop, completion and position callbacks into playStatus and playedPosition. Each push to
 * Dart sends the one shared resultMap through eventSink, and most SDK callbacks post that push
 * with runOnUiThread.
 */
package braratia.moontv.com.moontv_flutter_moblile;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.INewPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.bean.CastBean;
import com.hpplay.sdk.source.bean.MediaAssetBean;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.easycast.IEasyCastListener;
import com.hpplay.sdk.source.easycast.bean.EasyCastBean;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pip.PipHelper;

import utils.AppLog;
import utils.CheckTime;
import utils.DeviceUtil;

public class MainActivity extends FlutterActivity {
    /**
     * -1 while a browse is in progress, otherwise the result code of the last onBrowse call; it is
     * only reported to Dart under getDeviceNameListStatus.
     */
    int browseStatus;
    /**
     * Rebuilt by every startPlay call and holds the last cast request.
     */
    LelinkPlayerInfo playerInfo;
    /**
     * Filled together with deviceNames by onBrowse, so entry n of each list is the same device;
     * the index Dart sends as position is looked up here.
     */
    private List<LelinkServiceInfo> deviceList = new ArrayList();
    private List<String> deviceNames = new ArrayList();
    String logTag = "MainActivity.this";
    /**
     * Play state shared with Dart under playStatu; the codes follow setControlStatus, and listener
     * callbacks also write -1, -2, -3 and -5.
     */
    int playStatus = -1;
    /**
     * Last known playback position, set from Dart's playPosition, from seekTo and from each
     * non-zero onPositionUpdate, which narrows the SDK's long to int.
     */
    int playedPosition = 0;
    private final PipHelper pipHelper = new PipHelper();
    String playUrl = null;
    String vodName = null;
    /**
     * One map reused for every event, so keys stay once written: after a position update and then
     * a pause, the pause event still carries the old playPosition and duration alongside playStatu
     * -2.
     */
    HashMap resultMap = new HashMap();
    /**
     * Reads the CHANNEL_VALUE entry from the application meta-data.
     * Concatenating with "" turns a missing key into the text
     * "null".
     */
    private String getChannelValue() {
        String channelValue = null;
        ApplicationInfo appInfo = null;
        AppLog.logDebug("onListen", "arguments-1--12312:");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            } else {
                appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package name is rethrown as an unchecked exception out of the channel
            // handler.
            throw new RuntimeException(e);
        }
        channelValue = appInfo.metaData.getString("CHANNEL_VALUE") + "";
        AppLog.logDebug("onListen", "arguments-1--12312:" + channelValue);
        return channelValue;
    }
    EventChannel updatePositionChannel;
    /**
     * Overwritten by each register call; configureFlutterEngine registers get_channel_value first,
     * so this ends up on set_selected_position, while the earlier handler stays set on the
     * messenger.
     */
    MethodChannel methodChannel;
    /**
     * Routes every call on set_selected_position to onSelectedPositionCall.
     */
    private void registerSelectedPositionChannel(BinaryMessenger binaryMessenger) {
        methodChannel = new MethodChannel(binaryMessenger, "www.moontv.cn.flutter.dev/set_selected_position");
        methodChannel.setMethodCallHandler((MethodCall methodCall, MethodChannel.Result result) -> {
            onSelectedPositionCall(methodCall, result);
        });
    }
    EventChannel.EventSink eventSink;
    /**
     * This reads the binaryMessenger field, not a parameter, so that field must be set first.
     * eventSink stays null until the Dart side starts listening, and events before that are not sent.
     */
    private void registerUpdatePositionChannel() {
        updatePositionChannel = new EventChannel(binaryMessenger, "www.moontv.cn.flutter.dev/update_position");
        updatePositionChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                AppLog.logDebug("onListen", "arguments:" + arguments);
                // Keeps the sink Dart handed over; every push in this activity goes through it.
                eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                // eventSink is left set when Dart cancels.
                AppLog.logDebug("onCancel", "arguments:" + arguments);
            }
        });
    }
    BinaryMessenger binaryMessenger;
    /**
     * Routes calls on get_channel_value to onChannelValueCall, which answers only getChannelValue.
     */
    private void registerChannelValueChannel(BinaryMessenger binaryMessenger) {
        methodChannel = new MethodChannel(binaryMessenger, "www.moontv.cn.flutter.dev/get_channel_value");
        methodChannel.setMethodCallHandler((MethodCall methodCall, MethodChannel.Result result) -> {
            onChannelValueCall(methodCall, result);
        });
    }
    /**
     * On a successful bind, clears both device lists, reports browse status -1 and starts
     * browsing; on failure it calls initLeboSdk again, which binds anew with this same listener.
     */
    IBindSdkListener bindSdkListener = new IBindSdkListener() {
        @Override
        public void onBindCallback(boolean success) {
            AppLog.log("onBindCallback", success);
            if (success) {
                browseStatus = -1;
                deviceList.clear();
                deviceNames.clear();
                resultMap.put("getDeviceNameListStatus", browseStatus);
                if (eventSink != null) eventSink.success(resultMap);
                // The browse listener is set before startBrowse so the first results reach
                // browserListener.
                LelinkSourceSDK.getInstance().setBrowseResultListener(browserListener);
                LelinkSourceSDK.getInstance().startBrowse();
            } else {
                initLeboSdk();
            }
        }
    };
    /**
     * Sets bindSdkListener before bindSdk so the bind result reaches it; the device's Android ID
     * is passed to setPermissionMode after the bind request.
     */
    private void initLeboSdk() {
        String deviceId = DeviceUtil.getAndroidId(this);
        AppLog.log("initLeboSDK .getAndroidID()", deviceId);
        LelinkSourceSDK.getInstance().setBindSdkListener(bindSdkListener)
                .setSdkInitInfo(getApplicationContext(), "YOUR_LELINK_APP_ID", "YOUR_LELINK_APP_SECRET")
                .bindSdk();
        LelinkSourceSDK.getInstance().setPermissionMode(1, deviceId);
    }
    /**
     * Device picked by Dart; the SDK connects, casts to and disconnects this one.
     */
    LelinkServiceInfo selectedDevice;
    /**
     * Index into deviceList last sent by Dart as position; starts at 0.
     */
    int selectedIndex;
    /**
     * Dispatches by method name; every known name answers with a string, including
     * getChannelValue, which this channel answers as well, and any other name answers with an
     * error.
     */
    private void onSelectedPositionCall(MethodCall call, MethodChannel.Result result) {
        String data = null;
        if (call.method.equals("getChannelValue")) {
            data = getChannelValue();
            result.success(data);
        } else if (call.method.equals("setSelectedPosition")) {
            // Dart's map is treated as string keys to string values, so each value must arrive as
            // a string for applyFlutterParams to read it.
            HashMap arguments = (HashMap) call.arguments();
            playStatus = -1;
            applyFlutterParams((Map<String, String>) arguments);
            data = "setSelectedPosition post success";
            result.success(data);
        } else if (call.method.equals("setControllStatu")) {
            // This local shadows the field; setControlStatus writes the value into the field.
            int playStatus = call.argument("playStau");
            setControlStatus(playStatus);
            data = "setControllStatu post success";
            result.success(data);
        } else if (call.method.equals("setPlayTime")) {
            int playTime = call.argument("playTime");
            seekTo(playTime);
            data = "setPlayTime post success";
            result.success(data);
        } else if (call.method.equals("initLeboSDK")) {
            initLeboSdk();
            data = "initLeboSDK post success";
            result.success(data);
        } else if (call.method.equals("setRate")) {
            int rate = call.argument("rate");
            setRate(rate);
            data = "setRate post success";
            result.success(data);
        } else if (call.method.equals("startBrowse")) {
            startBrowseDevices();
            data = "startBrowse post success";
            result.success(data);
        } else if (call.method.equals("stopBrowse")) {
            stopBrowseDevices();
            data = "stopBrowse post success";
            result.success(data);
        } else if (call.method.equals("isHEVCSupported")) {
            // Answers the HEVC check as the text true or false, not a boolean.
            data = String.valueOf(DeviceUtil.isHEVCSupported());
            result.success(data);
        } else {
            result.error("error_code", "error_message", null);
        }
    }
    private void onChannelValueCall(MethodCall call, MethodChannel.Result result) {
        String data = null;
        if (call.method.equals("getChannelValue")) {
            data = getChannelValue();
            result.success(data);
        } else {
            result.error("error_code", "error_message", null);
        }
    }
    // -1 resume, -2 pause, -3 stop and disconnect, -4 stop, -5 stop everything and unbind the SDK
    private void setControlStatus(int playStatu) {
        AppLog.log("setControllStatu", playStatu);
        // Stored first, so a code outside -1 to -5 is kept in playStatus with no SDK call.
        playStatus = playStatu;
        if (playStatu == -1) {
            LelinkSourceSDK.getInstance().resume();
            return;
        }
        if (playStatu == -2) {
            LelinkSourceSDK.getInstance().pause();
            return;
        }
        if (playStatu == -3) {
            LelinkSourceSDK.getInstance().stopPlay();
            LelinkSourceSDK.getInstance().disconnect(selectedDevice);
        } else if (playStatu == -4) {
            LelinkSourceSDK.getInstance().stopPlay();
        } else if (playStatu == -5) {
            disconnectAndRelease();
        }
    }
    private void seekTo(int timePlayed) {
        // Recorded before the seek so getPlayedTime and a later onStart see the requested
        // position.
        playedPosition = timePlayed;
        LelinkSourceSDK.getInstance().seekTo(timePlayed);
    }
    private void setRate(int rate) {
        LelinkSourceSDK.getInstance().setRate(rate);
    }
    /**
     * Stops any running browse, reports status -1 to Dart and starts a fresh one; deviceList is
     * kept until onBrowse replaces both lists.
     */
    private void startBrowseDevices() {
        LelinkSourceSDK.getInstance().stopBrowse();
        browseStatus = -1;
        deviceNames.clear();
        resultMap.put("getDeviceNameListStatus", browseStatus);
        if (eventSink != null) eventSink.success(resultMap);
        LelinkSourceSDK.getInstance().setBrowseResultListener(browserListener);
        LelinkSourceSDK.getInstance().startBrowse();
    }
    IConnectListener connectListener = new IConnectListener() {
        // Runs the cast on the UI thread and only when playUrl is already set; with no URL the
        // connection stays open and nothing is played.
        @Override
        public void onConnect(LelinkServiceInfo info, int i) {
            AppLog.log("onConnect.lelinkServiceInfo", info.getName());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(playUrl)) {
                        // The player listener is set before the cast starts so the first start and
                        // position callbacks reach newPlayerListener.
                        LelinkSourceSDK.getInstance().setNewPlayListener(newPlayerListener);
                        castCurrentUrl();
                        playStatus = -1;
                        resultMap.put("playStatu", playStatus);
                        if (eventSink != null) eventSink.success(resultMap);
                    }
                }
            });
        }

        private void notifyPlayStatus() {
            resultMap.put("playStatu", playStatus);
            if (eventSink != null) eventSink.success(resultMap);
        }
        // Reports -5 to Dart through the UI thread while stopPlay runs at once on the callback
        // thread; the message built below is only logged, never sent to Dart.
        @Override
        public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int what, int extra) {
            AppLog.log("onDisconnect", lelinkServiceInfo.getName());
            playStatus = -5;
            runOnUiThread(this::notifyPlayStatus);
            LelinkSourceSDK.getInstance().stopPlay();
            String msgtext;
            if (what == 212000) {
                switch (extra) {
                    case 212013:
                        msgtext = lelinkServiceInfo.getName() + "连接被拒绝";
                        break;
                    case 212014:
                        msgtext = lelinkServiceInfo.getName() + "防骚扰响应超时";
                        break;
                    case 212015:
                        msgtext = lelinkServiceInfo.getName() + "已被加入投屏黑名单";
                        break;
                    default:
                        msgtext = lelinkServiceInfo.getName() + "连接断开";
                        break;
                }
            } else if (what == 212010) {
                if (extra == 212018) {
                    msgtext = lelinkServiceInfo.getName() + "不在线";
                } else {
                    msgtext = lelinkServiceInfo.getName() + "连接失败";
                }
            } else if (what == 212012) {
                msgtext = lelinkServiceInfo.getName() + "等待用户确认";
            } else {
                // Any other what code leaves msgtext null, which the log line shows as the text
                // null.
                msgtext = null;
            }
            AppLog.log("onDisconnect: " + msgtext, lelinkServiceInfo.getName());
            AppLog.log("onDisconnect: what", what);
            AppLog.log("onDisconnect: extra", extra);
        }
    };
    /**
     * Needs both a selected device and a URL; otherwise it only logs. It appends play_time with
     * the current time in milliseconds, using & when the URL already has a query: a URL ending in
     * v.m3u8 gets ?play_time=<millis>, one ending in v?a=1 gets &play_time=<millis>, so each cast
     * URL differs from the last.
     */
    private void castCurrentUrl() {
        if (selectedDevice == null) {
            AppLog.logDebug(logTag, "请选择接设备");
            return;
        }
        if (TextUtils.isEmpty(playUrl)) {
            AppLog.logDebug(logTag, "请输入投屏地址");
            return;
        }
        AppLog.logDebug(logTag, "1111111111 start play url:" + playUrl + " type:NetVideo");
        String castUrl = playUrl + (playUrl.indexOf("?") >= 0 ? "&" : "?") + "play_time=" + System.currentTimeMillis();
        AppLog.logDebug(logTag, "22222222222 start play url:" + castUrl + " type:NetVideo");
        startPlay(castUrl, 102);
    }
    /**
     * Builds the cast request for selectedDevice, which must be non-null since its name is read;
     * the media asset carries only vodName, so the duration logged is the bean's default.
     */
    private void startPlay(String url, int type) {
        playerInfo = new LelinkPlayerInfo();
        playerInfo.setUrl(url);
        playerInfo.setType(type);
        MediaAssetBean assetBean = new MediaAssetBean();
        assetBean.setName(vodName);
        AppLog.logDebug(logTag, "startPlay duration:" + assetBean.getDuration());
        playerInfo.setMediaAsset(assetBean);
        playerInfo.setLelinkServiceInfo(selectedDevice);
        AppLog.logDebug(logTag, "startPlay deviceName:" + selectedDevice.getName());
        LelinkSourceSDK.getInstance().startPlayMedia(playerInfo);
        AppLog.logDebug(logTag, "startPlay startPlayMedia ");
    }
    private void stopBrowseDevices() {
        LelinkSourceSDK.getInstance().stopBrowse();
    }
    /**
     * Called for control code -5 and from onDestroy.
     */
    private void disconnectAndRelease() {
        LelinkSourceSDK.getInstance().stopBrowse();
        LelinkSourceSDK.getInstance().stopPlay();
        // When a later browse left selectedIndex past the end of deviceList, the device selected
        // before is disconnected. Unbinding means initLeboSDK must run again before casting.
        if (!deviceList.isEmpty()) {
            if (selectedIndex < deviceList.size()) selectedDevice = deviceList.get(selectedIndex);
            AppLog.log("is DisConnect Success: ", LelinkSourceSDK.getInstance().disconnect(selectedDevice));
        }
        LelinkSourceSDK.getInstance().unBindSdk();
    }
    private IBrowseListener browserListener = new IBrowseListener() {
        // Replaces both device lists with the SDK's list in the same order, records the result
        // code, and posts the push to the UI thread.
        @Override
        public void onBrowse(int i, List<LelinkServiceInfo> list) {
            AppLog.log("browserListener.resultCode", i);
            AppLog.log("browserListener.list.size()", list.size());
            deviceNames.clear();
            deviceList.clear();
            if (!list.isEmpty()) {
                for (int n = 0; n < list.size(); n++) {
                    AppLog.log("LelinkServiceInfo", list.get(n).getName());
                    deviceNames.add(list.get(n).getName());
                    deviceList.add(list.get(n));
                }
                // Stores the deviceNames list itself, so later clears also empty the entry Dart
                // receives; an empty result sends whatever the key held, which is this cleared
                // list if it was set before, or no key at all.
                resultMap.put("deviceNameList", deviceNames);
            }
            browseStatus = i;
            resultMap.put("getDeviceNameListStatus", i);
            runOnUiThread(() -> notifyResultUi());
        }

        // When Dart has not listened yet, the event channel is registered again; that alone does
        // not set eventSink, which only onListen fills, so the check after it decides whether this
        // result is sent.
        private void notifyResultUi() {
            if (eventSink == null) {
                registerUpdatePositionChannel();
            }
            if (eventSink != null) eventSink.success(resultMap);
        }
    };
    private IEasyCastListener castListener = new IEasyCastListener() {
        @Override
        public EasyCastBean onCast(LelinkServiceInfo info) {
            AppLog.log("mCastListener: onCast", "");
            EasyCastBean castBean = new EasyCastBean();
            castBean.url = playUrl;
            return castBean;
        }

        @Override
        public void onCastCompletion(LelinkServiceInfo info, EasyCastBean castBean) {
            AppLog.log("mCastListener: onCastCompletion", "");
        }

        @Override
        public void onCastError(LelinkServiceInfo info, EasyCastBean castBean, int what, int extra) {
            AppLog.log("mCastListener: onCastError", "");
        }

        @Override
        public void onCastLoading(LelinkServiceInfo info, EasyCastBean castBean) {
            AppLog.log("mCastListener: onCastLoading", "");
        }

        @Override
        public void onCastPause(LelinkServiceInfo info, EasyCastBean castBean) {
            AppLog.log("mCastListener: onCastPause", "");
        }

        @Override
        public void onCastPositionUpdate(LelinkServiceInfo info, EasyCastBean castBean, long duration, long position) {
            AppLog.log("mCastListener: onCastPositionUpdate", "");
        }

        @Override
        public void onCastStart(LelinkServiceInfo info, EasyCastBean castBean) {
            AppLog.log("mCastListener: onCastStart", "");
        }

        @Override
        public void onCastStop(LelinkServiceInfo info, EasyCastBean castBean) {
            AppLog.log("mCastListener: onCastStop", "");
        }

        @Override
        public void onDismiss() {
            AppLog.log("mCastListener: onDismiss", "");
        }
    };
    public int getPlayedTime() {
        return this.playedPosition;
    }
    /**
     * Turns SDK playback callbacks into playStatu, playPosition and duration entries and pushes
     * them to Dart on the UI thread.
     */
    private final INewPlayerListener newPlayerListener = new INewPlayerListener() {
        @Override
        public void onStart(CastBean castBean) {
            AppLog.logDebug(logTag, "mPushListener onStart getPlayedTime: " + getPlayedTime());
            playStatus = -1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultMap.put("playStatu", playStatus);
                    // isOpen is set once Dart has sent playPosition; playback then seeks to the
                    // stored position as it starts, and that position is reported to Dart.
                    if (CheckTime.INSTANCE.isOpen()) {
                        playedPosition = getPlayedTime();
                        AppLog.logDebug("CheckTime.INSTANCE.isOpen() getPlayedTime", getPlayedTime());
                        resultMap.put("playPosition", playedPosition);
                        seekTo(playedPosition);
                    }
                    // Browsing stops once playback has begun.
                    LelinkSourceSDK.getInstance().stopBrowse();
                    AppLog.logDebug(logTag, "mPushListener onStart: 开始播放，停止搜索");
                    if (eventSink != null) eventSink.success(resultMap);
                }
            });
        }
        @Override
        public void onPause(CastBean castBean) {
            AppLog.logDebug(logTag, "mPushListener onPause");
            playStatus = -2;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultMap.put("playStatu", playStatus);
                    if (eventSink != null) eventSink.success(resultMap);
                }
            });
        }
        // Stops the SDK player and reports -5 on the UI thread.
        @Override
        public void onStop(CastBean castBean) {
            AppLog.logDebug(logTag, "onStop:" + castBean.serviceInfo.toString());
            LelinkSourceSDK.getInstance().stopPlay();
            AppLog.log("onStop", "已停止播放，返回播放详情");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playStatus = -5;
                    resultMap.put("playStatu", playStatus);
                    if (eventSink != null) eventSink.success(resultMap);
                }
            });
        }
        @Override
        public void onLoading(CastBean castBean) {
            AppLog.logDebug(logTag, "mPushListener onLoading");
        }
        // Reports -3 and then ends the Dart stream through endOfStream; stopPlay runs on the UI
        // thread together with that push.
        @Override
        public void onCompletion(CastBean castBean, int playtype) {
            AppLog.logDebug(logTag, "mPushListener onCompletion");
            playStatus = -3;
            runOnUiThread(() -> onCompletionUi());
        }

        private void onCompletionUi() {
            LelinkSourceSDK.getInstance().stopPlay();
            resultMap.put("playStatu", playStatus);
            if (eventSink != null) {
                eventSink.success(resultMap);
                eventSink.endOfStream();
            }
        }
        // Maps extra to a message that is only logged when castBean is non-null and never sent to
        // Dart: extra -2 or 0 selects the last branch's text, 210011, 210004 and 211026 each
        // select their own, and any other value selects the catch-all text.
        @Override
        public void onError(CastBean castBean, int what, int extra) {
            String errorText = null;
            if(extra != -2 && extra != 0) {
                if(extra != 210011) {
                    if(extra == 210004) {
                        errorText = "接收端不在线";
                    } else if(extra == 211026) {
                        errorText = "请输入密码";
                    } else {
                        errorText = "未知异常";
                    }
                }else {
                    errorText = "网络通讯异常";
                }

            } else {
                errorText = "SDK认证失败";
            }
            if (TextUtils.isEmpty(errorText)) {
                errorText = "推送 onError " + what + "/" + extra;
            }
            if (castBean != null) {
                AppLog.logDebug(logTag, "mPushListener onError:" + errorText + " errorInfo: " + castBean.errorInfo);
                AppLog.logDebug(logTag, "mPushListener onError what:" + what);
                AppLog.logDebug(logTag, "mPushListener onError extra:" + extra);
            }
        }
        @Override
        public void onSeekComplete(CastBean castBean, int value) {
            AppLog.logDebug(logTag, "onSeekComplete position:" + value);
        }
        @Override
        public void onVolumeChanged(CastBean castBean, float f) {
        }
        @Override
        public void onPositionUpdate(CastBean castBean, long duration, long position) {
            // A zero position is skipped, so it never resets the stored position.
            if(position == 0) return;
            playedPosition = (int) position;
            runOnUiThread(() -> updatePositionUi(duration));
        }

        @Override
        public void onInfo(CastBean castBean, int playtype, int what) {
            AppLog.logDebug(logTag, "mPushListener onInfo:" + playtype + "/" + what);
        }

        @Override
        public void onInfo(CastBean castBean, int playtype, String what) {
            AppLog.logDebug(logTag, "mPushListener onInfo:" + playtype + "/" + what);
        }

        // Duration is narrowed to int for Dart, and playStatu is resent with the current state.
        private void updatePositionUi(long duration) {
            resultMap.put("playPosition", playedPosition);
            resultMap.put("duration", (int) duration);
            resultMap.put("playStatu", playStatus);
            if (eventSink != null) eventSink.success(resultMap);
        }
    };
    /**
     * Handles each entry of Dart's map in the map's own iteration order, which HashMap does not
     * define; position connects a device, playPosition seeks, and playUrl and vodName are stored
     * for the next cast.
     */
    public void applyFlutterParams(Map<String, String> dataMap) {
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            AppLog.log("setSelectedPosition", "key = " + entry.getKey() + ", value = " + entry.getValue());
            if (entry.getKey().equals("position")) {
                // Disconnects the device at the previous index before switching, or the device
                // selected before when a later browse left that index past the end. This needs a
                // non-empty deviceList and a valid new index, and a non-numeric "position" throws
                // NumberFormatException.
                if (selectedIndex < deviceList.size()) selectedDevice = deviceList.get(selectedIndex);
                AppLog.log("setSelectedPosition.disconnect success", LelinkSourceSDK.getInstance().disconnect(selectedDevice));
                selectedIndex = Integer.parseInt(entry.getValue());
                selectedDevice = deviceList.get(selectedIndex);
                LelinkSourceSDK.getInstance().connect(selectedDevice);
                LelinkSourceSDK.getInstance().setConnectListener(connectListener);
            }
            if (entry.getKey().equals("playPosition")) {
                // Marks that a start position was given, so newPlayerListener.onStart seeks there
                // again when playback begins.
                CheckTime.INSTANCE.setOpen(true);
                playedPosition = Integer.parseInt(entry.getValue());
                seekTo(playedPosition);
                AppLog.log("setSelectedPosition playedTime", getPlayedTime());
            }
            if (entry.getKey().equals("playUrl")) {
                // Read by connectListener and castCurrentUrl; the cast starts only if this is
                // non-empty when the connection reports back.
                playUrl = entry.getValue();
            }
            if (entry.getKey().equals("vodName")) {
                vodName = entry.getValue();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Dart stream, when Dart listens, before releasing the SDK.
        if (eventSink != null) eventSink.endOfStream();
        disconnectAndRelease();
    }
    /**
     * Passes picture-in-picture changes to pipHelper, which was attached to the engine in
     * configureFlutterEngine.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        pipHelper.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }
    FlutterEngine flutterEngine;
    /**
     * Keeps the engine and its messenger in fields, then registers the event channel before the
     * two method channels.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        this.flutterEngine = flutterEngine;
        pipHelper.attach(flutterEngine);
        binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        registerUpdatePositionChannel();
        registerChannelValueChannel(binaryMessenger);
        registerSelectedPositionChannel(binaryMessenger);
    }
}
