/*
 * Keeps the picture event bulletins from the server in one lazily created singleton: an open flag,
 * a pop-up count and a list of items, each with a picture address, its local file and a jump
 * address. Every accessor is synchronized on the instance, and the list is copied in and out, so
 * callers never hold the internal list.
 */
package com.tj.sdk.core.data.info;

import java.io.File;
import java.util.ArrayList;

/**
 * Picture event bulletins the server gives
 */
public class BulletinEventInfo {

    private static BulletinEventInfo instance;

    private boolean open;
    private int showCount;
    private final ArrayList<BulletinEvnetItem> eventList = new ArrayList<>();

    /**
     * One event picture with the page it leads to
     */
    public static class BulletinEvnetItem {
        private final String imageUrl;
        private final File imageFile;
        private final String jumpUrl;

        public BulletinEvnetItem(String imageUrl, File imageFile, String jumpUrl) {
            this.imageUrl = imageUrl;
            this.imageFile = imageFile;
            this.jumpUrl = jumpUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /** @return the local file the picture is downloaded to */
        public File getImageFile() {
            return imageFile;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }

    private BulletinEventInfo() {
    }

    public static synchronized BulletinEventInfo getInstance() {
        if (instance == null) {
            instance = new BulletinEventInfo();
        }
        return instance;
    }

    /**
     * A null list empties the events instead of failing; the items themselves are not copied, only
     * the list.
     */
    public synchronized void setBulletinEventInfo(boolean open, int showCount, ArrayList<BulletinEvnetItem> list) {
        this.open = open;
        this.showCount = showCount;
        eventList.clear();
        if (list != null) {
            eventList.addAll(list);
        }
    }

    public synchronized void clearBulletinEventInfo() {
        open = false;
        showCount = 0;
        eventList.clear();
    }

    /**
     * An open flag with no events still reads as closed.
     */
    public synchronized boolean isOpen() {
        return open && !eventList.isEmpty();
    }

    /** @return how many times the event bulletin may pop up */
    public synchronized int getShowCount() {
        return showCount;
    }

    /**
     * A copy, so callers may iterate while the server data is being replaced.
     */
    public synchronized ArrayList<BulletinEvnetItem> getEventList() {
        return new ArrayList<>(eventList);
    }
}
