/*
 * Gives the shared input-field widget the name that layouts and screens refer to, adding only a
 * refresh for text that was set from code.
 */
package app.floatball;

import android.content.Context;
import android.util.AttributeSet;

import com.ixbevia.tools.log.BlackLog;

/**
 * function:输入框控件，与 {@link EditInputView2} 为同一控件（图标、电话区号、密码明文切换、小三角下拉），
 * 布局文件与各界面以此名引用
 */
public class EditInputView extends EditInputView2 {

    public EditInputView(Context context) {
        super(context);
    }

    public EditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 以代码填入内容后（如恢复上次输入的邮箱）刷新显示：光标移到末尾并重新布局
     */
    public void refreshView() {
        BlackLog.showLogD("EditInputView refreshView -> " + getInputText());
        // The text itself is unchanged; it is set again only for the effect that setting it has on
        // the display.
        setInputText(getInputText());
        requestLayout();
        invalidate();
    }
}
