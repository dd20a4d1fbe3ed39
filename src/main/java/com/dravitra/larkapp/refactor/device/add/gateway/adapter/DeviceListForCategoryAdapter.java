/*
 * Lists the product types of one category for a ListView-style widget, with each row showing a
 * name and an icon. Views are reused through a tag-held ViewHolder. On non-Chinese locales the
 * name gets a space before its first opening parenthesis.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.larkcore.api.ProductTypesBean;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.ImageLoader;

import java.util.List;

public class DeviceListForCategoryAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference. Every count and row read goes straight to it, so a
     * list changed by the caller shows up on the next refresh.
     */
    private List<ProductTypesBean.TypeTwoBean> deviceListCategoryBeanList;
    private LayoutInflater layoutInflater;

    private Context mContext;

    public DeviceListForCategoryAdapter(Context context, List<ProductTypesBean.TypeTwoBean> deviceListCategoryBeanList) {
        this.deviceListCategoryBeanList = deviceListCategoryBeanList;
        layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return deviceListCategoryBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceListCategoryBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable when items move.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied against the list.
            convertView = layoutInflater.inflate(R.layout.item_category_device_list, null);
            holder = new ViewHolder();
            holder.tvDevicename = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.ivDevicePic = (ImageView) convertView.findViewById(R.id.iv_device_pic);
            convertView.setTag(holder);
        }
        // The holder is read back from the tag on both paths, whether the row was just inflated or
        // recycled.
        holder = (ViewHolder) convertView.getTag();

        ProductTypesBean.TypeTwoBean bean = deviceListCategoryBeanList.get(position);
        // A null entry leaves a recycled row showing whatever the previous item put there.
        if (bean != null) {
            String name = bean.getTypeName();
            if (!TextUtils.isEmpty(name)) {
                // Only the first "(" gets a space. For example, "Sensor(Zigbee)" becomes "Sensor
                // (Zigbee)", and "A(b)(c)" becomes "A (b)(c)".
                if (!Controller.currentIsChinese() && name.contains("(")) {
                    StringBuilder sb = new StringBuilder(name);
                    sb.insert(name.indexOf("("), " ");
                    name = sb.toString();
                }
                holder.tvDevicename.setText(name);
            } else {
                // An empty name must clear the text, or a recycled row would keep the previous
                // device's name.
                holder.tvDevicename.setText("");
            }

            ImageLoader.loadImg(holder.ivDevicePic, bean.getIcon(), R.drawable.ic_device, R.drawable.ic_device);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvDevicename;
        ImageView ivDevicePic;
    }
}
