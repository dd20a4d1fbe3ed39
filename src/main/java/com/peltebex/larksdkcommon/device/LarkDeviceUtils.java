/*
 * Builds AylaScheduleAction objects that set a named device property when a schedule fires. The
 * three overloads differ in how the base type is chosen. The first takes it from the caller. The
 * second prefers the base type the device reports for the property, looked up through
 * LarkDeviceManager by dsn. The third uses the caller's value when it is non-empty, falls back to
 * the device, and throws if neither has one.
 */
package com.peltebex.larksdkcommon.device;

import android.text.TextUtils;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaScheduleAction;

public class LarkDeviceUtils {
    /**
     * Always builds an active "SchedulePropertyAction" that fires at start; baseType is stored as
     * given, even if null or empty.
     */
    public static AylaScheduleAction getAction(final String baseType, final String propName, final String value) {
        AylaScheduleAction action = new AylaScheduleAction();
        action.setName(propName);
        action.setType("SchedulePropertyAction");
        action.setBaseType(baseType);
        action.setActive(true);
        action.setScheduleActionFirePoint(AylaScheduleAction.AylaScheduleActionFirePoint.AtStart);
        action.setValue(value);

        return action;
    }

    /**
     * Precedence is device first: a non-empty base type from the device's property overrides the
     * baseType argument, which is used only when the device, the property or its base type is
     * missing.
     */
    public static AylaScheduleAction getAction(final String dsn, final String baseType, final String propName, final String value) {
        AylaScheduleAction action = new AylaScheduleAction();
        action.setName(propName);
        action.setType("SchedulePropertyAction");

        AylaDevice aylaDevice = LarkDeviceManager.getDevice(dsn);

        // Short-circuit order matters: each check guards the next getProperty call, so a missing
        // device or property falls to the else branch instead of throwing.
        if (aylaDevice != null
                && aylaDevice.getProperty(propName) != null
                && !TextUtils.isEmpty(aylaDevice.getProperty(propName).getBaseType())) {
            action.setBaseType(aylaDevice.getProperty(propName).getBaseType());
        } else {
            action.setBaseType(baseType);
        }
        action.setActive(true);
        action.setScheduleActionFirePoint(AylaScheduleAction.AylaScheduleActionFirePoint.AtStart);
        action.setValue(value);

        return action;
    }

    /**
     * Precedence is the reverse of the four-argument overload: a non-empty baseType argument wins,
     * and the device is consulted only when it is empty. Callers must handle the checked Exception
     * raised when neither source supplies a base type.
     */
    public static AylaScheduleAction getAction(final String dsn, final String propName, final String type, final String baseType, final boolean isActive, final String value, final AylaScheduleAction.AylaScheduleActionFirePoint firePoint) throws Exception {
        AylaScheduleAction action = new AylaScheduleAction();
        action.setName(propName);
        action.setType(type);

        AylaDevice aylaDevice = LarkDeviceManager.getDevice(dsn);
        if (TextUtils.isEmpty(baseType)) {
            if (aylaDevice != null
                    && aylaDevice.getProperty(propName) != null
                    && !TextUtils.isEmpty(aylaDevice.getProperty(propName).getBaseType())) {
                action.setBaseType(aylaDevice.getProperty(propName).getBaseType());
            } else {
                throw new Exception("getBaseType 失败！");
            }
        } else {
            action.setBaseType(baseType);
        }

        action.setActive(isActive);
        action.setScheduleActionFirePoint(firePoint);
        action.setValue(value);

        return action;
    }
}
