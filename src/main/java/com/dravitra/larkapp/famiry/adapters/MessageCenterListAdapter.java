/*
 * Renders a sectioned message list: header rows show a dd/MM/yyyy date split into a large day and
 * small month/year, plus the weekday name, and body rows show a message's HH:mm time and text with
 * an expand/collapse toggle. Each body row's expanded flag lives on its MessageCenterBean, so
 * convert rebuilds the row from that flag on every bind. A click on expand_tv is forwarded to the
 * adapter's item-child click listener, which flips the flag and rebinds the row.
 */
package com.dravitra.larkapp.famiry.adapters;

import android.text.Layout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.peltebex.larkcore.api.MessageListBean;
import com.dravitra.larkapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageCenterListAdapter extends BaseSectionQuickAdapter<MessageCenterListAdapter.MessageCenterBean, BaseViewHolder> {
    /**
     * These formatters and the calendar are kept per adapter and reused across binds. The date
     * pattern must match the header strings the list is built with, or parsing in convertHead
     * fails.
     */
    private SimpleDateFormat sfHHMM = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat sfDDMMYYYY = new SimpleDateFormat("dd/MM/yyyy");
    private Calendar calendar = Calendar.getInstance();

    public MessageCenterListAdapter(int layoutResId, int headResId, List<MessageCenterBean> data) {
        super(layoutResId, headResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageCenterBean item) {
        // Event time is in seconds, and multiplying by 1000L gives milliseconds in long
        // arithmetic; for example 90 becomes 90000.
        helper.setText(R.id.time_tv, sfHHMM.format(new Date(item.t.getEvent_time() * 1000L)));
        TextView contentTv = ((TextView) helper.itemView.findViewById(R.id.content_tv));
        helper.setText(R.id.content_tv, item.t.getMsg());
        // Registers expand_tv so its clicks reach the adapter's item-child click listener rather
        // than the row's own click.
        helper.addOnClickListener(R.id.expand_tv);
        if (item.expanded) {
            // Integer.MAX_VALUE removes the line limit, and setGone with true keeps the Collapse
            // toggle visible.
            contentTv.setMaxLines(Integer.MAX_VALUE);
            helper.setText(R.id.expand_tv, StringUtils.getString(R.string.collapse));
            helper.setGone(R.id.expand_tv, true);
        } else {
            contentTv.setMaxLines(3);
            // The toggle is only shown once the laid-out text turns out to be ellipsized.
            contentTv.post(new Runnable() {

                @Override
                public void run() {
                    Layout layout = contentTv.getLayout();
                    int ellipsisCount = 0;
                    if (layout != null)
                        ellipsisCount = layout.getEllipsisCount(contentTv.getLineCount() - 1);
                    // Reads the view's limit at the moment the runnable runs instead of assuming
                    // 3, since the holder may have been rebound by then.
                    helper.setText(R.id.expand_tv, StringUtils.getString(contentTv.getMaxLines() == Integer.MAX_VALUE ? R.string.collapse : R.string.expand));
                    helper.setGone(R.id.expand_tv, ellipsisCount > 0);
                }
            });
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MessageCenterBean item) {
        SpanUtils span = SpanUtils.with((TextView) helper.itemView.findViewById(R.id.dataTv));
        // Splits at the first slash: for dd/MM/yyyy the dd part is drawn at 26sp dark and the
        // rest, slash included, at 12sp grey. The header must contain a slash, or substring
        // throws.
        span.append(item.header.substring(0, item.header.indexOf("/")));
        span.setFontSize(26, true).setForegroundColor(ColorUtils.getColor(R.color.color_333333));
        span.append(item.header.substring(item.header.indexOf("/")));
        span.setFontSize(12, true).setForegroundColor(ColorUtils.getColor(R.color.color_999999));
        span.create();
        String str = null;
        try {
            Date date = sfDDMMYYYY.parse(item.header);
            calendar.setTime(date);
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    str = StringUtils.getString(R.string.Monday);
                    break;
                case Calendar.TUESDAY:
                    str = StringUtils.getString(R.string.Tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    str = StringUtils.getString(R.string.Wednesday);
                    break;
                case Calendar.THURSDAY:
                    str = StringUtils.getString(R.string.Thursday);
                    break;
                case Calendar.FRIDAY:
                    str = StringUtils.getString(R.string.Friday);
                    break;
                case Calendar.SATURDAY:
                    str = StringUtils.getString(R.string.Saturday);
                    break;
                case Calendar.SUNDAY:
                    str = StringUtils.getString(R.string.Sunday);
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When parsing fails str is still null, so the weekday view gets no text.
        helper.setText(R.id.weekTv, str);
    }

    /**
     * Wraps either a date header string or one message (t). expanded defaults to false, so bodies
     * start collapsed at three lines.
     */
    public static class MessageCenterBean extends SectionEntity<MessageListBean.MsgListBean> {
        private boolean expanded;

        public MessageCenterBean(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public MessageCenterBean(MessageListBean.MsgListBean messageBean) {
            super(messageBean);
        }


        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }
}
