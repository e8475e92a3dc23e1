package com.fenrorel.application;

import android.view.InputDevice;

public class GamepadInput {
    /** True when an input device with a gamepad's sources is connected now. */
    public static boolean hasGamepadNow() {
        for (int deviceId : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(deviceId);
            if (device != null
                    && (device.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
                return true;
            }
        }
        return false;
    }
}
