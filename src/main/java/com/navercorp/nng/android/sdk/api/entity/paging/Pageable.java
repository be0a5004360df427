/*
 * Holds a generic page of items together with its paging parameters and a total count. Gson fills
 * it from JSON, and it can pass between Android components as a Parcelable. The parcel constructor
 * must read the fields in the same order writeToParcel writes them: paging, then count, then the
 * item list.
 */
package com.navercorp.nng.android.sdk.api.entity.paging;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 페이징 객체
 *
 * @param <T>
 */
public class Pageable<T> implements Parcelable {
    /**
     * Gson accepts either "data" or "default" as the key for the items.
     */
    @SerializedName(value = "data", alternate = {
            "default"
    })
    public List<T> data;
    public Paging paging;
    /**
     * Gson also reads this value from a "total" key.
     */
    @SerializedName(value = "totalCount", alternate = {
            "total"
    })
    public int totalCount;

    public Pageable(List<T> items, Paging paging, int totalCount) {
        this.data = items;
        this.paging = paging;
        this.totalCount = totalCount;
    }


    public List<T> getItems() {
        return data;
    }

    public Paging getPaging() {
        return paging;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public Pageable(Parcel in) {
        paging = (Paging) in.readSerializable();
        totalCount = in.readInt();
        // Elements are restored with Pageable's class loader, and each item must be a type
        // Parcel.writeList can write.
        data = in.readArrayList(Pageable.class.getClassLoader());
    }
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Paging travels as a Serializable, including its prev and next maps.
        dest.writeSerializable(getPaging());
        dest.writeInt(totalCount);
        dest.writeList(data);

    }
    public static final Parcelable.Creator<Pageable> CREATOR = new Parcelable.Creator<Pageable>() {

        @Override
        public Pageable createFromParcel(Parcel in) {
            return new Pageable<>(in);
        }

        @Override
        public Pageable[] newArray(int size) {
            return new Pageable[size];
        }
    };
}
