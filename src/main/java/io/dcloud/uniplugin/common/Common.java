package io.dcloud.uniplugin.common;

public class Common {
    public enum UsbAuthorizationState {
        NOT_DETERMINED
    }

    /** Whether the user has answered the USB printer's permission request. */
    public static UsbAuthorizationState mUsbAuthorizationState = UsbAuthorizationState.NOT_DETERMINED;
}
