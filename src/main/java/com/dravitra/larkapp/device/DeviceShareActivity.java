/*
 * Lets the user view and manage who a device is shared with. initDefault builds
 * getShareObservable, a reusable pipeline that fetches the device's owned shares, attaches each
 * member's head image and pushes the list into the adapter and member count. getShareList,
 * handleShareAction and handleDeleteShare each subscribe to it again, so the list refreshes after
 * every change. Members are added from a typed email or phone number or from a scanned code, and
 * removed by long-pressing a row. For zigbee devices, sharing and deletion cover a set of node
 * DSNs.
 */
package com.dravitra.larkapp.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.mitenia.aylasdk.AylaShare;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Utils;
import com.dravitra.larkapp.device.adapters.ShareListAdapterNew;
import com.dravitra.larkapp.device.beans.AylaDeviceWithHeadBean;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.widget.FastClickUtils;
import com.dravitra.phoneservice.PhoneServerManager;

import com.android.volley.Response;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class DeviceShareActivity extends BaseActivity {
    /**
     * Request code 0x100 (256) that ties the ScanShareActivity launch in appBarRightIvClicked to
     * the result check in onActivityResult.
     */
    public static int request_code_scan_share = 0x00000100;

    private ShareListAdapterNew adapter;
    private RecyclerView listShare;
    private TextView tvShareTitle;
    private TextView tvMembers;
    private ImageView ivAvatar;

    /**
     * DSNs passed to every shareNodeDevice call, read from the "zigbee_device_share_dsn" intent
     * extra.
     */
    private List<String> mZigbee_device_share_dsn;

    /**
     * Copy of those DSNs; its size minus one is the node count shown in the zigbee share success
     * toast.
     */
    private List<String> fixed_device =new ArrayList<>();
    private String  dsn;
    /**
     * Read from the "isZigbee_device" extra, default false. It sets the flag passed to the share
     * call and decides whether deletion goes through every node share of the member.
     */
    private Boolean mIsZigbee_device;

    /**
     * Loads the list once behind a loading indicator. The empty consumer is enough because the
     * doOnNext step inside getShareObservable already updates the count text and the adapter.
     * getShareObservable must already be assigned by initDefault when this runs.
     */
    private void getShareList(){
        addDisposable(getShareObservable.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading("");
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                dismissLoading();
            }
        }).subscribe(new Consumer<List<AylaDeviceWithHeadBean>>() {
            @Override
            public void accept(List<AylaDeviceWithHeadBean> deviceBeans) throws Exception {

            }
        }, new ErrorConsumer(this)));
    }

    private void handleDeleteShare(AylaShare share) {
        // Removes the share by id, then flatMaps into getShareObservable so the list is reloaded
        // and redrawn before the success toast shows.
        addDisposable(LarkUserManager.removeShare(share.getId()).flatMap(new Function<Object, ObservableSource<Object>>() {
            @Override
            public ObservableSource apply(Object o) throws Exception {
                return getShareObservable;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading("");
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                dismissLoading();
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                showToast(getString(R.string.deleted_success));
            }
        }, new ErrorConsumer(this) {
            @Override
            public void showUnCaughtErrorToast(Throwable throwable) {
                showError(getString(R.string.error_deleting_share));
            }
        }));
    }

    /**
     * For zigbee devices, a member's access is removed by fetching every zigbee and node share
     * owned for that member's email and deleting each one through handleDeleteShare.
     */
    private void handleDeleteZigbeeAndNodesShare(AylaShare share) {
        addDisposable(LarkDeviceManager.getOwnedZigbeeAndNodeShares(share.getUserEmail())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading("");
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                }).subscribe(new Consumer<List<AylaShare>>() {
                    @Override
                    public void accept(List<AylaShare> share) throws Exception {
                        // Each deletion runs as its own pipeline with its own loading indicator
                        // and list reload, so three shares mean three removals, three refetches
                        // and three success toasts.
                        for (AylaShare share1 : share) {
                            handleDeleteShare(share1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showError(getString(R.string.error_deleting_share));
                    }
                }));
    }

    /**
     * Cold observable built in initDefault. Every subscription runs the fetch again, which is how
     * each action refreshes the list.
     */
    Observable<List<AylaDeviceWithHeadBean>> getShareObservable;

    /**
     * Shares the device with an account given as an email or a phone number. Empty input returns
     * at once without any request.
     */
    private void handleShareAction(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }

        addDisposable(SelfObservable.create(new SelfObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // An email passes straight through. A phone number is first resolved to the user's
                // email, and that email is what the device gets shared with.
                if (RegexUtils.isEmail(account)) {
                    emitter.onNext(account);
                    emitter.onComplete();
                } else {
                    // Not used directly as the account: look up the user's email through the phone service
                    selfAddRequest2List(PhoneServerManager.getInstance().fetchUserProfileWihPhone(LarkLoader.currentOemConfigBean.getOemId(),LarkLoader .currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret(),  account, new Response.Listener<PhoneServerManager.IdentityProviderAuth.UserBean>() {
                        @Override
                        public void onResponse(PhoneServerManager.IdentityProviderAuth.UserBean userBean) {
                            emitter.onNext(userBean.getEmail());
                            emitter.onComplete();
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(AylaError error) {
                            emitter.onError(error);
                        }
                    }));
                }
            }
        }).flatMap(new Function<String, ObservableSource<AylaShare[]>>() {
            @Override
            public ObservableSource<AylaShare[]> apply(String s) throws Exception {
                 // The zigbee flag is passed on as the third argument. The node DSN list and the
                 // device dsn are the same in both branches.
                 if (mIsZigbee_device)
            return LarkDeviceManager.shareNodeDevice(mZigbee_device_share_dsn,s,true,dsn);
                 else return LarkDeviceManager.shareNodeDevice(mZigbee_device_share_dsn,s,false,dsn);


            }
        }).flatMap(new Function<AylaShare[], ObservableSource<Object>>() {
            @Override
            public ObservableSource apply(AylaShare[] aylaShares) throws Exception {
                // The AylaShare[] result is discarded, and the chain continues with a fresh share
                // list so the UI shows the new member.
                return getShareObservable;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading("");
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                dismissLoading();
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                // Zigbee sharing reports a node count of fixed_device.size() - 1. For example,
                // four DSNs give a toast ending in 3.
                if (mIsZigbee_device)
                    showToast(getString(R.string.shares)+getString(R.string.share_success_node)+ (fixed_device.size() -1)+getString(R.string.number));
                else
                showToast(getString(R.string.add_success));
            }
        }, new ErrorConsumer(this) {
            @Override
            public void showUnCaughtErrorToast(Throwable throwable) {
                showError(getString(R.string.error_creating_share));
            }
        }));
    }

    /**
     * Opens the add-member dialog. Butter Knife wires this method to the tv_add view.
     */
    @OnClick(R.id.tv_add)
    void addShare() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_member, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();

        EditText etEmail = (EditText) view.findViewById(R.id.et_email);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnDone = (Button) view.findViewById(R.id.btn_done);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(DeviceShareActivity.this);
                // Ignores rapid repeat taps so one entry does not start two share requests.
                if (Utils.isRepeatClick()) {
                    return;
                }
                String account = etEmail.getText().toString();
                boolean isValid = Controller.isAccountValidate(account);
                // The dialog stays open on invalid input so the user can correct it. The hint
                // mentions phone numbers only when Controller.isSupportPhone() is true.
                if (isValid) {
                    dialog.dismiss();
                    handleShareAction(account);
                } else {
                    showToast(Controller.isSupportPhone() ? R.string.input_correct_name_hint : R.string.input_correct_name_hint_email_only);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_share;
    }

    @Override
    protected void appBarRightIvClicked() {
        super.appBarRightIvClicked();
        // Returns before launching when tapped too fast, so a double tap does not open the scanner
        // twice.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        startActivityForResult(new Intent(this, ScanShareActivity.class), request_code_scan_share);
    }

    @Override
    protected void initDefault() {
        // Reads the intent extras and builds the share pipeline. fixed_device is cleared first so
        // a repeated call does not duplicate DSNs in it.
        super.initDefault();
        if (!fixed_device.isEmpty()) {
            fixed_device.clear();
        }
        mZigbee_device_share_dsn = getIntent().getStringArrayListExtra("zigbee_device_share_dsn");
        fixed_device.addAll(mZigbee_device_share_dsn);
        dsn = getIntent().getStringExtra("dsn");
        mIsZigbee_device = getIntent().getBooleanExtra("isZigbee_device",false);
        // The pipeline fetches owned shares for dsn and wraps each in an AylaDeviceWithHeadBean.
        // It then adds head image URLs and, on the main thread, sets the member count and the
        // adapter data.
        getShareObservable = LarkDeviceManager.getOwnedShares(dsn)
                .map(new Function<List<AylaShare>, List<AylaDeviceWithHeadBean>>() {
                    @Override
                    public List<AylaDeviceWithHeadBean> apply(List<AylaShare> aylaShares) throws Exception {
                        List<AylaDeviceWithHeadBean> aylaDeviceWithHeadBeans = new ArrayList<>();
                        for (AylaShare aylaShare : aylaShares) {
                            aylaDeviceWithHeadBeans.add(new AylaDeviceWithHeadBean(aylaShare));
                        }
                        return aylaDeviceWithHeadBeans;
                    }
                }).flatMap(new Function<List<AylaDeviceWithHeadBean>, ObservableSource<List<AylaDeviceWithHeadBean>>>() {

            @Override
            public ObservableSource<List<AylaDeviceWithHeadBean>> apply(List<AylaDeviceWithHeadBean> aylaDeviceWithHeadBeans) throws Exception {
                // An empty list skips the head lookup and goes straight to the UI step, which then
                // shows the no-members text.
                if (aylaDeviceWithHeadBeans.size() > 0) {
                    return SelfObservable.create(new SelfObservableOnSubscribe<List<AylaDeviceWithHeadBean>>() {
                        @Override
                        public void subscribe(ObservableEmitter<List<AylaDeviceWithHeadBean>> emitter) throws Exception {
                            StringBuilder sb = new StringBuilder();
                            // Joins the member emails with commas for one batched head request.
                            // For example, a@x and b@x become "a@x,b@x".
                            for (int i = 0; i < aylaDeviceWithHeadBeans.size(); i++) {
                                if (i == 0) {
                                    sb.append(aylaDeviceWithHeadBeans.get(i).getAylaShare().getUserEmail());
                                } else {
                                    sb.append("," + aylaDeviceWithHeadBeans.get(i).getAylaShare().getUserEmail());
                                }
                            }
                            selfAddDisposable2List(LarkProductManager.getSharesHeads(LarkLoader.currentOemConfigBean.getAppId(), LarkLoader.currentOemConfigBean.getAppSecret(), sb.toString()).subscribe(new Consumer<String[]>() {
                                @Override
                                public void accept(String[] strings) throws Exception {
                                    // URLs are matched to beans by index, so the returned array is
                                    // taken to follow the order of the joined emails. A null array
                                    // leaves all icons unset.
                                    if (strings != null) {
                                        for (int i = 0; i < strings.length; i++) {
                                            aylaDeviceWithHeadBeans.get(i).setIcon_url(strings[i]);
                                        }
                                    }
                                    emitter.onNext(aylaDeviceWithHeadBeans);
                                    emitter.onComplete();
                                }
                            }, new ErrorConsumer(DeviceShareActivity.this) {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On failure the error is still reported, but the list is
                                    // emitted without icons so the member list shows anyway.
                                    super.accept(throwable);
                                    emitter.onNext(aylaDeviceWithHeadBeans);
                                    emitter.onComplete();
                                }
                            }));
                        }
                    });
                } else {
                    return Observable.just(aylaDeviceWithHeadBeans);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<List<AylaDeviceWithHeadBean>>() {
            @Override
            public void accept(List<AylaDeviceWithHeadBean> aylaDeviceWithHeadBeans) throws Exception {
                if (aylaDeviceWithHeadBeans.size() > 0) {
                    // For example, three shares format members_number with 3, while zero falls to
                    // the no_share_member text.
                    tvMembers.setText(String.format(getResources().getString(R.string.members_number), aylaDeviceWithHeadBeans.size()));
                } else {
                    tvMembers.setText(getResources().getString(R.string.no_share_member));
                }
                adapter.setNewData(aylaDeviceWithHeadBeans);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request_code_scan_share && resultCode == Activity.RESULT_OK) {
            // A successful scan hands the code's "result" text to the same share flow used for
            // typed input.
            handleShareAction(data.getStringExtra("result"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading here needs getShareObservable, adapter and tvMembers to be set already; they
        // come from initDefault and refreshUI.
        getShareList();
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        tvShareTitle = findViewById(R.id.tv_share_title);
        tvMembers = findViewById(R.id.tv_members);
        listShare = findViewById(R.id.list_shared);
        ivAvatar = findViewById(R.id.iv_avatar);
        listShare.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ShareListAdapterNew(R.layout.item_share_list);
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                new AlertDialog.Builder(DeviceShareActivity.this)
                        .setMessage(R.string.delete_member_message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The item is looked up by the long-pressed position only when the
                                // user confirms. A null item means nothing is deleted.
                                AylaDeviceWithHeadBean deviceWithHeadBean = (AylaDeviceWithHeadBean) adapter.getItem(position);
                                if (deviceWithHeadBean != null) {
                                    AylaShare aylaShare = deviceWithHeadBean.getAylaShare();
                                    // Zigbee devices remove all of the member's node shares, while
                                    // other devices remove only this one share.
                                    if (mIsZigbee_device)
                                        handleDeleteZigbeeAndNodesShare(aylaShare);
                                    else
                                        handleDeleteShare(aylaShare);
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
                // Returning true consumes the long press.
                return true;
            }
        });
        listShare.setAdapter(adapter);
        tvShareTitle.setText(LarkUserManager.getAylaUser().getLastname());
        String uuid = LarkUserManager.getAylaUser().getUuid();
        // Without a uuid there is no avatar URL, so no image is loaded.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        ImageLoader.loadImg(ivAvatar, Controller.getAvatarUrl(uuid), R.drawable.ic_default_head, R.drawable.ic_default_head);
    }
}
