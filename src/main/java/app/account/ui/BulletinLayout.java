/*
 * Shows event banners in a dialog as a swipeable image pager with dot indicators. Tapping a banner
 * whose jump address is a web URL replaces the pager with a rounded-corner WebView that loads it.
 * initView inflates the layout and wires up the pager, adapter and page listener. It then calls
 * restoreState, which turns each event's image file into a rounded bitmap view plus a jump URL,
 * and only then hands those views to the adapter. jumpUrls and imageViews are filled together, so
 * one pager position indexes both. The WebView exists only after a banner click, so the lifecycle
 * hooks forward to it only when it is non-null.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dialog2.WebDialog2;
import app.floatball.CircleIndicator;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.data.info.BulletinEventInfo;
import com.tj.sdk.core.util.DimensionUtils;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BulletinLayout extends BaseLayout {

    private static final String TAG = "T";
    private ImageView closeButton;
    /**
     * Jump URLs in the same order as imageViews, so index i belongs to pager page i.
     */
    private ArrayList<String> jumpUrls;
    private WebView webView;
    private ItemPageAdpter adapter;
    private ViewPager viewPager;
    /**
     * Banner views built by restoreState. An event whose image file is missing or cannot be
     * decoded is left out of both this list and jumpUrls.
     */
    private ArrayList<View> imageViews;
    private LinearLayout indicatorLayout;
    private LinearLayout contentLayout;
    private WebDialog2 dialog;

    public BulletinLayout(WebDialog2 dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }


    @Override
    protected void initView() {
        BlackLog.showLogI(TAG, "initView:");
        View contentView = LayoutInflater.from(mGameAct).inflate(R.layout.tjsdk_layout_bulletin_event, null);
        contentLayout = contentView.findViewById(R.id.centent_ll);

        /*如果为横屏的话，contentLayout需要根据屏幕的高度来计算宽度*/
        if (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the content box height is the screen's shorter side minus 100dp, and
            // the width is 1.79 times that height, truncated. For example, a 1080px short side
            // with 100dp at 300px gives 780px high and (int)(780*1.79)=1396px wide.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.height = Math.min(DimensionUtils.getScreenWidth(), DimensionUtils.getScreenHeight()) - DimensionUtils.dp2px(100);
            layoutParams.width = (int) (layoutParams.height * 1.79);
            contentLayout.setLayoutParams(layoutParams);
        }

        closeButton = contentView.findViewById(R.id.close_iv);
        closeButton.setOnClickListener(this);

        indicatorLayout = contentView.findViewById(R.id.indicator_ll);
        viewPager = contentView.findViewById(R.id.viewpage_vp);
        adapter = new ItemPageAdpter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // A click on any page reaches onBannerClicked, which picks the URL by the pager's current
        // item rather than by the clicked view's tag.
        adapter.addClickListener(this::onBannerClicked);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BlackLog.showLogI(TAG, "position:" + position);
                // Recolors every dot: the one at the selected position turns orange and all others
                // white.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    if (position == i) {
                        ((CircleIndicator) indicatorLayout.getChildAt(i)).setCircleColor(mGameAct.getResources().getColor(R.color.vsdk_orange));
                    } else {
                        ((CircleIndicator) indicatorLayout.getChildAt(i)).setCircleColor(Color.WHITE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
        dialog.setContentView(contentView);
        // restoreState must run after viewPager and indicatorLayout are assigned, because it reads
        // the current item and appends dots to indicatorLayout. The adapter receives the views
        // only after that.
        restoreState();
        adapter.addList(imageViews);
    }


    @Override
    public void onClick(View view) {
        // Only the close button is handled here; banner taps arrive through the adapter's listener
        // instead.
        if (view == closeButton) {
            dialog.dismissIfShowing();
        }
    }


    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response entity) {

    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo error) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is created only by showWebPage, so it stays null until a banner with a web URL
        // has been tapped.
        if (webView != null) webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }


    @Override
    protected void saveState() {

    }


    @Override
    protected void restoreState() {
        // Both lists are recreated before the empty check, so a null or empty event list leaves
        // them empty rather than null. The adapter then shows no pages and no dots are added.
        ArrayList<BulletinEventInfo.BulletinEvnetItem> eventList = BulletinEventInfo.getInstance().getEventList();
        imageViews = new ArrayList<>();
        jumpUrls = new ArrayList<>();
        if (eventList == null || eventList.size() <= 0) return;
        for (int i = 0; i < eventList.size(); i++) {
            ImageView imageView = new ImageView(mCtx);
            // The target size is 330x590dp in portrait, swapped to 590x330dp in landscape.
            int imageWidth = DimensionUtils.dp2px(330);
            int imageHeight = DimensionUtils.dp2px(590);
            if (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imageWidth = DimensionUtils.dp2px(590);
                imageHeight = DimensionUtils.dp2px(330);
            }
            int radius = DensityUtils.dip2px(mGameAct, 8);
            File file = eventList.get(i).getImageFile();
            // Skipping here, before either add, keeps jumpUrls and imageViews the same length.
            if (file == null || !file.exists()) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                continue;
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);//抗锯齿
            Bitmap output = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(0.0f, 0.0f, imageWidth, imageHeight);
            //带圆角的四个角
            float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            // Path.addRoundRect takes an x and a y radius for each of the four corners; all eight
            // are the 8dp radius.
            Path path = new Path();
            path.addRoundRect(rectF, radii, Path.Direction.CW);
            // Clipping to the rounded path before drawing leaves the corners transparent in the
            // ARGB_8888 output.
            canvas.clipPath(path);
            // The whole source rect is mapped onto rectF, so the image is scaled to fill the
            // target size whatever its own aspect ratio.
            canvas.drawBitmap(bitmap, rect, rectF, paint);
            imageView.setImageBitmap(output);
            jumpUrls.add(eventList.get(i).getJumpUrl());
            imageViews.add(imageView);
        }

        // Adds one 10dp dot per kept image with a 5dp right gap. The dot matching the pager's
        // current item, page 0 as set in initView, starts orange.
        for (int i = 0; i < imageViews.size(); i++) {
            CircleIndicator circleIndicator = new CircleIndicator(mCtx);
            circleIndicator.setCircleColor(Color.WHITE);
            circleIndicator.fill();
            if (viewPager.getCurrentItem() == i) {
                circleIndicator.setCircleColor(mGameAct.getResources().getColor(R.color.vsdk_orange));
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimensionUtils.dp2px(10), DimensionUtils.dp2px(10));
            layoutParams.setMargins(0, 0, DimensionUtils.dp2px(5), 0);
            circleIndicator.setLayoutParams(layoutParams);
            indicatorLayout.addView(circleIndicator);
        }

    }

    /**
     * Pager adapter over a list of prebuilt views. Each page's key is the view itself: it is added
     * to the container when instantiated and removed when destroyed.
     */
    static class ItemPageAdpter extends PagerAdapter {
        private List<View> mListViews = new ArrayList<>();
        private OnItemClickListener mListener;

        public ItemPageAdpter() {
        }

        /**
         * Replaces the page list with data's elements and notifies the pager. data must not be
         * null, since addAll would throw.
         */
        private void addList(ArrayList<View> data) {
            mListViews.clear();
            mListViews.addAll(data);
            notifyDataSetChanged();
        }

        public void addClickListener(OnItemClickListener listener) {
            this.mListener = listener;

        }

        protected void addOnClickListener(View view) {
            view.setOnClickListener(v -> dispatchClick(v));
        }

        /**
         * Passes the view's tag, the page position set in instantiateItem, to the listener when
         * one is registered.
         */
        private void dispatchClick(View v) {
            BlackLog.showLogI(TAG, "onClick:");
            if (mListener != null) mListener.onItemClick(v.getTag());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mListViews.get(position);
            // Tagging with the position lets dispatchClick report the page. The click listener is
            // reattached each time a page is instantiated.
            view.setTag(position);
            addOnClickListener(view);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison fits instantiateItem returning the page view itself as the key.
            return arg0 == arg1;
        }

        interface OnItemClickListener {
            void onItemClick(Object tag);
        }
    }

    private void onBannerClicked(Object obj) {
        // Ignores obj and indexes jumpUrls by the pager's current item, relying on both sharing
        // page indexes.
        String url = jumpUrls.get(viewPager.getCurrentItem());
        BlackLog.showLogE(TAG, "url:" + url);
        // Only addresses accepted by StringUtil.isHttpUrl open the web view; any other tap leaves
        // the banner pager as it is.
        if (StringUtil.isHttpUrl(url)) {
            // Empties contentLayout and hides the pager and dots, so the WebView that showWebPage
            // adds takes over the content area.
            contentLayout.removeAllViews();
            indicatorLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            showWebPage(url);
        }
    }

    protected void showWebPage(String url) {
        // Each call creates a new WebView and stores it in the field. -1 is MATCH_PARENT for both
        // sides. The dialog configures the view before the URL is loaded.
        webView = new CornersWebView(mCtx);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        webView.setLayoutParams(params);
        dialog.configureWebView(webView);
        webView.loadUrl(url);
        contentLayout.addView(webView);
    }

    /**
     * A WebView that clips its own drawing to a rounded rectangle of its measured size, with 8dp
     * corners set at construction.
     */
    public static class CornersWebView extends WebView {
        protected final String tag = "CornersWebView";
        private int measuredWidth;
        private int measuredHeight;
        /**
         * 圆角属性_复用
         */
        private final float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

        public CornersWebView(Context context) {
            super(context);
            initPaint(context);
        }

        private void initPaint(Context context) {
            Paint maskPaint = new Paint();
            maskPaint.setColor(Color.WHITE);
            maskPaint.setAntiAlias(true);//抗锯齿
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Paint paint = new Paint();
            paint.setXfermode(null);
            // All four corners get the same 8dp radius, converted to pixels.
            float radii = DensityUtils.dip2px(context, 8);
            setCornerRadii(radii, radii, radii, radii);
        }


        @Override
        public void onDraw(Canvas canvas) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            BlackLog.showLogI(tag, "onDraw -> getScrollX:" + scrollX + " getScrollY:" + scrollY);
            Path path = new Path();
            // The canvas is in content coordinates, so the clip's top and bottom are offset by
            // scrollY to keep the rounded corners on the visible area while the page scrolls. The
            // sizes come from onMeasure and are zero before the first measure.
            path.addRoundRect(new RectF(0, scrollY, scrollX + measuredWidth, scrollY + measuredHeight), cornerRadii, Path.Direction.CW);
            canvas.clipPath(path);

            super.onDraw(canvas);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Cached for onDraw so the clip path matches the view's measured size.
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();

            BlackLog.showLogI(tag, "onMeasure -> widthMeasureSpec:" + widthMeasureSpec + " getMeasuredWidth:" + measuredWidth);
            BlackLog.showLogI(tag, "onMeasure -> heightMeasureSpec:" + heightMeasureSpec + " getMeasuredHeight:" + measuredHeight);
        }


        /**
         * Writes each corner's radius as an x and y pair in Path.addRoundRect order: top-left,
         * top-right, bottom-right, bottom-left. The array is reused by every onDraw.
         */
        public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            cornerRadii[0] = topLeft;
            cornerRadii[1] = topLeft;
            cornerRadii[2] = topRight;
            cornerRadii[3] = topRight;
            cornerRadii[4] = bottomRight;
            cornerRadii[5] = bottomRight;
            cornerRadii[6] = bottomLeft;
            cornerRadii[7] = bottomLeft;
        }
    }
}
