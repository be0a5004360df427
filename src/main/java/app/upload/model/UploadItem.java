package app.upload.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Something to upload in steps: the planned steps ({@link #stateHistory}, in order), the step it is at
 * ({@link #state}) and its id in the upload service ({@link #uploadId}, also its notification id).
 */
public class UploadItem implements Parcelable {

    public int uploadId = -1;

    public UploadState state;

    public List<UploadState> stateHistory = new ArrayList<>();

    public UploadItem() {
    }

    protected UploadItem(Parcel in) {
        uploadId = in.readInt();
        int stateOrdinal = in.readInt();
        state = stateOrdinal >= 0 ? UploadState.values()[stateOrdinal] : null;
        int count = in.readInt();
        stateHistory = new ArrayList<>(Math.max(0, count));
        for (int i = 0; i < count; i++) {
            stateHistory.add(UploadState.values()[in.readInt()]);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uploadId);
        dest.writeInt(state != null ? state.ordinal() : -1);
        dest.writeInt(stateHistory != null ? stateHistory.size() : 0);
        if (stateHistory != null) {
            for (UploadState s : stateHistory) {
                dest.writeInt(s.ordinal());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadItem> CREATOR = new Creator<UploadItem>() {
        @Override
        public UploadItem createFromParcel(Parcel in) {
            return new UploadItem(in);
        }

        @Override
        public UploadItem[] newArray(int size) {
            return new UploadItem[size];
        }
    };
}
