/*
 * Holds an image as an id, a format string and base64 text, filled by Gson from the JSON keys in
 * the annotations and passed between Android components as a Parcelable through CREATOR.
 */
package accountdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EncodedImage implements Parcelable {
    @SerializedName("id")
    public int id;

    @SerializedName("format")
    public String format;

    @SerializedName("base64")
    public String base64Data;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(format);
        parcel.writeString(base64Data);
    }

    public EncodedImage() {

    }

    protected EncodedImage(Parcel parcel) {
        id = parcel.readInt();
        format = parcel.readString();
        base64Data = parcel.readString();
    }

    public static final Creator<EncodedImage> CREATOR = new Creator<EncodedImage>() {
        @Override
        public EncodedImage createFromParcel(Parcel parcel) {
            return new EncodedImage(parcel);
        }

        @Override
        public EncodedImage[] newArray(int i) {
            return new EncodedImage[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
