// Stand-in for the device-cloud SDK's notification that a property's value or fields changed.
package com.mitenia.aylasdk.change;

import java.util.Set;

public class PropertyChange<T> extends Change {
    private final String propertyName;
    private final Set<String> changedFields;
    private final T value;

    public PropertyChange(String propertyName, Set<String> changedFields, T value) {
        this.propertyName = propertyName;
        this.changedFields = changedFields;
        this.value = value;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "PropertyChange{" + propertyName + changedFields + "=" + value + "}";
    }
}
