package unnamed;

import api.HostApi;

import channels.MessageChannel;

import checks.Checks;

import colors.ColorNamesKt;

import core.LazyValue;

import messaging.MessageCodec;

import messaging.Messenger;

public final class WakelockPlusApiSetup {
    public static final WakelockPlusApiSetup instance = new WakelockPlusApiSetup();
    /**
     * The codec is built once, on first use, and then shared by both channels.
     */
    public static final LazyValue codec = new LazyValue(new MessageFactory(0));

    /**
     * Registers the toggle and isEnabled handlers on the messenger. A null hostApi clears both
     * handlers instead.
     */
    public static void setUp(WakelockPlusApiSetup wakelockPlusApiSetup, Messenger messenger, HostApi hostApi) {
        wakelockPlusApiSetup.getClass();
        Checks.checkParameter(messenger, "binaryMessenger");
        // The suffix stays empty here, so both channel names are used without a dot suffix.
        String str = "";
        if ("".length() > 0) {
            str = ".".concat("");
        }
        MessageChannel toggleChannel = new MessageChannel(messenger, ColorNamesKt.join("dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle", str), (MessageCodec) codec.getValue(), null);
        if (hostApi != null) {
            toggleChannel.setMessageHandler(new ApiMessageHandler(hostApi, 0));
        } else {
            toggleChannel.setMessageHandler(null);
        }
        MessageChannel isEnabledChannel = new MessageChannel(messenger, ColorNamesKt.join("dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.isEnabled", str), (MessageCodec) codec.getValue(), null);
        if (hostApi != null) {
            isEnabledChannel.setMessageHandler(new ApiMessageHandler(hostApi, 1));
            return;
        }
        isEnabledChannel.setMessageHandler(null);
    }
}
