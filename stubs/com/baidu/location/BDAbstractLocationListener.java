// Stands in for com.baidu.location.BDAbstractLocationListener (Baidu location SDK, served by no registry):
// receives what LocationClient reports.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
