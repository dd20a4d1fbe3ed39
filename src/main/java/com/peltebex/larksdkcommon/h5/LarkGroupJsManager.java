/*
 * Handles two H5 bridge calls that set property values on every device in a group. Each reads its
 * parameters from a LarkJavaScriptMode, normalizes whole-number Double values so they are sent
 * without a trailing ".0", and calls LarkGroupManager.batchDatapointsUpdateSimple. On success the
 * JS callback gets a true response; on error it gets a false one, after DefaultErrorConsumer has
 * handled the throwable. The returned Disposable lets the caller cancel the subscription.
 */
package com.peltebex.larksdkcommon.h5;

import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.h5.param.LarkBridgeResponseOutputParam;
import com.peltebex.larksdkcommon.h5.param.LarkJavaScriptMode;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LarkGroupJsManager {



    /**
     * Reads groupId and a properties list of maps with propertyName and propertyValue entries. It
     * builds two parallel arrays in which index i holds the name and value of the i-th entry, so
     * their order must stay matched.
     */
    public static Disposable updateGroupAllDeviceProperties(final LarkJavaScriptMode larkJavaScriptMode) {
        int groupId = larkJavaScriptMode.intValueFromParams("groupId");
        List<Map<String, Object>> properties = (List<Map<String, Object>>) larkJavaScriptMode.objectValueFromParams("properties");
        List<String> propertyName = new ArrayList<>();
        List<String> propertyValue = new ArrayList<>();
        for (Map<String, Object> property : properties) {
            String name = (String) property.get("propertyName");
            Object value = property.get("propertyValue");
            // A Double with no fractional part is turned into a Long, so 25.0 is sent as "25",
            // while 25.5 stays a Double and is sent as "25.5". A null value becomes the string
            // "null".
            if (value instanceof Double) {
                Double intValue = (Double) value;
                if (intValue - intValue.longValue() == 0) {
                    value = intValue.longValue();
                }
            }
            propertyName.add(name);
            propertyValue.add(String.valueOf(value));
        }
        return LarkGroupManager.batchDatapointsUpdateSimple(groupId, propertyName.toArray(new String[0]),propertyValue.toArray(new String[0])).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback()).toJson());
            }

        }, new DefaultErrorConsumer(){
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Lets the default error handling run before the failure reply is sent to the JS
                // callback.
                super.accept(throwable);
                LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback()).toJson());
            }
        });
    }






    /**
     * Single-property form; the value is sent with String.valueOf after the same whole-number
     * conversion as the batch form, so 1.0 is sent as "1".
     */
    public static Disposable updateGroupAllDeviceProperty(final LarkJavaScriptMode larkJavaScriptMode) {
        Object value = larkJavaScriptMode.objectValueFromParams("propertyValue");
        if (value instanceof Double && (Double) value - ((Double) value).longValue() == 0) {
            value = ((Double) value).longValue();
        }
       // Same group update as the batch form, passing one name and one value instead of arrays.
       return LarkGroupManager.batchDatapointsUpdateSimple(larkJavaScriptMode.intValueFromParams("groupId"), larkJavaScriptMode.stringValueFromParams("propertyName"), String.valueOf(value)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object response) throws Exception {
                LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback()).toJson());
            }

        }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback()).toJson());
                    }
                });
    }


}
