// Stands in for BGABanner's BGAViewPager (cn.bingoogolapple.bgabanner), which no registry here serves:
// the ViewPager inside a BGABanner.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * This stub is a plain ViewPager without the library's extras, such as setAllowUserScrollable and
 * the page-change duration setting.
 */
public class BGAViewPager extends ViewPager {
    public BGAViewPager(Context context) {
        super(context);
    }

    public BGAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
