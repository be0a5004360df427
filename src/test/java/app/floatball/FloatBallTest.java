/*
 * Enters a role as the game would, with an app guest login followed by reportRoleEnter, so the
 * float ball shows. The test then taps the ball and works the dialogs it opens. After entering,
 * enterGame dismisses any WebDialog2 that the role entry showed. tapBall reaches the ball view
 * through the private logoButton field of FloatBallManager2's instance. After each test,
 * closeScreens dismisses every dialog still showing, and the server is shared by the class.
 */
package app.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.tj.sdk.tjgame.TjGame;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import standin.server.StandInServer;

/** The float ball over the game and the points centre it opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = GameSide.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The player closes what is left open (the menu, then the ball knows it is closed). */
    @After
    public void closeScreens() {
        // This goes over every dialog ever shown but dismisses only those still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        GameSide.settle(100);
    }

    /**
     * Used for calls whose outcome these tests do not check; all three methods do nothing.
     */
    private static final ISDK.Callback<String> IGNORE = new ISDK.Callback<String>() {
        @Override
        public void onSuccess(String s) {
        }

        @Override
        public void onError(ErrorInfo e) {
        }

        @Override
        public void onCancel() {
        }
    };

    private static GameSide enterGame(String roleId) {
        GameSide game = new GameSide();
        Activity a = game.activity();
        // The login comes first, then the role entry, with a settle after each so the next step
        // sees the previous one finished.
        TjGame.getInstance().appGuestLogin(a, IGNORE);
        GameSide.settle(1500);
        TjGame.getInstance().reportRoleEnter(a, "Game", "s1", "Server 1", roleId, "Hero", 10, IGNORE);
        GameSide.settle(2000);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof app.dialog2.WebDialog2) {
                ((app.dialog2.WebDialog2) d).dismissIfShowing(); // the face painting of the role
            }
        }
        return game;
    }

    /** The player taps the ball (a touch that does not move). */
    private static void tapBall() throws Exception {
        // The ball view is private to FloatBallManager2, so reflection reads it from the single
        // instance.
        Field f = FloatBallManager2.class.getDeclaredField("logoButton");
        f.setAccessible(true);
        View ball = (View) f.get(FloatBallManager2.getInstance());
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart, with no move between, make a tap rather than
        // a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        GameSide.settle(800);
    }

    private static Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The walk runs from the newest shown dialog backwards and skips dismissed ones, so a
        // closed pop-up does not hide the one under it; it returns null when none is showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    @Test
    public void theBallShowsForTheRoleAndATapOpensThePointsCentreWhereTheDailySignInEarnsPoints() throws Exception {
        GameSide game = enterGame("f1");
        assertTrue(TjGame.getInstance().isShowFloatBall());

        tapBall();
        assertEquals("LayoutDialog", game.screen());
        Dialog centre = top();
        TextView points = centre.findViewById(R.id.view_floatball_integral_count_tv);
        // Only the number after the colon is checked, which leaves the label text free.
        assertTrue(points.getText().toString(), points.getText().toString().endsWith(":0"));

        centre.findViewById(R.id.view_floatball_integral_signin_ll).performClick();
        GameSide.settle(800);
        // One sign-in request moves the shown points from 0 to 10.
        assertEquals(1, server.received("integral:PPoint.getDaySign").size());
        assertTrue(points.getText().toString(), points.getText().toString().endsWith(":10"));

        // signed in today: a second tap only tells when the next sign-in opens
        centre.findViewById(R.id.view_floatball_integral_signin_ll).performClick();
        GameSide.settle(800);
        // The count staying at 1 shows that the second tap sent no request.
        assertEquals(1, server.received("integral:PPoint.getDaySign").size());
    }

    @Test
    public void hidingTheBallFromItsMenuAsksFirstAndTheGameCanShowItAgain() throws Exception {
        GameSide game = enterGame("f2");
        tapBall();
        assertEquals("LayoutDialog", game.screen());
        top().findViewById(R.id.view_floatball_menu_hide_ll).performClick();
        GameSide.settle(300);
        // Hiding goes through a prompt first, so nothing is hidden until the player confirms.
        assertEquals("PromptDialog / TipsLayout", game.screen());

        top().findViewById(R.id.layout_tips_positive_btn).performClick();
        GameSide.settle(300);
        assertFalse(TjGame.getInstance().isShowFloatBall());

        // After the ball is hidden from its menu, showFloatBall returns true and brings it back;
        // hide and show are then checked through isShowFloatBall.
        assertTrue(TjGame.getInstance().showFloatBall());
        assertTrue(TjGame.getInstance().isShowFloatBall());
        TjGame.getInstance().hideFloatBall();
        assertFalse(TjGame.getInstance().isShowFloatBall());
    }
}
