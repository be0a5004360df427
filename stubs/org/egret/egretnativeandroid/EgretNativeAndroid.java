// Stand-in for the Egret native engine (org.egret.egretnativeandroid, not served here): it runs no game and loads
// nothing. It holds a root FrameLayout and the config fields, keeps the external interfaces the app registers,
// hands them the game's messages through deliverFromGame(name, message), and keeps what the app sends back to the
// game through callExternalInterface, readable with getSentToGame(name). A run or a test plays the game's part.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid {

    /** Engine settings the app writes before initialize(url). */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    private static volatile EgretNativeAndroid current;

    public final Config config = new Config();

    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> sentToGame = new ArrayList<>();
    private String url;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
        current = this;
    }

    /** The engine made last (the app makes one per game activity). */
    public static EgretNativeAndroid current() {
        return current;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    /** Takes the game's start page; nothing is loaded. */
    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        this.url = url;
        return true;
    }

    /** The start page given to initialize(url), or null before it. */
    public String getUrl() {
        return url;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void pause() {
    }

    public void resume() {
    }

    public synchronized void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /** The app sends a message to the game: kept, oldest first. */
    public synchronized void callExternalInterface(String name, String message) {
        sentToGame.add(new String[]{name, message});
    }

    /**
     * The game's part: hands message to the interface the app registered under name, on the calling thread.
     * @return false when no interface is registered under name
     */
    public boolean deliverFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface;
        synchronized (this) {
            nativeInterface = interfaces.get(name);
        }
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    /** What the app sent to the game under name through callExternalInterface, oldest first. */
    public synchronized List<String> getSentToGame(String name) {
        List<String> messages = new ArrayList<>();
        for (String[] sent : sentToGame) {
            if (sent[0].equals(name)) {
                messages.add(sent[1]);
            }
        }
        return messages;
    }
}
