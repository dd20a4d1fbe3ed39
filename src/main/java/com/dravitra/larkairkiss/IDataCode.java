/*
 * Contract for a source of encoded data exposed as a list of 16-bit values.
 */
package com.dravitra.larkairkiss;

import java.util.List;

public interface IDataCode {
    List<Short> getShorts();
}
