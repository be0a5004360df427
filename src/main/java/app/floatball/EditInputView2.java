/*
 * Builds a composite input field from an inflated layout: a left icon, an optional area-code
 * block, the EditText, a right operation icon and a forget-password link. At construction, layout
 * attributes choose the icon, the input type, the hint and an operation mode string. That mode
 * then decides what an operation-icon tap, a focus loss and a text change do. In password mode the
 * icon toggles masking, and in drop mode it rotates an arrow and reports to a DropStateListener,
 * whose owner later calls collapseDrop. The view is the single listener for its children's clicks,
 * touches, focus and text, and passes them on to optional callback interfaces. The forget-password
 * link reads baseDialog, so setBaseDialog must come first.
 */
package app.floatball;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog2.AccountDialog;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.runtime.SoftKeyboardUtils;
import com.tj.sdk.core.base.BaseDialog;
import com.tj.sdk.core.control.DialogControl;
import com.tj.sdk.core.util.TouchHighlighter;
import com.welnemex.sdk.R;

/**
 * function:输入框控件，支持内置“电话”“密码”等模式，内置输入框图标(OperationIcon)
 */
public class EditInputView2 extends RelativeLayout implements
        View.OnFocusChangeListener, View.OnClickListener, TextWatcher, View.OnTouchListener {

    /**
     * Mode values compared against the operation and input_type attributes and against
     * setEtOperation/updateOperation arguments. Any other string matches no branch.
     */
    public static final String PASSWORD = "password";
    public static final String PHONE = "phone";
    public static final String DROP = "drop";
    public static final String NONE = "none";
    // 输入框本身
    private EditText inputEdit;
    // 操作图标
    private ImageView operationIcon;
    // 区号小三角
    private ImageView areaCodeDropIcon;
    // 左侧图标
    private ImageView iconView;
    // 忘记密码
    private TextView forgetPasswordTv;
    // 区号
    private TextView areaCodeTv;
    // 电话前缀
    private TextView areaCodePrefixTv;
    // 区号的容器
    private LinearLayout areaCodeLayout;
    // 焦点变化监听
    private FocusChangeListener focusListener;
    // 小三角点击事件：收起/展开监听
    private DropStateListener dropListener;
    // 输入框的点击事件
    private ClickListener viewClickListener;
    // 左侧图标点击事件
    private ClickListener iconClickListener;
    // 输入框内容变化监听（drop、phone、none模式下使用）
    private DropTextChangedListener dropTextListener;
    // 输入框操作模式
    private String operation;
    // 密码明文显示状态
    private boolean passwordVisible;
    // 右侧操作按钮是否隐藏(只在密码模式)
    boolean operationHidden = false;
    // 小三角下拉动画
    private RotateAnimation expandAnimation;
    // 小三角收起动画
    private RotateAnimation collapseAnimation;
    // 小三角状态，
    private boolean dropExpanded;
    /**
     * Owning dialog. Its window is used to hide the keyboard and system bars when the drop opens,
     * and its activity opens the forget-password dialog.
     */
    BaseDialog baseDialog = null;
    // 提示文字
    private String hint;

    public void setBaseDialog(BaseDialog baseDialog){
        this.baseDialog = baseDialog;
    }

    public EditInputView2(Context context) {
        this(context, null);
    }

    /**
     * initView runs inside the constructor, so the attribute-driven setters already find every
     * child view bound.
     */
    public EditInputView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    // 初始化
    private void initView(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated children become children of this RelativeLayout
        // and the lookups below run on them.
        View view = LayoutInflater.from(context).inflate(R.layout.tjsdk_view_editinput_new, this, true);
        // 左侧图标
        iconView = (ImageView) view.findViewById(R.id.view_editinput_icon_iv);
        iconView.setOnClickListener(this);
        // onTouch only highlights and returns false, so the click listener still fires.
        iconView.setOnTouchListener(this);

        // 电话区号
        areaCodeLayout = (LinearLayout) view.findViewById(R.id.view_editinput_areacode_ll);
        areaCodeTv = (TextView) view.findViewById(R.id.view_editinput_areacode_tv);
        areaCodeDropIcon = (ImageView) view.findViewById(R.id.view_editinput_areacode_small_drop_iv);
        areaCodePrefixTv = (TextView) view.findViewById(R.id.view_editinput_areacode_prefix_tv);

        //忘记密码
        forgetPasswordTv = (TextView) view.findViewById(R.id.view_editinput_operation_forget_pass_tv);
        forgetPasswordTv.setOnClickListener(this);

        //输入框
        inputEdit = (EditText) view.findViewById(R.id.view_editinput_et);
        inputEdit.setOnFocusChangeListener(this);
        inputEdit.setOnClickListener(this);
        // Touches on the EditText highlight the left icon rather than the field itself (see
        // onTouch).
        inputEdit.setOnTouchListener(this);
        // This default hint does not fill the hint field. That field stays null until a non-empty
        // hint attribute, setEtHint or setInputHint supplies a value, and showPassword re-applies
        // the field's value.
        inputEdit.setHint(R.string.vsdk_password_et_hint);

        //操作事件按钮
        operationIcon = (ImageView) view.findViewById(R.id.view_editinput_operation_iv);
        operationIcon.setOnClickListener(this);

        // 读取布局文件的相应属性进行设置
        TypedArray localTypedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.vsdk, 0, 0);
        // The finally block recycles the TypedArray even if one of the setters throws.
        try {
            // 左侧图标
            Drawable icon = localTypedArray.getDrawable(R.styleable.vsdk_icon);
            setEtIcon(icon);

            // 输入模式（密码 | 电话）
            String inputType = localTypedArray.getString(R.styleable.vsdk_input_type);
            // Only the exact strings "password" and "phone" change the input type. Any other
            // value, or none, keeps the type declared in the layout.
            if (PASSWORD.equals(inputType)) {
                inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else if (PHONE.equals(inputType)) {
                inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            }

            // 提示文字
            String hint = localTypedArray.getString(R.styleable.vsdk_hint);
            setEtHint(hint);

            // 操作事件按钮（明文显示 | 小三角）
            String operation = localTypedArray.getString(R.styleable.vsdk_operation);
            // An absent or empty operation attribute is skipped by setEtOperation. In that case
            // operation stays null and no text watcher is registered.
            setEtOperation(operation);
        } finally {
            localTypedArray.recycle();
        }
    }

    /**
     * 以提示文字显示
     */
    public void setInputHint(String str) {
        // Unlike setEtHint, this stores and applies the value even when it is empty or null.
        hint = str;
        inputEdit.setHint(hint);
    }

    /**
     * 移动光标到最后
     */
    private void moveCursorToEnd() {
        // Used after setText and input-type changes so the caret sits after the last character.
        // With empty text the selection is left alone.
        String etStr = inputEdit.getText().toString();
        if (!TextUtils.isEmpty(etStr) && etStr.length() > 0) {
            inputEdit.setSelection(inputEdit.getText().toString().length());
        }
    }

    /**
     * Records the mode and, in each of the four known modes, registers this view as the EditText's
     * TextWatcher. PHONE also forces the phone keyboard, and both PHONE and NONE hide the icon.
     * passwordVisible is not changed here, so the first password-icon tap still takes the
     * showPassword path.
     */
    private void showOperation(String operation) {
        BlackLog.showLogW("showOperationIcon operation = " + operation);
        this.operation = operation;
        operationIcon.setOnClickListener(this);

        if (DROP.equals(operation)) {
            operationIcon.setImageResource(R.drawable.vsdk_drop);
            operationIcon.setVisibility(View.VISIBLE);
            inputEdit.addTextChangedListener(this);
        } else if (PASSWORD.equals(operation)) {
            operationIcon.setImageResource(R.drawable.vsdk_password_visible);
            operationIcon.setVisibility(View.VISIBLE);
            inputEdit.addTextChangedListener(this);
        } else if (PHONE.equals(operation)) {
            operationIcon.setVisibility(View.GONE);
            inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            inputEdit.addTextChangedListener(this);
        } else if (NONE.equals(operation)) {
            operationIcon.setVisibility(View.GONE);
            inputEdit.addTextChangedListener(this);
        }
    }

    /**
     * 输入框清空输入时复原右侧图标
     */
    private void restoreOperationIcon() {
        // Counterpart of hideOperationIcon. Clearing the flag stops onTextChanged from switching
        // masking on each keystroke.
        operationHidden = false;
        operationIcon.setVisibility(View.VISIBLE);
    }


    // 下拉动画
    private void expandArrow(View view) {
        if (view != null) {
            if (expandAnimation == null) {
                // The animation is built once and reused. fillAfter keeps the arrow flipped after
                // 0 to 179 degrees until collapseArrow starts its own animation.
                expandAnimation = new RotateAnimation(0, 179, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                expandAnimation.setInterpolator(new LinearInterpolator());
                expandAnimation.setFillAfter(true);
                expandAnimation.setDuration(250);
            }
            view.startAnimation(expandAnimation);
        }
    }

    // 收起动画
    private void collapseArrow(View view) {
        if (view != null) {
            if (collapseAnimation == null) {
                // Rotating from 180 to 359 carries on the same direction from the flipped pose and
                // ends almost upright. fillAfter holds that pose.
                collapseAnimation = new RotateAnimation(180, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                collapseAnimation.setInterpolator(new LinearInterpolator());
                collapseAnimation.setFillAfter(true);
                collapseAnimation.setDuration(250);
            }
            view.startAnimation(collapseAnimation);
        }
    }

    /**
     * 输入框 -- 小三角点击时，
     */
    private void toggleDrop() {
        // With no dropListener a tap does nothing, not even the arrow animation. dropExpanded is
        // set to true on every tap and only collapseDrop clears it, so the listener always
        // receives true from here. Keyboard and system bars are hidden only when baseDialog has a
        // window.
        if (dropListener != null) {
            dropExpanded = true;
            expandArrow(operationIcon);
            Window window = baseDialog == null ? null : baseDialog.getWindow();
            if (window != null) {
                SoftKeyboardUtils.hideFromDecorView(baseDialog.superActivity, window);
                DialogControl.hideSystemUi(baseDialog.getWindow());// 隐藏导航栏
            }
            dropListener.onDropStateChanged(EditInputView2.this, dropExpanded);
        }
    }


    /**
     * Only PASSWORD and DROP react to a tap. In PHONE and NONE modes the icon is GONE.
     */
    private void onOperationClick() {
        if (PASSWORD.equals(operation)) {
            togglePasswordVisible();
        } else if (DROP.equals(operation)) {
            toggleDrop();
        }
    }

    /**
     * 密码可见处理
     */
    private void togglePasswordVisible() {
        // passwordVisible starts false, so the first tap shows the password. Both branches do
        // nothing outside password mode.
        if (passwordVisible) {
            hidePassword();
        } else {
            showPassword();
        }
    }

    /**
     * 隐藏右侧操作图标
     */
    public void hideOperationIcon() {
        // While this flag is set, onTextChanged in password mode masks the text on input and
        // restores the icon when the field is emptied.
        operationHidden = true;
        operationIcon.setVisibility(View.GONE);
    }

    /**
     * 显示“忘记密码”
     */
    public void showForgetPassword() {
        forgetPasswordTv.setVisibility(View.VISIBLE);
    }

    /**
     * 以明文显示密码
     */
    public void showPlainPassword() {
        // Unlike showPassword, this neither checks the mode nor changes the icon, hint or caret.
        // It only records the state and switches to plain text.
        passwordVisible = true;
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * 设置密码为隐藏状态
     */
    public void hidePassword() {
        // TYPE_CLASS_TEXT combined with the password variation masks the text. The icon image is
        // swapped to the "unvisible" drawable.
        if (PASSWORD.equals(operation)) {
            passwordVisible = false;
            operationIcon.setImageResource(R.drawable.vsdk_password_unvisible);
            inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            moveCursorToEnd();
        }
    }

    /**
     * 设置密码为显示状态
     */
    public void showPassword() {
        // Re-applies the stored hint, which is null unless a hint was set, and restores the caret
        // that the input-type change may move.
        if (PASSWORD.equals(operation)) {
            passwordVisible = true;
            operationIcon.setImageResource(R.drawable.vsdk_password_visible);
            inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            setInputHint(hint);
            moveCursorToEnd();
        }
    }


    /**
     * 获取区号前缀控件
     *
     * @return 区号前缀控件
     */
    public TextView getEtAreaCodePrefixTv() {
        return this.areaCodePrefixTv;
    }

    /**
     * 获取“+”区号前缀文字值
     */
    public String getEtAreaCodePrefixValue() {
        // Returns null only when the prefix view was not found in the layout.
        return this.areaCodePrefixTv == null ? null : this.areaCodePrefixTv.getText().toString();
    }

    public TextView getEtAreaCodeTv() {
        return this.areaCodeTv;
    }

    public String getEtAreaCodeValue() {
        return this.areaCodeTv == null ? null : this.areaCodeTv.getText().toString();
    }

    public int getEtAreaCodeVisibility() {
        // Returns -1 when the area-code container is missing, otherwise VISIBLE, INVISIBLE or
        // GONE.
        return this.areaCodeLayout != null ? areaCodeLayout.getVisibility() : -1;
    }

    /**
     * 获取输入框输入的内容
     *
     * @return 输入框内容
     */
    public String getInputText() {
        // Trimmed, so whitespace-only input counts as empty in onFocusChange.
        return inputEdit.getText().toString().trim();
    }

    /**
     * Dispatches on which child was clicked, comparing by identity.
     */
    @Override
    public void onClick(View view) {
        // 操作图标的点击事件（明文密码 小三角）
        if (operationIcon == view) {
            onOperationClick();
        } else if (inputEdit == view) {//输入框的点击事件
            if (viewClickListener != null) {
                viewClickListener.onClick2();
            }
        } else if (iconView == view) {//左侧图标点击事件
            if (iconClickListener != null) {
                iconClickListener.onClick2();
            }
        } else if (forgetPasswordTv == view) {
            // baseDialog must already be set, since its activity is read without a null check.
            AccountDialog accountDialog = AccountDialog.create(baseDialog.superActivity);
            accountDialog.showForgetPassword();
            accountDialog.show();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // viewClickListener fires on every focus change, both gain and loss, as well as on real
        // EditText clicks.
        BlackLog.showLogD("onFocusChange -> " + hasFocus);
        if (viewClickListener != null) {
            viewClickListener.onClick2();
        }

        if (focusListener != null) {
            focusListener.onFocusChanged(this, hasFocus);
        }

        // On focus loss in password mode an empty field turns plain so the hint shows, and a
        // filled field is masked. Other modes are untouched because both methods check for
        // PASSWORD.
        if (!hasFocus) {
            final String text = getInputText();
            BlackLog.showLogE("getInputText empty = " + TextUtils.isEmpty(text));
            if (TextUtils.isEmpty(text)) {
                showPassword();
            } else {
                hidePassword();
            }
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: deleting the last character leaves s empty with count 0, so the icon returns
        // and plaintext mode starts. Typing "a" has count 1 and masks the field.
        if (PASSWORD.equals(operation) && operationHidden) {
            if (TextUtils.isEmpty(s) && count == 0) {
                restoreOperationIcon();
                showPlainPassword();
            } else {
                hidePassword();
            }
        } else if ((DROP.equals(operation) || PHONE.equals(operation) || NONE.equals(operation)) && !TextUtils.isEmpty(s) && (before > 0 || count > 0)) {
            if (dropTextListener != null) {
                dropTextListener.onDropTextChanged();
            }

        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Chooses which view to highlight: the EditText highlights the left icon, the area-code
        // container highlights its code text, and any other view highlights itself. Returning
        // false lets click and focus handling go on.
        View touchView = inputEdit == v ? iconView : areaCodeLayout == v ? areaCodeTv : v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TouchHighlighter.onPressed(touchView);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TouchHighlighter.onReleased(touchView);
                break;
        }
        return false;
    }

    public interface DropStateListener {
        void onDropStateChanged(View view, boolean up);
    }

    /**
     * 视图点击事件监听
     */
    public interface ClickListener {
        void onClick2();
    }

    /**
     * 输入框内容变化监听（drop、phone、none模式的输入框）
     */
    public interface DropTextChangedListener {
        void onDropTextChanged();
    }

    /**
     * 焦点变化监听事件
     */
    public interface FocusChangeListener {
        void onFocusChanged(View view, boolean focus);
    }

    /**
     * 设置输入事件限制，限制为msgLen
     */
    public void setInputMaxLength(int msgLen) {
        // Replaces every existing filter on the EditText with this single length limit.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(msgLen)});
    }


    /**
     * 显示输入内容
     */
    public void setInputText(String str) {
        // setText runs the registered TextWatcher, so the mode callbacks in onTextChanged fire
        // here as well.
        inputEdit.setText(str);
        moveCursorToEnd();
    }

    public void setDropEtTextChangedListener(DropTextChangedListener listener) {
        this.dropTextListener = listener;
    }

    /**
     * 设置整个输入框是否可用
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Besides this layout, only the EditText is enabled or disabled. The icons and the
        // forget-password link keep their state.
        super.setEnabled(enabled);
        inputEdit.setEnabled(enabled);
    }

    /**
     * 设置区号小三角的显示状态
     */
    public void setEtAreaCodeDropIvVisibility(int visibility) {
        if (areaCodeDropIcon != null)
            areaCodeDropIcon.setVisibility(visibility);
    }

    /**
     * Touch highlighting is installed even when listener is null. The click listener is installed
     * only when non-null.
     */
    public void setEtAreaCodeOnClick(OnClickListener listener) {
        if (this.areaCodeLayout != null) {
            this.areaCodeLayout.setOnTouchListener(this);
            if (listener != null) {
                this.areaCodeLayout.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置电话前缀+形式区号
     */
    public void setEtAreaCodePrefixValue(String str) {
        if (this.areaCodePrefixTv != null)
            areaCodePrefixTv.setText(str);
    }

    /**
     * 设置区号
     */
    public void setEtAreaCodeValue(String str) {
        if (this.areaCodeTv != null)
            areaCodeTv.setText(str);
    }

    /**
     * 区号、电话前缀的显示状态
     */
    public void setEtAreaCodeVisibility(int visibility) {
        if (this.areaCodeLayout != null) {
            areaCodeLayout.setVisibility(visibility);
        }
    }

    /**
     * 设置提示文字（即hint）
     */
    public void setEtHint(String str) {
        // Empty or null values are ignored, so the current hint stays.
        if (!TextUtils.isEmpty(str)) {
            hint = str;
            inputEdit.setHint(hint);
        }
    }

    public void setEtIcon(Drawable icon) {
        if (icon != null)
            iconView.setImageDrawable(icon);
    }

    public void setEtOperation(String operation) {
        if (!TextUtils.isEmpty(operation)) {
            showOperation(operation);
        }
    }

    public void setOnEtDropListener(EditInputView2.DropStateListener listener) {
        dropListener = listener;
    }

    public void setOnEtFocusChangeListener(EditInputView2.FocusChangeListener listener) {
        focusListener = listener;
    }

    /**
     * 设置图标的监听接口
     */
    public void setOnEtIconClickListener(EditInputView2.ClickListener listener) {
        iconClickListener = listener;
    }

    public void setOnEtViewClickListener(EditInputView2.ClickListener listener) {
        viewClickListener = listener;
    }

    /**
     * 外部立即获取焦点
     */
    public void requestInputFocus() {
        inputEdit.requestFocus();
    }


    /**
     * 复原小三角，恢复到最初状态
     */
    public void collapseDrop() {
        // Called by the drop's owner once the drop closes. It resets the flag and plays the
        // collapse rotation without notifying dropListener.
        dropExpanded = false;
        collapseArrow(operationIcon);
    }

    private void clearArrowAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * 重新更新输入框模式，先清除上次动画，再设置新的图标
     */
    public void updateOperation(String operation) {
        // The kept fillAfter rotation is cleared first, so a new icon does not appear rotated.
        clearArrowAnimation(operationIcon);
        showOperation(operation);
    }
}
