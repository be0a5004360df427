/*
 * Shows a dismissable notice banner over the top of the current activity's window and slides it
 * down into view. The static show method builds an instance on the UI thread. initView inflates
 * the banner, fills in the title and the HTML content, and attaches it to the window's decor view
 * only when one of them is non-empty. Unless the notice needs a click, a one-second handler loop
 * counts down on the confirm label and then calls hide. Any tap on the title, the content or the
 * arrow sets needClick, which stops that countdown. hide slides the banner back up and removes it
 * from the decor view.
 */
package app.account.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 游戏中公告显示
 * 
 */
public class InAppNotice extends BaseLayout {
	View noticeView;
	/**
	 * Maximum line counts for the content text: collapsedLines applies at first, and tapping the
	 * arrow image switches between this and expandedLines.
	 */
	private final int collapsedLines = 3;
	private final int expandedLines = 8;
	/**
	 * Total auto-dismiss time in milliseconds; the countdown handler divides it by 1000 to get its
	 * starting tick count of 6.
	 */
	private final long displayDuration = 6 * 1000;
	private String title, content;
	private boolean needClick;
	private LinearLayout contentLayout, confirmLayout;
	private TextView titleText, contentText, confirmText;
	private ImageView dropImage;
	FrameLayout rootView;
	/**
	 * Countdown loop driven by message 1, sent once from the constructor and then once a second by
	 * itself. remainingSeconds starts at 6. The ticks show 5S, 4S, 3S, 2S and 1S. On the sixth
	 * tick the test fails, the plain label comes back and hide runs, about five seconds after the
	 * first tick.
	 */
	private Handler countdownHandler = new Handler() {
		private long remainingSeconds = displayDuration / 1000;
		
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String text = confirmText.getText().toString();
				int len = text.length();
				// Removes the "(nS)" suffix added on the previous tick, so the base label is
				// rebuilt rather than suffixes piling up.
				if(text.endsWith(")")){
					len = text.indexOf("(");
				}
				text = text.substring(0, len);
				if (remainingSeconds-- > 1) {
					// Once a tap has set needClick, the label goes back to plain text and no
					// further message is scheduled, so the notice stays until the confirm area is
					// tapped.
					if (needClick) {
						confirmText.setText(text);
					} else {
						confirmText.setText(text + "(" + remainingSeconds
								+ "S)");
						countdownHandler.sendEmptyMessageDelayed(1, 1000);
					}
				} else {
					confirmText.setText(text);
					if (!needClick)
						hide();
				}
			}
		}
	};

	public InAppNotice(Activity activity, String title, String content,
			boolean needClick) {
		super(activity);
		this.title = title;
		this.content = content;
		this.needClick = needClick;
		// Only auto-dismissing notices start the countdown; notices that need a click wait for the
		// confirm tap instead.
		if (!needClick) {
			countdownHandler.sendEmptyMessage(1);
		}
		BlackLog.showLogD("BH -> msgTitle:" + title + " msgContent:" + content
				+ " isNeedClick:" + needClick);
	}

	@Override
	protected void saveState() {
	}

	@Override
	protected void initView() {
		// The banner goes straight into the window's decor view, so it is drawn above the
		// activity's content.
		rootView = (FrameLayout) mGameAct.getWindow().getDecorView();
		noticeView = View.inflate(mGameAct, R.layout.tjsdk_layout_inappnews,null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin_left = DensityUtils.dip2px(mGameAct, 20);
		int margin_top = DensityUtils.dip2px(mGameAct, 5);
		int margin_right = DensityUtils.dip2px(mGameAct, 20);
		int margin_bottom = 0;
		lp.setMargins(margin_left, margin_top, margin_right, margin_bottom);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		contentLayout = (LinearLayout) noticeView
				.findViewById(R.id.layout_inappnews_ll);
		titleText = (TextView) noticeView
				.findViewById(R.id.layout_inappnews_msg_title_tv);
		contentText = (TextView) noticeView
				.findViewById(R.id.layout_inappnews_msg_content_tv);
		confirmLayout = (LinearLayout) noticeView
				.findViewById(R.id.layout_inappnews_confirm_ll);
		confirmText = (TextView) noticeView
				.findViewById(R.id.layout_inappnews_confirm_tv);
		dropImage = (ImageView) noticeView
				.findViewById(R.id.layout_inappnews_drop_iv);

		titleText.setOnClickListener(this);
		contentText.setMaxLines(collapsedLines);
		contentText.setOnClickListener(this);
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
		confirmLayout.setOnClickListener(this);
		confirmLayout.setOnTouchListener(this);
		dropImage.setOnClickListener(this);
		dropImage.setOnTouchListener(this);
		// slideIn starts the drop-in animation before the view is attached; it measures the
		// content layout itself because no layout pass has run yet.
		restoreState();
		slideIn();
		boolean isEmpty = true;
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
			isEmpty = false;
		}
		if (!TextUtils.isEmpty(content)) {
			isEmpty = false;
			// The text is cleared and then appended to, so only the parsed HTML of this notice is
			// shown. API 24 and later use the compact HTML mode overload.
			contentText.setText("");
			if (Build.VERSION.SDK_INT >= 24) {
				// 增加第二个参数mode
				contentText.append(Html.fromHtml(content,
						Html.FROM_HTML_MODE_COMPACT));
			} else {
				contentText.append(Html.fromHtml(content));
			}
		}
		// Posted so it runs after the first layout pass, when getLayout and getLineCount reflect
		// the maxLines limit.
		contentText.post(new Runnable() {
			@Override
			public void run() {
				// The arrow appears if the last visible line is ellipsized or more than
				// collapsedLines lines exist, meaning there is hidden text to expand.
				if (contentText.getLayout().getEllipsisCount(
						contentText.getLineCount() - 1) > 0) {
					dropImage.setVisibility(View.VISIBLE);
				} else if (contentText.getLineCount() > collapsedLines) {
					dropImage.setVisibility(View.VISIBLE);
				}
			}
		});
		// With both title and content empty the view is never attached, so nothing appears; the
		// countdown may still reach hide.
		if (isEmpty) { // 如果公告信息内容为空，则不显示弹窗
			BlackLog.showLogW("BH dismiss -> isMsgEmpty: " + isEmpty
					+ " MsgTitle:" + title + " MsgContent:" + content);
		} else {
			// The second argument is the child index. MATCH_PARENT equals -1, which appends the
			// banner as the last, topmost child.
			rootView.addView(noticeView, FrameLayout.LayoutParams.MATCH_PARENT,
					lp);
		}
	}

	@Override
	public void onClick(View view) {
		if (confirmLayout == view) {
			hide();
		} else if (titleText == view) {
			needClick = true;
		} else if (contentText == view) {
			needClick = true;
		} else if (dropImage == view) {
			// Toggling the arrow rotates it from 0 to 180 degrees or back over 250 ms and swaps
			// maxLines between 3 and 8. It also sets needClick, so expanding stops the
			// auto-dismiss.
			boolean toExpand = !expanded;
			needClick = true;
			int startDram = toExpand ? 0 : 180;
			int endDram = toExpand ? 180 : 0;
			ObjectAnimator mRotation = ObjectAnimator.ofFloat(dropImage,
					"rotation", startDram, endDram);
			mRotation.setDuration(250);
			mRotation.start();
			contentText.setMaxLines(toExpand ? expandedLines : collapsedLines);
			expanded = toExpand;
		}
	}

	boolean expanded = false;

	@Override
	protected void restoreState() {
	}

	@Override
	protected void initPresenter() {
	}

	@Override
	protected void onLoadingDialogCancel() {
	}

	@Override
	public void onPresentSuccess(int requestCode, BaseEntity.Response result) {
	}

	@Override
	public void onPresentError(int requestCode, ErrorInfo error) {
	}

	public static void show(final Activity activity, final String title,
			final String content, final boolean needClick) {
		if (null == activity) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new InAppNotice(activity, title, content, needClick).init(null);
			}
		});
	}

	public void hide() {
		if (null != contentLayout) {
			// Posted so the content layout has a measured height. The banner slides up by that
			// height plus 5dp over 800 ms.
			contentLayout.post(new Runnable() {
				@Override
				public void run() {
					TranslateAnimation animation = new TranslateAnimation(
							Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
							Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
							-(contentLayout.getHeight() + DensityUtils.dip2px(mGameAct, 5)));
							animation.setDuration(800);
							animation.setInterpolator(new OvershootInterpolator());
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									// The confirm area is disabled for the length of the
									// animation. Together with the isEnabled check below, a second
									// hide during the slide does not start another animation.
									confirmLayout.setEnabled(false);
								}
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									confirmLayout.setEnabled(true);
									// The banner is removed from the decor view only after the
									// slide-out finishes.
									rootView.removeView(noticeView);
								}
							});
							if (confirmLayout.isEnabled()) {
								contentLayout.startAnimation(animation);
							}
				}
			});
		}
	}

	public void slideIn() {
		if (null != contentLayout) {
			// UNSPECIFIED measuring gives the natural height before attachment. The banner then
			// starts that height plus 5dp above its final position and drops into place over 600
			// ms.
			contentLayout.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			TranslateAnimation animation = new TranslateAnimation(
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE,
					-(contentLayout.getMeasuredHeight() + DensityUtils.dip2px(mGameAct, 5)), Animation.ABSOLUTE, 0);
			animation.setDuration(600);
			animation.setInterpolator(new OvershootInterpolator());
			contentLayout.startAnimation(animation);
		}
	}
}
