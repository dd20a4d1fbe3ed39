/*
 * Shows one paged feed of messages, either alarm or system depending on the type argument, grouped
 * under date headers with pull-to-refresh and load-more. initDefault builds the adapter, the
 * expand-toggle handling and the refresh listener; onActivityCreated then loads page 1, and each
 * later load goes through loadDate with nextPage. loadDate shares nextPage and maxId across calls.
 * Page 1 resets the list and captures maxId, while later pages reuse it and append rows, adding a
 * date header only when the day differs from the last header already shown.
 */
package com.dravitra.larkapp.famiry.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.peltebex.larkcore.api.MessageListBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.famiry.adapters.MessageCenterListAdapter;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.widget.BaseFragment;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.trl)
    SmartRefreshLayout mTwinklingRefreshLayout;

    /**
     * Set only after a full page arrives, and load-more requests this page.
     */
    private int nextPage;
    /**
     * Captured from page 1 and sent with every later page; page 1 sends null.
     */
    private String maxId;
    private static final int PAGE_SIZE = 30;
    /**
     * A value of 2 requests system messages, and any other value requests alarm messages.
     */
    private int type;
    private MessageCenterListAdapter adapter;
    private HorizontalDividerItemDecoration itemDecoration;

    /**
     * The type argument later selects the message filter in loadDate.
     */
    public static MessageCenterFragment newInstance(String title, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        MessageCenterFragment fragment = new MessageCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_message_center, container, false);
    }

    @Override
    protected void initDefault() {
        // Arguments must already be set, as newInstance does, or getArguments returns null here.
        type = getArguments().getInt("type");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageCenterListAdapter(R.layout.item_message_center_body, R.layout.item_message_center_head, null);
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.setEmptyView(R.layout.sms_alarm_empty);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only body rows contain expand_tv, so the clicked item is a body bean.
                // notifyItemChanged reruns convert, which reads the flipped flag.
                if (view.getId() == R.id.expand_tv) {
                    MessageCenterListAdapter.MessageCenterBean bean = (MessageCenterListAdapter.MessageCenterBean) baseQuickAdapter.getItem(i);
                    bean.setExpanded(!bean.isExpanded());
                    baseQuickAdapter.notifyItemChanged(i);
                }
            }
        });
        mTwinklingRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadDate(1);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadDate(nextPage);
            }
        });
        // Adds transparent 10dp gaps, including one after the last row. The decoration is attached
        // only when a batch produces rows.
        itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext()).colorResId(android.R.color.transparent).size(SizeUtils.dp2px(10)).showLastDivider().build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads page 1 behind a loading indicator, which doFinally dismisses.
        showLoading(null);
        loadDate(1);
    }

    private void loadDate(int page) {
        addDisposable(LarkProductManager.getMessages(LarkUserManager.getAylaUser().getUuid(),
                page, PAGE_SIZE, page == 1 ? null : maxId, Controller.transferTagLanguage(),
                type == 2 ? "f_msg_type:system_msg" : "f_msg_type:alarm_msg")
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                        mTwinklingRefreshLayout.finishRefresh();
                        mTwinklingRefreshLayout.finishLoadMore();
                    }
                })
                .subscribe(new Consumer<MessageListBean>() {
                    @Override
                    public void accept(MessageListBean bean) throws Exception {
                        if (page == 1) {
                            maxId = bean.getMax_id();
                            //本地记录铃铛角标未读信息的最新消息id
                            try {
                                // Keeps the larger of the stored id and maxId, compared as
                                // integers. Stored 120 with maxId 135 stores 135, while stored 150
                                // keeps 150. If either value doesn't parse as an integer,
                                // including null, maxId is stored.
                                if (Integer.valueOf(Controller.getLastMsgId()) < Integer.valueOf(maxId)) {
                                    Controller.setLastMsgId(maxId);
                                }
                            } catch (Exception e) {
                                Controller.setLastMsgId(maxId);
                            }
                            // Page 1 replaces the list, and viewing it clears the new-message
                            // flag.
                            adapter.getData().clear();
                            Controller.setMsgHasNew(false);
                        }

                        // LinkedHashMap keeps days in the order their first message arrives, so
                        // groups follow the server's order.
                        Map<String, List<MessageListBean.MsgListBean>> mapList = new LinkedHashMap<>();
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        //string date, messgae
                        for (MessageListBean.MsgListBean msgListBean : bean.getMsg_list()) {
                            // Uses the same dd/MM/yyyy pattern that the adapter parses for headers
                            // and splits at the first slash.
                            String key = format.format(new Date(msgListBean.getEvent_time() * 1000L));
                            if (mapList.containsKey(key)) {
                                mapList.get(key).add(msgListBean);
                            } else {
                                List<MessageListBean.MsgListBean> arrayList = new ArrayList<>();
                                arrayList.add(msgListBean);
                                mapList.put(key, arrayList);
                            }
                        }
                        MessageCenterListAdapter.MessageCenterBean lastBean = null;
                        // The loop runs to the end, so lastBean is the final header already in the
                        // list, or null when the list is empty.
                        for (MessageCenterListAdapter.MessageCenterBean centerBean : adapter.getData()) {
                            if (centerBean.isHeader) {
                                lastBean = centerBean;
                            }
                        }

                        // string date, list> day , day messgae
                        List<MessageCenterListAdapter.MessageCenterBean> list = new ArrayList<>();
                        for (String date : mapList.keySet()) {
                            // A day that matches that header continues it without a second header.
                            // If the previous page ended in day D and this page holds D then E,
                            // D's messages join the existing group and only E gets a header.
                            if (lastBean == null || !lastBean.header.equals(date)) {
                                list.add(new MessageCenterListAdapter.MessageCenterBean(true, date));
                            }
                            for (MessageListBean.MsgListBean messageBean : mapList.get(date)) {
                                list.add(new MessageCenterListAdapter.MessageCenterBean(messageBean));
                            }
                        }
                        // The gap decoration follows this batch: it is removed when the batch adds
                        // no rows, and the count check keeps it from being added more than once.
                        if (list.isEmpty()) {
                            mRecyclerView.removeItemDecoration(itemDecoration);
                        } else if (mRecyclerView.getItemDecorationCount() == 0) {
                            mRecyclerView.addItemDecoration(itemDecoration);

                        }
                        adapter.addData(list);

                        // With PAGE_SIZE 30, a page of 30 sets nextPage to page+1 and keeps
                        // load-more open. A page of 12 ends paging and leaves nextPage unchanged.
                        if (bean.getMsg_list().size() < PAGE_SIZE) {
                            mTwinklingRefreshLayout.setNoMoreData(true);
                        } else {
                            mTwinklingRefreshLayout.setNoMoreData(false);
                            nextPage = page + 1;
                        }
                    }
                }, new ErrorConsumer(this)));
    }
}
