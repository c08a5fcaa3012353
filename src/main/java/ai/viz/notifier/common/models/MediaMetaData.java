/*
 * Parcelable Gson model of one media attachment: a URL, a type string, nested ImageMetaData and an
 * id, with a getter only for the URL. mediaId has no key annotation, so with default Gson naming
 * it binds from a "mediaId" key. Otherwise it gets a value only when read from a Parcel.
 */
package ai.viz.notifier.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MediaMetaData implements Parcelable{

    @SerializedName("media_url")
    private String mediaUrl;

    @SerializedName("media_type")
    private String mediaType;

    @SerializedName("media_metadata")
    private ImageMetaData imageMetaData;

    private String mediaId;

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * Reads in writeToParcel order: id, metadata, type, then URL. The nested ImageMetaData is
     * rebuilt through its class loader and comes back null if it was written as null.
     */
    protected MediaMetaData(Parcel in) {
        mediaId = in.readString();
        imageMetaData = in.readParcelable(ImageMetaData.class.getClassLoader());
        mediaType = in.readString();
        mediaUrl = in.readString();
    }

    public static final Creator<MediaMetaData> CREATOR = new Creator<MediaMetaData>() {
        @Override
        public MediaMetaData createFromParcel(Parcel in) {
            return new MediaMetaData(in);
        }

        @Override
        public MediaMetaData[] newArray(int size) {
            return new MediaMetaData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeParcelable(imageMetaData, flags);
        dest.writeString(mediaType);
        dest.writeString(mediaUrl);
    }
}
