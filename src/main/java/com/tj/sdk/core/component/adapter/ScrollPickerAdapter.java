/*
 * Supplies a ScrollPickerView with its rows and its look: how many rows are visible, which of them
 * holds the selection, and the colour of the divide lines. Rows are inflated and bound through an
 * ItemViewProvider, which also restyles a row when its selection changes. A click reaches the
 * OnClickListener only when the clicked row is the picker's selected row. The adapter can be made
 * only through ScrollPickerAdapterBuilder, whose build clamps the row settings. The adapter also
 * keeps the RecyclerView it is attached to, so click handling can ask which row is selected.
 */
package com.tj.sdk.core.component.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.floatball.ScrollPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a {@link ScrollPickerView}: gives the rows of the items and the picker's look (visible rows,
 * row of the selection counted from 1 at the top, colour of the divide lines); a click on the selected row
 * goes to the {@link OnClickListener}.
 *
 * @param <T> item data
 */
public class ScrollPickerAdapter<T> extends RecyclerView.Adapter<ScrollPickerAdapter.ScrollPickerHolder>
        implements ScrollPickerView.PickerAdapter {

    /**
     * Click on the selected row
     */
    public interface OnClickListener {
        void onSelectedItemClicked(View selectedView);
    }

    static class ScrollPickerHolder extends RecyclerView.ViewHolder {
        ScrollPickerHolder(View itemView) {
            super(itemView);
        }
    }

    private final Context context;
    private final List<T> items = new ArrayList<>();
    /**
     * Counted from 1 at the top; build keeps it between 1 and visibleItemNumber.
     */
    private int selectedItemOffset = 1;
    private int visibleItemNumber = 3;
    private int divideLineColor = Color.LTGRAY;
    private ScrollPickerView.ItemViewProvider<T> itemViewProvider;
    private OnClickListener onClickListener;
    /**
     * Set while attached and cleared on detach, so clicks that arrive while detached are ignored.
     */
    private RecyclerView recyclerView;

    /**
     * Private, so every adapter comes from the builder and passes through its clamps.
     */
    private ScrollPickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getSelectedItemOffset() {
        return selectedItemOffset;
    }

    @Override
    public int getVisibleItemNumber() {
        return visibleItemNumber;
    }

    @Override
    public int getLineColor() {
        return divideLineColor;
    }

    @Override
    public void updateView(View itemView, boolean isSelected) {
        // Without a provider, the picker's restyle requests are dropped.
        if (itemViewProvider != null) {
            itemViewProvider.updateView(itemView, isSelected);
        }
    }

    @NonNull
    @Override
    public ScrollPickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The provider must be set before rows are created, since creating and binding rows call
        // it without a null check.
        View view = LayoutInflater.from(context).inflate(itemViewProvider.getLayoutId(), parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click counts only when the adapter is attached to a ScrollPickerView and v is
                // that picker's selected row. Taps on the other visible rows do nothing here.
                if (onClickListener != null && recyclerView instanceof ScrollPickerView
                        && ((ScrollPickerView) recyclerView).getSelectedItemView() == v) {
                    onClickListener.onSelectedItemClicked(v);
                }
            }
        });
        return new ScrollPickerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScrollPickerHolder holder, int position) {
        itemViewProvider.bindView(holder.itemView, items.get(position));
        // Each bound row starts in the unselected style; the selected style comes only from later
        // updateView calls.
        itemViewProvider.updateView(holder.itemView, false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        recyclerView = null;
    }

    /**
     * Builder of the adapter
     */
    public static class ScrollPickerAdapterBuilder<T> {
        private final ScrollPickerAdapter<T> adapter;

        public ScrollPickerAdapterBuilder(Context context) {
            adapter = new ScrollPickerAdapter<>(context);
        }

        public ScrollPickerAdapterBuilder<T> setDataList(List<T> dataList) {
            // The items are copied into the adapter's own list, so later adds to or removals from
            // dataList do not reach it. A null list leaves the adapter empty.
            adapter.items.clear();
            if (dataList != null) {
                adapter.items.addAll(dataList);
            }
            return this;
        }

        /** @param offset row of the selection among the visible rows, counted from 1 at the top */
        public ScrollPickerAdapterBuilder<T> selectedItemOffset(int offset) {
            adapter.selectedItemOffset = offset;
            return this;
        }

        public ScrollPickerAdapterBuilder<T> visibleItemNumber(int number) {
            adapter.visibleItemNumber = number;
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setDivideLineColor(int color) {
            adapter.divideLineColor = color;
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setItemViewProvider(ScrollPickerView.ItemViewProvider<T> provider) {
            adapter.itemViewProvider = provider;
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setOnClickListener(OnClickListener listener) {
            adapter.onClickListener = listener;
            return this;
        }

        public ScrollPickerAdapter<T> build() {
            // Visible rows are clamped to at least 1, and the offset to 1 through
            // visibleItemNumber. For example, with 5 visible rows an offset of 0 becomes 1 and an
            // offset of 8 becomes 5.
            adapter.visibleItemNumber = Math.max(1, adapter.visibleItemNumber);
            adapter.selectedItemOffset = Math.max(1, Math.min(adapter.selectedItemOffset, adapter.visibleItemNumber));
            return adapter;
        }
    }
}
