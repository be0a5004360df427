/*
 * Keeps a process-wide list of BaseDialog instances and forwards host Activity lifecycle events to
 * those whose superActivity equals that Activity. Dialogs join with inject and leave with remove.
 * Each forwarder walks the list, skips null entries and dialogs owned by other activities, and
 * swallows any exception after printing its stack trace. It also applies immersive full-screen
 * flags to a window and finds the most recently registered LoginDialog for an activity.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;

import app.dialog2.LoginDialog;

import com.tj.sdk.core.base.BaseDialog;

import java.util.ArrayList;

/**
 * 对话框控制器
 */
public class DialogControl {

  /**
   * Kept in registration order; duplicates and nulls are accepted, and a dialog injected twice
   * receives each forwarded callback twice.
   */
  private static final ArrayList<BaseDialog> sList = new ArrayList<>();

  /**
   * 注册对话框
   */
  public static boolean inject(BaseDialog dialog) {
    try {
      // ArrayList.add returns true, so false can only come from the catch.
      return sList.add(dialog);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * 移除对话框
   */
  public static boolean remove(BaseDialog dialog) {
    try {
      // Returns true even when the dialog was not registered; only the first matching entry is
      // removed.
      sList.remove(dialog);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * 处理对话框显示
   */
  public static void onResume(Activity activity) {
    try {
      for (BaseDialog dialog : sList) {
        // Only dialogs owned by this activity are reshown; the same filter is used by every
        // forwarder below.
        if (dialog == null || !activity.equals(dialog.superActivity)) {
          continue;
        }
        dialog.onReShow();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 关闭该Activity的对话框
   */
  public static void onDestroy(Activity activity) {
    try {
      for (BaseDialog dialog : sList) {
        if (dialog == null || !activity.equals(dialog.superActivity)) {
          continue;
        }
        dialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 处理对话框影藏
   */
  public static void onStop(Activity activity) {
    try {
      for (BaseDialog dialog : sList) {
        if (dialog == null || !activity.equals(dialog.superActivity)) {
          continue;
        }
        dialog.onHide();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 处理窗口焦点变化的事件
   */
  public static void onWindowFocusChangedShow(Activity activity, boolean hasFocus) {
    try {

      // Dialogs are reshown only when focus is gained, but system UI is hidden again on every
      // focus change.
      if(hasFocus){
        for (BaseDialog dialog : sList) {
          if (dialog == null || !activity.equals(dialog.superActivity)) {
            continue;
          }
          dialog.onReShow();
        }
      }
      hideSystemUi(activity.getWindow());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 隐藏系统UI
   */
  public static void hideSystemUi(Window window) {
    if (window == null) {
      return;
    }
    int systemUi;
    // API 19 and up adds the immersive flags; older versions use low-profile mode instead, and the
    // other five flags are the same.
    if (Build.VERSION.SDK_INT >= 19) {
      systemUi = View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
              | View.SYSTEM_UI_FLAG_IMMERSIVE;

    } else {
      systemUi = View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    window.getDecorView().setSystemUiVisibility(systemUi);
  }

  /**
   * 处理Activity返回
   */
  public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    try {
      for (BaseDialog dialog : sList) {
        if (dialog == null || !activity.equals(dialog.superActivity)) {
          continue;
        }
        dialog.onActivityResult(requestCode, resultCode, data);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static LoginDialog getLoginDialog(Activity activity){
    try
    {
      // Scans from the end, so the latest-registered LoginDialog for this activity is returned;
      // null if there is none or on an exception.
      for (int i = sList.size() - 1; i >= 0; i--)
      {
        BaseDialog dialog = sList.get(i);
        if (dialog == null || !activity.equals(dialog.superActivity) || !(dialog instanceof LoginDialog))
        {
          continue;
        }
        return (LoginDialog) dialog;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return null;
  }
}
