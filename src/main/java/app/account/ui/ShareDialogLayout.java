/*
 * Builds a row of share-target buttons inside an UploadDialog and sends a tap to the matching
 * platform call. Each constructor fixes shareType (0 text, 1 link, 2 photo, 3 video) and fills the
 * content fields for that mode. initView compares that code against the three private enums. It
 * adds a platform's buttons only when its enum lists the code and that platform API's isClassRun
 * check passes, then always appends a More button. Each button carries its string resource id as a
 * String tag. onClick matches that tag to pick a shareTo method and then dismisses the dialog. The
 * content fields are read only at share time, so the constructor must supply everything the chosen
 * mode uses.
 */
package app.account.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog2.UploadDialog;

import com.ixbevia.tools.res.BitmapUtils;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.thirdparty.facebook.FacebookApi;
import com.tj.sdk.core.thirdparty.twitter.TwitterApi;
import com.tj.sdk.core.thirdparty.wechat.WechatApi;
import com.tj.sdk.core.util.ShareHelper;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDialogLayout extends BaseLayout {
    /**
     * Starts at -1 and each constructor replaces it with 0 to 3, matching ShareModeConstants.
     * Nothing changes it afterwards, so the buttons built and the share call chosen always agree.
     */
    private int shareType = -1;
    /**
     * These default to empty strings, so the isEmpty checks and string joining in shareToTwitter
     * see "" for fields a constructor does not set. A constructor can still store null if it is
     * passed one.
     */
    private String text = "";
    private String title = "";
    private String description = "";
    private String linkUrl = "";
    private String thumbUrl = "";
    /**
     * The text constructor leaves both files null. The link and photo constructors set only
     * imageFile, and the video constructor sets both.
     */
    private File imageFile = null;
    private File videoFile = null;
    /**
     * Passed to every platform and ShareHelper call. onClick checks it for null only on the cancel
     * branch.
     */
    private ISDK.Callback<String> callback = null;
    /**
     * initView sets this dialog's content view, and onClick dismisses it after every tap.
     */
    private UploadDialog dialog;

    /**
     * Facebook supports link, photo and video but not text, so a text share shows no Facebook
     * buttons.
     */
    private enum FacebookShareType {
        LINK(ShareModeConstants.SHARE_MODE_LINK),
        PHOTO(ShareModeConstants.SHARE_MODE_PHOTO),
        VIDEO(ShareModeConstants.SHARE_MODE_VIDEO);

        private int code = -1;

        FacebookShareType(int code) {
            this.code = code;
        }
    }

    /**
     * Twitter has no video entry, so a video share shows no Twitter button.
     */
    private enum TwitterShareType {
        TEXT(ShareModeConstants.SHARE_MODE_TEXT),
        LINK(ShareModeConstants.SHARE_MODE_LINK),
        PHOTO(ShareModeConstants.SHARE_MODE_PHOTO);

        private int code = -1;

        TwitterShareType(int code) {
            this.code = code;
        }
    }

    /**
     * WeChat has no video entry, so initView adds no WeChat buttons for a video share.
     */
    private enum WechatShareType{
        TEXT(ShareModeConstants.SHARE_MODE_TEXT),
        LINK(ShareModeConstants.SHARE_MODE_LINK),
        PHOTO(ShareModeConstants.SHARE_MODE_PHOTO);

        private int code = -1;

        WechatShareType(int code) {
            this.code = code;
        }
    }

    /**
     * The constructors hard-code these same values into shareType. The enums and every switch
     * compare against these constants.
     */
    private interface ShareModeConstants{
        int SHARE_MODE_TEXT = 0;
        int SHARE_MODE_LINK = 1;
        int SHARE_MODE_PHOTO = 2;
        int SHARE_MODE_VIDEO = 3;
    }

    /**
     * Text share (mode 0) sets only text and linkUrl. Title and description stay empty, so the
     * More path passes an empty title.
     */
    public ShareDialogLayout(UploadDialog dialog,Activity activity, String text,String url, ISDK.Callback<String> cb) {
        super(activity);
        this.dialog = dialog;
        shareType = 0;
        this.text = text;
        this.linkUrl = url;
        callback = cb;
    }

    /**
     * Link share (mode 1) is the only constructor that sets description and thumbUrl. The Facebook
     * link and WeChat webpage calls read them.
     */
    public ShareDialogLayout(UploadDialog dialog,Activity activity, String description,File image, String title, String text, String linkUrl, String thumbUrl, ISDK.Callback<String> cb) {
        super(activity);
        this.dialog = dialog;
        shareType = 1;
        this.description = description;
        this.imageFile = image;
        this.title = title;
        this.text = text;
        this.linkUrl = linkUrl;
        this.thumbUrl = thumbUrl;
        callback = cb;
    }

    /**
     * Photo share (mode 2) stores the description argument in text, not description. The Twitter
     * photo tweet therefore uses it as its body.
     */
    public ShareDialogLayout(UploadDialog dialog,Activity activity,File file, String description,String linkUrl, ISDK.Callback<String> cb) {
        super(activity);
        this.dialog = dialog;
        shareType = 2;
        this.imageFile = file;
        this.text = description;
        this.linkUrl = linkUrl;
        callback = cb;
    }

    /**
     * Video share (mode 3) keeps a still image in imageFile, which shareToFacebook decodes to a
     * Bitmap. The description argument again lands in text.
     */
    public ShareDialogLayout(UploadDialog dialog,Activity activity,File videoFile, File imageFile, String title, String description, String linkUrl, ISDK.Callback<String> cb) {
        super(activity);
        this.dialog = dialog;
        this.shareType = 3;
        this.videoFile = videoFile;
        this.imageFile = imageFile;
        this.title = title;
        this.text = description;
        this.linkUrl = linkUrl;
        callback = cb;
    }

    protected void onLoadingDialogCancel() {

    }

    @Override
    protected void initView() {
        // The root view also gets this as its click listener. Its tag is null, so a tap on the
        // background falls into the cancel branch of onClick.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.tjsdk_layout_share, null, true);
        view.setOnClickListener(this);
        dialog.setContentView(view);

        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.layout_share_ll);
        // All buttons share one params object: 60 dp wide, content height and 6 dp margins on
        // every side. Each button therefore takes 72 dp of the row's width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(mCtx,60),ViewGroup.LayoutParams.WRAP_CONTENT);
        int dip6px = DensityUtils.dip2px(mCtx,6);
        params.topMargin = dip6px;
        params.bottomMargin = dip6px;
        params.leftMargin = dip6px;
        params.rightMargin = dip6px;

        // Scans for the enum entry whose code equals shareType; for photo (2) that is PHOTO. The
        // break ends the scan at the first match whether or not buttons were added.
        FacebookShareType[] fst = FacebookShareType.values();
        for(FacebookShareType fs : fst){
            if(fs.code == shareType){
                // Platform buttons are added only when this API's isClassRun accepts the given
                // stack frame. Otherwise the platform is skipped with no message.
                if(FacebookApi.getInstance().isClassRun(Thread.currentThread().getStackTrace()[2])) {
                    // Two Facebook targets: posts and Messenger. onClick maps them to
                    // shareToFacebook(0) and shareToFacebook(1).
                    ll.addView(createShareButton(R.drawable.vsdk_login_facebook,R.drawable.vsdk_login_facebook_pressed,R.string.vsdk_share_type_facebook_posts),params);
                    ll.addView(createShareButton(R.drawable.vsdk_icon_messenger,R.drawable.vsdk_icon_messenger_pressed,R.string.vsdk_share_type_messenger_friends),params);
                }
                break;
            }
        }

        TwitterShareType[] tst = TwitterShareType.values();
        for(TwitterShareType ts : tst){
            if(ts.code == shareType){
                if(TwitterApi.getInstance().isClassRun(Thread.currentThread().getStackTrace()[2])) {
                    ll.addView(createShareButton(R.drawable.vsdk_login_twitter,R.drawable.vsdk_login_twitter_pressed,R.string.vsdk_share_type_twitter_tweets),params);
                }
                break;
            }
        }

        WechatShareType[] wst = WechatShareType.values();
        for(WechatShareType ws : wst){
            if(ws.code == shareType){
                if(WechatApi.getInstance().isClassRun(Thread.currentThread().getStackTrace()[2])) {
                    // Three WeChat targets: session, timeline and favorite. onClick maps them to
                    // shareToWechat modes 0, 1 and 2 in this order.
                    ll.addView(createShareButton(R.drawable.vsdk_login_wechat,R.drawable.vsdk_login_wechat_pressed,R.string.vsdk_share_type_wechat_session),params);
                    ll.addView(createShareButton(R.drawable.vsdk_icon_timeline,R.drawable.vsdk_icon_timeline_pressed,R.string.vsdk_share_type_wechat_timeline),params);
                    ll.addView(createShareButton(R.drawable.vsdk_icon_favorite,R.drawable.vsdk_icon_favorite_pressed,R.string.vsdk_share_type_wechat_favorite),params);
                }

                break;
            }
        }

        // More is added for every share mode, so the row holds at least one button even when no
        // platform passes its check.
        ll.addView(createShareButton(R.drawable.vsdk_icon_more,R.drawable.vsdk_icon_more_pressed,R.string.vsdk_share_type_more),params);
        restoreState();
    }

    @Override
    protected void initPresenter() {
    }

    /**
     * Inflates one icon-plus-label button. The root, icon and label all carry the same tag, the
     * string form of titleId, so a click on any of them is recognised. For example, a titleId of
     * 12345 becomes the tag "12345".
     */
    private View createShareButton(int bg, int bgPressed, int titleId) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.tjsdk_view_iconbutton, null, true);
        view.setOnClickListener(this);
        view.setTag(""+titleId);

        ImageView imageView = (ImageView) view.findViewById(R.id.view_iconbutton_iv);
        // The selector built from the two drawables switches the icon to the pressed image while
        // it is held.
        Drawable drawable = SelectorUtils.getDrawableSelector(mCtx, bg, bgPressed);
        imageView.setBackground(drawable);
        imageView.setOnTouchListener(this);
        imageView.setOnClickListener(this);
        imageView.setTag(""+titleId);

        TextView textView = (TextView) view.findViewById(R.id.view_iconbutton_tv);
        textView.setText(titleId);
        textView.setTag(""+titleId);

        return view;
    }

    /**
     * Must run after initView, because the scroll view is looked up in the content that initView
     * sets. The row starts 200 px below its place, since TranslateAnimation takes pixels. It moves
     * up over 600 ms, and the overshoot interpolator carries it slightly past the end before it
     * settles.
     */
    public void playEntranceAnimation() {
        HorizontalScrollView scrollView = (HorizontalScrollView) dialog.findViewById(R.id.layout_share_scroll_view);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 200.0f, 0);
        animation.setDuration(600);
        animation.setInterpolator(new OvershootInterpolator());
        scrollView.startAnimation(animation);
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo info) {
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
    }

    /**
     * Tags are compared as strings with equals, so a button built from a given resource id always
     * matches the branch for that same id.
     */
    @Override
    public void onClick(View v) {
        // the int argument selects the target within the platform
        if((""+R.string.vsdk_share_type_facebook_posts).equals(v.getTag()))
            shareToFacebook(0);
        else if((""+R.string.vsdk_share_type_messenger_friends).equals(v.getTag()))
            shareToFacebook(1);
        else if((""+R.string.vsdk_share_type_twitter_tweets).equals(v.getTag()))
            shareToTwitter();
        else if((""+R.string.vsdk_share_type_wechat_session).equals(v.getTag()))
            shareToWechat(0);
        else if((""+R.string.vsdk_share_type_wechat_timeline).equals(v.getTag()))
            shareToWechat(1);
        else if((""+R.string.vsdk_share_type_wechat_favorite).equals(v.getTag()))
            shareToWechat(2);
        else if((""+R.string.vsdk_share_type_more).equals(v.getTag()))
            shareToMore();
        else
            if(callback != null)
                callback.onCancel();

        // Runs for every click, including the cancel branch, so each tap closes the dialog after
        // any share call has been started.
        dialog.dismiss();
    }

    /**
     * Falls back to ShareHelper's per-type sharing, with the localized share-now string as the
     * first text argument. The photo and video cases pass only the file, so text and linkUrl are
     * not sent for those modes.
     */
    private void shareToMore() {
        String title = mGameAct.getString(R.string.vsdk_gam_share_now);
        switch (shareType){
            case ShareModeConstants.SHARE_MODE_TEXT:
                ShareHelper.shareText(mGameAct,title,this.title,text,linkUrl,callback);
                break;
            case ShareModeConstants.SHARE_MODE_LINK:
                // Only the link mode also passes description to ShareHelper.
                ShareHelper.shareTextWithInvite(mGameAct,title,this.title,text,description,linkUrl,callback);
                break;
            case ShareModeConstants.SHARE_MODE_PHOTO:
                ShareHelper.shareImage(mGameAct,title,imageFile,callback);
                break;
            case ShareModeConstants.SHARE_MODE_VIDEO:
                ShareHelper.shareVideo(mGameAct,title,videoFile,callback);
                break;
            default:
                callback.onError(SdkError.ERR_SHARE_TYPE_UNSUPPORT);
                break;
        }
    }

    private void shareToTwitter() {
        switch (shareType){
            case ShareModeConstants.SHARE_MODE_TEXT:
                // A text tweet has no image. linkUrl is always wrapped in a one-element array,
                // even when it is empty.
                TwitterApi.getInstance().composeTweets(mGameAct,text,(File)null,new String[]{linkUrl},false,callback);
                break;
            // Joins the non-empty parts in the order title, description, text, adding a newline
            // after the first two. For example, title "Hi", empty description and text "Play" give
            // "Hi" and "Play" on two lines. If text is empty, a trailing newline remains.
            case ShareModeConstants.SHARE_MODE_LINK:{
                String full = "";
                if(!TextUtils.isEmpty(title))
                    full += title + "\n";
                if(!TextUtils.isEmpty(description))
                    full += description + "\n";
                if(!TextUtils.isEmpty(text))
                    full += text;
                TwitterApi.getInstance().composeTweets(mGameAct,full,(File)null,new String[]{linkUrl},false,callback);
                break;
            }
            case ShareModeConstants.SHARE_MODE_PHOTO:
                // The photo tweet body is text, which the photo constructor fills from its
                // description argument.
                TwitterApi.getInstance().composeTweets(mGameAct,text,imageFile,new String[]{linkUrl},false,callback);
                break;
            default:
                callback.onError(SdkError.ERR_TW_SHARE_TYPE_UNSUPPORT);
                break;
        }
    }

    /**
     * mode selects session, timeline or favorite, following the onClick mapping. The same mode
     * value is passed through for every content type.
     */
    private void shareToWechat(int mode) {
        switch (shareType){
            case ShareModeConstants.SHARE_MODE_TEXT:
                WechatApi.getInstance().shareText(mGameAct,mode,text,callback);
                break;
            case ShareModeConstants.SHARE_MODE_LINK:
                WechatApi.getInstance().shareWebpage(mGameAct,mode,description,thumbUrl,title,text,imageFile,callback);
                break;
            case ShareModeConstants.SHARE_MODE_PHOTO:
                WechatApi.getInstance().shareImage(mGameAct,mode,imageFile,callback);
                break;
            case ShareModeConstants.SHARE_MODE_VIDEO:
                break;
            default:
                callback.onError(SdkError.ERR_WX_SHARE_TYPE_UNSUPPORT);
                break;
        }
    }

    /**
     * There is no text case, because text shares never show Facebook buttons. If shareType 0 did
     * reach here, it would fall to default and report ERR_FB_SHARE_TYPE_UNSUPPORT.
     */
    private void shareToFacebook(int mode) {
        switch (shareType){
            case ShareModeConstants.SHARE_MODE_LINK:
                FacebookApi.getInstance().shareLink(mGameAct,mode,description,linkUrl,callback);
                break;
            case ShareModeConstants.SHARE_MODE_PHOTO:
                // The photo call takes a list, so the single imageFile is wrapped in a one-element
                // list.
                List<File> list = new ArrayList<>();
                list.add(imageFile);
                FacebookApi.getInstance().sharePhoto(mGameAct,mode,list,linkUrl,callback);
                break;
            case ShareModeConstants.SHARE_MODE_VIDEO:
                // The still image is decoded from imageFile on this thread before the video share
                // call is made.
                Bitmap bs = BitmapUtils.fileToBitmap(imageFile);
                FacebookApi.getInstance().shareVideo(mGameAct,mode,title,text,bs,videoFile,linkUrl,callback);
                break;
            default:
                callback.onError(SdkError.ERR_FB_SHARE_TYPE_UNSUPPORT);
                break;
        }
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
    }
}
