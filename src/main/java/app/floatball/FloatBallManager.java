/*
 * Keeps one draggable floating logo button in its own panel window over an activity, docks it to
 * the left or right screen edge and opens a bind dialog when it is tapped. attach inflates the
 * view, creates the main-looper handler and the touch logic, and adds the hidden window; showAt
 * then makes it visible and starts the idle timer, and detach removes it and stops that timer. The
 * touch listener, the idle thread and the handler all share params, menuOpen, dockedRight and
 * idleSeconds. After about ten idle seconds the handler shrinks the button to half width, fades it
 * and snaps it to the nearest edge.
 */
package app.floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.dialog2.BindDialog;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.runtime.ThreadUtils;
import com.tj.sdk.core.util.TouchHighlighter;
import com.tj.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.R;

/**
 * 悬浮球管理类。单例模式
 */
public class FloatBallManager implements OnClickListener, OnTouchListener {
    private static final String TAG = "I";

    /**
     * Highlights the touched view while a press is in progress. It returns false, so the event
     * still reaches the view's other handling.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == android.view.MotionEvent.ACTION_DOWN) {
            TouchHighlighter.highlight(view);
        } else if (action == android.view.MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) { // 响应结束或取消，清除高亮
            TouchHighlighter.clearHighlight(view);
        }

        return false;
    }

    /**
     * 实现单例
     */
    private FloatBallManager() {
    }

    public void onClick(View v) {

    }

    /**
     * One shared instance, created lazily in getInstance. detach clears the view state but keeps
     * the instance, so attach can rebuild the window later.
     */
    private static FloatBallManager instance;
    private Activity activity;
    private WindowManager windowManager;
    private ViewGroup rootView;
    private RelativeLayout logoLayout;
    private ImageButton logoButton;
    private ImageView redDotView;


    /**
     * Handler message codes: restoreMessage fades and docks the ball after idling, and
     * redDotMessage syncs the red dot with FloatBallInfo.
     */
    private final int restoreMessage = 100;
    private final int redDotMessage = 101;
    private final int logoSize = 50;
    private final int expandedSize = 86;
    private final int edgeOffset = 228;

    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Ball size in pixels, 50dp times the display density, set in attach; with density 3 it is
     * 150.
     */
    private int ballSize = 0; // 悬浮球尺寸
    private int currentHeight = 0; // 当前logo布局高度
    private boolean dockedRight; // 悬浮球当前所在位置，是否靠右边
    private boolean dragging = false; // 拖拽中标志

    /**
     * Idle counter in seconds. A positive value counts up once per second, and any negative value
     * (-2) pauses counting until a touch-up resets it to 1.
     */
    private int idleSeconds = 1;
    /**
     * Set by detach so the idle thread leaves its loop on its next wake-up.
     */
    private boolean stopped = false;
    /**
     * The window layout shared by every positioning method; it is null before attach and after
     * detach.
     */
    private WindowManager.LayoutParams params;
    /**
     * True while the bind dialog is open; it blocks a second dialog and stops red-dot refreshes.
     */
    private boolean menuOpen = false;

    private Handler handler;


    /**
     * Clears the menu flag before refreshing, because refreshRedDot does nothing while menuOpen is
     * true.
     */
    private void clearMenuOpen() {
        this.menuOpen = false;
        refreshRedDot();
    }

    /**
     * Builds the panel window layout. It is not focusable and not touch-modal, so touches outside
     * the ball still reach the activity. With TOP|LEFT gravity, x and y are pixel offsets from the
     * top-left corner. The ball starts at the left edge, one ball size above the vertical middle:
     * with screenHeight 1920 and ballSize 150, y is 810.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = this.currentHeight;
        params.x = 0;
        params.y = screenHeight / 2 - ballSize;

        return params;
    }



    /**
     * Used after a tap: it restores the full-size opaque look, pushes the layout and then opens
     * the menu. openMenu itself ignores a tap while the dialog is already showing.
     */
    private void refreshPosition() {
        if (params != null) {
            applyAlphaState(1.0f);
            windowManager.updateViewLayout(rootView, params);
            openMenu();
        }
    }


    public static FloatBallManager getInstance() {
        if (instance == null) {
            synchronized (FloatBallManager.class) {
                if (instance == null) {
                    instance = new FloatBallManager();
                }
            }
        }

        return instance;
    }

    private void hideRedDot() {
        if (redDotView != null) {
            redDotView.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the root view is currently added to the window manager, meaning it has a
     * parent.
     */
    private boolean isAttached() {
        if (windowManager != null && rootView != null && rootView.getParent() != null) {
            return true;
        }

        return false;
    }

    /**
     * Hides the red dot and sets menuOpen before showing the dialog. The dismiss listener clears
     * the flag so a later tap can open it again.
     */
    private void openMenu() {
        if (menuOpen) {
            return;
        }
        hideRedDot();
        menuOpen = true;
        BlackLog.showLogD(TAG, "openFloatMenu");
        BindDialog dialog = BindDialog.create(activity);
        dialog.display().show();
        dialog.setOnDismissListener((di) -> onMenuDismissed(di));
    }

    /**
     * The running idle thread. Clearing or replacing this field makes the old thread exit, because
     * each loop pass checks that it is still the current one.
     */
    private Thread idleThread;

    /**
     * Starts at most one idle thread, and only while the ball is visible. The thread wakes every
     * second. Starting from 1, idleSeconds passes 10 on the tenth tick, so about ten seconds after
     * a touch-up the thread posts restoreMessage and sets the counter to -2, which stops further
     * restores until the next touch-up.
     */
    private void startIdleTimer() {
        if (isRootShown() == false) {
            return;
        }
        if (idleThread != null) {
            return;
        }
        stopped = false;
        idleThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD(TAG, "floatViewIdelTime = " + idleSeconds);
                while (true) {
                    try {
                        Thread.sleep(1000);
                        if (stopped || idleThread != Thread.currentThread()) {
                            break;
                        }
                        if (idleSeconds > 0 && isRootShown()) {
                            idleSeconds++;
                            if (idleSeconds > 10) {
                                handler.sendEmptyMessage(restoreMessage);
                                idleSeconds = -2;
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop keeps running until stopped is
                        // set or the thread is replaced.
                        BlackLog.showLogE(TAG, e.toString());
                    }
                }
            }
        });
        idleThread.start();
    }

    /**
     * Besides answering, this pauses the idle counter whenever the view is missing or not shown,
     * so a hidden ball never fades.
     */
    public boolean isRootShown() {
        if (rootView != null && rootView.isShown()) {
            return true;
        }
        idleSeconds = -2;

        return false;
    }

    /**
     * Places the logo at the end or start of the frame according to dockedRight, with an 18dp top
     * margin, and sets the window height to 86dp. With density 3 these are 54px and 258px. It
     * needs attach to have run, because it uses logoLayout, windowManager and params directly.
     */
    public void refreshDockLayout() {
        FrameLayout.LayoutParams logoLayoutParams = (FrameLayout.LayoutParams) logoLayout.getLayoutParams();
        if (dockedRight) {
            logoLayoutParams.gravity = Gravity.END;
        } else {
            logoLayoutParams.gravity = Gravity.START;
        }
        logoLayout.setLayoutParams(logoLayoutParams);

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        logoLayoutParams.topMargin = (int) (18 * metrics.density);
        logoLayout.setLayoutParams(logoLayoutParams);

        int newHeight = (int) (86 * metrics.density);
        this.currentHeight = newHeight;
        params.height = newHeight;
        windowManager.updateViewLayout(rootView, params);
    }

    /**
     * Shows the ball on the left edge at 40% of the screen height.
     */
    public boolean showOnLeft() {
        return showAt(0, 0.4);
    }

    /**
     * Posts redDotMessage instead of changing the view here, so the visibility change runs on the
     * main thread even when this is called from elsewhere.
     */
    public void refreshRedDot() {
        if (isRootShown() == false) {
            return;
        }
        // 菜单打开状态下，不刷新红点
        if (redDotView != null && !menuOpen) {
            handler.sendEmptyMessage(redDotMessage);
        }
    }


    public void hide() {
        if (isAttached()) {
            rootView.setVisibility(View.GONE);
        }
    }


    /**
     * Returns at once if the view is already attached. Otherwise it reads the screen metrics,
     * inflates the layout as GONE and adds it to the window, so nothing is visible until showAt
     * runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    public boolean attach(Activity activity) {
        if (rootView != null && windowManager != null && rootView.getParent() != null) {
            return true;
        }
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        this.screenHeight = metrics.heightPixels;
        this.screenWidth = metrics.widthPixels;
        this.ballSize = (int) (metrics.density * 50);
        this.currentHeight = ballSize;
        this.rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.tjsdk_view_full_floatball, null);
        this.logoLayout = (RelativeLayout) this.rootView.findViewById(R.id.view_floatball_logo_rl);
        this.logoButton = (ImageButton) rootView.findViewById(R.id.view_floatball_logo_ib);
        this.redDotView = (ImageView) rootView.findViewById(R.id.view_floatball_logo_red_dot_iv);
        rootView.setVisibility(View.GONE);
        // The handler uses the main looper. If it somehow runs off the main thread, the same work
        // is posted through the activity's runOnUiThread. A restore fades and docks the ball only
        // while it is still shown, and then clears the menu flag.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BlackLog.showLogI(TAG, "Thread Name:" + Thread.currentThread().getName());
                try {
                    if (ThreadUtils.isMainThread()) {
                        BlackLog.showLogI(TAG, "Thread handler:");
                        if (msg.what == restoreMessage && params != null && windowManager != null && isRootShown()) {
                            applyAlphaState(0.6f);
                            windowManager.updateViewLayout(rootView, params);
                            clearMenuOpen(); // 主要是清除menuOpen标志
                            BlackLog.showLogI(TAG, "Thread handler Name:" + Thread.currentThread().getName());
                        } else {
                            if (msg.what == redDotMessage) {
                                redDotView.setVisibility(FloatBallInfo.getInstance().hasRedDot() ? View.VISIBLE : View.GONE);
                            }
                        }
                    } else {
                        BlackLog.showLogI(TAG, "Thread runOnUi:");
                        if (FloatBallManager.this.activity != null) {
                            FloatBallManager.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (msg.what == restoreMessage && params != null && windowManager != null && isRootShown()) {
                                        applyAlphaState(0.6f);
                                        windowManager.updateViewLayout(rootView, params);
                                        clearMenuOpen();
                                    } else {
                                        if (msg.what == redDotMessage) {
                                            redDotView.setVisibility(FloatBallInfo.getInstance().hasRedDot() ? View.VISIBLE : View.GONE);
                                        }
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

        // A press that moves more than 20px in either direction becomes a drag. A release without
        // such a move counts as a tap and opens the menu.
        this.logoButton.setOnTouchListener(new OnTouchListener() {
            final int touchSlop = 5;
            private float downX = 0;
            private float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                BlackLog.showLogE("onTouch -> action:" + action);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Pauses the idle counter for the whole press, so the ball cannot fade
                        // while it is being held.
                        idleSeconds = -2;
                        dragging = false;
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getX() - downX) > 20 || Math.abs(event.getY() - downY) > 20) {// 当移动距离超过可触发距离时，判定为滑动手势
                            dragging = true;

                            // Keeps the pointer a quarter ball from the left and half a ball from
                            // the top of the window. With ballSize 150 and rawX 500, x becomes 500
                            // - 37 = 463. Updates closer than 5px in combined x and y distance are
                            // skipped.
                            int xxx = (int) event.getRawX() - ballSize / 2 / 2;
                            int yyy = (int) event.getRawY() - ballSize / 2;
                            if (Math.abs(params.x - xxx) + Math.abs(params.y - yyy) > 5) {
                                params.x = (int) xxx;
                                params.y = (int) yyy;
                                applyAlphaState(1.0f);
                                windowManager.updateViewLayout(rootView, params);
                                clearMenuOpen();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Restarts idle counting from 1, so the ten-second fade countdown begins
                        // at release.
                        idleSeconds = 1;

                        if (dragging) { // 最后位置计算
                            // Clamps the vertical position near both edges. With screenHeight 1920
                            // and ballSize 150, a release at rawY 1900 gives y 1825; since 1920 -
                            // 1825 = 95 is less than 150, y becomes 1920 - 225 = 1695. A release
                            // above rawY 225 puts y at 50.
                            params.y = (int) event.getRawY() - (int) (ballSize / 2);
                            if (screenHeight - params.y < ballSize) {
                                params.y = screenHeight - (int) (ballSize * 3L / 2);
                            }
                            if ((int) event.getRawY() < (int) (ballSize * 3L / 2)) {
                                params.y = (int) (ballSize / 3);
                            }

                            // Snaps to the screen half that holds the pointer. It also moves the
                            // red dot to the opposite side of the logo by clearing one alignment
                            // rule (anchor 0) and setting the other.
                            RelativeLayout.LayoutParams redDotLayoutParams = new RelativeLayout.LayoutParams(redDotView.getLayoutParams());
                            if ((int) event.getRawX() > screenWidth / 2) {
                                params.x = (int) (screenWidth - ballSize);
                                redDotLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                                redDotLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, logoButton.getId());
                            } else {
                                params.x = 0;
                                redDotLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                                redDotLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, logoButton.getId());
                            }
                            redDotView.setLayoutParams(redDotLayoutParams);

                            refreshRedDot();
                            windowManager.updateViewLayout(rootView, params);
                        } else {
                            // While the menu is open and the ball is on the right, the pointer's x
                            // plus 178dp is compared with half the screen width, and the ball is
                            // held at the right edge.
                            if (menuOpen && dockedRight) { //在菜单项时，边界值需要特殊处理
                                int margin = DensityUtils.dip2px(activity, 178);
                                if ((int) event.getRawX() + margin > screenWidth / 2) {
                                    params.x = (int) (screenWidth - ballSize);
                                    dockedRight = true;
                                }
                            } else {
                                // Keeps a tap on its side of the screen and clamps x so the ball
                                // stays fully on screen.
                                if ((int) event.getRawX() > screenWidth / 2) {
                                    if (params.x > (int) (screenWidth - ballSize)) {
                                        params.x = (int) (screenWidth - ballSize);
                                    }
                                    dockedRight = true;
                                } else {
                                    if (params.x < 0) {
                                        params.x = 0;
                                    }
                                    dockedRight = false;
                                }
                            }
                            refreshPosition();
                        }
                        break;
                }
                return false;
            }
        });

        // The window is added with the params built here, and every later move changes this same
        // object.
        params = createLayoutParams();
        windowManager.addView(rootView, params);

        return true;
    }


    /**
     * A zero x docks the ball at the left edge; any other x docks it at the right edge. y is a
     * fraction of the screen height, so 0.4 on a 1920px screen gives 768. The view is made visible
     * first because startIdleTimer and refreshRedDot only act when isRootShown is true. Returns
     * false when the view is not attached.
     */
    public boolean showAt(int x, double y) {
        if (isAttached()) {
            rootView.setVisibility(View.VISIBLE);
            if (x == 0) {
                params.x = x;
            } else {
                params.x = screenWidth - ballSize;
            }
            refreshDockLayout();
            startIdleTimer();
            params.y = (int) ((double) screenHeight * y);
            applyAlphaState(1.0f);
            refreshRedDot();
            windowManager.updateViewLayout(rootView, params);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Removes the window if it is attached, then signals the idle thread to stop and drops the
     * view state, so a later attach builds everything again.
     */
    public void detach() {
        if (isAttached()) {
            windowManager.removeView(rootView);
        }
        stopped = true;
        idleThread = null;
        rootView = null;
        windowManager = null;
        params = null;
    }

    private void onMenuDismissed(DialogInterface dialogInterface) {
        menuOpen = false;
    }

    /**
     * Reads the new screen size after rotation and keeps y. A right-docked ball takes x equal to
     * the new width; a left-docked ball keeps its x.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        BlackLog.showLogD(TAG, "onConfigurationChanged called~");
        boolean isWorkabled = !(windowManager == null || rootView == null || params == null);
        if (isWorkabled) {
            //重新获取屏幕尺寸
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            this.screenWidth = metrics.widthPixels;
            this.screenHeight = metrics.heightPixels;

            int orgX = params.x;
            int orgY = params.y;
            if (dockedRight) {
                params.x = screenWidth;
            } else {
                params.x = orgX;
            }
            params.y = orgY;
            windowManager.updateViewLayout(rootView, params);
        }
    }

    /**
     * A ratio below 1 halves the button width and snaps x to the nearer edge. On the right it uses
     * screenWidth minus the half width so the button stays flush with the edge. A ratio of 1
     * restores the full width and the normal logo. Alpha is only stored in params, so callers must
     * call updateViewLayout afterwards.
     */
    private void applyAlphaState(float ratio) {
        try {
            ViewGroup.LayoutParams layoutParams = logoButton.getLayoutParams();

            // 褪色状态
            if (ratio < 1.0f) {
                layoutParams.width = ballSize / 2;
                if (params.x < screenWidth / 2) {
                    BlackLog.showLogI(TAG, "changeDiluteState alpha left Thread Name:" + Thread.currentThread().getName());
                    logoButton.setBackgroundResource(R.drawable.vsdk_floatview_logo_right);
                    params.x = 0;
                } else {
                    BlackLog.showLogI(TAG, "changeDiluteState alpha right Thread Name:" + Thread.currentThread().getName());
                    logoButton.setBackgroundResource(R.drawable.vsdk_floatview_logo_left);
                    params.x = screenWidth - layoutParams.width;
                }
            } else {//常态
                layoutParams.width = ballSize;
                BlackLog.showLogI(TAG, "changeDiluteState logo Thread Name:" + Thread.currentThread().getName());
                logoButton.setBackgroundResource(R.drawable.vsdk_floatview_logo);
            }
            logoButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            logoButton.setLayoutParams(layoutParams);
            params.alpha = ratio;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
