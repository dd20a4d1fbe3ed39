/*
 * Lets the user rename a home: the current name arrives as the "name" intent extra and is shown in
 * an editable field. Pressing the app bar's right text button rejects blank input. Otherwise it
 * sends the name with the stored access token through LarkProductManager, showing a loading
 * indicator meanwhile. On success the activity returns RESULT_OK with the entered name under
 * "newName" and finishes; errors go to ErrorConsumer.
 */
package com.dravitra.larkapp.famiry.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larkcore.user.LarkAuthManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class UpdateHomeNameActivity extends BaseActivity {


    @BindView(R.id.et_homename)
    EditText etHomeName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_home_name;
    }

    @Override
    protected void initDefault() {
        // A missing extra yields null, which leaves the field empty.
        String name = this.getIntent().getStringExtra("name");
        etHomeName.setText(name);
    }

    private void updateHomeName(String name){
        // The request is tracked with addDisposable and observed on the main thread. Loading shows
        // on subscribe, and doFinally hides it after success, error or disposal.
        addDisposable(LarkProductManager.updateHomeName(name, LarkAuthManager.getsAccessToken()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading(null);
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                dismissLoading();
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent();
                // The untrimmed text is returned exactly as sent, e.g. " Home " stays " Home ".
                intent.putExtra("newName",name);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        },new ErrorConsumer(this)));
    }


    @Override
    protected void appBarRightTvClicked() {
       final String name =  etHomeName.getText().toString();
        // Whitespace-only input such as "   " counts as empty and shows an error without sending
        // any request.
        if(name.trim().isEmpty()){
            showError(getString(R.string.empty_content));
        }else {
            updateHomeName(name);
        }
    }

    @OnClick(R.id.iv_clear)
    void clearContent(){
        etHomeName.setText("");
    }
}
