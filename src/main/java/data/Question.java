/*
 * Holds one question of the bank and the state of answering it, and moves it through an Android
 * Parcel. writeToParcel and the Parcel constructor handle the same fields in the same order. copy
 * clones a question by writing it into a pooled Parcel and reading it back. CREATOR lets the
 * platform rebuild questions and arrays of them.
 */
package data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A question of the bank and, in a test, the answer chosen for it.
 */
public class Question implements Parcelable
{
    public int id;
    public int category; // Category.id
    public String text;
    public String[] answers;
    /**
     * Index into answers of the right answer; chosen uses the same indexing, so chosen equal to
     * right is a right answer.
     */
    public int right;
    public int chosen = -1; // -1: not answered
    public boolean correct;
    public int listIndex;
    public String image; // null when it has none
    public String video; // null when it has none

    public Question()
    {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to only one of them shifts
     * every later read.
     */
    protected Question(Parcel in)
    {
        id = in.readInt();
        category = in.readInt();
        text = in.readString();
        answers = in.createStringArray();
        right = in.readInt();
        chosen = in.readInt();
        correct = in.readInt() != 0;
        listIndex = in.readInt();
        image = in.readString();
        video = in.readString();
    }

    /**
     * A fresh copy for a test, so answering it leaves the bank untouched.
     */
    public Question copy()
    {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Rewinds so the constructor reads from the start, not from the end of what was written.
        parcel.setDataPosition(0);
        Question question = new Question(parcel);
        parcel.recycle();
        return question;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeInt(category);
        dest.writeString(text);
        dest.writeStringArray(answers);
        dest.writeInt(right);
        dest.writeInt(chosen);
        dest.writeInt(correct ? 1 : 0);
        dest.writeInt(listIndex);
        dest.writeString(image);
        dest.writeString(video);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<Question> CREATOR = new Creator<Question>()
    {
        @Override
        public Question createFromParcel(Parcel in)
        {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size)
        {
            return new Question[size];
        }
    };
}
