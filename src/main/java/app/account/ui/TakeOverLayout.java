/*
 * Shows a panel of outer login providers inside an AccountDialog, in one of three modes fixed at
 * construction. initView shows each provider only when its GuestLoginFlags switch is on, and sets
 * the back button, close button, title and extra button for the mode; in connect mode it also
 * marks providers already linked in dialog.connectionState. onClick routes by mode. Connect mode
 * links a provider through TakeOverClient, or unlinks it through a PromptDialog, and keeps
 * connectionState and the icon in step. The import modes open a confirmation prompt that hands the
 * choice to the dialog's import callback.
 */
package app.account.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog2.AccountDialog;
import app.dialog2.PromptDialog;

import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.component.client.TakeOverClient;
import com.tj.sdk.core.config.LaunchState.GuestLoginFlags;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TakeOverLayout extends BaseLayout {
    
    /**
     * Names the accepted mode strings, which as interface fields are implicitly static final. With
     * SOURCE retention the annotation is dropped at compile time, and nothing here limits the
     * constructor to these values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TakeOverMode{
        String MODE_IMPORT ="import";
        String MODE_IMPORT_NO_TAKEOVER="import_no_takeover";
        String MODE_CONNECT="connect";
    }

    private final AccountDialog dialog;
    /**
     * Compared with equals throughout this class, so it must not be null.
     */
    private final String mode;

    private ImageView googleButton;
    private ImageView facebookButton;
    private ImageView twitterButton;
    /**
     * Looked up only in import mode; in the other modes it stays null, so the takeover branch of
     * onClick never matches there.
     */
    private ImageView takeoverButton;
    private ImageView naverButton;
    private ImageView backButton;
    private ImageView closeButton;

    /**
     * Only stores the dialog and the mode; views are looked up later, in initView.
     */
    public TakeOverLayout(AccountDialog dialog, Activity activity,@TakeOverMode String mode) {
        super(activity);
        this.dialog=dialog;
        this.mode=mode;
    }

    @Override
    protected void initPresenter() {
       
    }

    @Override
    protected void initView() {
        // The content view is set before the lookups below. Each provider icon sits in a
        // LinearLayout whose visibility is switched as a whole.
        dialog.setContentView(R.layout.tjsdk_layout_user_takeoverouter);
        backButton = dialog.findViewById(R.id.layout_user_takeoverouter_back_iv);
        backButton.setOnClickListener(this);
        backButton.setOnTouchListener(this);

        TextView titleTv = dialog.findViewById(R.id.layout_user_takeoverouter_title_tv);
        closeButton = dialog.findViewById(R.id.layout_user_takeoverouter_close_iv);
        closeButton.setOnClickListener(this);
        
        googleButton=dialog.findViewById(R.id.layout_user_takeoverouter_google_iv);
        facebookButton=dialog.findViewById(R.id.layout_user_takeoverouter_facebook_iv);
        twitterButton=dialog.findViewById(R.id.layout_user_takeoverouter_twitter_iv);
        naverButton=dialog.findViewById(R.id.layout_user_takeoverouter_naver_iv);
        
        // Each provider block follows the same pattern. When its flag is on, the icon gets a
        // normal and pressed selector, its parent row is shown, and click and touch listeners are
        // attached. Otherwise the row is hidden and the icon gets no listener, so it never reaches
        // onClick.
        if(GuestLoginFlags.FACEBOOK){
            facebookButton.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,R.drawable.vsdk_login_facebook,R.drawable.vsdk_login_facebook_pressed));
            ((LinearLayout)facebookButton.getParent()).setVisibility(View.VISIBLE);
            facebookButton.setOnClickListener(this);
            facebookButton.setOnTouchListener(this);
            // In connect mode, a provider already linked in connectionState gets the linked
            // drawable; this replaces the selector set just above, so it has to come after it.
            if(mode.equals(TakeOverMode.MODE_CONNECT)){
                if(dialog.connectionState.isConnectFacebook()){
                    facebookButton.setImageResource(R.drawable.vsdk_linked_facebook);
                }
            }
        }else{
            ((LinearLayout)facebookButton.getParent()).setVisibility(View.GONE);
        }

        if(GuestLoginFlags.GOOGLE){
            googleButton.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,R.drawable.vsdk_login_google,R.drawable.vsdk_login_google_pressed));
            ((LinearLayout)googleButton.getParent()).setVisibility(View.VISIBLE);
            googleButton.setOnClickListener(this);
            googleButton.setOnTouchListener(this);
            if(mode.equals(TakeOverMode.MODE_CONNECT)){
                if(dialog.connectionState.isConnectGoogle()){
                    googleButton.setImageResource(R.drawable.vsdk_linked_google);
                }
            }
        }else{
            ((LinearLayout)googleButton.getParent()).setVisibility(View.GONE);
        }

        if(GuestLoginFlags.TWITTER){
            twitterButton.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,R.drawable.vsdk_login_twitter,R.drawable.vsdk_login_twitter_pressed));
            ((LinearLayout)twitterButton.getParent()).setVisibility(View.VISIBLE);
            twitterButton.setOnClickListener(this);
            twitterButton.setOnTouchListener(this);
            if(mode.equals(TakeOverMode.MODE_CONNECT)){
                if(dialog.connectionState.isConnectTwitter()){
                    twitterButton.setImageResource(R.drawable.vsdk_linked_twitter);
                }
            }
        }else{
            ((LinearLayout)twitterButton.getParent()).setVisibility(View.GONE);
        }

        if(GuestLoginFlags.NAVER){
            naverButton.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,R.drawable.vsdk_login_naver,R.drawable.vsdk_login_naver_pressed));
            ((LinearLayout)naverButton.getParent()).setVisibility(View.VISIBLE);
            naverButton.setOnClickListener(this);
            naverButton.setOnTouchListener(this);
            if(mode.equals(TakeOverMode.MODE_CONNECT)){
                if(dialog.connectionState.isConnectNaver()){
                    naverButton.setImageResource(R.drawable.vsdk_linked_naver);
                }
            }
        }else{
            ((LinearLayout)naverButton.getParent()).setVisibility(View.GONE);
        }

        // Import mode shows back instead of close, reveals the extra takeover button and hides the
        // first content text.
        if (mode.equals(TakeOverMode.MODE_IMPORT)) {
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            // Both import modes use this same fixed escaped title string.
            titleTv.setText("\u5207\u308a\u66ff\u3048");

            takeoverButton =  dialog.findViewById(R.id.layout_user_takeoverouter_takeover_iv);
            ((LinearLayout)takeoverButton.getParent()).setVisibility(View.VISIBLE);
            takeoverButton.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_takeover,R.drawable.vsdk_login_takeover_pressed));
            takeoverButton.setOnClickListener(this);
            takeoverButton.setOnTouchListener(TakeOverLayout.this);
            dialog.findViewById(R.id.layout_user_takeoverouter_content1_tv).setVisibility(View.GONE);
        }
        else if(mode.equals(TakeOverMode.MODE_IMPORT_NO_TAKEOVER)){
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            titleTv.setText("\u5207\u308a\u66ff\u3048");

            dialog.findViewById(R.id.layout_user_takeoverouter_content1_tv).setVisibility(View.GONE);
        }
        else {
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            titleTv.setText("\u9023\u643a");

            dialog.findViewById(R.id.layout_user_takeoverouter_content2_tv).setVisibility(View.GONE);
        }
        restoreState();
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void saveState() {

    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo error) {

    }
    
    @Override
    public void onClick(View view) {
        // Back and close are checked first and return, so the mode branches below only see
        // provider or takeover clicks. Back dismisses the dialog in import-without-takeover mode
        // and returns to the previous screen in every other mode.
        if (backButton == view) {
            if (mode.equals(TakeOverMode.MODE_IMPORT_NO_TAKEOVER)){
                dialog.dismiss();
            }
            else{
                dialog.returnToPrevious();
            }
            
            return;
        }
        if (closeButton == view) {
            dialog.dismiss();
            return;
        }

        if(mode.equals(TakeOverMode.MODE_CONNECT)){
            // Built fresh on each click. The string passed to onSuccess names the provider, and
            // only the four known names change anything: that icon goes back to its unlinked
            // selector and its flag in connectionState is cleared.
            ISDK.Callback<String> disconnectCallback = new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String reason) {
                    if("facebook".equals(reason)){
                        facebookButton.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,R.drawable.vsdk_login_facebook,R.drawable.vsdk_login_facebook_pressed));
                        dialog.connectionState.setConnectFacebook(false);
                    }else if("google".equals(reason)){
                        googleButton.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,R.drawable.vsdk_login_google,R.drawable.vsdk_login_google_pressed));
                        dialog.connectionState.setConnectGoogle(false);
                    }else if("twitter".equals(reason)){
                        twitterButton.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,R.drawable.vsdk_login_twitter,R.drawable.vsdk_login_twitter_pressed));
                        dialog.connectionState.setConnectTwitter(false);
                    }else if("naver".equals(reason)){
                        naverButton.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct,R.drawable.vsdk_login_naver,R.drawable.vsdk_login_naver_pressed));
                        dialog.connectionState.setConnectNaver(false);
                    }
                }

                // Cancelling only shows a toast; connectionState and the icon stay as they were.
                @Override
                public void onCancel() {
                    CustomLog.Toast(mCtx,"Cancel ");
                }

                @Override
                public void onError(ErrorInfo reason) {
                    //reason为断开连接中的错误信息
                    CustomLog.Toast(mCtx,"Error -> "+reason.toString());
                }
            };

            // On a successful link, the provider's flag is set and its icon switches to the linked
            // drawable, so the next click on it takes the disconnect path instead.
            ISDK.Callback<String> connectOuterCallback = new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String reason) {
                    if("facebook".equals(reason)){
                        dialog.connectionState.setConnectFacebook(true);
                        facebookButton.setImageResource(R.drawable.vsdk_linked_facebook);
                    }else if("google".equals(reason)){
                        dialog.connectionState.setConnectGoogle(true);
                        googleButton.setImageResource(R.drawable.vsdk_linked_google);
                    }else if("twitter".equals(reason)){
                        dialog.connectionState.setConnectTwitter(true);
                        twitterButton.setImageResource(R.drawable.vsdk_linked_twitter);
                    }else if("naver".equals(reason)){
                        dialog.connectionState.setConnectNaver(true);
                        naverButton.setImageResource(R.drawable.vsdk_linked_naver);
                    }
                }

                @Override
                public void onCancel() {
                    CustomLog.Toast(mCtx,"Cancel ");
                }

                @Override
                public void onError(ErrorInfo reason) {
                    //reason为绑定中的错误信息
                    CustomLog.Toast(mCtx,"Error -> "+reason.toString());
                }
            };

            // A linked provider hands disconnectCallback to a PromptDialog opened with the
            // ask_disconnect_outer source; an unlinked one starts linking at once through
            // TakeOverClient. Example: with google linked, a tap on its icon opens the prompt, and
            // if the callback then receives "google" as its success value, the icon shows the
            // plain selector and the next tap connects again.
            if (facebookButton == view) {
                if(dialog.connectionState.isConnectFacebook()){
                    PromptDialog.create(mGameAct).showWithSource("ask_disconnect_outer", "facebook", disconnectCallback).show();
                }else{
                    TakeOverClient.getInstance(mGameAct).connectOuter("facebook",connectOuterCallback);
                }
            }
            else if (googleButton == view) {
                if(dialog.connectionState.isConnectGoogle()){
                    PromptDialog.create(mGameAct).showWithSource("ask_disconnect_outer", "google", disconnectCallback).show();
                }else{
                    TakeOverClient.getInstance(mGameAct).connectOuter("google",connectOuterCallback);
                }
            }
            else if (twitterButton == view) {
                if(dialog.connectionState.isConnectTwitter()){
                    PromptDialog.create(mGameAct).showWithSource("ask_disconnect_outer", "twitter", disconnectCallback).show();
                }else{
                    TakeOverClient.getInstance(mGameAct).connectOuter("twitter",connectOuterCallback);
                }
            }
            else if (naverButton == view) {
                if(dialog.connectionState.isConnectNaver()){
                    PromptDialog.create(mGameAct).showWithSource("ask_disconnect_outer", "naver", disconnectCallback).show();
                }else{
                    TakeOverClient.getInstance(mGameAct).connectOuter("naver",connectOuterCallback);
                }
            }
        }
        else if(mode.equals(TakeOverMode.MODE_IMPORT) || mode.equals(TakeOverMode.MODE_IMPORT_NO_TAKEOVER)){
            if (facebookButton == view) {
                PromptDialog.create(mGameAct).showWithSource("ask_import_outer", "facebook", dialog.getImportCallback()).show();
            }
            else if (googleButton == view) {
                PromptDialog.create(mGameAct).showWithSource("ask_import_outer", "google", dialog.getImportCallback()).show();
            }
            else if (twitterButton == view) {
                PromptDialog.create(mGameAct).showWithSource("ask_import_outer", "twitter", dialog.getImportCallback()).show();
            }
            else if (naverButton == view) {
                PromptDialog.create(mGameAct).showWithSource("ask_import_outer", "naver", dialog.getImportCallback()).show();
            }
            else if (takeoverButton == view) {
                //输入账号密码切换
                PromptDialog.create(mGameAct).showWithSource("ask_import_outer", "account", dialog.getImportCallback()).show();
            }
        }
    }
    
}
