/*
 * Keeps two separate sets of server bulletins in one lazily created singleton: a list of notices
 * with its own state, and a single crash bulletin with its own state. Both states start as
 * BulletinEntity._BULLETIN_STATE_CLOSE and go back to it when cleared. Each setter replaces its
 * whole set, and the auto-show checks need both the show state and content, so a show state with
 * nothing to show gives false. All methods are synchronized on the instance.
 */
package com.tj.sdk.core.data.info;

import com.tj.sdk.core.data.entity.BulletinEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bulletins (notices) and the crash bulletin the server gives
 */
public class BulletinInfo {

    private static BulletinInfo instance;

    /**
     * Notice state and list; changed only through setBulletinInfo and clearBulletinInfo.
     */
    private int bulletinState = BulletinEntity._BULLETIN_STATE_CLOSE;
    private final List<BulletinItem> bulletinList = new ArrayList<>();

    /**
     * Crash bulletin state and item, kept apart from the notices so either can be set or cleared
     * on its own.
     */
    private int bulletinCrashState = BulletinEntity._BULLETIN_STATE_CLOSE;
    private BulletinItem bulletinCrash;

    /**
     * One bulletin
     */
    public static class BulletinItem {
        private final String id;
        private final int type;
        private final String title;
        private final String url;
        private final String desc;

        public BulletinItem(String id, int type, String title, String url, String desc) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.url = url;
            this.desc = desc;
        }

        public String getId() {
            return id;
        }

        /** @return BulletinEntity._BULLETIN_TYPE_* */
        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getDesc() {
            return desc;
        }
    }

    private BulletinInfo() {
    }

    public static synchronized BulletinInfo getInstance() {
        if (instance == null) {
            instance = new BulletinInfo();
        }
        return instance;
    }

    /**
     * A null list clears the notices; the list is copied in, so later changes to the caller's list
     * do not reach it.
     */
    public synchronized void setBulletinInfo(int state, List<BulletinItem> list) {
        bulletinState = state;
        bulletinList.clear();
        if (list != null) {
            bulletinList.addAll(list);
        }
    }

    public synchronized void clearBulletinInfo() {
        bulletinState = BulletinEntity._BULLETIN_STATE_CLOSE;
        bulletinList.clear();
    }

    /**
     * State and item are stored as given; a null item makes isEmptyCrash true and
     * isAutoShowWithBulletinCrash false whatever the state.
     */
    public synchronized void setBulletinCrashInfo(int state, BulletinItem item) {
        bulletinCrashState = state;
        bulletinCrash = item;
    }

    public synchronized void clearBulletinCrashInfo() {
        bulletinCrashState = BulletinEntity._BULLETIN_STATE_CLOSE;
        bulletinCrash = null;
    }

    public synchronized int getBulletinState() {
        return bulletinState;
    }

    /**
     * A copy, so iterating it is unaffected by a later setBulletinInfo.
     */
    public synchronized List<BulletinItem> getBulletinList() {
        return new ArrayList<>(bulletinList);
    }

    public synchronized int getBulletinCrashState() {
        return bulletinCrashState;
    }

    public synchronized BulletinItem getBulletinCrash() {
        return bulletinCrash;
    }

    /** @return true when there is no bulletin to show */
    public synchronized boolean isEmpty() {
        return bulletinList.isEmpty();
    }

    /** @return true when there is no crash bulletin to show */
    public synchronized boolean isEmptyCrash() {
        return bulletinCrash == null;
    }

    /** @return true when the server asks to pop the bulletins up by themselves */
    public synchronized boolean isAutoShowWithBulletin() {
        return bulletinState == BulletinEntity._BULLETIN_STATE_SHOW && !bulletinList.isEmpty();
    }

    /** @return true when the server asks to pop the crash bulletin up by itself (it then stops the login) */
    public synchronized boolean isAutoShowWithBulletinCrash() {
        return bulletinCrashState == BulletinEntity._BULLETIN_STATE_SHOW && bulletinCrash != null;
    }
}
