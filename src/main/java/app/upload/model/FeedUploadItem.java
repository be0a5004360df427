/*
 * Carries a feed upload across an Android Parcel. The base class writes its id, step and planned
 * steps first, then this class appends the lounge, board, title, contents and both photo lists.
 * The Parcel constructor reads the same fields in the same order, so the writing side and the
 * reading side must change together.
 */
package app.upload.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed to post to a board of a lounge, with the photos to upload first ({@link #photoPaths}); the
 * uploaded photos' addresses are kept in {@link #photoUrls}.
 */
public class FeedUploadItem extends UploadItem {

    public String loungeId;

    public int boardId;

    public String title;

    public String contents;

    public List<String> photoPaths = new ArrayList<>();

    public List<String> photoUrls = new ArrayList<>();

    public FeedUploadItem() {
    }

    protected FeedUploadItem(Parcel in) {
        super(in);
        loungeId = in.readString();
        boardId = in.readInt();
        title = in.readString();
        contents = in.readString();
        // photoUrls.size() counts how many entries of photoPaths are already uploaded, so both
        // lists must keep their order across the parcel. createStringArrayList returns null for a
        // list that was written as null.
        photoPaths = in.createStringArrayList();
        photoUrls = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(loungeId);
        dest.writeInt(boardId);
        dest.writeString(title);
        dest.writeString(contents);
        dest.writeStringList(photoPaths);
        dest.writeStringList(photoUrls);
    }

    public static final Creator<FeedUploadItem> CREATOR = new Creator<FeedUploadItem>() {
        @Override
        public FeedUploadItem createFromParcel(Parcel in) {
            return new FeedUploadItem(in);
        }

        @Override
        public FeedUploadItem[] newArray(int size) {
            return new FeedUploadItem[size];
        }
    };
}
