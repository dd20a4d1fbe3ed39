/*
 * Shows a country picker. Country records are read from a bundled JSON asset, named in the current
 * app language, kept only when their server region is enabled in the app config, sorted by
 * romanized name and grouped under one-character section headers. onCreate loads the list on an IO
 * thread, then marks and scrolls to the country passed in as "selectedCountryCode". refreshUI
 * wires a search box that rebuilds the list on each edit, a divider decoration, row clicks and a
 * letter side bar that jumps to a header. Tapping a country returns its CountryBean to the caller
 * and closes the screen.
 */
package com.dravitra.larkapp.region;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkAppConfig;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.PinyinUtils;
import com.dravitra.larkapp.widget.SlideBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseCountryActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    /**
     * Created empty in initDefault; its data is replaced wholesale by the initial load and by each
     * search edit.
     */
    private Adapter mAdapter;

    @BindView(R.id.choose_country_et)
    public EditText mChooseCountryEditText;
    @BindView(R.id.slidebar)
    SlideBar mSlideBar;

    /**
     * Kept as a field so the side bar can call scrollToPositionWithOffset on it.
     */
    private LinearLayoutManager mLayoutManager;

    /**
     * May be null, in which case no row is marked and the list opens at the top.
     */
    private String mSelectedCountryCode;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_country;
    }

    @Override
    protected void initDefault() {
        mSelectedCountryCode = getIntent().getStringExtra("selectedCountryCode");
        mAdapter = new Adapter(R.layout.choose_country_item_bean_body, R.layout.choose_country_item_bean_head, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing and romanizing run on the IO scheduler, and results arrive on the main thread,
        // where the adapter and RecyclerView may be touched; the subscription is handed to
        // addDisposable.
        addDisposable(Observable.fromCallable(new Callable<List<AdapterItemBean>>() {
            @Override
            public List<AdapterItemBean> call() throws Exception {
                return getCountryList2(ChooseCountryActivity.this, null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AdapterItemBean>>() {
            @Override
            public void accept(List<AdapterItemBean> adapterItemBeans) throws Exception {
                // isHeader is tested first so header rows, which hold no CountryBean, are never
                // dereferenced; only the first matching row is marked, and with no match
                // selectedIndex stays 0.
                int selectedIndex = 0;
                for (int i = 0; i < adapterItemBeans.size(); i++) {
                    if (!adapterItemBeans.get(i).isHeader && adapterItemBeans.get(i).t.code.equals(mSelectedCountryCode)) {
                        adapterItemBeans.get(i).t.checked = true;
                        selectedIndex = i;
                        break;
                    }
                }
                mAdapter.setNewData(adapterItemBeans);
                mRecyclerView.scrollToPosition(selectedIndex);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Load failures are only printed; the list then stays empty.
                throwable.printStackTrace();
            }
        }));
    }

    /**
     * Adds a header row each time the first character of the romanized name changes, so it relies
     * on the list already being sorted. The running character starts at '#', so the first kept
     * country opens a section unless its romanized name starts with '#'. Example: names "a_x",
     * "a_y", "b_z" give header "a", two rows, header "b", one row. Countries rejected by
     * checkCountryAvailable are dropped before the header check, so no empty section appears.
     */
    private List<AdapterItemBean> getCountryList2(Context context, String keyword) throws Exception {
        List<CountryBean> list = getCountryList3(context, keyword);
        List<AdapterItemBean> adapterItemBeanList = new ArrayList<AdapterItemBean>();
        char pinyinFirstCharStr = '#';
        for (int i = 0; i < list.size(); i++) {
            CountryBean countryBean = list.get(i);
            if (checkCountryAvailable(countryBean)) {
                char[] pinyinFirstChar = countryBean.pinyin.toCharArray();
                if (pinyinFirstChar[0] != pinyinFirstCharStr) {
                    pinyinFirstCharStr = pinyinFirstChar[0];
                    AdapterItemBean adapterItemBean = new AdapterItemBean(true, String.valueOf(pinyinFirstChar[0]));
                    adapterItemBeanList.add(adapterItemBean);
                }
                AdapterItemBean adapterItemBean = new AdapterItemBean(list.get(i));
                adapterItemBeanList.add(adapterItemBean);
            }
        }
        return adapterItemBeanList;
    }

    /**
     * "CHINA", "US" and "EUR" are the only server types accepted, each when the config lists
     * either its release or its DEV location; any other value, including another letter case, is
     * rejected. The location list is rebuilt from the config on every call, once per country.
     */
    private boolean checkCountryAvailable(CountryBean bean) {
        List<LarkAppConfig.OemConfigBean> oemConfig = LarkLoader.larkAppConfig.getOemConfig();
        List<Integer> serviceLocations = new ArrayList<>();
        for (LarkAppConfig.OemConfigBean item : oemConfig) {
            serviceLocations.add(item.getServiceLocation());
        }
        if ("CHINA".equals(bean.getServerType())) {
            return serviceLocations.contains(LarkAppConfig.APPServiceLocation.CHINA.getIntegerValue())
                    || serviceLocations.contains(LarkAppConfig.APPServiceLocation.CHINA_DEV.getIntegerValue());
        } else if ("US".equals(bean.getServerType())) {
            return serviceLocations.contains(LarkAppConfig.APPServiceLocation.USA.getIntegerValue())
                    || serviceLocations.contains(LarkAppConfig.APPServiceLocation.USA_DEV.getIntegerValue());
        } else if ("EUR".equals(bean.getServerType())) {
            return serviceLocations.contains(LarkAppConfig.APPServiceLocation.Europe.getIntegerValue())
                    || serviceLocations.contains(LarkAppConfig.APPServiceLocation.Europe_DEV.getIntegerValue());
        } else {
            return false;
        }
    }

    /**
     * Reads the whole asset as UTF-8 on every call. Throws if the asset is missing or a record
     * lacks any of the ten keys read below, since JSONObject.getString throws on absent keys.
     */
    public static List<CountryBean> getCountryList3(Context context, String keyword) throws Exception {
        String jsonStr = ConvertUtils.inputStream2String(context.getResources().getAssets().open("country/countries.json"), "utf-8");
        List<CountryBean> countryBeanList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(jsonStr);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            String code = jsonObject.getString("country_code");
            String phone_code = jsonObject.getString("phone_code");
            String name = jsonObject.getString("english_name");
            String chinese_name = jsonObject.getString("chinese_name");
            String chinese_tw_name = jsonObject.getString("chinese_tw_name");
            String french_name = jsonObject.getString("french_name");
            String german_name = jsonObject.getString("german_name");
            String italy_name = jsonObject.getString("italy_name");
            String spanish_name = jsonObject.getString("spanish_name");
            String serverType = jsonObject.getString("server_type");
            // Codes 1 to 6 pick chinese_name, chinese_tw_name, spanish_name, italy_name,
            // german_name and french_name in that order; any other value keeps english_name.
            switch (Controller.getCurrentLanguage()) {
                case 1:
                    name = chinese_name;
                    break;
                case 2:
                    name = chinese_tw_name;
                    break;
                case 3:
                    name = spanish_name;
                    break;
                case 4:
                    name = italy_name;
                    break;
                case 5:
                    name = german_name;
                    break;
                case 6:
                    name = french_name;
                    break;
                default:
                    break;
            }
            CountryBean countryBean = new CountryBean(code, phone_code, name, serverType);
            // A null or empty keyword keeps every country. Otherwise the localized name is matched
            // case-insensitively by containment in either direction, so "chin" keeps "China" and
            // "China mainland" also keeps "China".
            if (keyword == null || keyword.isEmpty() || keyword.toLowerCase().contains(countryBean.name.toLowerCase()) || countryBean.name.toLowerCase().contains(keyword.toLowerCase())) {
                // The "_" separator is what the comparator below splits on.
                countryBean.pinyin = PinyinUtils.ccs2Pinyin(countryBean.name, "_");
                countryBeanList.add(countryBean);
            }
        }
        // Compares romanized names part by part with String.compareTo, so the order is
        // case-sensitive. A name whose parts run out first while all earlier parts match comes
        // first: "bei" against "bei_jing" returns -1.
        Collections.sort(countryBeanList, new Comparator<CountryBean>() {
            @Override
            public int compare(CountryBean o1, CountryBean o2) {
                String[] pinyin1 = o1.pinyin.split("_");
                String[] pinyin2 = o2.pinyin.split("_");
                for (int i = 0; i < pinyin2.length; i++) {
                    if (pinyin1.length <= i) {
                        return -1;
                    }
                    int compareResult = pinyin1[i].compareTo(pinyin2[i]);
                    if (compareResult != 0) {
                        return compareResult;
                    }
                }
                return 1;
            }
        });
        return countryBeanList;
    }

    /**
     * The bean travels as a Serializable extra under "countryBean" with RESULT_OK, together with
     * its checked flag.
     */
    protected void onItemClick(CountryBean item) {
        Intent data = new Intent();
        data.putExtra("countryBean", item);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Each edit rebuilds the list from the asset on the main thread, with the text as keyword.
        // Rebuilt rows carry no checked mark, because marking happens only in the onCreate load.
        // On failure the error is printed and the previous list stays.
        mChooseCountryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    mAdapter.setNewData(getCountryList2(getApplication(), s.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Reserves a 1dp gap above each row, painted #f6f6f6, except at adapter position 0, on
        // rows of view type 1 and on the row right after one.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private Paint mPaint;
            // Written by getItemOffsets and read by onDraw; it stays 0, so the drawn rects have no
            // height, until some row has been given an offset.
            private int mDividerHeight;

            {
                mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setColor(Color.parseColor("#f6f6f6"));
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 获取当前的位置
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition == 0) {
                    return;
                }
                if (parent.getAdapter().getItemViewType(childAdapterPosition) == 1) {
                    // head do not need draw top divider
                    return;
                }
                if (parent.getAdapter().getItemViewType(childAdapterPosition - 1) == 1) {
                    // The view under the head view do not need draw top divider
                    return;
                }
                // Stored so onDraw paints a rect exactly as tall as the reserved gap.
                mDividerHeight = outRect.top = SizeUtils.dp2px(1);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Applies the same rules as getItemOffsets to each visible child, so paint lands
                // only in reserved gaps; the first visible child is skipped by child index, not by
                // adapter position.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (i == 0) {
                        continue;
                    }
                    View childView = parent.getChildAt(i);
                    // 获取到当前View的position
                    int position = parent.getChildAdapterPosition(childView);
                    if (parent.getAdapter().getItemViewType(position) == 1) {
                        // head do not need draw top divider
                        continue;
                    }
                    if (parent.getAdapter().getItemViewType(position - 1) == 1) {
                        // The view under the head view do not need draw top divider
                        continue;
                    }
                    // 分割条位置计算
                    float top = childView.getTop() - mDividerHeight;
                    // The rect runs from the gap's top down to the child's top, starting 15dp in
                    // from the child's left and ending 15dp past its right.
                    float left = childView.getLeft() + SizeUtils.dp2px(15);
                    float bottom = childView.getTop();
                    float right = childView.getRight() + SizeUtils.dp2px(15);
                    // 通过画笔绘制分割条，c是Canvas画布
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
        });
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows have a null t, so tapping a header does nothing.
                AdapterItemBean adapterItemBean = (AdapterItemBean) adapter.getItem(position);
                CountryBean item = adapterItemBean.t;
                if (item != null) {
                    ChooseCountryActivity.this.onItemClick(item);
                }

            }
        });
        mSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(boolean dragStart, String letter) {
                Log.d("Slider", "istouch:" + dragStart + ", letter:" + letter);
                // Acts only while dragStart is true; otherwise, or with no data, the scroll
                // position is left alone.
                if (!dragStart || mAdapter == null || mAdapter.getData() == null) {
                    return;
                }

                // Pins the first row whose header matches the letter, ignoring case, to the top.
                // Body rows have a null header and never match, and a letter with no section does
                // nothing.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    AdapterItemBean data = mAdapter.getData().get(i);
                    if (data == null) {
                        continue;
                    }

                    if (letter.equalsIgnoreCase(data.header)) {
                        mLayoutManager.scrollToPositionWithOffset(i, 0);
                        return;
                    }

                }
            }
        });
    }

    /**
     * The header form carries only the section text in header; the item form carries a CountryBean
     * in t.
     */
    private static class AdapterItemBean extends SectionEntity<CountryBean> {
        public AdapterItemBean(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public AdapterItemBean(CountryBean t) {
            super(t);
        }
    }

    /**
     * Both row layouts must have a TextView as their root, since convert and convertHead cast
     * itemView directly.
     */
    public static class Adapter extends BaseSectionQuickAdapter<AdapterItemBean, BaseViewHolder> {
        public Adapter(int layoutResId, int sectionHeadResId, List<AdapterItemBean> data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AdapterItemBean item) {
            TextView textView = (TextView) helper.itemView;
            String text = item.t.name;
            boolean checked = item.t.checked;
            // The selected country gets a "> " prefix and the color_default resource; other rows
            // use the fixed color #333333.
            if (checked) {
                text = ">" + " " + text;
            }
            textView.setText(text);
            if (checked) {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_default));
            } else {
                textView.setTextColor(Color.parseColor("#333333"));
            }
        }

        @Override
        protected void convertHead(BaseViewHolder helper, AdapterItemBean item) {
            TextView textView = (TextView) helper.itemView;
            textView.setText(item.header);
        }
    }

    /**
     * Serializable so it fits in an Intent extra. pinyin and checked are not set by the
     * constructor; the activity sets them after filtering and after matching the selected code.
     */
    public static class CountryBean implements Serializable {
        private String code;
        private String name;
        private String phone_code;

        /**
         * Romanized name with "_" between parts; it drives sorting, section headers and the letter
         * bar.
         */
        private String pinyin;
        private boolean checked;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public String getPhone_code() {
            return phone_code;
        }

        public String getPinyin() {
            return pinyin;
        }

        private String serverType;

        public String getServerType() {
            return serverType;
        }

        public CountryBean(String code, String phone_code, String name, String serverType) {
            this.code = code;
            this.phone_code = phone_code;
            this.name = name;
            this.serverType = serverType;
        }
    }
}
