/*
 * Holds one promoted-app entry from a push message: its text, image links, store link, app name, a
 * time value and an int priority. MyGcmListenerService fills it through setters, and the
 * notification code reads it back to build a notification. The priority also serves as the
 * notification id, and 0 marks an entry from the queued list. It can travel in a Parcel, and Gson
 * turns lists of it into the JSON kept under the GCMList key.
 */
package creative.photo.video.tool.iconchanger.gcm;

import android.os.Parcel;
import android.os.Parcelable;

public class GCMModel implements Parcelable {


    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    protected GCMModel(Parcel in) {
        message = in.readString();
        bannerUrl = in.readString();
        iconUrl = in.readString();
        playLink = in.readString();
        appName = in.readString();
        priority = in.readInt();
        time = in.readString();
    }

    public GCMModel()
    {

    }


    /**
     * Lets Android rebuild models from a Parcel through the reading constructor above.
     */
    public static final Creator<GCMModel> CREATOR = new Creator<GCMModel>() {
        @Override
        public GCMModel createFromParcel(Parcel in) {
            return new GCMModel(in);
        }

        @Override
        public GCMModel[] newArray(int size) {
            return new GCMModel[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPlayLink() {
        return playLink;
    }

    public void setPlayLink(String playLink) {
        this.playLink = playLink;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Doubles as the notification id and the PendingIntent request code; 0 marks a queued entry.
     */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Gson stores the queue by these field names, so renaming one makes entries saved before the
     * rename load with that field null.
     */
    private String message,bannerUrl,iconUrl,playLink,appName,time;
    private int priority;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must stay in step with the Parcel constructor; priority goes as an int between
     * appName and time.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(message);
        parcel.writeString(bannerUrl);
        parcel.writeString(iconUrl);
        parcel.writeString(playLink);
        parcel.writeString(appName);
        parcel.writeInt(priority);
        parcel.writeString(time);
    }
}
