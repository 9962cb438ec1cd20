/*
 * Declares the two host calls: toggle takes a ToggleMessage, and isEnabled returns an
 * IsEnabledMessage.
 */
package api;

import unnamed.IsEnabledMessage;
import unnamed.ToggleMessage;

/** The host side of the wakelock API that WakelockPlusApiSetup serves. */
public interface HostApi {
    void toggle(ToggleMessage msg);

    IsEnabledMessage isEnabled();
}
