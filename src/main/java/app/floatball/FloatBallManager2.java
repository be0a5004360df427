/*
 * Shows a draggable floating ball in its own application-panel window above an Activity, dims it
 * to a half-width edge tab after about ten idle seconds, and opens a menu dialog on tap. attach
 * inflates the view, builds a main-looper handler and a touch listener, and adds the window
 * hidden. showAt then makes it visible, places it, sets the window height and starts a background
 * idle thread. That thread, the touch listener and the handler share idleTime, layoutParams and
 * menuShowing without locking; the thread only posts messages, and window updates for them run on
 * the main thread. destroy removes the window and makes the idle thread exit.
 */
package app.floatball;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.runtime.ThreadUtils;
import com.tj.sdk.core.util.TouchHighlighter;
import com.tj.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.R;
import app.dialog2.LayoutDialog;

public class FloatBallManager2 implements
        View.OnClickListener, View.OnTouchListener {

    private final static String TAG = "I";
    /**
     * The one shared instance, created lazily by getInstance.
     */
    private static FloatBallManager2 instance;
    private Activity activity;
    private WindowManager windowManager = null;
    // 窗口对象、包含的布局
    private ViewGroup rootView;
    private WindowManager.LayoutParams layoutParams;

    private RelativeLayout logoLayout;
    private ImageButton logoButton;
    /**
     * 红点提醒
     */
    private ImageView redDot;
    /**
     * Created in attach; turns the idle thread's messages into dimming and red-dot updates on the
     * main thread.
     */
    private Handler handler;
    private final int MSG_DIM_BALL = 100;
    private final int MSG_UPDATE_RED_DOT = 101;
    /**
     * 闲置时间
     */
    private int idleTime = 1;
    /**
     * The running idle loop. idleLoop returns once this field no longer refers to its own thread,
     * so setting it to null (as destroy does) stops the loop at its next wake-up.
     */
    private Thread thread;
    private boolean stopped = false;

    /**
     * 整个屏幕宽度、高度 排除虚拟键
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Ball size in pixels, density times ballSizeDp; for example, density 3 gives 150.
     */
    private int ballSize = 0;

    /**
     * 控制小球的高度
     */
    private int ballHeight = 0;
    private final int ballSizeDp = 50;
    private final int menuHeightDp = 86;
    private final int panelHeightDp = 228;

    /**
     * Set once a move passes 20 px from the down point; on ACTION_UP it chooses between snapping
     * to an edge (drag) and opening the menu (tap).
     */
    private boolean dragging = false;
    private boolean menuShowing = false;
    /**
     * Side the ball sits on; it drives the logo gravity in adjustLayout and the x position in
     * onConfigurationChanged.
     */
    private boolean onRight;

    private FloatBallManager2() {
    }

    /**
     * The second null check inside the lock stops two racing callers from each creating an
     * instance.
     */
    public static FloatBallManager2 getInstance() {
        if (instance == null) {
            synchronized (FloatBallManager2.class) {
                if (instance == null) {
                    instance = new FloatBallManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true at once if the view is already in a window, so later calls keep the first
     * Activity. Otherwise it reads the display size, inflates and hides the view, wires the
     * handler and touch listener, and adds the window; showAt must follow to make it visible.
     */
    public boolean attach(final Activity activity) {
        if (rootView != null && windowManager != null && rootView.getParent() != null) {
            return true;
        }
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService("window");
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        ballSize = (int) (metrics.density * ballSizeDp);
        // Starts equal to ballSize; adjustLayout later raises it to the menu height.
        ballHeight = ballSize;
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.tjsdk_view_full_floatball, null);
        logoLayout = rootView.findViewById(R.id.view_floatball_logo_rl);
        logoButton = rootView.findViewById(R.id.view_floatball_logo_ib);
        redDot = rootView.findViewById(R.id.view_floatball_logo_red_dot_iv);
        // Stays hidden until showAt.
        rootView.setVisibility(View.GONE);

        // Both branches below do the same work; the second hops to the UI thread through the
        // Activity when the check reports a non-main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BlackLog.showLogI(TAG, "Thread Name:" + Thread.currentThread().getName());
                try {
                    if (ThreadUtils.isMainThread()) {
                        BlackLog.showLogI(TAG, "Thread handler:");
                        // alpha
                        if (msg.what == MSG_DIM_BALL) {
                            // Dims only while the window exists and is visible. applyAlpha shrinks
                            // the ball to a tab at the nearer edge, updateViewLayout applies it,
                            // and resetMenuState clears the menu flag and queues a red-dot
                            // refresh.
                            if (layoutParams != null && windowManager != null && isShown()) {
                                applyAlpha(0.6f);
                                windowManager.updateViewLayout(rootView, layoutParams);
                                resetMenuState();
                                BlackLog.showLogI(TAG, "Thread handler Name:" + Thread.currentThread().getName());
                            }
                        } else if (msg.what == MSG_UPDATE_RED_DOT) {
                            redDot.setVisibility(FloatBallInfo.getInstance().hasRedDot() ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        BlackLog.showLogI(TAG, "Thread runOnUi:");
                        if (FloatBallManager2.this.activity != null) {
                            FloatBallManager2.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (msg.what == MSG_DIM_BALL) {
                                        if (layoutParams != null && windowManager != null && isShown()) {
                                            applyAlpha(0.6f);
                                            windowManager.updateViewLayout(rootView, layoutParams);
                                            resetMenuState();
                                        }
                                    } else if (msg.what == MSG_UPDATE_RED_DOT) {
                                        redDot.setVisibility(FloatBallInfo.getInstance().hasRedDot() ? View.VISIBLE : View.GONE);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Handles drag, snap and tap on the logo. It returns false so the button still gets its
        // normal touch handling.
        logoButton.setOnTouchListener(new View.OnTouchListener() {
            private float downX = 0;
            private float downY = 0;
            final int touchSlop = 5;


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                BlackLog.showLogE("onTouch -> action:" + action);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // -2 pauses the idle count while a finger is down.
                        idleTime = -2;
                        dragging = false;
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement over 20 px on either axis counts as a drag; smaller jitter
                        // stays a tap.
                        if (Math.abs(event.getX() - downX) > 20 || Math.abs(event.getY() - downY) > 20) {
                            dragging = true;
                            // Offsets by a quarter of the ball horizontally and half vertically.
                            // With ballSize 150 and a raw point (500, 800), x = 500 - 37 = 463 and
                            // y = 725.
                            int x = (int) event.getRawX() - ballSize / 2 / 2;
                            int y = (int) event.getRawY() - ballSize / 2;
                            // Moves the window only when the summed x and y change exceeds 5 px,
                            // which skips layout updates for tiny steps.
                            if (Math.abs(layoutParams.x - x) + Math.abs(layoutParams.y - y) > touchSlop) {
                                layoutParams.x = x;
                                layoutParams.y = y;
                                applyAlpha(1); // 取消半透明
                                windowManager.updateViewLayout(rootView, layoutParams);
                                resetMenuState();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        idleTime = 1;  // 恢复空闲，可以继续触发自动半透明
                        if (dragging) {
                            // Clamps y near the edges. With screenHeight 2000 and ballSize 150, a
                            // raw y of 1950 gives 1875, which leaves less than 150 px, so y
                            // becomes 1775. A raw y below 225 sets y to 50.
                            int y = (int) event.getRawY() - ballSize / 2;
                            layoutParams.y = y;
                            if (screenHeight - layoutParams.y < ballSize) {
                                layoutParams.y = screenHeight - ballSize * 3 / 2;
                            }
                            if ((int) event.getRawY() < ballSize * 3 / 2) {
                                layoutParams.y = ballSize / 3;
                            }

                            // Copies the red dot's params. Passing 0 as the anchor clears the
                            // opposite alignment, so the dot moves to the inner side of the logo.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    redDot.getLayoutParams());
                            int x = (int) event.getRawX();
                            // Snaps to whichever edge is nearer the finger's x; the right edge is
                            // screenWidth - ballSize.
                            if (x > screenWidth / 2) {
                                layoutParams.x = screenWidth - ballSize;
                                params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                                params.addRule(RelativeLayout.ALIGN_LEFT, logoButton.getId());
                            } else {
                                layoutParams.x = 0;
                                params.addRule(RelativeLayout.ALIGN_LEFT, 0);
                                params.addRule(RelativeLayout.ALIGN_RIGHT, logoButton.getId());
                            }
                            redDot.setLayoutParams(params);

                            refreshRedDot();
                            windowManager.updateViewLayout(rootView, layoutParams);
                        } else {
                            // Tap path. With the menu open on the right, it pins the ball to the
                            // right edge if the finger x plus 178 dp passes mid-screen. Otherwise
                            // it clamps x to the screen on the finger's side and records that
                            // side. refreshBall then restores opacity and opens the menu.
                            if (menuShowing && onRight) {
                                int menuWidth = DensityUtils.dip2px(FloatBallManager2.this.activity, 178);
                                int logoCenterRight = (int) event.getRawX() + menuWidth;
                                if (logoCenterRight > (screenWidth / 2)) {
                                    layoutParams.x = screenWidth - ballSize;
                                    onRight = true;
                                }
                            } else {
                                if ((int) event.getRawX() > (screenWidth / 2)) {
                                    if (layoutParams.x > screenWidth - ballSize) {
                                        layoutParams.x = screenWidth - ballSize;
                                    }
                                    onRight = true;
                                } else {
                                    if (layoutParams.x < 0) {
                                        layoutParams.x = 0;
                                    }
                                    onRight = false;
                                }
                            }
                            refreshBall();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;
                        break;
                }

                // False lets the button keep its own click and pressed-state handling.
                return false;
            }
        });
        // Assigns layoutParams inline, so the handler and listener use the same object the window
        // was added with.
        windowManager.addView(rootView, layoutParams = createLayoutParams());

        return true;
    }

    /**
     * @param x     屏幕方向 0 -> 左 1 -> 右
     * @param ratio 按比例设置Y轴坐标
     */
    public boolean showAt(int x, double ratio) {
        // Returns false until attach has added the window. An x of 0 means the left edge; any
        // other value means the right edge.
        if (!isAttached()) {
            return false;
        }
        rootView.setVisibility(View.VISIBLE);
        if (x == 0) {
            layoutParams.x = x;
        } else {
            layoutParams.x = screenWidth - ballSize;
        }
        adjustLayout();
        // Runs after setVisibility so isShown passes; it starts at most one thread.
        startIdleTimer();
        // Sets y as a fraction of screen height; for example, 2000 × 0.4 = 800.
        int y = (int) (screenHeight * ratio);
        layoutParams.y = y;
        applyAlpha(1.0f);
        refreshRedDot();
        windowManager.updateViewLayout(rootView, layoutParams);
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press highlight on down, release on up or cancel; returning false leaves event
                // handling to the view.
                TouchHighlighter.onPress(view);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TouchHighlighter.onRelease(view);
                break;
        }
        return false;
    }

    /**
     * 显示浮点
     */
    public boolean showDefault() {
        // Left edge, 40% down the screen.
        return showAt(0, 0.4);
    }

    /**
     * Queues a red-dot update only while the ball is visible and the menu is closed.
     */
    public void refreshRedDot() {
        if (isShown() && redDot != null) {
            if (!menuShowing) {
                handler.sendEmptyMessage(MSG_UPDATE_RED_DOT);
            }
        }
    }

    /**
     * Keeps the window and idle thread; while hidden, isShown holds the idle count at -2.
     */
    public void hide() {
        if (isAttached()) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Stopping the idle thread needs both stopped and the nulled thread field. After this,
     * isAttached is false, so showAt returns false until attach runs again.
     */
    public void destroy() {
        if (isAttached()) {
            windowManager.removeView(rootView);
        }
        stopped = true;
        thread = null;
        rootView = null;
        windowManager = null;
        layoutParams = null;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.format = PixelFormat.TRANSLUCENT;               // 设置背景透明
        // 窗口不能获取焦点，且不拦截窗口外的触摸事件
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Makes x and y offsets from the top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = ballHeight;

        params.x = 0;
        // Initial y puts the ball's bottom edge at mid-screen; showAt overrides this.
        params.y = screenHeight / 2 - ballSize;

        return params;
    }

    /**
     * 悬浮窗是否已添加到窗口
     */
    private boolean isAttached() {
        // Having a parent means the window manager has added the view.
        if (windowManager == null || rootView == null || rootView.getParent() == null) {
            return false;
        }

        return true;
    }

    /**
     * Wakes once a second and returns if stopped or replaced. While idleTime is positive and the
     * ball is shown, it counts up; starting from 1, the 10th tick makes it 11, posts MSG_DIM_BALL
     * and sets -2, so the ball dims once until a touch-up sets 1 again.
     */
    private void idleLoop() {
        BlackLog.showLogD(TAG, "floatViewIdelTime = " + idleTime);
        while (true) {
            try {
                Thread.sleep(1000);

                if (this.stopped || thread != Thread.currentThread()) return;

                if (idleTime > 0 && isShown()) {
                    idleTime++;
                    if (idleTime > 10) {
                        // 发送一个空消息半透
                        handler.sendEmptyMessage(MSG_DIM_BALL);
                        idleTime = -2;
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop ends only through stopped or the thread
                // check.
                BlackLog.showLogE(TAG, e.toString());
            }
        }
    }

    /**
     * As a side effect, reporting false sets idleTime to -2, which cancels any pending dim.
     */
    public boolean isShown() {
        if (rootView != null && rootView.isShown()) {
            return true;
        }
        idleTime = -2;
        return false;
    }

    /**
     * 根据小球所在的一侧调整布局，并更新窗口高度
     */
    public void adjustLayout() {

        // Casts on the assumption that logoLayout sits in a FrameLayout.
        FrameLayout.LayoutParams logoParams2 = (FrameLayout.LayoutParams) logoLayout.getLayoutParams();
        // logo
        if (onRight) {
            logoParams2.gravity = Gravity.END;
        } else {
            logoParams2.gravity = Gravity.START;
        }
        logoLayout.setLayoutParams(logoParams2);

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        logoParams2.topMargin = (int) (dm.density * 18.0f);
        logoLayout.setLayoutParams(logoParams2);

        // Window height becomes 86 dp, for example 258 px at density 3, replacing the ball-sized
        // height from attach.
        ballHeight = (int) (dm.density * menuHeightDp);
        layoutParams.height = ballHeight;
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    public void openMenu() {
        showFloatMenu();
    }

    private void showFloatMenu() {
        // Prevents a second dialog; the dismiss listener or resetMenuState clears the flag.
        if (menuShowing) {
            return;
        }
        hideRedDot();
        menuShowing = true;
        BlackLog.showLogD(TAG, "openFloatMenu");
        LayoutDialog dialog_promotion = LayoutDialog.createDialog(this.activity);
        dialog_promotion.buildLayout().show();
        dialog_promotion.setOnDismissListener(dialogInterface -> onMenuDismissed(dialogInterface));
    }

    private void hideRedDot() {
        if (redDot != null) {
            redDot.setVisibility(View.GONE);
        }
    }

    private void startIdleTimer() {
        // The thread null check prevents a second loop; stopped is reset so a loop can run again
        // after destroy.
        if (isShown()) {
            if (thread != null) {
                return;
            }
            stopped = false;
            (thread = new Thread(() -> idleLoop())).start();
        }
    }

    /**
     * 恢复不透明，更新窗口并打开菜单
     */
    private void refreshBall() {
        // Skipped after destroy, when layoutParams is null.
        if (layoutParams != null) {
            applyAlpha(1.0f);
            windowManager.updateViewLayout(rootView, layoutParams);
            showFloatMenu();
        }
    }

    private void onMenuDismissed(DialogInterface dialogInterface) {
        menuShowing = false;
    }

    private void resetMenuState() {
        menuShowing = false;
        refreshRedDot();
    }

    /**
     * 监听屏幕方向
     */
    public void onConfigurationChanged(Configuration newConfig) {
        BlackLog.showLogD(TAG, "onConfigurationChanged called~");

        // Does nothing before attach or after destroy.
        if (windowManager == null || rootView == null || layoutParams == null) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        int tempX = layoutParams.x;
        int tempY = layoutParams.y;
        // The right side is pinned by x; y keeps its pixel value across the size change.
        if (onRight) {
            layoutParams.x = screenWidth;
        } else {
            layoutParams.x = tempX;
        }
        layoutParams.y = tempY;
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * 小球透明&右侧竖条样式
     */
    private void applyAlpha(float alpha) {
        // Below 1, the logo becomes half width, the tab drawable for its side is used, and x snaps
        // to the edge. With screenWidth 1080 and ballSize 150, a right tab is 75 px wide at x
        // 1005. Callers must call updateViewLayout to apply the change; exceptions are printed and
        // swallowed.
        try {
            ViewGroup.LayoutParams logoParams = logoButton.getLayoutParams();
            if (alpha < 1) {
                logoParams.width = ballSize / 2;
                if (layoutParams.x < screenWidth / 2) {
                    BlackLog.showLogI(TAG, "changeDiluteState alpha left Thread Name:" + Thread.currentThread().getName());
                    logoButton.setBackgroundResource(R.drawable.vsdk_floatview_logo_right);
                    layoutParams.x = 0;
                } else {
                    BlackLog.showLogI(TAG, "changeDiluteState alpha right Thread Name:" + Thread.currentThread().getName());
                    logoButton.setBackgroundResource(R.drawable.vsdk_floatview_logo_left);
                    layoutParams.x = screenWidth - logoParams.width;
                }
            } else {
                logoParams.width = ballSize;
                BlackLog.showLogI(TAG, "changeDiluteState logo Thread Name:" + Thread.currentThread().getName());
                logoButton.setBackgroundResource(R.drawable.vsdk_floatview_logo);
            }
            logoButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            logoButton.setLayoutParams(logoParams);
            // Sets the whole window's opacity, not just the logo's.
            layoutParams.alpha = alpha;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
