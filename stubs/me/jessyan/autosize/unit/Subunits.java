// Stands in for AndroidAutoSize's unit.Subunits: the secondary layout unit the library can adapt.
package me.jessyan.autosize.unit;

/**
 * Lacks the library's PT and IN.
 */
public enum Subunits {
    NONE,
    MM
}
