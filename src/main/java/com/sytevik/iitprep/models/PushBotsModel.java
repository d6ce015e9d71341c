/*
 * Carries one push notification as ten nullable strings and lets Android copy it between
 * components as a Parcelable. writeToParcel and the Parcel constructor walk the fields in one
 * fixed order, date first and link last, and CREATOR is what Android calls to rebuild instances
 * from a Parcel. The empty constructor plus setters serve code that fills the fields one at a
 * time.
 */
package com.sytevik.iitprep.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PushBotsModel implements Parcelable {

    private String body;
    private String date;
    private String image;
    private String isNotification;
    private String link;
    private String notificationID;
    private String notification_type;
    private String title;
    private String topic;
    private String type;

    /**
     * Android finds this by the exact name CREATOR as a public static final field, so renaming it
     * breaks unparceling.
     */
    public static final Creator<PushBotsModel> CREATOR = new Creator<PushBotsModel>() {
        @Override
        public PushBotsModel createFromParcel(Parcel in) {
            return new PushBotsModel(in);
        }

        @Override
        public PushBotsModel[] newArray(int size) {
            return new PushBotsModel[size];
        }
    };

    /**
     * Leaves every field null until setters run.
     */
    public PushBotsModel() {
    }


    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getIsNotification() {
        return isNotification;
    }

    public String getLink() {
        return link;
    }

    public String getNotificationID() {
        return notificationID;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public String getType() {
        return type;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsNotification(String isNotification) {
        this.isNotification = isNotification;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNotificationID(String notificationID) {
        this.notificationID = notificationID;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor read for read; writeString accepts null and
        // readString returns it as null, so unset fields survive the round trip.
        dest.writeString(this.date);
        dest.writeString(this.title);
        dest.writeString(this.body);
        dest.writeString(this.notificationID);
        dest.writeString(this.notification_type);
        dest.writeString(this.topic);
        dest.writeString(this.isNotification);
        dest.writeString(this.type);
        dest.writeString(this.image);
        dest.writeString(this.link);
    }

    /**
     * Reads in the same order as writeToParcel; because all ten fields are strings, swapping two
     * reads still runs but moves values, for example title ending up in date. Being protected, it
     * is reached from other packages only through CREATOR.
     */
    protected PushBotsModel(Parcel in) {
        this.date = in.readString();
        this.title = in.readString();
        this.body = in.readString();
        this.notificationID = in.readString();
        this.notification_type = in.readString();
        this.topic = in.readString();
        this.isNotification = in.readString();
        this.type = in.readString();
        this.image = in.readString();
        this.link = in.readString();
    }
}
