/*
 * Binds a host implementation to two wakelock_plus Pigeon message channels, toggle and isEnabled,
 * on a Flutter BinaryMessenger. A null hostApi clears both handlers instead. Both channels share
 * one codec, which MessageFactory(0) builds lazily the first time setUp reads it.
 */
package unnamed;

import api.HostApi;

import io.flutter.plugin.common.BasicMessageChannel;

import kotlin.jvm.internal.Intrinsics;

import kotlin.LazyKt;

import kotlin.Lazy;

import io.flutter.plugin.common.MessageCodec;

import io.flutter.plugin.common.BinaryMessenger;

public final class WakelockPlusApiSetup {
    public static final WakelockPlusApiSetup instance = new WakelockPlusApiSetup();
    public static final Lazy codec = LazyKt.lazy(new MessageFactory(0));

    public static void setUp(WakelockPlusApiSetup wakelockPlusApiSetup, BinaryMessenger messenger, HostApi hostApi) {
        wakelockPlusApiSetup.getClass();
        Intrinsics.checkNotNullParameter(messenger, "binaryMessenger");
        String str = "";
        if ("".length() > 0) {
            str = ".".concat("");
        }
        BasicMessageChannel toggleChannel = new BasicMessageChannel(messenger, Intrinsics.stringPlus("dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle", str), (MessageCodec) codec.getValue(), null);
        // Each channel gets its own ApiMessageHandler over the same hostApi: kind 0 for toggle and
        // kind 1 for isEnabled.
        if (hostApi != null) {
            toggleChannel.setMessageHandler(new ApiMessageHandler(hostApi, 0));
        } else {
            toggleChannel.setMessageHandler(null);
        }
        BasicMessageChannel isEnabledChannel = new BasicMessageChannel(messenger, Intrinsics.stringPlus("dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.isEnabled", str), (MessageCodec) codec.getValue(), null);
        if (hostApi != null) {
            isEnabledChannel.setMessageHandler(new ApiMessageHandler(hostApi, 1));
            return;
        }
        isEnabledChannel.setMessageHandler(null);
    }
}
