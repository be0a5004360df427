// Stand-in for the Egret native runtime's player interface (the engine is not served here):
// only the callback type through which the game's messages reach the app's registered interfaces.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** An interface the app registers by name; the game calls it with a message. */
    interface INativeInterface {
        void callback(String message);
    }
}
