/*
 * Drop-down popup listing saved accounts under an input field. showForInput binds an
 * EditInputView, sets the popup to its width and loads accounts from AccountInfoControl. Accounts
 * equal to the typed text, or to the area code plus '#' plus the text, are left out. Whether any
 * remain sets the input's operation to "drop" or "none". Choosing an item dismisses the popup and
 * passes that item's string to the select listener. Each dismiss collapses the input's drop state
 * and reloads the accounts 500 ms later.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.tj.sdk.core.component.adapter.AbstractSpinerAdapter;
import com.tj.sdk.core.control.AccountInfoControl;
import com.welnemex.sdk.R;

import app.floatball.EditInputView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountSpinnerPopup extends PopupWindow implements AdapterView.OnItemClickListener{

    private Activity context;
    private AbstractSpinerAdapter<String> adapter;
    private ListView listView;
    private List<String> names;
    private EditInputView inputView ;


    /**
     * Set to true by showForInput; nothing in this class sets it back to false.
     */
    private boolean isSelected = false;
    private AbstractSpinerAdapter.IOnItemSelectListener selectListener;

    public AccountSpinnerPopup(Activity context) {
        this(context, false);
    }

    /**
     * isShowDel is passed straight to the adapter when the view is set up.
     */
    public AccountSpinnerPopup(Activity context, boolean isShowDel) {
        super(context);
        this.context = context;
        setupView(isShowDel);
    }


    public void setOnItemSelectListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        this.selectListener = listener;
    }


    private void setupView(boolean isShowDel) {
        View view = LayoutInflater.from(context).inflate(R.layout.tjsdk_window_spinerpop, null);
        view.setPadding(0, 0, 0, 0);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        listView = (ListView) view.findViewById(R.id.window_spinerpop_listview);
        adapter = new AbstractSpinerAdapter<String>(context, isShowDel);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
        // Dismissing first also schedules the account reload, and only then does the listener
        // receive the chosen text.
        dismiss();
        if (selectListener != null) {
            selectListener.onItemClick(adapter.getItem(pos).toString());
        }
    }

    public boolean isSelected() {
        return isSelected;
    }


    @Override
    public void showAsDropDown(View anchor) {
        // The height is fixed only for 1 to 3 items. For example, 3 items at 40dp each on a
        // density of 2 with 2px dividers give 3*80+2*2=244 px. Empty or longer lists keep the
        // layout's own height.
        if (names != null && names.size() < 4 && names.size() > 0) {
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = names.size() * DensityUtils.dip2px(context, 40.0F) + ((names.size() - 1) * listView.getDividerHeight());
            listView.setLayoutParams(layoutParams);
        }
        super.showAsDropDown(anchor);
    }


    private void refreshAccounts() {
        // Builds a fresh local list and then stores it in the field, so the adapter and
        // showAsDropDown see the same filtered names.
        List<String> names = new ArrayList<String>();
        names.clear();

        // A null or empty result leaves the list empty. The adapter is still refreshed, and the
        // input is still set to "none".
        List<Map<String, String>> list = AccountInfoControl.getAllAccount(context);
        if (list != null) {
            if (list.size() > 0) {

                // The typed text is hidden from the suggestions; with no input bound it stays
                // empty.
                String exceptName = "";
                if (inputView != null) {
                    exceptName = inputView.getInputText();
                }
                for (Map<String, String> data : list) {
                    String name = data.get("account");
                    // Only when the area code, with '+' signs and spaces removed, is non-empty.
                    // Phone accounts saved as areaCode#text that match the current entry are then
                    // hidden, e.g. area code "+82" and text "1012" hide "+82#1012". The raw area
                    // code is used in this comparison.
                    if (inputView!=null && !TextUtils.isEmpty(normalizeAreaCode(inputView.getEtAreaCodeValue()))) {
                        String clearName = inputView.getEtAreaCodeValue()+"#"+exceptName;
                        BlackLog.showLogV("account = " + name + " - " + "phone = " + clearName);
                        if (clearName.equals(name)) {
                            continue;
                        }
                    }

                    BlackLog.showLogV("account = " + name + " - "+"inputText = "+exceptName);
                    if (exceptName.equals(name)) {
                        continue;
                    }
                    names.add(name);
                }

            } else {
                BlackLog.showLogW("list.size() <= 0 ");
            }
        } else {
            BlackLog.showLogW("List<Map<String, String>> == null");
        }

        // The field is replaced before the adapter refreshes, so the sizing in showAsDropDown uses
        // this filtered list.
        adapter.refreshData(this.names = names);

        if (inputView!=null) {
            if (names.size()>0) {
                inputView.updateOperation("drop");
            } else {
                inputView.updateOperation("none");
            }
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (this.inputView != null) {
            this.inputView.collapseDrop();
            BlackLog.showLogI("DA - dismiss closeDropOn() do");
            // The reload runs 500 ms later through the input view's postDelayed, after the dismiss
            // has finished.
            inputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAccounts();
                    BlackLog.showLogI("DA - dismiss updateNameList() do");
                }
            }, 500);

        }
    }

    private String normalizeAreaCode(String areaCode) {
        try {
            // A null area code, or any other failure, gives an empty string, which turns off the
            // phone-form match.
            return areaCode.trim().replaceAll("\\+", "");
        } catch (Exception e) {
            return "";
        }
    }

    public void showForInput(EditInputView inputView) {
        this.inputView = inputView;
        // inputView must not be null. The popup takes the input's current width before the
        // accounts are loaded.
        setWidth(this.inputView.getWidth());
        isSelected = true;
        refreshAccounts();
    }
}
