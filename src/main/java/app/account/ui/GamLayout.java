/*
 * Drives a dialog with three tabs of reward events: like, share and invite. All of their data is
 * read from the GamInfo singleton. initView binds the views and registers this object as their
 * click and touch listener; restoreState then picks the close icon and the first non-empty tab,
 * and switchTab draws that tab's headers, body and red dots. The like and invite tabs list events
 * through EventListAdapter, while the share tab shows one event as an image with one button.
 * Successful shares, claims and like completions update GamInfo and call switchTab again, and a
 * like is credited by timing the pause that follows opening the like page.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog2.TextDialog;

import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.data.ClipBoardUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.DensityUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.GamControl;
import com.tj.sdk.core.control.OpenUrlControl;
import com.tj.sdk.core.control.ShareControl;
import com.tj.sdk.core.data.entity.GamEntity;
import com.tj.sdk.core.data.info.GamInfo;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.util.TouchHighlighter;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One instance serves as the click and touch listener for every view bound in initView. onClick
 * and onTouch choose their branch by comparing the incoming view with the stored fields by
 * reference, so each field must hold the exact view that got the listener.
 */
public class GamLayout extends BaseLayout {
    private static final String TAG = "BG";
    // 点赞跳转后至少延迟5s返回才视为点赞成功
    private static final long LIKE_DELAY_MS = 5000;

    /**
     * These tab ids are stored in currentTab and also passed to EventListAdapter as
     * labelStateCode. Only TAB_LIKE and TAB_INVITE ever reach the adapter, because the share tab
     * shows an image and a single button instead of a list.
     */
    private static final int TAB_LIKE = 0;

    private static final int TAB_SHARE = 1;

    private static final int TAB_INVITE = 2;

    /**
     * The tab currently drawn. switchTab writes it first, and showEventDesc and the share and
     * claim callbacks read it to redraw the same tab. It starts as TAB_LIKE, which is also the
     * value left in place when restoreState finds all three tabs empty.
     */
    private int currentTab = TAB_LIKE;

    private RelativeLayout rootLayout;

    private ImageView landscapeCloseIcon;

    private ImageView portraitCloseIcon;

    private LinearLayout likeHead;

    private ImageView likeRedDot;

    private TextView likeLabel;

    private LinearLayout shareHead;

    private ImageView shareRedDot;

    private TextView shareLabel;

    private LinearLayout inviteHead;

    private ImageView inviteRedDot;

    private TextView inviteLabel;

    private ListView contentList;

    private ImageView contentImage;

    private Button likeButton;

    private Button shareButton;

    private Button inviteButton;

    private TextView inviteCodeText;

    private TextView descText;

    /**
     * Set by onPause and cleared at the end of every onResume, so a like is credited only when the
     * app really went to the background between the click and the return.
     */
    private boolean paused = false;

    /**
     * Wall-clock time of the last like-button click in milliseconds; 0 means no like is pending.
     * onResume compares the current time with it and then resets it to 0, so each click is judged
     * exactly once.
     */
    private long likeClickTime;

    /**
     * Hosts the whole layout. Every view is looked up through it, and the close icons dismiss it.
     */
    private final TextDialog dialog;

    /**
     * Only stores the dialog. No view exists until initView has set the dialog's content and
     * looked the views up.
     */
    public GamLayout(TextDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initView() {
        // Every findViewById call below depends on this layout already being set on the dialog.
        dialog.setContentView(R.layout.tjsdk_layout_gam);// 設置彈窗佈局

        rootLayout = dialog.findViewById(R.id.layout_gam_rl);

        landscapeCloseIcon = dialog.findViewById(R.id.layout_gam_close_iv);
        portraitCloseIcon = dialog.findViewById(R.id.layout_gam_close_iv_por);
        // Both close icons get listeners although only one is visible at a time; restoreState
        // decides which one shows.
        landscapeCloseIcon.setOnClickListener(this);
        landscapeCloseIcon.setOnTouchListener(this);
        portraitCloseIcon.setOnClickListener(this);
        portraitCloseIcon.setOnTouchListener(this);

        likeHead = dialog.findViewById(R.id.layout_gam_head_like_ll);
        likeRedDot = dialog.findViewById(R.id.layout_gam_red_dot_like_iv);
        likeLabel = dialog.findViewById(R.id.layout_gam_label_like_tv);
        likeHead.setOnClickListener(this);
        likeHead.setOnTouchListener(this);

        shareHead = dialog.findViewById(R.id.layout_gam_head_share_ll);
        shareRedDot = dialog.findViewById(R.id.layout_gam_red_dot_share_iv);
        shareLabel = dialog.findViewById(R.id.layout_gam_label_share_tv);
        shareHead.setOnClickListener(this);
        shareHead.setOnTouchListener(this);

        inviteHead = dialog.findViewById(R.id.layout_gam_head_invite_ll);
        inviteRedDot = dialog.findViewById(R.id.layout_gam_red_dot_invite_iv);
        inviteLabel = dialog.findViewById(R.id.layout_gam_label_invite_tv);
        inviteHead.setOnClickListener(this);
        inviteHead.setOnTouchListener(this);

        contentList = dialog.findViewById(R.id.layout_gam_content_lv);
        contentImage = dialog.findViewById(R.id.layout_gam_content_iv);
        contentImage.setOnClickListener(this);

        likeButton = dialog.findViewById(R.id.layout_gam_like_ibtn);
        shareButton = dialog.findViewById(R.id.layout_gam_share_btn);
        inviteButton = dialog.findViewById(R.id.layout_gam_invite_btn);

        inviteCodeText = dialog.findViewById(R.id.layout_gam_invite_code_tv);
        // setFlags replaces all of the paint's flags with the underline flag alone, which is why
        // anti-aliasing has to be switched on again right after.
        inviteCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        inviteCodeText.getPaint().setAntiAlias(true); // 抗锯齿

        likeButton.setOnClickListener(this);
        likeButton.setOnTouchListener(this);
        shareButton.setOnClickListener(this);
        shareButton.setOnTouchListener(this);
        inviteButton.setOnClickListener(this);
        inviteButton.setOnTouchListener(this);
        inviteCodeText.setOnClickListener(this);
        inviteCodeText.setOnTouchListener(this);

        descText = dialog.findViewById(R.id.layout_gam_desc_tv);
        descText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        descText.getPaint().setAntiAlias(true); // 抗锯齿
        descText.setOnClickListener(this);
        descText.setOnTouchListener(this);

        // 恢复状态
        restoreState();
    }

    /**
     * initPresenter, onLoadingDialogCancel and saveState are all empty. No presenter is used and
     * nothing is saved, because restoreState rebuilds the whole screen from the configuration and
     * GamInfo.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    protected void saveState() {

    }

    /**
     * Works only from the current configuration and GamInfo, not from saved fields, so running it
     * again gives the same screen for the same data.
     */
    @Override
    protected void restoreState() {
        // Portrait shows the portrait close icon and hides the landscape one; every other
        // orientation does the reverse.
        if (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.landscapeCloseIcon.setVisibility(View.GONE);
            this.portraitCloseIcon.setVisibility(View.VISIBLE);
        } else {
            this.landscapeCloseIcon.setVisibility(View.VISIBLE);
            this.portraitCloseIcon.setVisibility(View.GONE);
        }

        // 设置一個不為空（有數據）的页签为当前页签，若只有邀请页签不为空，则当前页签为邀请页签
        if (!GamInfo.getInstance().isEmptyForLike()) {
            // The order of the checks gives the priority like, then share, then invite. For
            // example, with like and share empty and invite filled, the result is TAB_INVITE.
            currentTab = TAB_LIKE;
        } else if (!GamInfo.getInstance().isEmptyForShare()) {
            currentTab = TAB_SHARE;
        } else if (!GamInfo.getInstance().isEmptyForInvite()) {
            currentTab = TAB_INVITE;
        }

        // 切换当前页签的界面
        switchTab(currentTab);
    }

    /**
     * 显示事件详情图片
     */
    private void showContentImage(String eventImageUrl) {
        // Both early returns leave any image drawn before unchanged.
        if (contentImage == null) {
            return;
        }

        Bitmap eventBitmap = loadEventBitmap(eventImageUrl);
        if (eventBitmap == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);//设置画笔的锯齿效果

        // The target is a fixed 320 by 180 dp box, converted to pixels for the screen density. The
        // source is stretched into this box whatever its aspect ratio, so a square picture comes
        // out squashed to 16:9.
        int width = DensityUtils.dip2px(mGameAct, 320);//画布宽度
        int height = DensityUtils.dip2px(mGameAct, 180);//画布高度

        Bitmap roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);//能画图的画布
        // The source rectangle covers the whole decoded bitmap, so nothing is cut off before the
        // scaling into rectF.
        Rect rect = new Rect(0, 0, eventBitmap.getWidth(), eventBitmap.getHeight());//截取原图的范围,截取原图的哪一部分区域
        RectF rectF = new RectF(0, 0, width, height);//画布上画图的区域，也就是目标区域

        //圆角半径数组，每个角各有x、y两个半径（依次为左上、右上、右下、左下）
        final float[] radiiArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

        //画圆角，首先得通过Path
        Path path = new Path();
        // With all eight radii at 0, the path is a plain rectangle equal to rectF, so the clip
        // below leaves every corner square.
        path.addRoundRect(rectF, radiiArray, Path.Direction.CW);
        //先按区域裁剪
        canvas.clipPath(path);
        //画bitmap（先按Rect从bitmap截取，再按RectF区域画在画布上）
        canvas.drawBitmap(eventBitmap, rect, rectF, paint);
        // A new ARGB_8888 bitmap of the full box size is allocated on every call, which means once
        // each time the share tab is drawn.
        contentImage.setImageBitmap(roundBitmap);
    }

    /**
     * 载入事件的图片文件为Bitmap
     */
    private Bitmap loadEventBitmap(String eventImageUrl) {
        // Each step that finds nothing returns null, and the callers fall back: showContentImage
        // keeps the old image, and EventListAdapter shows a built-in icon.
        if (TextUtils.isEmpty(eventImageUrl)) {
            return null;
        }

        // The map only points to image files that already exist on the device. This method reads
        // it but never fetches the URL itself.
        HashMap<String, String> eventBitmapFilePathMap = GamInfo.getInstance().getEventBitmapFilePathMap();
        if (eventBitmapFilePathMap == null || eventBitmapFilePathMap.size() <= 0) {
            return null;
        }

        // The map's keys are the Encryption.encodeMD5 form of the image URL, so the lookup must
        // apply the same transformation to the URL.
        String fileName = Encryption.encodeMD5(eventImageUrl);
        String filePath = eventBitmapFilePathMap.get(fileName);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and callers treat
        // that the same as a missing file.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * 当出错时回调的方法
     */
    @Override
    public void onPresentError(int requestId, ErrorInfo errorInfo) {

    }

    /**
     * 当成功时回调的方法
     */
    @Override
    public void onPresentSuccess(int requestId, BaseEntity.Response resultInfoObj) {

    }

    /**
     * Exactly one branch runs per click. The row buttons of the event list have their own listener
     * inside EventListAdapter and never reach this method.
     */
    @Override
    public void onClick(View view) {
        if (landscapeCloseIcon == view || portraitCloseIcon == view) {
            // Each tap on a close icon posts its own delayed dismiss, so tapping several times
            // within the delay queues several dismiss calls.
            rootLayout.postDelayed(new Runnable() {// 页面关闭延迟200ms
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 200);
        } else if (likeHead == view) {// 点赞页签
            // Tapping the tab already shown does nothing, so its list or image is not rebuilt.
            if (currentTab != TAB_LIKE) {
                switchTab(TAB_LIKE);
            }
        } else if (shareHead == view) {// 分享页签
            if (currentTab != TAB_SHARE) {
                switchTab(TAB_SHARE);
            }
        } else if (inviteHead == view) {// 邀请页签
            if (currentTab != TAB_INVITE) {
                switchTab(TAB_INVITE);
            }
        } else if (descText == view) {// 显示事件详情
            showEventDesc();
        } else if (likeButton == view) {
            // The click time is taken right after the like page is opened; onResume measures the
            // time away against it to decide whether the like counts.
            OpenUrlControl.openFacebookPage(mGameAct, GamInfo.getInstance().getFacebookLikeUrl());
            likeClickTime = System.currentTimeMillis();
            BlackLog.showLogI(TAG, "点赞跳转Facebook主页 当前时间：" + likeClickTime);
            // Click_Like is a shared static flag. While it is true, every tap sends a click log;
            // the first report that succeeds clears it, and later taps send nothing. A failed
            // report leaves it true, so the next tap tries again.
            if (LaunchState.ClickToggles.Click_Like) {
                GamControl.doOperateLog(mGameAct, "like", "click", new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LaunchState.ClickToggles.Click_Like = false;
                    }

                    @Override
                    public void onError(ErrorInfo errInfo) {
                        // 点击记录不成功，没关系，留待下次补发
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else if (shareButton == view) {
            // The tag is the share event that switchTab attached to this button. It is null only
            // if the share tab was never drawn.
            GamInfo.EventItem item = (GamInfo.EventItem) view.getTag();
            if (item == null) {
                return;
            }

            int eventState = item.eventState;
            // State 0 starts a share, 1 claims the reward, and 2 copies the button text. Any other
            // value does nothing.
            if (eventState == 0) {
                // 获取半屏引导页源分享链接
                String url = GamInfo.getInstance().getShareUrl();
                // Without a share URL the user only gets a toast. Neither the share dialog nor the
                // click log is sent, because the method returns first.
                if (TextUtils.isEmpty(url)) {
                    CustomLog.Toast(mGameAct, R.string.vsdk_gam_function_upgrading);
                    return;
                }

                // 获取半屏引导页源分享预览图
                String previewUrl = "";

                // 获取半屏引导页源分享标题，为空则以游戏名称代替
                String title = GamInfo.getInstance().getShareTitle();
                if (TextUtils.isEmpty(title)) {
                    title = GameRoleInfo.getInstance().getGameName();
                }

                // 获取半屏引导页源分享描述，为空则以指定语言模板填充
                String message = GamInfo.getInstance().getShareDesc();
                if (TextUtils.isEmpty(message)) {
                    message = String.format(mGameAct.getResources().getString(R.string.vsdk_gam_share_url_desc), GameRoleInfo.getInstance().getGameName());
                }

                // The preview URL is always empty here. The null and the trailing empty string are
                // passed on to ShareControl unchanged.
                ShareControl.shareLinkDialogPopUp(mGameAct, url, null, title, message, previewUrl, "", new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The captured item's state is read when the callback fires, so only an
                        // event still at 0 is moved to 1 and redrawn. The success toast and the
                        // complete log are sent in every case.
                        if (item.eventState == 0) {
                            // 分享事件完成后更新事件状态为已完成
                            GamInfo.getInstance().refreshShareEventListForEventId(item.eventId, 1);
                            // 切换当前页签的界面（无需重新请求服务器数据）
                            switchTab(currentTab);
                        }
                        // 分享完成回调
                        CustomLog.Toast(mGameAct, R.string.vsdk_gam_share_successfully);
                        GamControl.doOperateLog(mGameAct, "share", "complete", null);
                    }

                    @Override
                    public void onError(ErrorInfo errInfo) {
                        CustomLog.Toast(mGameAct, errInfo.toString(), true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The click log goes out as soon as the share dialog is opened, whether or not the
                // share later succeeds. It follows the same clear-on-success rule as Click_Like,
                // but with its own flag.
                if (LaunchState.ClickToggles.Click_Share) {
                    GamControl.doOperateLog(mGameAct, "share", "click", new ISDK.Callback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LaunchState.ClickToggles.Click_Share = false;
                        }

                        @Override
                        public void onError(ErrorInfo errInfo) {
                            // 点击记录不成功，没关系，留待下次补发
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            } else if (eventState == 1) {
                // 点击领取分享事件奖励并重刷列表
                GamControl.doRewardReceive(mGameAct, "share", (GamInfo.EventItem) view.getTag(), new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Builds the response from the raw result string. isSuccess decides
                        // between refreshing GamInfo's lists from the response and toasting the
                        // response's error message.
                        GamEntity.RewardReceiveResponse resp = new GamEntity.RewardReceiveResponse(result);
                        if (resp.isSuccess()) {
                            // 刷新事件列表
                            resp.refreshEventList();

                            // 切换当前页签的界面
                            switchTab(currentTab);

                            // 领取成功回调
                            CustomLog.Toast(mGameAct, GamControl.isPrizeCodeGamRewardGiveType(mGameAct) ? R.string.vsdk_ask_fivestar_click_button_receive_gift_code : R.string.vsdk_gam_claim_successfully);
                        } else {
                            // The failure toast shows the server's message. The event keeps its
                            // old state and the screen is not redrawn.
                            CustomLog.Toast(mGameAct, resp.getErrorMsg(), true);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errInfo) {
                        CustomLog.Toast(mGameAct, errInfo.toString(), true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else if (eventState == 2) {
                // Copies whatever text the button currently shows: the gift code when switchTab
                // wrote one there, and otherwise the text of the claimed label.
                CharSequence text = shareButton.getText();
                boolean copyResult = ClipBoardUtils.setSysClipboardText(mGameAct, text.toString());
                if (copyResult) {
                    CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_success);
                } else {
                    CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_fail);
                }
            }
        } else if (inviteCodeText == view) {
            // A non-empty invite code opens in a TextDialog as its message; an empty code gives
            // the upgrading toast instead.
            String inviteCode = GamInfo.getInstance().getInviteCode();
            if (TextUtils.isEmpty(inviteCode)) {
                CustomLog.Toast(mGameAct, R.string.vsdk_gam_function_upgrading);
            } else {
                TextDialog.createDialog(mGameAct).withMessage(inviteCode).show();
            }
        } else if (inviteButton == view) {
            // 分享邀请好友事件
            shareInvite();
        }
    }

    /**
     * 分享邀请好友
     */
    private void shareInvite() {
        // 获取半屏引导页填充分享链接
        String url = GamInfo.getInstance().getInviteUrl();
        // Follows the same steps as the state-0 share branch of onClick, but uses the invite URL,
        // title and description and changes no event state on success. It is called from
        // inviteButton and from invite rows that are in state 0.
        if (TextUtils.isEmpty(url)) {
            CustomLog.Toast(mGameAct, R.string.vsdk_gam_function_upgrading);
            return;
        }

        // 获取半屏引导页填充分享预览图
        String previewUrl = "";

        // 获取半屏引导页填充分享标题，为空则以游戏名称代替
        String title = GamInfo.getInstance().getInviteTitle();
        if (TextUtils.isEmpty(title)) {
            title = GameRoleInfo.getInstance().getGameName();
        }

        // 获取半屏引导页填充分享描述，为空则以指定语言模板填充
        String message = GamInfo.getInstance().getInviteDesc();
        if (TextUtils.isEmpty(message)) {
            // Falls back to the same description template as the share tab, formatted with the
            // game name.
            message = String.format(mGameAct.getResources().getString(R.string.vsdk_gam_share_url_desc), GameRoleInfo.getInstance().getGameName());
        }

        ShareControl.shareLinkDialogPopUp(mGameAct, url, null, title, message, previewUrl, "", new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // 分享完成回调
                CustomLog.Toast(mGameAct, R.string.vsdk_gam_invitation_sent_successfully);
                GamControl.doOperateLog(mGameAct, "invite", "complete", null);
            }

            @Override
            public void onError(ErrorInfo errInfo) {
                CustomLog.Toast(mGameAct, errInfo.toString(), true);
            }

            @Override
            public void onCancel() {

            }
        });
        // Invite clicks are logged on each call until one report succeeds, using their own
        // Click_Invite flag.
        if (LaunchState.ClickToggles.Click_Invite) {
            GamControl.doOperateLog(mGameAct, "invite", "click", new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    LaunchState.ClickToggles.Click_Invite = false;
                }

                @Override
                public void onError(ErrorInfo errInfo) {
                    // 点击记录不成功，没关系，留待下次补发
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 显示当前页签的事件详情
     */
    private void showEventDesc() {
        // Starts empty so that a tab value matching no case ends in the no-details toast.
        String desc = "";
        switch (currentTab) {
            case TAB_LIKE: {
                desc = GamInfo.getInstance().getLikeEventDesc();
            }
            break;
            case TAB_SHARE: {
                desc = GamInfo.getInstance().getShareEventDesc();
            }
            break;
            case TAB_INVITE: {
                desc = GamInfo.getInstance().getInviteEventDesc();
            }
            break;
        }

        if (TextUtils.isEmpty(desc)) {
            CustomLog.Toast(mGameAct, R.string.vsdk_gam_no_details, true);
        } else {
            // The description is passed as the dialog's title, whereas the invite code dialog
            // passes its text as the message.
            TextDialog.createDialog(mGameAct).withTitle(desc).show();
        }
    }

    /**
     * 切换某个页签的界面
     */
    private void switchTab(int tab) {
        // currentTab is written first so the rest of this call and any later callback see the new
        // tab. Each case styles or hides the two other headers, styles the active header, chooses
        // between the list and the image, and picks which action views show. Red dots for all
        // three tabs are refreshed after the switch.
        currentTab = tab;

        // A background of 0 means none and makes the header hidden through the greater-than-zero
        // checks below; real drawable ids are never 0.
        int likeHeadBg = 0;

        int shareHeadBg = 0;

        int inviteHeadBg = 0;

        // The header text size depends on how many headers show: 14 with three, 16 with two, and
        // 18 when only the active one is left. Only 18 makes the active label bold.
        int headLabelSize = 14;

        switch (currentTab) {
            case TAB_LIKE: {
                // For example, with share empty and invite filled, the share header is hidden and
                // the invite header gets the top-right background at size 16. With both filled,
                // the size stays 14, share gets the top-center background and invite the
                // top-right.
                if (GamInfo.getInstance().isEmptyForShare() && GamInfo.getInstance().isEmptyForInvite()) {
                    // 其他页签都为空时，仅显示当前页签
                    shareHeadBg = 0;
                    inviteHeadBg = 0;
                    headLabelSize = 18;
                } else if (GamInfo.getInstance().isEmptyForShare()) {
                    shareHeadBg = 0; // 不需要给页签添加背景
                    inviteHeadBg = R.drawable.vsdk_gam_label_topright_bg;
                    headLabelSize = 16;
                } else if (GamInfo.getInstance().isEmptyForInvite()) {
                    shareHeadBg = R.drawable.vsdk_gam_label_topright_bg;
                    inviteHeadBg = 0; // 不需要给页签添加背景
                    headLabelSize = 16;
                } else {
                    shareHeadBg = R.drawable.vsdk_gam_label_topcenter_bg;
                    inviteHeadBg = R.drawable.vsdk_gam_label_topright_bg;
                }

                // UI控件的显示隐藏处理
                if (shareHeadBg > 0) {
                    shareHead.setBackgroundResource(shareHeadBg);
                    shareHead.setVisibility(View.VISIBLE);
                    shareLabel.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_title_unfocus_text_color));
                    shareLabel.setTextSize(headLabelSize);
                } else {
                    shareHead.setVisibility(View.GONE);
                }
                if (inviteHeadBg > 0) {
                    inviteHead.setBackgroundResource(inviteHeadBg);
                    inviteHead.setVisibility(View.VISIBLE);
                    inviteLabel.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_title_unfocus_text_color));
                    inviteLabel.setTextSize(headLabelSize);
                } else {
                    inviteHead.setVisibility(View.GONE);
                }

                // The active header has a transparent background and a white label, while the
                // inactive ones use the unfocus text color.
                likeHead.setBackgroundColor(0);
                likeLabel.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_white));
                likeLabel.setTextSize(headLabelSize);
                likeLabel.getPaint().setFakeBoldText(headLabelSize >= 18);
                contentList.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.GONE);
                likeButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                inviteButton.setVisibility(View.GONE);
                inviteCodeText.setVisibility(View.GONE);

                // 更新内容列表的适配器
                EventListAdapter adapter = new EventListAdapter(GamInfo.getInstance().getLikeEventList(), tab);
                contentList.setAdapter(adapter);
            }
            break;
            case TAB_SHARE: {
                // Same three-way choice as the like case. Here like takes the top-left background
                // and invite the top-right, with share sitting between them.
                if (GamInfo.getInstance().isEmptyForLike() && GamInfo.getInstance().isEmptyForInvite()) {
                    // 其他页签都为空时，仅显示当前页签
                    likeHeadBg = 0;
                    inviteHeadBg = 0;
                    headLabelSize = 18;
                } else if (GamInfo.getInstance().isEmptyForLike()) {
                    likeHeadBg = 0; // 不需要给页签添加背景
                    inviteHeadBg = R.drawable.vsdk_gam_label_topright_bg;
                    headLabelSize = 16;
                } else if (GamInfo.getInstance().isEmptyForInvite()) {
                    inviteHeadBg = 0; // 不需要给页签添加背景
                    likeHeadBg = R.drawable.vsdk_gam_label_topleft_bg;
                    headLabelSize = 16;
                } else {
                    likeHeadBg = R.drawable.vsdk_gam_label_topleft_bg;
                    inviteHeadBg = R.drawable.vsdk_gam_label_topright_bg;
                }

                // UI控件的显示隐藏处理
                if (likeHeadBg > 0) {
                    likeHead.setBackgroundResource(likeHeadBg);
                    likeHead.setVisibility(View.VISIBLE);
                    likeLabel.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_title_unfocus_text_color));
                    likeLabel.setTextSize(headLabelSize);
                } else {
                    likeHead.setVisibility(View.GONE);
                }
                if (inviteHeadBg > 0) {
                    inviteHead.setBackgroundResource(inviteHeadBg);
                    inviteHead.setVisibility(View.VISIBLE);
                    inviteLabel.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_title_unfocus_text_color));
                    inviteLabel.setTextSize(headLabelSize);
                } else {
                    inviteHead.setVisibility(View.GONE);
                }

                shareHead.setBackgroundColor(0);
                shareLabel.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_white));
                shareLabel.setTextSize(headLabelSize);
                shareLabel.getPaint().setFakeBoldText(headLabelSize >= 18);
                contentList.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);
                likeButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                inviteButton.setVisibility(View.GONE);
                inviteCodeText.setVisibility(View.GONE);

                // 设置半屏引导页分享事件界面（图片、状态）
                GamInfo.EventItem item = GamInfo.getInstance().getFirstShareEvent();
                // 显示分享事件图片
                showContentImage(item.eventImageUrl);

                // 设置分享事件状态
                int eventState = item.eventState;
                // States 0 and 1 use the same background and white text and differ only in the
                // label. State 2 shows the gift code at 10 sp only when rewards are prize codes
                // and the code is non-empty; otherwise it shows the claimed background and label
                // at 12 sp.
                if (eventState == 0) {
                    shareButton.setBackgroundResource(R.drawable.vsdk_gam_main_reverse_btn_bg);
                    shareButton.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_white));
                    shareButton.setText(R.string.vsdk_gam_share_now);
                } else if (eventState == 1) {
                    shareButton.setBackgroundResource(R.drawable.vsdk_gam_main_reverse_btn_bg);
                    shareButton.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_white));
                    shareButton.setText(R.string.vsdk_gam_claim);
                } else if (eventState == 2) {
                    if (GamControl.isPrizeCodeGamRewardGiveType(mGameAct)) {
                        if (!TextUtils.isEmpty(item.eventGiftCode)) {
                            shareButton.setBackgroundResource(R.drawable.vsdk_gam_main_reverse_btn_bg);
                            shareButton.setText(item.eventGiftCode);
                            shareButton.setTextSize(10);
                        } else {
                            shareButton.setBackgroundResource(R.drawable.vsdk_gam_received_btn_bg);
                            shareButton.setText(R.string.vsdk_gam_claimed);
                            shareButton.setTextSize(12);
                        }
                    } else {
                        shareButton.setBackgroundResource(R.drawable.vsdk_gam_received_btn_bg);
                        shareButton.setText(R.string.vsdk_gam_claimed);
                        shareButton.setTextSize(12);
                    }
                    shareButton.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_white));
                }

                // onClick reads this tag back, so it always acts on the event drawn here.
                shareButton.setTag(item);
            }
            break;
            case TAB_INVITE: {
                // Same choice for the two headers to the left of invite: like gets the top-left
                // background, and share gets the top-center one when both show.
                if (GamInfo.getInstance().isEmptyForLike() && GamInfo.getInstance().isEmptyForShare()) {
                    // 其他页签都为空时，仅显示当前页签
                    likeHeadBg = 0;
                    shareHeadBg = 0;
                    headLabelSize = 18;
                } else if (GamInfo.getInstance().isEmptyForLike()) {
                    likeHeadBg = 0; // 不需要给页签添加背景
                    shareHeadBg = R.drawable.vsdk_gam_label_topleft_bg;
                    headLabelSize = 16;
                } else if (GamInfo.getInstance().isEmptyForShare()) {
                    shareHeadBg = 0; // 不需要给页签添加背景
                    likeHeadBg = R.drawable.vsdk_gam_label_topleft_bg;
                    headLabelSize = 16;
                } else {
                    likeHeadBg = R.drawable.vsdk_gam_label_topleft_bg;
                    shareHeadBg = R.drawable.vsdk_gam_label_topcenter_bg;
                }

                // UI控件的显示隐藏处理
                if (likeHeadBg > 0) {
                    likeHead.setBackgroundResource(likeHeadBg);
                    likeHead.setVisibility(View.VISIBLE);
                    likeLabel.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_title_unfocus_text_color));
                    likeLabel.setTextSize(headLabelSize);
                } else {
                    likeHead.setVisibility(View.GONE);
                }
                if (shareHeadBg > 0) {
                    shareHead.setBackgroundResource(shareHeadBg);
                    shareHead.setVisibility(View.VISIBLE);
                    shareLabel.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_title_unfocus_text_color));
                    shareLabel.setTextSize(headLabelSize);
                } else {
                    shareHead.setVisibility(View.GONE);
                }

                inviteHead.setBackgroundColor(0);
                inviteLabel.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_white));
                inviteLabel.setTextSize(headLabelSize);
                inviteLabel.getPaint().setFakeBoldText(headLabelSize >= 18);
                // The invite tab reuses the list, like the like tab. likeButton and shareButton
                // are hidden, leaving inviteButton as the only action button.
                contentList.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.GONE);
                likeButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                inviteButton.setVisibility(View.VISIBLE);
                // 有邀请码且邀请状态≥0时才显示邀请码
                if (TextUtils.isEmpty(GamInfo.getInstance().getInviteCode()) || GamInfo.getInstance().getInviteState() < 0) {
                    inviteCodeText.setVisibility(View.GONE);
                } else {
                    inviteCodeText.setVisibility(View.VISIBLE);
                }

                // 更新内容列表的适配器
                EventListAdapter adapter = new EventListAdapter(GamInfo.getInstance().getInviteEventList(), tab);
                contentList.setAdapter(adapter);
            }
            break;
        }

        // Red dots are recomputed for all three tabs on every switch, not just the active one, so
        // a claim made in one tab also updates the other dots. An empty tab always has its dot
        // hidden.
        if (GamInfo.getInstance().isEmptyForLike()) {
            likeRedDot.setVisibility(View.GONE);
        } else {
            int visibility = redDotVisibility(GamInfo.getInstance().getLikeEventList());
            likeRedDot.setVisibility(visibility);
        }

        if (GamInfo.getInstance().isEmptyForShare()) {
            shareRedDot.setVisibility(View.GONE);
        } else {
            int visibility = redDotVisibility(GamInfo.getInstance().getShareEventList());
            shareRedDot.setVisibility(visibility);
        }

        if (GamInfo.getInstance().isEmptyForInvite()) {
            inviteRedDot.setVisibility(View.GONE);
        } else {
            int visibility = redDotVisibility(GamInfo.getInstance().getInviteEventList());
            inviteRedDot.setVisibility(visibility);
        }
    }

    /**
     * Touches on the headers only tint the label and return false, so the click listener still
     * gets the event. Every other view, including the close icons, the action buttons and the row
     * buttons, is passed on to BaseLayout's onTouch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (likeHead == view) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    TouchHighlighter.highlight(likeLabel);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    TouchHighlighter.restore(likeLabel);
                    break;
            }
            return false;
        } else if (shareHead == view) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    TouchHighlighter.highlight(shareLabel);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    TouchHighlighter.restore(shareLabel);
                    break;
            }
            return false;
        } else if (inviteHead == view) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    TouchHighlighter.highlight(inviteLabel);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    TouchHighlighter.restore(inviteLabel);
                    break;
            }
            return false;
        }
        return super.onTouch(view, motionEvent);
    }

    @Override
    public void onResume() {
        BlackLog.showLogI(TAG, "onResume start -> isPause:" + paused + " clickLikeBtnTime:" + likeClickTime);
        // Both conditions are needed: likeClickTime above 0 means a like click is pending, and
        // paused means the app went to the background since then. For example, a click at 1000 ms
        // and a resume at 7000 ms give a gap of 6000, which is at least 5000, so the like
        // completes. A resume at 4000 ms gives 3000, and nothing is credited.
        if (paused && likeClickTime > 0) {
            long curTime = System.currentTimeMillis();
            long timeGap = curTime - likeClickTime;
            if (timeGap >= LIKE_DELAY_MS) {
                // 完成点赞事件
                completeLikeEvent();
                BlackLog.showLogD(TAG, "点赞跳转Facebook主页，返回后超过5秒延迟，即可上报发送奖励 -> " + curTime + " - " + likeClickTime + " = " + timeGap);
            } else {
                BlackLog.showLogE(TAG, "点赞跳转Facebook主页，返回后未超过5秒延迟，不可发送奖励 -> " + curTime + " - " + likeClickTime + " = " + timeGap);
            }
            // Cleared on both outcomes, so coming back too early drops the pending like and the
            // user has to click again.
            likeClickTime = 0;
        } else {
            BlackLog.showLogW(TAG, "未满足点赞跳转Facebook主页的监听条件");
        }
        // Reset on every resume, so the next credit needs a new pause after a new click.
        paused = false;
        BlackLog.showLogI(TAG, "onResume over -> isPause:" + paused + " clickLikeBtnTime:" + likeClickTime);
    }

    @Override
    public void onPause() {
        BlackLog.showLogI(TAG, "onPause start -> isPause:" + paused);
        // Only marks the pause; the timing check happens in onResume.
        paused = true;
        BlackLog.showLogI(TAG, "onPause over -> isPause:" + paused);
    }

    /**
     * 完成点赞事件
     */
    private void completeLikeEvent() {
        // Picks the first like event whose eventTarget is 1 and whose state is still 0, and
        // completes it locally. If there is none, nothing changes and nothing is logged.
        List<GamInfo.EventItem> eventItemList = GamInfo.getInstance().getLikeEventList();
        if (eventItemList == null || eventItemList.size() <= 0) {
            return;
        }

        GamInfo.EventItem item = null;
        for (GamInfo.EventItem eventItem : eventItemList) {
            if (eventItem.eventTarget != 1) {
                continue;
            }

            if (eventItem.eventState != 0) {
                continue;
            }

            item = eventItem;
            break;
        }
        if (item == null) {
            return;
        }

        // 设置点赞事件完成状态
        item.eventState = 1;
        // eventValue is set to match the target of 1. refreshLikeEventList stores the changed item
        // back into GamInfo before switchTab reads the lists again.
        item.eventValue = 1;
        GamInfo.getInstance().refreshLikeEventList(item);

        // 切换当前页签的界面（无需重新请求服务器数据）
        switchTab(currentTab);

        // 点赞事件完成，上报
        GamControl.doOperateLog(mGameAct, "like", "complete", null);
    }

    /**
     * Binds the event rows for the like or invite tab. labelStateCode fixes which tab the rows
     * belong to, and it decides both how the row button is drawn and what it does when tapped.
     */
    public class EventListAdapter extends BaseAdapter {

        List<GamInfo.EventItem> events;

        int labelStateCode;

        public EventListAdapter(List<GamInfo.EventItem> events, int labelStateCode) {
            this.events = events;
            this.labelStateCode = labelStateCode;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so getView is never called for it.
            return events != null ? events.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return events != null && events.size() > 0 ? events.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since events carry no id that is used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GamInfo.EventItem eventItem = events.get(position);
            EventViewHolder viewHolder;
            // A new row is inflated here only once, and gets its icon, its scrolling setup and its
            // click listener at that time. A recycled row skips all of this and only rebinds the
            // texts and the button below.
            if (convertView == null) {
                viewHolder = new EventViewHolder(mGameAct);

                Bitmap eventBitmap = loadEventBitmap(eventItem.eventImageUrl);
                if (eventBitmap == null) {
                    // Fallback icons exist only for invite and like, the two tabs that use this
                    // adapter.
                    if (labelStateCode == TAB_INVITE) {
                        viewHolder.iconView.setImageResource(R.drawable.vsdk_gam_icon_invite);
                    } else if (labelStateCode == TAB_LIKE) {
                        viewHolder.iconView.setImageResource(R.drawable.vsdk_gam_icon_like);
                    }
                } else {
                    viewHolder.iconView.setImageBitmap(eventBitmap);
                }

                // Horizontal scrolling with ScrollingMovementMethod keeps long task and prize
                // texts on one line that can be scrolled sideways, without a vertical scroll bar.
                viewHolder.taskText.setHorizontallyScrolling(true);
                viewHolder.taskText.setMovementMethod(ScrollingMovementMethod.getInstance());
                viewHolder.taskText.setVerticalScrollBarEnabled(false);

                viewHolder.prizeText.setHorizontallyScrolling(true);
                viewHolder.prizeText.setMovementMethod(ScrollingMovementMethod.getInstance());
                viewHolder.prizeText.setVerticalScrollBarEnabled(false);

                // The listener is created once per inflated row but reads the event from the
                // button's tag, which is set again on every bind. A recycled row therefore acts on
                // the event it currently shows.
                viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GamInfo.EventItem btnItem = (GamInfo.EventItem) view.getTag();
                        if (btnItem == null) {
                            return;
                        }

                        BlackLog.showLogD(TAG, "viewHolder.onClick -> btnItem.eventState:" + btnItem.eventState + " labelStateCode:" + labelStateCode);
                        switch (btnItem.eventState) {
                            // State 0 does something only on the invite tab, where it starts the
                            // invite share. Like rows in state 0 are disabled.
                            case 0:
                                if (labelStateCode == TAB_INVITE) {
                                    shareInvite();
                                }
                                break;
                            case 1:
                                // 点击领取奖励并重刷列表
                                if (labelStateCode == TAB_INVITE) {
                                    // Claims with the "invite" type. The like branch below is the
                                    // same except that it passes "like".
                                    GamControl.doRewardReceive(mGameAct, "invite", btnItem, new ISDK.Callback<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            GamEntity.RewardReceiveResponse resp = new GamEntity.RewardReceiveResponse(result);
                                            if (resp.isSuccess()) {
                                                // 刷新事件列表
                                                resp.refreshEventList();

                                                // 切换当前页签的界面
                                                switchTab(currentTab);

                                                // 领取成功回调
                                                CustomLog.Toast(mGameAct, GamControl.isPrizeCodeGamRewardGiveType(mGameAct) ? R.string.vsdk_ask_fivestar_click_button_receive_gift_code : R.string.vsdk_gam_claim_successfully);
                                            } else {
                                                CustomLog.Toast(mGameAct, resp.getErrorMsg(), true);
                                            }
                                        }

                                        @Override
                                        public void onError(ErrorInfo errInfo) {
                                            CustomLog.Toast(mGameAct, errInfo.toString(), true);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                } else if (labelStateCode == TAB_LIKE) {
                                    GamControl.doRewardReceive(mGameAct, "like", btnItem, new ISDK.Callback<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            GamEntity.RewardReceiveResponse resp = new GamEntity.RewardReceiveResponse(result);
                                            if (resp.isSuccess()) {
                                                // 刷新事件列表
                                                resp.refreshEventList();

                                                // 切换当前页签的界面
                                                switchTab(currentTab);

                                                // 领取成功回调
                                                CustomLog.Toast(mGameAct, GamControl.isPrizeCodeGamRewardGiveType(mGameAct) ? R.string.vsdk_ask_fivestar_click_button_receive_gift_code : R.string.vsdk_gam_claim_successfully);
                                            } else {
                                                CustomLog.Toast(mGameAct, resp.getErrorMsg(), true);
                                            }
                                        }

                                        @Override
                                        public void onError(ErrorInfo errInfo) {
                                            CustomLog.Toast(mGameAct, errInfo.toString(), true);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                }
                                break;
                            case 2:
                                // State 2 copies the gift code only when rewards are prize codes
                                // and the item has a non-empty code; otherwise the tap does
                                // nothing.
                                if (GamControl.isPrizeCodeGamRewardGiveType(mGameAct)) {
                                    if (!TextUtils.isEmpty(btnItem.eventGiftCode)) {
                                        boolean copyResult = ClipBoardUtils.setSysClipboardText(mGameAct, btnItem.eventGiftCode);
                                        if (copyResult) {
                                            CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_success);
                                        } else {
                                            CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_fail);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                });
                // The touch goes to GamLayout.onTouch, which passes it on to BaseLayout because a
                // row button matches none of the headers.
                viewHolder.actionButton.setOnTouchListener(GamLayout.this);
            } else {
                // The holder comes from the root view's tag, set in the EventViewHolder
                // constructor.
                viewHolder = (EventViewHolder) convertView.getTag();
            }

            if (eventItem != null) {
                viewHolder.taskText.setText(eventItem.eventTask);
                viewHolder.prizeText.setText(eventItem.eventPrize);

                // Re-tagging on every bind is what keeps the shared click listener pointed at the
                // current event.
                viewHolder.actionButton.setTag(eventItem);
                switch (eventItem.eventState) {
                    case 0: {
                        if (labelStateCode == TAB_INVITE) {
                            viewHolder.actionButton.setEnabled(true);

                            // The progress text is built as "(value/target)". For example, "(3/5)"
                            // has 5 characters and joins the invited label with a space, while
                            // "(10/100)" reaches 8 and goes on a new line.
                            StringBuffer sb = new StringBuffer();
                            sb.append("(");
                            sb.append(eventItem.eventValue);
                            sb.append("/");
                            sb.append(eventItem.eventTarget);
                            sb.append(")");

                            sb = new StringBuffer().append(mGameAct.getText(R.string.vsdk_gam_invited)).
                                    append(sb.length() >= 8 ? "\n" : " ").
                                    append(sb.toString());
                            viewHolder.actionButton.setText(sb.toString());
                            viewHolder.actionButton.setTextSize(10);
                            viewHolder.actionButton.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_white));
                            viewHolder.actionButton.setBackgroundResource(R.drawable.vsdk_gam_main_btn_bg);
                        } else if (labelStateCode == TAB_LIKE) {
                            // Like rows in state 0 are disabled; they move forward only through
                            // completeLikeEvent after the user returns from the like page.
                            viewHolder.actionButton.setEnabled(false);
                            viewHolder.actionButton.setText(R.string.vsdk_gam_undone);
                            viewHolder.actionButton.setTextSize(12);
                            viewHolder.actionButton.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_title_unfocus_text_color));
                            viewHolder.actionButton.setBackgroundResource(R.drawable.vsdk_gam_unconform_btn_bg);
                        }
                    }
                    break;
                    // State 1 looks the same on both tabs and enables the claim, which the row
                    // listener sends with the tab's type.
                    case 1: {
                        viewHolder.actionButton.setEnabled(true);
                        viewHolder.actionButton.setText(R.string.vsdk_gam_claim);
                        viewHolder.actionButton.setTextSize(12);
                        viewHolder.actionButton.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_white));
                        viewHolder.actionButton.setBackgroundResource(R.drawable.vsdk_gam_main_btn_bg);
                    }
                    break;
                    // Only prize-code rewards with a non-empty code stay enabled and show the code
                    // at 10 sp. All other state-2 rows are disabled and show the claimed label.
                    case 2: {
                        if (GamControl.isPrizeCodeGamRewardGiveType(mGameAct)) {
                            if (!TextUtils.isEmpty(eventItem.eventGiftCode)) {
                                viewHolder.actionButton.setEnabled(true);
                                viewHolder.actionButton.setText(eventItem.eventGiftCode);
                                viewHolder.actionButton.setTextSize(10);
                                viewHolder.actionButton.setBackgroundResource(R.drawable.vsdk_gam_main_btn_bg);
                            } else {
                                viewHolder.actionButton.setEnabled(false);
                                viewHolder.actionButton.setText(R.string.vsdk_gam_claimed);
                                viewHolder.actionButton.setTextSize(12);
                                viewHolder.actionButton.setBackgroundResource(R.drawable.vsdk_gam_received_btn_bg);
                            }
                        } else {
                            viewHolder.actionButton.setEnabled(false);
                            viewHolder.actionButton.setText(R.string.vsdk_gam_claimed);
                            viewHolder.actionButton.setTextSize(12);
                            viewHolder.actionButton.setBackgroundResource(R.drawable.vsdk_gam_received_btn_bg);
                        }
                        viewHolder.actionButton.setTextColor(mGameAct.getResources().getColor(R.color.vsdk_white));
                    }
                    break;
                }
            }
            // The holder's root view is returned, and it is this view that later comes back as
            // convertView for reuse.
            return viewHolder.getRootView();
        }
    }

    /**
     * Holds the views of one inflated event row so that recycled rows can be rebound without
     * looking them up again.
     */
    private static class EventViewHolder {
        View rootView;

        ImageView iconView;

        TextView taskText;

        TextView prizeText;

        Button actionButton;

        private EventViewHolder(Context context) {
            rootView = View.inflate(context, R.layout.tjsdk_layout_gam_item_event, null);
            iconView = rootView.findViewById(R.id.layout_gam_item_event_icon_iv);
            taskText = rootView.findViewById(R.id.layout_gam_item_event_task_tv);
            prizeText = rootView.findViewById(R.id.layout_gam_item_event_prize_tv);
            actionButton = rootView.findViewById(R.id.layout_gam_item_event_state_btn);
            // Storing the holder as the root view's tag is what lets getView get it back from a
            // recycled convertView.
            rootView.setTag(this);
        }

        public View getRootView() {
            return rootView;
        }
    }

    /**
     * 返回红点的可见性：有待领取奖励的事件时显示，否则隐藏
     */
    private int redDotVisibility(List<GamInfo.EventItem> eventItemList) {
        // Returns VISIBLE at the first item in state 1. A null or empty list, or one with no item
        // in state 1, gives GONE.
        if (eventItemList != null && eventItemList.size() > 0) {
            for (GamInfo.EventItem item : eventItemList) {
                if (item.eventState == 1) {
                    return View.VISIBLE;
                }
            }
        }
        return View.GONE;
    }
}
