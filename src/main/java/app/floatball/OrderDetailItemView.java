/*
 * Shows one name/value row. It inflates its layout into itself, keeps the two text views, and
 * fills them from optional XML attributes at construction; the setters replace either text later.
 */
package app.floatball;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnemex.sdk.R;

public class OrderDetailItemView extends RelativeLayout implements View.OnClickListener {

    private TextView nameTv;
    private TextView valueTv;

    public OrderDetailItemView(Context context) {
        this(context, null);
    }

    public OrderDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the returned view is this layout and the lookups search the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.tjsdk_view_orderinfo, this, true);
        nameTv = (TextView) view.findViewById(R.id.view_orderinfo_item_name_tv);
        valueTv = (TextView) view.findViewById(R.id.view_orderinfo_item_value_tv);
        // Only attribute strings that are non-null and non-empty replace the text the layout
        // already holds. The TypedArray is recycled in finally even if a lookup throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.vsdk, 0, 0);
        try {

            String nameText = a.getString(R.styleable.vsdk_item_name);
            if (!TextUtils.isEmpty(nameText)) {
                nameTv.setText(nameText);
            }

            String valueText = a.getString(R.styleable.vsdk_item_value);
            if (!TextUtils.isEmpty(valueText)) {
                valueTv.setText(valueText);
            }
        } finally {
            a.recycle();
        }
    }

    public void setNameTvContent(String content) {
        nameTv.setText(content);
    }

    public void setValueTvContent(String content) {
        valueTv.setText(content);
    }

    @Override
    public void onClick(View v) {

    }
}
