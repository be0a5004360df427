/*
 * Builds the exit confirmation screen inside an ExitGameDialog and turns taps into calls back on
 * that dialog. initView puts the layout into the dialog and picks the title. It then tries to show
 * a cached image before wiring the controls to this layout's click and touch handlers. The exit
 * button ends in dialog.confirmExit, while the return button, close icon and image frame all reach
 * dialog.returnGame. Only the image tap passes false, and it may first open
 * LaunchState.exitJumpLink through OpenUrlControl. The dialog is the shared state: it hosts every
 * view and receives every outcome.
 */
package app.account.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.res.ResIdUtils;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.OpenUrlControl;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.util.StringUtil;
import com.tj.sdk.core.util.TouchHighlighter;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import app.dialog2.ExitGameDialog;

import java.io.File;

/**
 * <body>
 * <p>
 * 退出游戏界面布局
 */

public class ExitGameLayout extends BaseLayout {

    /**
     * Host dialog: it supplies the content view that every findViewById call searches, and it
     * receives the return or exit decision.
     */
    private ExitGameDialog dialog;

    private FrameLayout displayLayout;
    private ImageView contentImage, closeImage;
    private TextView titleText, tipText;
    private TextView returnButton, exitButton;
    private LinearLayout tipLayout;

    public ExitGameLayout(ExitGameDialog dialog, Activity act) {
        super(act);
        this.dialog = dialog;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onPresentSuccess(int requestTye, BaseEntity.Response response) {
    }

    @Override
    public void onPresentError(int requestTye, ErrorInfo error) {
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
    }

    @Override
    protected void initView() {
        // The layout must be set before the lookups below, since each findViewById searches the
        // dialog's current content.
        dialog.setContentView(R.layout.tjsdk_layout_exitgame);
        displayLayout = (FrameLayout) dialog.findViewById(R.id.layout_exitgame_display_fl);
        contentImage = (ImageView) dialog.findViewById(R.id.layout_exitgame_display_content_iv);
        closeImage = (ImageView) dialog.findViewById(R.id.layout_exitgame_close_iv);
        titleText = (TextView) dialog.findViewById(R.id.layout_exitgame_title_tv);
        tipLayout = (LinearLayout) dialog.findViewById(R.id.layout_exitgame_tip_text_ll);
        tipText = (TextView) dialog.findViewById(R.id.layout_exitgame_tip_text_tv);
        exitButton = (TextView) dialog.findViewById(R.id.layout_exitgame_exit_game_tv);
        returnButton = (TextView) dialog.findViewById(R.id.layout_exitgame_return_game_tv);
        // 标题设置
        if (IConfig.getGameType() == 5) {
            String title = mGameAct.getString(R.string.vsdk_exitgame_title_text);
            // For game type 5 the title can be replaced by a string resource found by name in the
            // com.welnemex.sdk package. An id of 0 or less means it is absent, so the default
            // title stays.
            int appNameId =
                    new ResIdUtils("com.welnemex.sdk").getStringResIDByResName("sdk_h5_game_app_name");
            if (appNameId > 0) {
                title = mGameAct.getString(appNameId);
            }
            titleText.setText(title);
        } else {
            titleText.setText(R.string.vsdk_exitgame_title_text);
        }
        // Runs after titleText and displayLayout are bound, because a loaded image hides the title
        // and shows the image frame.
        loadDisplayImage();

        // 绑定点击事件
        displayLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        tipText.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);

        // Only the image frame gets the touch listener; the buttons get click handling alone.
        displayLayout.setOnTouchListener(this);

        // 按钮显示设置
        exitButton.setTextColor(
                SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_gray_text, R.color.vsdk_gray_text));
        returnButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_orange_text,
                R.color.vsdk_orange_text));

        // UI状态恢复
        restoreState();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by identity. Exit and the two plain return controls act directly, while the
        // image frame calls returnGame(false) so a configured link can be opened first. Any other
        // view falls through without action.
        if (exitButton == v) {
            exitGame();
        } else if (returnButton == v) {
            returnGame(true);
        } else if (closeImage == v) {
            returnGame(true);
        } else if (displayLayout == v) {
            returnGame(false);
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    /**
     * 执行返回游戏操作
     *
     * @param anyway true直接返回游戏，false时先打开配置的链接
     */
    private void returnGame(boolean anyway) {
        BlackLog.showLogD("doReturnGame() is called -> direct:" + anyway);
        // The link opens only for the image tap, and only when StringUtil accepts it as an http
        // URL. In every case the dialog is still told to return, with the same flag.
        if (!anyway && StringUtil.isHttpUrl(LaunchState.exitJumpLink)) {
            OpenUrlControl.openLinks(mGameAct, LaunchState.exitJumpLink);
        }
        dialog.returnGame(anyway);
    }

    /**
     * 加载图片至显示图层背景上
     */
    private void loadDisplayImage() {
        if (contentImage != null) {
            // The target is a fixed 320 by 180 dp bitmap with 10 dp corners. The cached file is
            // scaled into it whatever its own size, so a source of another aspect ratio is
            // stretched to fit.
            int w = DensityUtils.dip2px(mGameAct, 320);
            int h = DensityUtils.dip2px(mGameAct, 180);
            int corner = DensityUtils.dip2px(mGameAct, 10);
            File file = new File(mGameAct.getCacheDir(), "exitgamedialog_image.jpg");
            // With no cached file, or one BitmapFactory cannot decode, the method returns and the
            // screen keeps its layout defaults, title included.
            if (file.exists()) {
                // 加载图片并裁剪圆角
                Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (b == null) {
                    return;
                }
                Paint p = new Paint();
                p.setAntiAlias(true);// 设置画笔的锯齿效果

                Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                final Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
                final RectF dst = new RectF(0, 0, w, h);

                // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left.
                // Only the two top corners are rounded and the bottom edge stays square.
                float[] cornerArray = new float[] {corner, corner, corner, corner, 0, 0, 0, 0};
                Path p1 = new Path();
                p1.addRoundRect(dst, cornerArray, Path.Direction.CW);
                // Clipping must precede drawBitmap so the pixels outside the rounded path are
                // never painted and stay transparent in the ARGB_8888 output.
                canvas.clipPath(p1);

                canvas.drawBitmap(b, src, dst, p);

                if (titleText == null || displayLayout == null) {
                    return;
                }

                // 图层内元素显隐状态切换
                titleText.setVisibility(View.GONE);
                displayLayout.setVisibility(View.VISIBLE);

                contentImage.setImageBitmap(output);

                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) tipText.getLayoutParams();
                // Integer division cuts the tip's vertical margins to a third, for example 30 px
                // becomes 10 px and 10 px becomes 3 px.
                params.topMargin /= 3;
                params.bottomMargin /= 3;
                tipText.setLayoutParams(params);

                TouchHighlighter.apply(displayLayout, 12D, 4D);
            }
        }
    }

    /**
     * 执行退出游戏
     */
    private void exitGame() {
        BlackLog.showLogD("doExitGame() is called");
        dialog.confirmExit();
    }
}
