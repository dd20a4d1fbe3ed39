/*
 * GridView that reports a height tall enough for all of its rows. onMeasure first lets GridView
 * measure with a nearly unbounded AT_MOST height. It then builds its own total by creating every
 * adapter item, measuring it at the column width, and adding the tallest child of each row plus
 * vertical spacing to the paddings. The larger of that total and GridView's own height is kept.
 * The private list padding and column width are read by reflection, and when a read fails that
 * part is left out.
 */
package com.dravitra.larkapp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.lang.reflect.Field;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        super.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec has for size, so
        // the mode bits stay intact.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

        // 测量子view
        ListAdapter adapter = getAdapter(); // 获取适配器从中获取子view
        Class<?> superClass = GridView.class.getSuperclass(); // 获取父类
        int height = getMeasuredHeight();
        int mode = MeasureSpec.getMode(expandSpec); // 获取测量模式
        // The mode always reads AT_MOST here because expandSpec was built that way, so only the
        // adapter check decides this branch.
        if (mode == MeasureSpec.AT_MOST && adapter != null) {
            //每行最大高度之和=总的高度
            int i = adapter.getCount();
            int totalHeight = getPaddingTop() + getPaddingBottom(); // 获取内边距

            try {
                // mListPadding is declared on AbsListView, which is GridView's superclass.
                Field field = superClass.getDeclaredField("mListPadding"); // 反射获取父类的字段
                field.setAccessible(true); // 私有成员允许访问
                Rect listPadding = (Rect) field.get(this); // 通过反射获取列表内边距
                totalHeight += listPadding.top + listPadding.bottom; // 获的总的高度
            } catch (Exception e) {
                e.printStackTrace();
            }
            int columnWidth=0;

            try {
                // 获取子控件宽
                Field field = GridView.class.getDeclaredField("mColumnWidth"); // 获取私有字段
                field.setAccessible(true);
                // If this read fails, columnWidth stays 0 and the width is computed from the spec
                // below.
                columnWidth = (Integer) field.get(this); // 获取子控件宽
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 获取列数
            int numColumns=getNumColumns();

            // j only advances in the inner loop, so each outer pass covers one row; 7 items in 3
            // columns give rows of 3, 3 and 1.
            for (int j = 0; j < i; ) {
                int rowHeight = 0;
                for(int k=0;k<numColumns&&j<i;k++,j++){
                    // Each item view is created fresh with no convertView, so the work grows with
                    // the number of items.
                    View temp = adapter.getView(j, null, this); // 获取子控件
                    if (temp.getLayoutParams() == null) { // 如果为空则设置默认布局参数
                        temp.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    try {
                        //测量指定view的尺寸，设置这个view的widthMesaureSpec和heightMeasureSpec值允许这个view的高度
                        int childHeightSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
                        if (columnWidth!=0) {
                            measureChild(temp, MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                                    childHeightSpec);
                        }else{
                            // With a width of 1000, a spacing of 10 and 3 columns, each child is
                            // measured at (1000 - 20) / 3 = 326.
                            int exaceptWidth=(MeasureSpec.getSize(widthMeasureSpec)-getHorizontalSpacing()*(numColumns-1))/numColumns;
                            measureChild(temp, MeasureSpec.makeMeasureSpec(exaceptWidth, MeasureSpec.EXACTLY),
                                    childHeightSpec);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rowHeight=Math.max(rowHeight, temp.getMeasuredHeight()); //获取子view中最大高度
                }

                // Vertical spacing is added after every row, including the last one.
                totalHeight+=rowHeight+getVerticalSpacing();

            }
            // Keeping the larger value means the computed total can only grow the height GridView
            // measured, never shrink it.
            height = totalHeight > height ? totalHeight : height;

            setMeasuredDimension(getMeasuredWidth(), height); // 重新测量宽高
        }
    }

}
