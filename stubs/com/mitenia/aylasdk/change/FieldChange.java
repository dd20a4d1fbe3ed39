// Stand-in for the device-cloud SDK's notification that fields of a device changed.
package com.mitenia.aylasdk.change;

import java.util.Collections;
import java.util.Set;

public class FieldChange extends Change {
    private final Set<String> changedFieldNames;

    public FieldChange(String field) {
        changedFieldNames = Collections.singleton(field);
    }

    public Set<String> getChangedFieldNames() {
        return changedFieldNames;
    }

    @Override
    public String toString() {
        return "FieldChange" + changedFieldNames;
    }
}
