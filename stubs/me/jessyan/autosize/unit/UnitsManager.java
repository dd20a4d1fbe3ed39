// Stands in for AndroidAutoSize's unit.UnitsManager: which units (dp, sp, a subunit) are adapted.
package me.jessyan.autosize.unit;

/**
 * Nothing reads these settings here; the library rescales by them.
 */
public class UnitsManager {
    private boolean isSupportDP = true;
    private boolean isSupportSP = true;
    private Subunits mSupportSubunits = Subunits.NONE;

    public UnitsManager setSupportDP(boolean supportDP) {
        isSupportDP = supportDP;
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        isSupportSP = supportSP;
        return this;
    }

    public UnitsManager setSupportSubunits(Subunits supportSubunits) {
        mSupportSubunits = supportSubunits;
        return this;
    }
}
