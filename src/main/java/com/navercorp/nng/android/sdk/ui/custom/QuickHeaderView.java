package com.navercorp.nng.android.sdk.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Header over a list that slides away while the list scrolls down and comes back as soon as it scrolls up
 * ({@link #scrollListener} follows the list).
 */
public class QuickHeaderView extends FrameLayout {

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            float offset = getTranslationY() - dy;
            offset = Math.max(-getHeight(), Math.min(0, offset));
            if (!recyclerView.canScrollVertically(-1)) {
                offset = 0;
            }
            setTranslationY(offset);
        }
    };

    public QuickHeaderView(Context context) {
        super(context);
    }

    public QuickHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
