/*
 * Blurs a bitmap with RenderScript's built-in blur and writes the result back into that same
 * bitmap.
 */
package com.dravitra.larkapp.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class ImageUtils {
    public static Bitmap rsBlur(Context context, Bitmap source, int radius) {

        RenderScript rs = RenderScript.create(context);
        // The U8_4 element expects four 8-bit channels, such as ARGB_8888. The radius must lie in
        // 1 to 25 or setRadius throws.
        Allocation input = Allocation.createFromBitmap(rs, source);

        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        scriptIntrinsicBlur.setInput(input);
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.forEach(output);
        // The source must be mutable because it is overwritten; the returned object is the same
        // one passed in.
        output.copyTo(source);
        rs.destroy();
        return source;
    }

}
