/*
 * Lists normal groups (rooms) in a swipe list. Tapping a row opens NormalGroupEditActivity for
 * that group's key, swipe-delete asks for confirmation before deleting, and the add button opens
 * NormalGroupAddActivity. onCreate fills the list from MainActivity.getNormalGroups(), and the
 * list is refilled whenever the default EventBus delivers the string "RawDataReceived". After a
 * delete, or after a child screen returns RESULT_OK, it posts "REQUESTED_LOAD_DATA" and sets its
 * own result to RESULT_OK so the caller also knows data changed. The EventBus registration lasts
 * from onCreate to onDestroy.
 */
package com.dravitra.larkapp.famiry;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.famiry.wedget.NormalGroupListAdapter;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.widget.CustomListView;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NormalGroupListActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    CustomListView mRecyclerView;
    private NormalGroupListAdapter mGroupItemAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_group_list;
    }

    @Override
    protected void initDefault() {
        // onCreate dereferences mGroupItemAdapter right after super.onCreate, so the adapter must
        // already exist by then.
        mGroupItemAdapter = new NormalGroupListAdapter(new NormalGroupListAdapter.Callback() {
            @Override
            public void onClicked(int position) {
                Intent intent = new Intent(NormalGroupListActivity.this, NormalGroupEditActivity.class);
                // The group is identified to the edit screen only by its key under "groupKey".
                // Request code 256 is the one onActivityResult checks.
                intent.putExtra("groupKey", mGroupItemAdapter.getData().get(position).getGroupResultBean().getKey());
                startActivityForResult(intent, 256);
            }

            @Override
            public void onDeleted(final int position) {
                final androidx.appcompat.app.AlertDialog.Builder ab = new androidx.appcompat.app.AlertDialog.Builder(NormalGroupListActivity.this);
                ab.setMessage(R.string.confirm_deletion);
                // Deletion starts only from the OK button; the cancel button has no listener and
                // just closes the dialog.
                ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteGroup(position);
                    }
                });
                ab.setNegativeButton(R.string.cancel, null);
                ab.show();
            }
        });
        mRecyclerView.setAdapter(mGroupItemAdapter);
    }

    /**
     * Deletes the group at position through LarkGroupManager, and the subscription is registered
     * with addDisposable. The loading indicator shows on subscribe and closes in doFinally, so it
     * is dismissed on both success and error. Errors go to ErrorConsumer, and the row stays in the
     * list.
     */
    private void deleteGroup(final int position) {
        addDisposable(LarkGroupManager.deleteGroup(mGroupItemAdapter.getData().get(position).getGroupResultBean().getKey())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        showLoading(null);
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The row is removed only after the delete succeeds, and then a reload is
                        // requested so other screens pick up the change.
                        mGroupItemAdapter.remove(position);
                        EventBus.getDefault().post("REQUESTED_LOAD_DATA");
                        setResult(RESULT_OK);
                    }
                }, new ErrorConsumer(this)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 256 that finish with RESULT_OK trigger a reload; a cancelled
        // edit or add leaves the data untouched.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            EventBus.getDefault().post("REQUESTED_LOAD_DATA");
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initial contents come from the groups held by MainActivity; later refreshes arrive
        // through onRawDataReceived.
        mGroupItemAdapter.setNewData(MainActivity.getNormalGroups());
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRawDataReceived(String event) {
        // The bus delivers every posted String here, and any value other than "RawDataReceived" is
        // ignored.
        switch (event) {
            case "RawDataReceived":
                mGroupItemAdapter.setNewData(MainActivity.getNormalGroups());
                break;
        }
    }

    @OnClick(R.id.add_onekey)
    void add() {
        // Closes any swipe menu left open before leaving, so a row is not still showing its delete
        // button on return.
        SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
        if (null != viewCache) {
            viewCache.smoothClose();
        }
        Intent intent = new Intent(this, NormalGroupAddActivity.class);
        startActivityForResult(intent, 256);
    }
}
