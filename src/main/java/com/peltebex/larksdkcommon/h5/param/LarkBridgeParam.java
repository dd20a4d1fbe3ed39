/*
 * Holds a bridge message's parameter map and reads it back in the types the page may have sent.
 * Gson's parsed numbers and lists are turned into ints, floats, strings and string arrays.
 */
package com.peltebex.larksdkcommon.h5.param;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A bridge message: {"name" or "jscallback" (declared by the subclasses), "params": {...}}. Gson
 * fills params from the page's request; replies and pushes append their items to it.
 */
public class LarkBridgeParam {

    /**
     * Insertion-ordered, so toJson writes params in the order they were parsed or appended.
     */
    private Map<String, Object> params = new LinkedHashMap<>();

    public void appendParamItem(String key, Object value) {
        // An existing key is overwritten in place.
        params.put(key, value);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public Object objectValueFromParams(String key) {
        return params.get(key);
    }

    /**
     * Numbers come back as text, whole ones without a decimal part (JSON 1 is read as 1.0).
     */
    public String stringValueFromParams(String key) {
        return text(params.get(key));
    }

    public int intValueFromParams(String key) {
        Object value = params.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // A non-number is parsed as text: "3.9" gives 3, a missing key gives 0, and unparsable
        // text throws NumberFormatException.
        return value == null ? 0 : Double.valueOf(value.toString()).intValue();
    }

    public float floatValueFromParams(String key) {
        Object value = params.get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return value == null ? 0 : Float.parseFloat(value.toString());
    }

    public String[] stringArrayValueFromParams(String key) {
        Object value = params.get(key);
        if (!(value instanceof List)) {
            // Null both for a missing key and for a value that is not a JSON array.
            return null;
        }
        List<?> list = (List<?>) value;
        String[] array = new String[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = text(list.get(i));
        }
        return array;
    }

    private static String text(Object value) {
        // Only whole Doubles drop the fraction: 2.0 gives "2", while 2.5 stays "2.5".
        if (value instanceof Double && (Double) value % 1 == 0) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? null : String.valueOf(value);
    }
}
