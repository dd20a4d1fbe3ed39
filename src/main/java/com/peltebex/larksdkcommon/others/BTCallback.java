/*
 * Deprecated listener whose five no-argument methods signal stages and an error.
 */
package com.peltebex.larksdkcommon.others;

@Deprecated
public interface BTCallback {
    public void registered();
    public void connected();
    public void searched();
    public void finish();
    public void error();
}
