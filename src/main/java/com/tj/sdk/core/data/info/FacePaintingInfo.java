package com.tj.sdk.core.data.info;

import java.io.File;
import java.util.ArrayList;

/**
 * Face paintings (pictures popped up at login or at a role level) the server gives
 */
public class FacePaintingInfo {

    private static FacePaintingInfo instance;

    private boolean open;
    private ArrayList<FacePaintingItem> picList = new ArrayList<>();
    private ArrayList<FacePaintingItem> levelPicList = new ArrayList<>();

    /**
     * One face painting
     */
    public static class FacePaintingItem {
        private final String imageId;
        private final File imageFile;
        private final String imageTitle;
        private final String imageUrl;
        private final String jumpLink;
        private final String jumpImageUrl;
        private final File jumpFile;
        private final String jumpType;
        private final String levelType;
        private final int startLevel;
        private final int endLevel;
        private final String jumpPage;
        private boolean showed;

        public FacePaintingItem(String imageId, File imageFile, String imageTitle, String imageUrl, String jumpLink,
                                String jumpImageUrl, File jumpFile, String jumpType, String levelType,
                                int startLevel, int endLevel, String jumpPage) {
            this.imageId = imageId;
            this.imageFile = imageFile;
            this.imageTitle = imageTitle;
            this.imageUrl = imageUrl;
            this.jumpLink = jumpLink;
            this.jumpImageUrl = jumpImageUrl;
            this.jumpFile = jumpFile;
            this.jumpType = jumpType;
            this.levelType = levelType;
            this.startLevel = startLevel;
            this.endLevel = endLevel;
            this.jumpPage = jumpPage;
        }

        public String getImageId() {
            return imageId;
        }

        /** @return the local file the picture is downloaded to */
        public File getImageFile() {
            return imageFile;
        }

        public String getImageTitle() {
            return imageTitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpLink() {
            return jumpLink;
        }

        /** @return address of the button picture leading to the jump link */
        public String getJumpImageUrl() {
            return jumpImageUrl;
        }

        /** @return the local file the button picture is downloaded to */
        public File getJumpFile() {
            return jumpFile;
        }

        public String getJumpType() {
            return jumpType;
        }

        public String getJumpPage() {
            return jumpPage;
        }

        /** @return appoint, up, down or range */
        public String getLevelType() {
            return levelType == null ? "" : levelType;
        }

        public int getStartLevel() {
            return startLevel;
        }

        public int getEndLevel() {
            return endLevel;
        }

        public boolean isShowed() {
            return showed;
        }

        public void setShowed(boolean showed) {
            this.showed = showed;
        }
    }

    private FacePaintingInfo() {
    }

    public static synchronized FacePaintingInfo getInstance() {
        if (instance == null) {
            instance = new FacePaintingInfo();
        }
        return instance;
    }

    /**
     * @param open         the state of the answer: the server answers 1 when the face paintings may be shown
     * @param picList      pictures shown at login
     * @param levelPicList pictures shown at role levels
     */
    public synchronized void setFacePaintingInfo(boolean open, ArrayList<FacePaintingItem> picList,
                                                 ArrayList<FacePaintingItem> levelPicList) {
        this.open = open;
        this.picList = picList != null ? picList : new ArrayList<FacePaintingItem>();
        this.levelPicList = levelPicList != null ? levelPicList : new ArrayList<FacePaintingItem>();
    }

    public synchronized void clearFacePaintingInfo() {
        open = false;
        picList = new ArrayList<>();
        levelPicList = new ArrayList<>();
    }

    public synchronized boolean isOpen() {
        return open && (!picList.isEmpty() || !levelPicList.isEmpty());
    }

    public synchronized ArrayList<FacePaintingItem> getPicList() {
        return picList;
    }

    public synchronized ArrayList<FacePaintingItem> getLevelPicList() {
        return levelPicList;
    }
}
