/*
 * Lays out a vertical list so that a fixed number of rows show, and the row at the selected offset
 * is the selection band, drawn between two lines. Measuring learns the row height from the first
 * child and pads the top and bottom so that the first and last items can reach the band. Layout
 * and each scroll step find the child nearest the band again and tell the adapter which child is
 * selected. When scrolling stops, the list snaps that child onto the band. Rows are taken to share
 * one height. PickerAdapter settings are read on each use, with defaults of five rows and the
 * third row as the band.
 */
package app.floatball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;

/**
 * function:滚动选择控件（如电话区号选择），选中行停在第 selectedItemOffset 行，上下各画一条分割线
 * <p>
 * 条目视图由 {@link ItemViewProvider} 提供；适配器实现 {@link PickerAdapter} 时按其给出的可见条目数、选中行位置、
 * 分割线颜色显示，并在选中行变化时通知 {@link PickerAdapter#updateView(View, boolean)}
 */
public class ScrollPickerView extends RecyclerView {

    private static final String TAG = "ScrollPickerView";

    private static final int DEFAULT_VISIBLE_ITEM_NUMBER = 5;
    private static final int DEFAULT_SELECTED_ITEM_OFFSET = 3;

    // 单个条目的高度
    private int itemHeight;
    // 分割线画笔
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 当前选中的条目
    private View selectedView;
    // 当前选中条目的位置
    private int selectedPosition = NO_POSITION;

    public ScrollPickerView(@NonNull Context context) {
        this(context, null);
    }

    public ScrollPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The stroke is one dip but never thinner than one pixel; the gray colour is kept only
        // when the adapter is not a PickerAdapter.
        linePaint.setStrokeWidth(Math.max(1, DensityUtils.dip2px(context, 1)));
        linePaint.setColor(Color.LTGRAY);
        // With clipping to padding turned off, items that lie in the top and bottom padding are
        // still drawn.
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * 条目视图提供者
     */
    public interface ItemViewProvider<T> {
        /**
         * @return 条目布局
         */
        int getLayoutId();

        /**
         * 绑定条目数据
         */
        void bindView(View itemView, T data);

        /**
         * 选中状态变化时更新条目显示
         */
        void updateView(View itemView, boolean isSelectedItem);
    }

    /**
     * 滚动选择控件的适配器需要提供的显示参数
     */
    public interface PickerAdapter {
        /**
         * @return 选中行在可见条目中的位置（从 1 开始）
         */
        int getSelectedItemOffset();

        /**
         * @return 可见条目数
         */
        int getVisibleItemNumber();

        /**
         * @return 分割线颜色
         */
        int getLineColor();

        /**
         * 选中状态变化时更新条目显示
         */
        void updateView(View itemView, boolean isSelected);
    }

    private PickerAdapter pickerAdapter() {
        Adapter<?> adapter = getAdapter();
        return adapter instanceof PickerAdapter ? (PickerAdapter) adapter : null;
    }

    private int visibleItemNumber() {
        PickerAdapter adapter = pickerAdapter();
        int n = adapter == null ? DEFAULT_VISIBLE_ITEM_NUMBER : adapter.getVisibleItemNumber();
        // A zero or negative count falls back to the default of 5.
        return n > 0 ? n : DEFAULT_VISIBLE_ITEM_NUMBER;
    }

    private int selectedItemOffset() {
        PickerAdapter adapter = pickerAdapter();
        int offset = adapter == null ? DEFAULT_SELECTED_ITEM_OFFSET : adapter.getSelectedItemOffset();
        int visible = visibleItemNumber();
        // The offset is clamped into 1..visible: for example, 7 with 5 visible rows becomes 5, and
        // 0 becomes 1.
        if (offset < 1) {
            offset = 1;
        }
        return Math.min(offset, visible);
    }

    /**
     * 选中行的上边界
     */
    private int selectedTop() {
        // With itemHeight 40 and offset 3 the band starts at 80; it is 0 until the row height is
        // known.
        return itemHeight * (selectedItemOffset() - 1);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // The row height is read once from the first measured child and is never read again, so
        // all rows must share that height.
        if (itemHeight <= 0 && getChildCount() > 0) {
            itemHeight = getChildAt(0).getMeasuredHeight();
        }
        if (itemHeight > 0) {
            int visible = visibleItemNumber();
            int offset = selectedItemOffset();
            // Example: itemHeight 40, 5 visible rows and offset 3 give 80 px of padding above, 80
            // px below and a 200 px view, so both the first and the last item can be scrolled into
            // the band.
            setPadding(getPaddingLeft(), itemHeight * (offset - 1), getPaddingRight(), itemHeight * (visible - offset));
            setMeasuredDimension(getMeasuredWidth(), itemHeight * visible);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first measure can run before any child exists, so once the height is learned here,
        // another layout pass is needed to apply the padding and size.
        if (itemHeight <= 0 && getChildCount() > 0) {
            itemHeight = getChildAt(0).getMeasuredHeight();
            requestLayout();
        }
        refreshSelected();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        refreshSelected();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Snapping happens only after scrolling stops; e.g. if the nearest child's top is at 95
        // and the band starts at 80, the list scrolls by 15 px so the child's top lands on 80.
        if (state == SCROLL_STATE_IDLE) {
            View view = findSelectedChild();
            if (view != null) {
                int dy = view.getTop() - selectedTop();
                if (dy != 0) {
                    smoothScrollBy(0, dy);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // The lines are not drawn until the row height is known.
        if (itemHeight <= 0) {
            return;
        }
        PickerAdapter adapter = pickerAdapter();
        if (adapter != null) {
            linePaint.setColor(adapter.getLineColor());
        }
        float top = selectedTop();
        float bottom = top + itemHeight;
        c.drawLine(0, top, getWidth(), top, linePaint);
        c.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    /**
     * 找到离选中行最近的条目
     */
    private View findSelectedChild() {
        // Distances are measured between centres. On a tie the earlier child wins, because only a
        // strictly smaller distance replaces it. Returns null when there are no children.
        int lineCenter = selectedTop() + itemHeight / 2;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int center = (child.getTop() + child.getBottom()) / 2;
            int distance = Math.abs(center - lineCenter);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    private void refreshSelected() {
        View view = findSelectedChild();
        if (view == null) {
            return;
        }
        int position = getChildAdapterPosition(view);
        // 条目会被复用：视图或其位置变化时才刷新（避免在布局过程中反复触发重新布局）
        if (view == selectedView && position == selectedPosition) {
            return;
        }
        selectedView = view;
        selectedPosition = position;
        BlackLog.showLogD(TAG, "selected position = " + position);
        PickerAdapter adapter = pickerAdapter();
        // The selection is still recorded without a PickerAdapter; only the per-child notification
        // is skipped.
        if (adapter == null) {
            return;
        }
        // Every attached child is told its state, so recycled views that have left the band get
        // false.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            adapter.updateView(child, child == view);
        }
    }

    /**
     * @return 当前选中的条目视图
     */
    public View getSelectedItemView() {
        View view = findSelectedChild();
        // Falls back to the last recorded view when no child is attached.
        return view != null ? view : selectedView;
    }
}
