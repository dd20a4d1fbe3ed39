// Stands in for BGAQRCode's ZBarView (cn.bingoogolapple.qrcode.zbar): the scanner view the scan layouts
// name; its camera stand-in is in QRCodeView.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * Nothing is decoded with ZBar here, unlike the library's ZBarView.
 */
public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
