/*
 * Hosts an IntegralHintLayout that shows one of several points views: inspect, store, detail and
 * titled store lists, a rule message, a submit result or a store exchange item. Each show method
 * creates the single layout if it is missing, passes in its data, calls init and returns the
 * dialog for chaining. Most show methods also record the LayoutDialog passed in, and closeDialog
 * dismisses that dialog together with this one.
 */
package app.dialog2;

import android.app.Activity;

import app.account.ui.IntegralHintLayout;

import com.tj.sdk.core.base.BaseDialog;
import com.tj.sdk.core.component.adapter.IntegralStoreAdapter;
import com.tj.sdk.core.data.info.IntegralDetailInfo;
import com.tj.sdk.core.data.info.IntegralInspectInfo;
import com.tj.sdk.core.data.info.IntegralStoreInfo;

import java.util.ArrayList;

public class IntegralDialog extends BaseDialog {
    /**
     * The LayoutDialog recorded by the list and message show methods. showResult and showStoreItem
     * do not set it, so they keep whatever an earlier call stored.
     */
    private LayoutDialog callback;
    /**
     * Created by whichever show method runs first, with that method's mode number. Later show
     * calls reuse it with its first mode and only swap the data, so showInspectList followed by
     * showStoreList puts a store list into a layout built with 0.
     */
    private IntegralHintLayout layout;

    private IntegralDialog(Activity activity) {
        super(activity);
    }

    public static IntegralDialog createDialog(Activity activity) {
        return new IntegralDialog(activity);
    }

    /**
     * Left empty because the show methods build the layout on demand, each with its own data.
     */
    @Override // com.tj.sdk.core.base.BaseDialog
    public void initLayout() {
    }

    public IntegralDialog showInspectList(ArrayList<IntegralInspectInfo> arrayList, LayoutDialog callback) {
        this.callback = callback;
        if (this.layout == null) {
            this.layout = new IntegralHintLayout(this, this.superActivity, 0);
        }
        this.layout.setInspectList(arrayList);
        this.layout.init(this);
        return this;
    }

    public IntegralDialog showStoreList(ArrayList<IntegralStoreInfo> arrayList, LayoutDialog callback) {
        this.callback = callback;
        if (this.layout == null) {
            this.layout = new IntegralHintLayout(this, this.superActivity, 4);
        }
        this.layout.setStoreList(arrayList);
        this.layout.init(this);
        return this;
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void dismiss() {
        // Runs onDestroy on the layout after the dialog closes. The field is kept, so a later show
        // call runs init again on the same instance.
        super.dismiss();
        IntegralHintLayout integralHintLayout = this.layout;
        if (integralHintLayout != null) {
            integralHintLayout.onDestroy();
        }
    }

    public IntegralDialog showDetailList(ArrayList<IntegralDetailInfo> arrayList, LayoutDialog callback) {
        this.callback = callback;
        if (this.layout == null) {
            this.layout = new IntegralHintLayout(this, this.superActivity, 2);
        }
        this.layout.setDetailList(arrayList);
        this.layout.init(this);
        return this;
    }

    public IntegralDialog showMessage(String str, LayoutDialog callback) {
        this.callback = callback;
        if (this.layout == null) {
            this.layout = new IntegralHintLayout(this, this.superActivity, 1);
        }
        this.layout.setRuleHtml(str);
        this.layout.init(this);
        return this;
    }

    public IntegralDialog showResult(int i, String str) {
        if (this.layout == null) {
            this.layout = new IntegralHintLayout(this, this.superActivity, 3);
        }
        this.layout.setSubmitInfo(i, str);
        this.layout.init(this);
        return this;
    }

    public IntegralDialog showStoreItem(int i, IntegralStoreInfo integralStoreInfo, int j, IntegralStoreAdapter integralStoreAdapter) {
        if (this.layout == null) {
            this.layout = new IntegralHintLayout(this, this.superActivity, 3);
        }
        this.layout.setExchangeInfo(i, integralStoreInfo, j, integralStoreAdapter);
        this.layout.init(this);
        return this;
    }

    public IntegralDialog showStoreWithTitle(ArrayList<IntegralStoreInfo> arrayList, LayoutDialog callback, String str) {
        this.callback = callback;
        if (this.layout == null) {
            this.layout = new IntegralHintLayout(this, this.superActivity, 4);
        }
        this.layout.setStoreList(arrayList);
        this.layout.setTabGiftId(str);
        this.layout.init(this);
        return this;
    }

    public void closeDialog() {
        // When an opener is recorded, both dialogs are dismissed and the reference is cleared. A
        // second closeDialog then dismisses this dialog only if it is still showing.
        LayoutDialog layoutDialog = this.callback;
        if (layoutDialog != null) {
            layoutDialog.dismiss();
            this.callback = null;
            dismiss();
        } else if (isShowing()) {
            dismiss();
        }
    }
}
