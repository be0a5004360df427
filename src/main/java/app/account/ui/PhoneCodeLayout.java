/*
 * Shows a scrolling picker of phone country codes in a PromptDialog and hands the chosen entry
 * back to that dialog. initView sets the layout, wires cancel and confirm, and calls restoreState.
 * restoreState builds the list from LaunchState.countryCodeArray, with the code passed in placed
 * first. Each entry becomes a CountryCode that resolves its flag, name and dialing code from
 * resources by name or from CountryCodeHelper, and CountryItemProvider draws those entries and
 * restyles the selected row. Tapping the selected row or pressing confirm calls
 * dialog.applyCountryCode and then dismisses; cancel only dismisses.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.ResIdUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.component.adapter.ScrollPickerAdapter;
import com.tj.sdk.core.data.CountryCodeHelper;
import com.tj.sdk.core.config.LaunchState;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import app.dialog2.PromptDialog;
import app.floatball.ScrollPickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <body>
 * <p>
 * 电话区号类别选择布局
 */

public class PhoneCodeLayout extends BaseLayout {

    /**
     * Host dialog: it holds the content view, receives the chosen country and is dismissed after
     * each choice or cancel.
     */
    private PromptDialog dialog;
    /**
     * Code shown before the picker opens. It becomes the first row and is skipped in the loop, so
     * it appears once. It must not be null when countryCodeArray is set, since equals is called on
     * it.
     */
    private String initialCode;
    private ScrollPickerView pickerView;
    private TextView cancelTv;
    private TextView confirmTv;

    /**
     * Each prefix is joined with the lower-cased first two characters of a code to find resources
     * by name; for example, code "US" looks up vsdk_zflag_us and country_name_us.
     */
    private static final String FLAG_RES_PREFIX = "vsdk_zflag_";
    private static final String COUNTRY_NAME_RES_PREFIX = "country_name_";

    /**
     * 构造函数
     *
     * @param dialog      dialog
     * @param act         activity
     * @param initialCode 当前状态展示的手机号的区域编码
     */
    public PhoneCodeLayout(PromptDialog dialog, Activity act, String initialCode) {
        super(act);
        this.dialog = dialog;
        this.initialCode = initialCode;
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
        // Builds and installs a new adapter each time it runs.
        setupPicker();
    }

    private void setupPicker() {
        List<CountryCode> list = new ArrayList<>();
        // With no configured array the list stays empty, and an adapter with zero items is still
        // installed.
        if (LaunchState.countryCodeArray != null) {

            // One ResIdUtils is shared by every entry instead of each constructor creating its
            // own.
            ResIdUtils ru = new ResIdUtils("com.welnemex.sdk");
            // 首位添加显示国家编码
            list.add(0, new CountryCode(mGameAct, ru, initialCode));

            // Codes are compared with equals, so copies of initialCode are dropped but other
            // duplicates in the array are kept.
            for (String code : LaunchState.countryCodeArray) {
                if (initialCode.equals(code)) {
                    continue;
                }
                list.add(new CountryCode(mGameAct, ru, code));
            }
        }

        int visibleCnt, selectedOffset;
        int listCnt = list.size();
        // Visible rows and the selected offset scale with list size. 8 entries give 5 visible and
        // offset min(5,3)=3; 15 give 15/3+1=6 visible and offset 4; 23 give 8 and 5. 24 or more
        // are fixed at 8 and 4, and an empty list gives 5 and 1.
        if (listCnt < 12) {
            visibleCnt = 5;
            selectedOffset = Math.min(listCnt / 2 + 1, 3);
        } else if (listCnt < 24) {
            visibleCnt = listCnt / 3 + 1;
            selectedOffset = visibleCnt / 2 + 1;
        } else {
            visibleCnt = 8;
            selectedOffset = 4;
        }

        // 设置显示数据
        ScrollPickerAdapter<CountryCode> adapter =
                new ScrollPickerAdapter.ScrollPickerAdapterBuilder<CountryCode>(mGameAct)
                        .setDataList(list) // 导入数据
                        .selectedItemOffset(selectedOffset)
                        .visibleItemNumber(visibleCnt) // 设置可见条目数量
                        .setDivideLineColor(mGameAct.getResources().getColor(R.color.vsdk_color_item_divider))
                        .setItemViewProvider(new CountryItemProvider())
                        .setOnClickListener(new ScrollPickerAdapter.OnClickListener() {
                            @Override
                            public void onSelectedItemClicked(View selectedView) {
                                // The tag is the CountryCode that bindView stored on this row. A
                                // null tag or an already hidden dialog ends the tap without
                                // applying anything.
                                CountryCode code = (CountryCode) selectedView.getTag();
                                if (code == null || !dialog.isShowing()){
                                    return;
                                }
                                dialog.applyCountryCode(code);
                                dialog.dismiss();
                            }
                        })
                        .build();
        // pickerView is bound in initView before restoreState is called, so it is set here.
        pickerView.setAdapter(adapter);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_scroll_select_phone_code);

        cancelTv = (TextView) dialog.findViewById(R.id.layout_select_phone_code_cancel_tv);
        cancelTv.setOnClickListener(this);
        cancelTv.setOnTouchListener(this);
        confirmTv = (TextView) dialog.findViewById(R.id.layout_select_phone_code_confirm_tv);
        confirmTv.setOnClickListener(this);
        confirmTv.setOnTouchListener(this);

        pickerView = (ScrollPickerView) dialog.findViewById(R.id.layout_select_phone_code_scroll_picker_view);
        // The picker needs a layout manager before setupPicker assigns its adapter through
        // restoreState below.
        pickerView.setLayoutManager(new LinearLayoutManager(mGameAct));

        restoreState();
    }

    @Override
    public void onClick(View src) {

        // Both branches check isShowing, so a tap after dismissal is ignored. Confirm passes
        // whatever getSelectedCountry returns, which can be null.
        if (cancelTv == src) {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            return;
        }
        if (confirmTv == src) {
            if (dialog.isShowing()){
                dialog.applyCountryCode(getSelectedCountry());
                dialog.dismiss();
            }
            return;
        }
    }

    /**
     * @return 返回当前选择的结果
     */
    public CountryCode getSelectedCountry() {
        if (pickerView == null) {
            return null;
        }
        // The result is the tag bindView put on the selected row. It is null if no row is selected
        // or that row was bound with null data.
        View view = pickerView.getSelectedItemView();
        if (view == null) {
            return null;
        }
        return (PhoneCodeLayout.CountryCode) view.getTag();
    }

    @Override
    public void onPresentSuccess(int code, BaseEntity.Response response) {
        BlackLog.showLogD("login successfully, so dismiss the dialog");
    }

    @Override
    public void onPresentError(int code, ErrorInfo error) {
        // Empty responses show the network error toast, and cancelled tasks are only logged. Any
        // other error shows its own message.
        if (SdkError.FLAG_RESPONSE_NULL == error.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
            return;
        }
        if (SdkError.FLAG_TASK_CANCEL == error.getState()) {
            BlackLog.showLogE("user cancel the task");
            return;
        }
        CustomLog.Toast(mCtx, error.getMsg());
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    /**
     * 条目提供者
     */
    static class CountryItemProvider implements ScrollPickerView.ItemViewProvider<CountryCode> {

        @Override
        public int getLayoutId() {
            return R.layout.tjsdk_view_scroll_picker_item;
        }

        @Override
        public void bindView(View itemView, CountryCode data) {
            // 国旗展示
            ImageView flagImg = (ImageView) itemView.findViewById(R.id.view_scroll_picker_country_flag_iv);
            // 电话区号展示
            TextView phoneCodeTv = (TextView) itemView.findViewById(R.id.view_scroll_picker_country_phone_code_tv);
            // A null entry clears the row: transparent flag, no text, and a null tag set below.
            if (data == null) {
                flagImg.setImageResource(R.color.vsdk_transparent);
                phoneCodeTv.setText(null);
            } else {
                String tmp;

                // A bundled flag drawable is used first. Otherwise the flag is decoded from the
                // file CountryCodeHelper maps to flagUrl, and any exception is only logged,
                // leaving the image as it was.
                if (data.flagResId > 0) {
                    flagImg.setImageResource(data.flagResId);
                } else {
                    try {
                        File f = CountryCodeHelper.getFlagFile(itemView.getContext(), data.flagUrl);
                        flagImg.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
                    } catch (Exception e) {
                        BlackLog.showLogE(e.toString());
                    }
                }

                // A non-empty countryName overrides the name resource, and then the dialing code
                // is appended; a name "France" with code 33 shows "France  (+33)".
                if (data.nameResId > 0) {
                    tmp = itemView.getContext().getString(data.nameResId);
                } else {
                    tmp = "";
                }

                if (!TextUtils.isEmpty(data.countryName)) {
                    tmp = data.countryName;
                }

                tmp += "  (+" + data.phoneCode + ")";
                phoneCodeTv.setText(tmp);
            }
            // getSelectedCountry and the selected-row click read this tag back, so it is set on
            // every bind, null included.
            itemView.setTag(data);
        }

        @Override
        public void updateView(View itemView, boolean isSelectedItem) {
            Space sp;
            LinearLayout.LayoutParams p;
            sp = (Space) itemView.findViewById(R.id.view_scroll_picker_country_left_sp);
            p = (LinearLayout.LayoutParams) sp.getLayoutParams();
            // The selected row gets a smaller left spacer weight (3 against 4) and 16 sp bold text
            // instead of 14 sp regular.
            p.weight = isSelectedItem ? 3 : 4;
            sp.setLayoutParams(p);

            TextView tv;
            tv = (TextView) itemView.findViewById(R.id.view_scroll_picker_country_phone_code_tv);
            tv.setTextSize(isSelectedItem ? 16F : 14F);
            tv.getPaint().setFakeBoldText(isSelectedItem);
        }
    }

    /**
     * 国家信息
     */
    public static class CountryCode {
        @Deprecated
        public String countryName;
        public String flagUrl;
        /** 国旗资源id */
        public int flagResId;
        /** 国家名字资源id */
        public int nameResId;
        /** 电话区号 */
        public int phoneCode;
        /** 国家所属编码 */
        public String code;

        /**
         * btnDisplayMarkCode needs at least two characters, since its first two lower-cased ones
         * form the resource suffix. A null ru is replaced with a lookup on com.welnemex.sdk.
         */
        public CountryCode(Context context, ResIdUtils ru, String btnDisplayMarkCode) {
            if (ru == null) {
                ru = new ResIdUtils("com.welnemex.sdk");
            }

            this.code = btnDisplayMarkCode;

            String flag = btnDisplayMarkCode.toLowerCase().substring(0, 2);
            nameResId = ru.getStringResIDByResName(COUNTRY_NAME_RES_PREFIX + flag);
            if (nameResId > 0) {
                countryName = context.getString(nameResId);
            }
            // CountryCodeHelper supplies the dialing code. Only when phoneCode is not positive,
            // nameResId is negative and countryName is empty does getCountryInfo fill the phone
            // code, name and flag URL. A null info leaves them unset.
            phoneCode = CountryCodeHelper.getPhoneCode(btnDisplayMarkCode);
            if (phoneCode <= 0 && nameResId < 0 && TextUtils.isEmpty(countryName)) {
                // 本地资源缺失时使用区号信息补全
                CountryCodeHelper.CountryInfo info = CountryCodeHelper.getCountryInfo(btnDisplayMarkCode);
                if (info != null) {
                    phoneCode = info.countryPhoneCode;
                    countryName = info.countryName;
                    flagUrl = info.countryFlagImageUrl;
                }
            }

            // The flag drawable is looked up last whatever the fallback did. bindView uses it when
            // it is above 0 and uses flagUrl otherwise.
            flagResId = ru.getDrawableResIDByResName(FLAG_RES_PREFIX + flag);
        }
    }
}
