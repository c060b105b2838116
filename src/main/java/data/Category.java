/*
 * Pairs the id that questions refer to with a display name, and can be written to a Parcel or
 * serialized. The Parcel holds id and then name, and the Parcel constructor must read them back in
 * that same order.
 */
package data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A topic of the question bank. id is unique across the bank. Serializable too, as callers pass
 * category lists with Intent.putExtra(String, Serializable).
 */
public class Category implements Parcelable, Serializable
{
    public int id;
    public String name;

    public Category(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    protected Category(Parcel in)
    {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This write order must match the reads in the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Parcelable requires this to rebuild Category objects and arrays from a Parcel.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>()
    {
        @Override
        public Category createFromParcel(Parcel in)
        {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size)
        {
            return new Category[size];
        }
    };
}
