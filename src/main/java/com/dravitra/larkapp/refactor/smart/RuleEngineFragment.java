/*
 * Shows the user's rules in a list with an enable switch on each row, and opens the edit screen
 * from a tapped row or from the add button. It fills the list from
 * MainActivity.getRuleEngineBeans(). Toggling a switch calls enableDisableRuleEngine. On success
 * the server's enabled flag is copied into the matching row; on failure the list is redrawn from
 * the unchanged beans. The fragment reloads when a "RawDataReceived" string arrives on the default
 * EventBus, and it posts "REQUESTED_LOAD_DATA" when the edit screen returns RESULT_OK.
 */
package com.dravitra.larkapp.refactor.smart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaRule;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltebex.larksdkcommon.ruleengine.LarkRuleEngineManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.RuleEngineListAdapter;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;
import com.dravitra.larkapp.refactor.widget.BaseFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RuleEngineFragment extends BaseFragment<RuleEngineEditPresenter> implements SmartFunction {

    /**
     * handleAdd checks this cap against the number of items in the adapter; the header view is not
     * counted.
     */
    private static final int sRuleEngineMaxCount = 20;

    @BindView(R.id.empty_view)
    View emptyView;

    @BindView(R.id.content)
    View containerView;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private RuleEngineListAdapter mSmartListAdapter;

    /**
     * Adding and editing share this request code, so onActivityResult handles both results the
     * same way.
     */
    private final int REQUEST_CODE_EDIT_SMART = 16;

    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rule_engine, container, false);
    }

    @Override
    protected void initDefault() {
        mSmartListAdapter = new RuleEngineListAdapter(R.layout.item_rule_engine_list, new RuleEngineListAdapter.OnEnableChangedListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked, int position) {
                // isPressed is true only when the user touched the switch, so switches that are
                // set while rows are bound or redrawn make no server call.
                if (compoundButton.isPressed()) {
                    RuleEngineBean smartBean = mSmartListAdapter.getItem(position);
                    changeEnable(smartBean, checked);
                }
            }
        });
        // The header moves every row down by one layout position, which enableUpdateSuccess allows
        // for by adding getHeaderLayoutCount.
        mSmartListAdapter.addHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.layout_linkage_list_header, null, false));
        mSmartListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RuleEngineBean smartBean = (RuleEngineBean) adapter.getItem(position);
                Intent intent = new Intent(getContext(), RuleEngineEditActivity.class);
                // An edit passes the tapped bean as the "rule" extra; adding opens the same
                // activity without it.
                intent.putExtra("rule", smartBean);
                startActivityForResult(intent, REQUEST_CODE_EDIT_SMART);
            }
        });
    }

    /**
     * Sends the new enabled state for the rule's UUID. The row's bean is changed only after the
     * server answers.
     */
    private void changeEnable(RuleEngineBean mRuleEngineBean, boolean enable) {
        addDisposable(LarkRuleEngineManager.enableDisableRuleEngine(mRuleEngineBean.getAylaRuleUUID(), enable)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        RuleEngineFragment.this.showLoading(null);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        RuleEngineFragment.this.dismissLoading();
                    }
                }).subscribe(new Consumer<AylaRule>() {
                    @Override
                    public void accept(AylaRule aylaRule) throws Exception {
                        showToast(R.string.updated_success);
                        enableUpdateSuccess(aylaRule);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        enableUpdateFailed();
                    }
                }));
    }

    private void enableUpdateSuccess(AylaRule aylaRule) {
        for (int i = 0; i < mSmartListAdapter.getData().size(); i++) {
            RuleEngineBean item = mSmartListAdapter.getItem(i);
            // Every row with the returned UUID takes the server's enabled flag and is notified at
            // its data index plus the header count; data index 2 with one header is layout
            // position 3.
            if (item.getAylaRuleUUID().equals(aylaRule.getUUID())) {
                item.setEnabled(aylaRule.getEnabled());
                mSmartListAdapter.notifyItemChanged(i + mSmartListAdapter.getHeaderLayoutCount());
            }
        }
    }

    public void enableUpdateFailed() {
        // The bean is left unchanged on failure, so redrawing all rows moves the switch back to
        // the stored state.
        mSmartListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSmartListAdapter.bindToRecyclerView(mRecyclerView);
    }

    @OnClick(R.id.smart_add)
    void handleAdd() {
        // With 20 rules already listed, the limit message is shown with "20" formatted in and the
        // edit screen is not opened.
        if (mSmartListAdapter.getData().size() >= sRuleEngineMaxCount) {
            showError(String.format(getString(R.string.limit_count_linkage_tip), String.valueOf(sRuleEngineMaxCount)));
            return;
        }
        Intent intent = new Intent(getContext(), RuleEngineEditActivity.class);
        startActivityForResult(intent, REQUEST_CODE_EDIT_SMART);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showData();
        // The fragment registers after the first showData and unregisters in onDestroyView, so bus
        // events arrive only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRawDataReceived(String message) {
        // Every String posted on the default bus reaches this method, including this fragment's
        // own "REQUESTED_LOAD_DATA"; only "RawDataReceived" causes a reload.
        if ("RawDataReceived".equals(message)) {
            showData();
        }
    }


    private void showData() {
        List<RuleEngineBean> ruleEngineBeans = MainActivity.getRuleEngineBeans();
        // An empty list shows the empty view and leaves the adapter's data untouched. Otherwise
        // the content is shown and the adapter gets the shared list.
        if (ruleEngineBeans.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            containerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            containerView.setVisibility(View.VISIBLE);
            mSmartListAdapter.setNewData(ruleEngineBeans);
        }
    }

    @Override
    public void handleAddInstance() {
        handleAdd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the edit screen posts a reload request; any other result changes
        // nothing here.
        if (requestCode == REQUEST_CODE_EDIT_SMART && resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post("REQUESTED_LOAD_DATA");
        }
    }
}
