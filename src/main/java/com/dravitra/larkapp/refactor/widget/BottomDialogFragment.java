/*
 * Bottom-anchored dialog for picking a countdown duration in hours and minutes. newInstance stores
 * the title and a Serializable callback in the arguments, and onCreate reads them back. That lets
 * both survive the fragment being recreated from its arguments. Views are bound by ButterKnife in
 * onCreateView and unbound in onDestroyView. onStart stretches the window across the screen
 * bottom, and the save button reports the chosen time in seconds.
 */
package com.dravitra.larkapp.refactor.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.TimePickerView;

import androidx.fragment.app.DialogFragment;

import java.io.Serializable;

public class BottomDialogFragment extends DialogFragment {

    private static final String TITLE_KEY="title";
    private static final String CALLBACK_KEY="callback";
    private String title = null;
    /**
     * It extends Serializable so it can travel in the arguments Bundle. Any state an
     * implementation captures must itself be serializable.
     */
    public interface Callback extends Serializable {
        void callback(int time);
    }

    @BindView(R.id.tv_countdown_close)
    TextView tvTitle;

    @BindView(R.id.timer_picker)
    TimePickerView timePickerView;

    private Callback callback = null;

    public static BottomDialogFragment newInstance(String title,Callback callback){
        BottomDialogFragment bottomDialogFragment = new BottomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY,title);
        bundle.putSerializable(CALLBACK_KEY,callback);
        bottomDialogFragment.setArguments(bundle);
        return bottomDialogFragment;
    }

    @OnClick(R.id.btn_save)
    void doSave(){
        if(callback != null) {
            // Only hours and minutes count. For example, 1 h 30 min gives 3600 + 1800 = 5400
            // seconds. The dialog stays open if no callback was supplied.
            int seconds = timePickerView.getHour() * 3600 + timePickerView.getMinute() * 60;
            callback.callback(seconds);
            dismiss();
        }
    }
    private Unbinder unbinder;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            title = getArguments().getString(TITLE_KEY);
            callback = (Callback)getArguments().getSerializable(CALLBACK_KEY);
        }
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        Dialog dialog =super.onCreateDialog(savedInstanceState);
        return  dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,
                              Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉Dialog的标题，需要在setContentView()之前
        View view = inflater.inflate(R.layout.dialog_countdown_setting,null);
        // The returned Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Layout is adjusted in onStart because the dialog's window exists by then. The
        // transparent background lets the layout's own shape show. The width is the full display
        // width in pixels, and gravity pins the dialog to the bottom.
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();  //获取对话框当前的参数值
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        p.windowAnimations =R.style.main_menu_animstyle;
        DisplayMetrics dm2= getResources().getDisplayMetrics();
        p.width=dm2.widthPixels;
        p.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(p);     //设置生效

    }

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a null or empty title, the layout's own text is kept.
        if(!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }
}
