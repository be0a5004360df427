/*
 * Builds full-screen splash bitmaps sized to the display and shows them as the background of an
 * activity's decor view, nearly hiding the view's children until the splash is restored.
 * makeSplashBitmap picks one of three renderers: a configured image stretched over the whole
 * screen, a single centered logo, or a built-in icon plus wordmark, each laid out separately for
 * landscape, portrait and other orientations. The splashPopUp overloads wrap an activity in a
 * BackgroundDrawable, register it in a shared static list, swap the background in and schedule an
 * automatic restore after the given duration. splashRecoUp restores early by finding the
 * registered entry for the activity. Most decodes go through createDecodeOptions, which
 * downsamples images as available memory falls, and a separate method composes a permission-tips
 * screen from tip, button and logo images chosen by a language suffix.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.ResIdUtils;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SplashControl {
	/**
	 * Resource names resolved at run time; a resolved id above zero means the image exists, and
	 * that decides which renderer makeSplashBitmap uses.
	 */
	private static final String GAME_START_FLASH_SCREEN = "game_start_flash_screen";
	private static final String SDK_H5_LOGO_ICON = "sdk_h5_logo_icon";

	/**
	 * Base names for the permission-tips images; tip and button are first tried with the language
	 * string appended, the logo only under this exact name.
	 */
	private static final String VSDK_PERMISSION_LOGO = "vsdk_permission_logo";
	private static final String VSDK_PERMISSION_TIP = "vsdk_permission_tip";
	private static final String VSDK_PERMISSION_BUTTON = "vsdk_permission_button";

	/**
	 * Paints a white, screen-sized bitmap and stretches the decoded image over the full width and
	 * height, ignoring its aspect ratio: a 540x960 image on a 1080x1920 display is scaled 2x on
	 * each axis. Reading through openRawResource hands BitmapFactory the file bytes, so neither
	 * density scaling nor createDecodeOptions downsampling applies here.
	 */
	private static Bitmap makeRawResourceSplashBitmap(Activity act, int seID) {
		WindowManager wm = (WindowManager) act
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// RGB_565 stores 2 bytes per pixel with no alpha channel, half of ARGB_8888, so a
		// transparent area of the image ends up showing the white fill.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		BlackLog.showLogD("makeGameStartFlashScreenBitmap -> Config.RGB_565 : "
				+ Bitmap.Config.RGB_565);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(Color.WHITE);

        Resources resources = act.getResources();
        InputStream is = resources.openRawResource(seID);
        Bitmap inputBmp = BitmapFactory.decodeStream(is);
		int iw = inputBmp.getWidth();
		int ih = inputBmp.getHeight();
		BlackLog.showLogD("makeGameStartFlashScreenBitmap -> " + seID + " -> width:" + iw + " height:" + ih);
        canvas.drawBitmap(inputBmp, new Rect(0,0,iw,ih),
        		new RectF(0.0f, 0.0f, width, height), paint);

		return  bitmap;
	}
	
	/**
	 * Callers branch on ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT and treat any other value,
	 * such as ORIENTATION_UNDEFINED, with a square logo centered on the screen.
	 */
	private static int getOrientation(Activity act) {
		Configuration cf = act.getResources().getConfiguration();
        int ori = cf.orientation;
        return ori;
	}

	/**H5闪屏，绘制H5 logo图标
	 * @param act
	 * @return
	 */
	private static Bitmap makeH5SplashBitmap(Activity act) {
        int orientation = getOrientation(act);
		
		int picID = 0;
		int picWidth = 0;
		int picHeight = 0;
		
		WindowManager wm = (WindowManager) act
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		Bitmap bitmap = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		// 开始界面logo
		picID = ResIdUtils.getInstance(act).getDrawableResIDByResName(
				SDK_H5_LOGO_ICON);
		// The options may set inSampleSize, so picWidth and picHeight are the decoded, possibly
		// reduced size; the layout below scales from them to screen pixels, so the drawn size
		// follows the screen, not the sample size.
		Bitmap logoBMP = BitmapFactory.decodeResource(act.getResources(), picID, createDecodeOptions(act));

		picWidth = logoBMP.getWidth();
		picHeight = logoBMP.getHeight();
		BlackLog.showLogD("makeSdkH5SplashBitmap -> h5_logo_icon width:"
				+ picWidth + " height:" + picHeight);
		Rect src = new Rect(0, 0, picWidth, picHeight);

		// hOffs is 10 dp in pixels plus 0.5; at density 3.0 it is 30.5 px. It is used below both
		// to raise the logo and to shorten its destination rectangle.
		float hOffs = act.getResources().getDisplayMetrics().density * 10 + 0.5f;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			BlackLog.showLogD("makeSdkH5SplashBitmap -> ORIENTATION_LANDSCAPE :"
					+ orientation);
			// Landscape scales the logo to the screen height divided by 2.7: a 1080 px tall screen
			// and a 200 px logo give rate 2.0 and a 400 px logo, centered and raised by hOffs,
			// with its bottom edge pulled up by another hOffs so it is drawn slightly compressed.
			float rate = (float) ((height * 1.0) / picHeight / 2.7);
			float picWidth2 = (float) (picWidth * rate);
			float picHeight2 = (float) (picHeight * rate);
			float logoLeft = (width - picWidth2) / 2;
			float logoTop = (height - picHeight2) / 2 - hOffs;

			RectF logoRectF = new RectF(logoLeft, logoTop, logoLeft + picWidth2,
					logoTop + picHeight2 - hOffs);
			canvas.drawBitmap(logoBMP, src, logoRectF, paint);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			BlackLog.showLogD("makeSdkH5SplashBitmap -> ORIENTATION_PORTRAIT :"
					+ orientation);
			// Portrait scales by the screen width over 3.2, then by 1.3: 1080 px wide with a 300
			// px logo gives rate 1.125 and a width of about 439 px. The logo is raised by two
			// hOffs and its height shortened by two more.
			float rate = (float) ((width * 1.0) / picWidth / 3.2);
			float picWidth2 = (float) (picWidth * rate * 1.3);
			float picHeight2 = (float) (picHeight * rate * 1.3);
			float logoLeft = width / 2 - picWidth2 / 2;
			float logoTop = height / 2 - picHeight2 / 2 - hOffs * 2;

			RectF logoRectF = new RectF(logoLeft, logoTop, logoLeft + picWidth2,
					logoTop + picHeight2 - hOffs * 2);
			canvas.drawBitmap(logoBMP, src, logoRectF, paint);
		} else {
			BlackLog.showLogD("makeSdkH5SplashBitmap -> ORIENTATION? :"
					+ orientation);
			// Any other orientation squeezes the logo into a square one third of the shorter
			// screen side, whatever its aspect ratio; 1080x1920 gives a 360 px square.
			int pictureSize = width < height ? width : height;
			pictureSize /= 3;
			
			float logoLeft = (width / 2 - pictureSize / 2);
			float logoTop = (height / 2 - pictureSize / 2);

			RectF logoRectF = new RectF(logoLeft, logoTop, logoLeft
					+ pictureSize, logoTop + pictureSize);
			canvas.drawBitmap(logoBMP, src, logoRectF, paint);
		}

		return bitmap;
	}

	/**默认闪屏，包含启动图标以及文字logo
	 * @param act
	 * @return
	 */
	private static Bitmap makeDefaultSplashBitmap(Activity act) {
        int orientation = getOrientation(act);
		
		int picID = 0;
		int picWidth = 0;
		int picHeight = 0;
		
		WindowManager wm = (WindowManager) act
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		Bitmap bitmap = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(Color.WHITE);

		// 开始界面logo
		picID = R.drawable.vsdk_logo_icon;
		Bitmap logoBMP = BitmapFactory.decodeResource(act.getResources(), picID, createDecodeOptions(act));

		picWidth = logoBMP.getWidth();
		picHeight = logoBMP.getHeight();
		BlackLog.showLogD("makeSdkSplashBitmap -> logo_icon width:" + picWidth
				+ " height:" + picHeight);
		// The icon height sets the landscape rate and the wordmark width (divisor2) sets the
		// portrait rate.
		int divisor = picHeight;
		Rect src = new Rect(0, 0, picWidth, picHeight);

		// 文字logo
		picID = R.drawable.vsdk_logo_word;
		Bitmap wordLogoBMP = BitmapFactory.decodeResource(act.getResources(),
				picID, createDecodeOptions(act));

		int picWidth2 = wordLogoBMP.getWidth();
		int picHeight2 = wordLogoBMP.getHeight();
		BlackLog.showLogD("makeSdkSplashBitmap -> logo_word width:" + picWidth2
				+ " height:" + picHeight2);
		int divisor2 = picWidth2;
		Rect src2 = new Rect(0, 0, picWidth2, picHeight2);
		
		float hOffs = act.getResources().getDisplayMetrics().density * 10 + 0.5f;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			BlackLog.showLogD("makeSdkSplashBitmap -> ORIENTATION_LANDSCAPE :"
					+ orientation);
			// Landscape places icon and wordmark side by side with one shared rate that makes the
			// icon a 4.2th of the screen height; 1080 px tall with a 180 px icon gives about 257
			// px. The pair is centered as a whole, then the icon shifts left by hOffs and the
			// wordmark starts hOffs right of the icon, leaving a 2*hOffs gap.
			float rate = (float) ((height * 1.0) / divisor / 4.2);
			float picWidth3 = (float) (picWidth * rate);
			float picHeight3 = (float) (picHeight * rate);
			float width2 = (float) (picWidth2 * rate);
			float height2 = (float) (picHeight2 * rate);
			float width3 = picWidth3 + width2;

			float logoLeft = (width / 2 - width3 / 2);
			float logoTop = (height / 2 - picHeight3 / 2);

			RectF logoRectF = new RectF(logoLeft - hOffs
					 , logoTop, logoLeft - hOffs + picWidth3
					, logoTop + picHeight3);
			canvas.drawBitmap(logoBMP, src, logoRectF, paint);

			logoLeft = logoLeft + picWidth3 + hOffs;
			// The wordmark is centered vertically on its own height, so icon and wordmark share a
			// center line rather than a top edge.
			logoTop = (height / 2 - height2 / 2);

			RectF logoRectF2 = new RectF(logoLeft, logoTop, logoLeft + width2, logoTop + height2);
			canvas.drawBitmap(wordLogoBMP, src2, logoRectF2, paint);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			BlackLog.showLogD("makeSdkSplashBitmap -> ORIENTATION_PORTRAIT :"
					+ orientation);
			// Portrait stacks the icon over the wordmark; the rate makes the wordmark half the
			// screen width, 540 px for a 1080 px screen and 600 px image, and the icon uses that
			// rate times 1.3.
			float rate = (float) ((width * 1.0) / divisor2 / 2);
			float picWidth3 = (float) (picWidth * rate * 1.3);
			float picHeight3 = (float) (picHeight * rate * 1.3);
			float width2 = (float) (picWidth2 * rate);
			float height2 = (float) (picHeight2 * rate);

			float logoLeft = (width / 2 - picWidth3 / 2);
			float logoTop = (height / 2 - (picHeight3 + height2) / 2);
			
			// The icon is raised by 4*hOffs from the centered stack position; the wordmark below
			// starts at icon height minus 3*hOffs from that same position, so one hOffs separates
			// them.
			RectF logoRectF = new RectF(logoLeft, logoTop - hOffs * 4
					, logoLeft + picWidth3, logoTop - hOffs * 4 + picHeight3);
			canvas.drawBitmap(logoBMP, src, logoRectF, paint);

			logoLeft = (width / 2 - width2 / 2);
			logoLeft += hOffs / 2;
			logoTop = (height / 2 - (picHeight3 + height2) / 2);
			logoTop += picHeight3;
			logoTop -= hOffs * 3;
			RectF logoRectF2 = new RectF(logoLeft, logoTop, logoLeft + width2, logoTop + height2);
			canvas.drawBitmap(wordLogoBMP, src2, logoRectF2, paint);
		} else {
			BlackLog.showLogD("makeSdkSplashBitmap -> ORIENTATION? :"
					+ orientation);
			// Only the icon is drawn for an unknown orientation, as a square one third of the
			// shorter side.
			int pictureSize = width < height ? width : height;
			pictureSize /= 3;
			
			float logoLeft = (width / 2 - pictureSize / 2);
			float logoTop = (height / 2 - pictureSize / 2);

			RectF logoRectF = new RectF(logoLeft, logoTop, logoLeft
					+ pictureSize, logoTop + pictureSize);
			canvas.drawBitmap(logoBMP, src, logoRectF, paint);
		}

		return bitmap;
	}
	
	/**闪屏设置
	 * @param act
	 * @return
	 */
	public static Bitmap makeSplashBitmap(Activity act) {
		// Priority order: a configured full-screen image first, then the H5 logo, then the
		// built-in default. makeH5SplashBitmap looks up the logo name again itself.
		Bitmap bitmap = null;
		ResIdUtils resIdUtils = ResIdUtils.getInstance(act);
		//设置的闪屏（如果设置的话）
		int gameStartFlashScreenResID = resIdUtils.getDrawableResIDByResName(GAME_START_FLASH_SCREEN);
		BlackLog.showLogI("GameStartFlashScreenResID:" + gameStartFlashScreenResID);
		if (gameStartFlashScreenResID > 0) {
			bitmap = makeRawResourceSplashBitmap(act, gameStartFlashScreenResID);
		} else {
			int sdkH5LogoIconResID = resIdUtils.getDrawableResIDByResName(SDK_H5_LOGO_ICON);
			if (sdkH5LogoIconResID > 0) {
				bitmap = makeH5SplashBitmap(act);
			} else {
				bitmap = makeDefaultSplashBitmap(act);
			}
		}
		return bitmap;
	}
	
	/**权限申请提示界面
	 * @param act
	 * @return
	 */
	public static Bitmap makeSplashPermissionTipsBitmap(Activity act) {
		// Returns null, before any bitmap is allocated, when any of the three images resolves to
		// an id not above zero, so callers must expect null.
		int permLogoPicID = 0;
		int permTipPicID = 0;
		int permButPicID = 0;

		// Built from a fixed package name string rather than through getInstance(act) as the other
		// lookups in this class are.
		ResIdUtils resIdUtils = new ResIdUtils("com.welnemex.sdk");
		String permLang = act.getResources().getString(R.string.vsdk_language);
		// The language suffix comes from the vsdk_language string resource; a tip or button
		// without a suffixed variant falls back to its unsuffixed name.
		permTipPicID = resIdUtils.getDrawableResIDByResName(VSDK_PERMISSION_TIP + permLang);
		permButPicID = resIdUtils.getDrawableResIDByResName(VSDK_PERMISSION_BUTTON + permLang);
		if (permTipPicID <= 0) {
			permTipPicID  = resIdUtils.getDrawableResIDByResName(VSDK_PERMISSION_TIP);
		}
		permLogoPicID = resIdUtils.getDrawableResIDByResName(VSDK_PERMISSION_LOGO);
		if (permButPicID <= 0) {
			permButPicID = resIdUtils.getDrawableResIDByResName(VSDK_PERMISSION_BUTTON);
		}
		if (permTipPicID <= 0 || permLogoPicID <= 0 || permButPicID <= 0) {
			return null;
		}
		
        int orientation = getOrientation(act);
		
		int picID = 0;
		int picWidth = 0;
		int picHeight = 0;
		
		WindowManager wm = (WindowManager) act
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		Bitmap bitmap = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(Color.WHITE);

		// tip界面
		picID = permTipPicID;
		Bitmap tipBMP = BitmapFactory.decodeResource(act.getResources(), picID, createDecodeOptions(act));

		picWidth = tipBMP.getWidth();
		picHeight = tipBMP.getHeight();
		Rect tipRc = new Rect(0, 0, picWidth, picHeight);
		
		// logo界面
		picID = permLogoPicID;
		Bitmap logoBMP = BitmapFactory.decodeResource(act.getResources(),
				picID, createDecodeOptions(act));

		int picWidth3 = logoBMP.getWidth();
		int picHeight3 = logoBMP.getHeight();
		Rect logoRc = new Rect(0, 0, picWidth3, picHeight3);
		
		// 按键界面
		picID = permButPicID;
		Bitmap butBMP = BitmapFactory.decodeResource(act.getResources(), picID, createDecodeOptions(act));

		int picWidth2 = butBMP.getWidth();
		int picHeight2 = butBMP.getHeight();
		Rect butRc = new Rect(0, 0, picWidth2, picHeight2);
		
		float hOffs = act.getResources().getDisplayMetrics().density * 10 + 0.5f;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			BlackLog.showLogD("makeSplashPermissionTipsBitmap -> ORIENTATION_LANDSCAPE :"
					+ orientation);
			// Landscape shares one rate set by the tip, making it a 5.8th of the screen height:
			// 1080 px tall with a 100 px tip gives about 186 px. Tip and button are centered in
			// the left half of the screen, the logo in the right half.
			float rate  = (float) ((height * 1.0) / picHeight / 5.8);
			float tpWidth = (float) (picWidth * rate);
			float tpHeight = (float) (picHeight * rate);
			float btWidth = (float) (picWidth2 * rate);
			float btHeight = (float) (picHeight2 * rate);
			float logoWidth = (float) (picWidth3 * rate);
			float logoHeight = (float) (picHeight3 * rate);
			// tip
			float logoLeft = ((width / 2 - tpWidth) / 2);
			float logoTop = (height - tpHeight) / 2 - hOffs;
			RectF logoRectF = new RectF(logoLeft, logoTop, logoLeft + tpWidth, logoTop + tpHeight);
			canvas.drawBitmap(tipBMP, tipRc, logoRectF, paint);
			// button
			logoLeft = ((width / 2 - btWidth) / 2);
			logoTop = (height / 2 + tpHeight / 2);
			// The button sits below where a centered tip would end, plus five sixths of the lower
			// half's leftover space, plus hOffs. With height 1080, tip 186, button 80 and hOffs
			// 30.5: 633 + 305.8 + 30.5 gives a top near 969.
			logoTop = logoTop + ((height / 2) - tpHeight / 2 - btHeight) / 6 * 5 + hOffs;
			RectF logoRectF2 = new RectF(logoLeft, logoTop, logoLeft + btWidth, logoTop + btHeight);
			canvas.drawBitmap(butBMP, butRc, logoRectF2, paint);
			// logo
			logoLeft = (width / 2 + ((width / 2 - logoWidth)) / 2);
			logoTop = (height - logoHeight) / 2 - hOffs;
			RectF logoRectF3 = new RectF(logoLeft, logoTop, logoLeft + logoWidth, logoTop + logoHeight);
			canvas.drawBitmap(logoBMP, logoRc, logoRectF3, paint);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			BlackLog.showLogD("makeSplashPermissionTipsBitmap -> ORIENTATION_PORTRAIT :"
					+ orientation);
			// Portrait shares a rate set by the tip width, screen width over 1.2: 1080 px wide
			// with a 600 px tip gives rate 1.5 and a 900 px tip. Logo goes in the upper half, tip
			// just below the center plus 3*hOffs, and the button one button height above the
			// bottom.
			float rate  = (float) ((width * 1.0) / picWidth / 1.2);
			float tpWidth = (float) (picWidth * rate);
			float btWidth = (float) (picWidth2 * rate);
			float logoWidth = (float) (picWidth3 * rate);
			float tpHeight = (float) (picHeight * rate);
			float btHeight = (float) (picHeight2 * rate);
			float logoHeight = (float) (picHeight3 * rate);
			
			// logo
			float logoLeft = (width / 2 - logoWidth / 2);
			float logoTop = ((height / 2 - logoHeight) / 3 * 2);
			RectF logoRectF = new RectF(logoLeft, logoTop, logoLeft + logoWidth
					, logoTop + logoHeight);
			canvas.drawBitmap(logoBMP, logoRc, logoRectF, paint);
			// tip
			logoLeft = (width / 2 - tpWidth / 2);
			logoTop = (height / 2) + tpHeight / 2;
			logoTop += hOffs * 3;
			RectF logoRectF2 = new RectF(logoLeft, logoTop, logoLeft + tpWidth, logoTop + tpHeight);
			canvas.drawBitmap(tipBMP, tipRc, logoRectF2, paint);
			// button
			logoLeft = (width / 2 - btWidth / 2);
			logoTop = (height - btHeight * 2);
			RectF logoRectF3 = new RectF(logoLeft, logoTop, logoLeft + btWidth, logoTop + btHeight);
			canvas.drawBitmap(butBMP, butRc, logoRectF3, paint);
		} else {
			BlackLog.showLogD("makeSplashPermissionTipsBitmap -> ORIENTATION? :"
					+ orientation);
			//default show logo
			int pictureSize = width < height ? width : height;
			pictureSize /= 3;
			
			float logoLeft = ((width - pictureSize) / 2);
			float logoTop = ((height - pictureSize) / 2);

			RectF logoRectF = new RectF(logoLeft, logoTop, logoLeft
					+ pictureSize, logoTop + pictureSize);
			canvas.drawBitmap(logoBMP, logoRc, logoRectF, paint);
		}

		return bitmap;
	}

	/**
	 * Registry of live splash sessions shared by all activities; an entry is added before the
	 * pop-up and removes itself when the pop-up fails or the splash is restored.
	 */
	private static List<BackgroundDrawable> drawableList = new ArrayList<>();

	/**
	 * A null name makes splashBackgroundPopUp fall through to resId 0, so this shows the default
	 * chosen by makeSplashBitmap.
	 */
	public static void splashPopUp(Activity act, long duration, final ISDK.SplashListener listener) {
		splashPopUp(act, duration, null, listener);
	}
	
	
	/** 恢复闪屏界面
	 * @Description: 上层loading和登录界面结束后需要从闪屏界面恢复到游戏界面 <p/>
	 * @param act
	 * @return void
	 */
	public static void splashRecoUp(Activity act) {
		BlackLog.showLogD("splashRecoup ");
		// Only the first entry for the activity is restored. Restoring removes that entry from the
		// list, so returning at once also keeps the for-each loop from continuing over a modified
		// list, which would throw ConcurrentModificationException.
		if (drawableList != null && drawableList.size() > 0) {
			for (BackgroundDrawable bk : drawableList) {
				if (bk.getActivity().equals(act)) {
					bk.splashBackgroundRecoUp();
					return ;
				}
			}
		}
	}

	/**
	 * One splash session for one activity: holds its decor view and original background, records
	 * child alpha values on pop-up and puts both back on restore. isRecoup turns the delayed
	 * restore into a no-op once restore has run.
	 */
	private static class BackgroundDrawable {
		private Activity act;
		private ISDK.SplashListener listener;
		private ViewGroup viewGroup;
		private Drawable background;
		/**
		 * Child index mapped to alpha as a whole percentage; 0.755 is stored as 75 and restored as
		 * 0.75.
		 */
		private SparseIntArray childAtArray;
		private boolean isRecoup = false;

		public BackgroundDrawable(Activity act, ISDK.SplashListener listener) {
			super();
			this.act = act;
			this.listener = listener;
			// Captured at construction, before the splash replaces it, so restore puts back the
			// original background, null included.
			viewGroup = (ViewGroup) act.getWindow().getDecorView();
			background = viewGroup.getBackground();
		}
		
		public Activity getActivity() {
			return act;
		}
		
		/**
		 * Posts the restore to the decor view's queue; a duration of zero or less posts nothing,
		 * leaving restore to splashRecoUp. The task skips restore if it already ran or the
		 * activity is finishing.
		 */
		public void postDelayed(long duration) {
			if (viewGroup != null && duration > 0) {
				viewGroup.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!isRecoup && act != null && !act.isFinishing()) {
							splashBackgroundRecoUp();
						}
					}

				}, duration);
			}
		}
		
		public boolean splashBackgroundPopUp(String drawName) {
			int resId = 0;
			// An empty or null name keeps resId 0, and a name whose lookup gives a value not above
			// zero also selects the default splash chain.
			if (!TextUtils.isEmpty(drawName)) {
				resId = ResIdUtils.getInstance(act).getDrawableResIDByResName(drawName);
			}

			return splashBackgroundPopUp(resId);
		}
		
		public void splashBackgroundRecoUp() {
			// Set first so a still-pending delayed task does nothing once this has run.
			isRecoup = true;
			if (viewGroup != null) {
				viewGroup.setBackground(background);
				if (childAtArray != null && childAtArray.size() > 0) {
					// Alpha values are reapplied by child index, not by view reference; an index
					// that no longer has a child gives null and is skipped.
					for (int i=0; i<childAtArray.size(); ++i) {
						View v = viewGroup.getChildAt(childAtArray.keyAt(i));
						if (v != null) {
							v.setAlpha(childAtArray.valueAt(i)/100f);
						}
					}
				}
			}

			if (listener != null) {
				// Fires even when there was no decor view to restore.
				listener.onRecoUp();
			}

			drawableList.remove(BackgroundDrawable.this);
		}

		/**
		 * A positive id is stretched full-screen; otherwise the default chain runs. On failure it
		 * reports ERR_INNER_EXCEPTION, unregisters itself and returns false, so the caller
		 * schedules no restore.
		 */
		public boolean splashBackgroundPopUp(int resId) {
			Bitmap bitmap = null;
			if (resId > 0) {
				bitmap = makeRawResourceSplashBitmap(act, resId);
			} else {
				bitmap = makeSplashBitmap(act);
			}
			if (bitmap != null) {
				BitmapDrawable bd = new BitmapDrawable(act.getResources(), bitmap);

				if (viewGroup != null) {
					// 记录子View透明度（百分比）后隐藏，恢复时还原
					childAtArray = new SparseIntArray();
					for (int i=0; i<viewGroup.getChildCount(); ++i) {
						View v = viewGroup.getChildAt(i);
						childAtArray.put(i, (int) (v.getAlpha() * 100));
						// Children are left at 0.01 alpha, nearly invisible, so the splash
						// background shows through them.
						v.setAlpha(0.01f);
					}
					viewGroup.setBackground(bd);

					if (listener != null) {
						listener.onPopUp();
					}

					return true;
				}
			}

			if (listener != null) {
				listener.onError(SdkError.ERR_INNER_EXCEPTION);
			}

			drawableList.remove(BackgroundDrawable.this);
			return false;
		}
	}

	/**
	 * Registers the session before showing it, so a failed pop-up can remove itself and a shown
	 * one can be found by splashRecoUp. BackgroundDrawable does not override equals, so contains
	 * compares by identity and a newly built session is always added.
	 */
	public static void splashPopUp(Activity act, long duration, String drawName, final ISDK.SplashListener listener) {
		BlackLog.showLogD("splashPopUp duration:" + duration);
		if (act == null) {
			listener.onError(SdkError.ERR_INCORRECT_PARAMETERS);
			return ;
		}

		if (drawableList == null) {
			drawableList = new ArrayList<BackgroundDrawable>();
		}

		BackgroundDrawable backgroundDrawable = new BackgroundDrawable(act, listener);
		if (!drawableList.contains(backgroundDrawable)) {
			drawableList.add(backgroundDrawable);
		}

		if (backgroundDrawable.splashBackgroundPopUp(drawName)) {
			backgroundDrawable.postDelayed(duration);
		}
	}

	/**
	 * Same flow as the name overload but takes the id directly; an id of zero or below shows the
	 * default splash.
	 */
	public static void splashPopUp(Activity act, long duration, int resId, final ISDK.SplashListener listener) {
		BlackLog.showLogD("splashPopUp duration:" + duration);
		if (act == null) {
			listener.onError(SdkError.ERR_INCORRECT_PARAMETERS);
			return ;
		}

		if (drawableList == null) {
			drawableList = new ArrayList<BackgroundDrawable>();
		}

		BackgroundDrawable backgroundDrawable = new BackgroundDrawable(act, listener);
		if (!drawableList.contains(backgroundDrawable)) {
			drawableList.add(backgroundDrawable);
		}

		if (backgroundDrawable.splashBackgroundPopUp(resId)) {
			backgroundDrawable.postDelayed(duration);
		}
	}
	
	/**
	 * Returns null when available memory exceeds 1,000,000,000 bytes and lowMemory is false, so
	 * images decode at full size. Otherwise the sample size rises as memory drops: under
	 * 400,000,000 or lowMemory gives 4, under 600,000,000 gives 3, under 800,000,000 gives 2, else
	 * 1. With 300,000,000 available, a 1200x800 image decodes at 300x200.
	 */
	private static BitmapFactory.Options createDecodeOptions(Activity act) {
		BitmapFactory.Options options = null;
		
		ActivityManager actManager = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);  
	    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();  
	    actManager.getMemoryInfo(memInfo);  
	    long totalMemory = memInfo.totalMem;
        long availMemory = memInfo.availMem;
        boolean lowmem = memInfo.lowMemory;
	    BlackLog.showLogD("MemoryInfo -> totalMem:" + Formatter.formatFileSize(act, totalMemory) + "(" + totalMemory + ")" +
        		" availMem:" + Formatter.formatFileSize(act, availMemory) + "(" + availMemory + ")" +
        		" lowMemory:" + lowmem);
	    if (lowmem || availMemory <= 1000000000L) {
	    	options = new BitmapFactory.Options();
	    	options.inSampleSize = 1;
	    	if (lowmem || availMemory < 400000000L) {
	    		options.inSampleSize = 4;
	    	} else if (availMemory < 600000000L) {
	    		options.inSampleSize = 3;
	    	} else if (availMemory < 800000000L) {
	    		options.inSampleSize = 2;
	    	}
	    } 
	    BlackLog.showLogD("MemoryInfo options -> " + ((options != null) ? ("inSampleSize:" + options.inSampleSize) : "null"));
	    
	    return options;
	}
}
