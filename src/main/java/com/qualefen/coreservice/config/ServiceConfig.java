/*
 * Holds one service's settings: Gson fills it from JSON, with the annotated fields read from their
 * given keys and the others from their field names. It also crosses process boundaries as a
 * Parcelable. For that, each JsonObject is flattened to its JSON text, and an empty string stands
 * for null. Two instances count as equal when their service names match, whatever the rest of
 * their state.
 */
package com.qualefen.coreservice.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class ServiceConfig implements Parcelable {
    private String serviceName;
    @SerializedName("是否启用")
    private boolean enable;
    private String service;
    @SerializedName("配置项")
    private JsonObject config;
    @SerializedName("自检项")
    private JsonObject inspection;
    /**
     * No annotation, so Gson uses the key "publicConfig". It is carried through the parcel but
     * left out of toString.
     */
    private JsonObject publicConfig;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other. An empty string means the object was null when written, and the field
     * stays null.
     */
    private ServiceConfig(Parcel in) {
        Gson gson = new Gson();
        this.serviceName = in.readString();
        // Any non-zero byte reads back as true; writeToParcel only ever writes 0 or 1.
        this.enable = in.readByte() != 0;
        this.service = in.readString();
        String conf = in.readString();
        if (!TextUtils.isEmpty(conf)) {
            this.config = gson.fromJson(conf, JsonObject.class);
        }
        String inspec = in.readString();
        if (!TextUtils.isEmpty(inspec)) {
            this.inspection = gson.fromJson(inspec, JsonObject.class);
        }
        String pubConfig = in.readString();
        if (!TextUtils.isEmpty(pubConfig)) {
            this.publicConfig = gson.fromJson(pubConfig, JsonObject.class);
        }
    }

    public JsonObject getPublicConfig() {
        return publicConfig;
    }

    public void setPublicConfig(JsonObject publicConfig) {
        this.publicConfig = publicConfig;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * True only when inspection items are present: a null object or an empty one such as {} both
     * give false.
     */
    public boolean isInspection() {
        return inspection != null && !inspection.keySet().isEmpty();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public JsonObject getConfig() {
        return config;
    }

    public void setConfig(JsonObject config) {
        this.config = config;
    }

    public JsonObject getInspection() {
        return inspection;
    }

    public void setInspection(JsonObject inspection) {
        this.inspection = inspection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares serviceName alone, so two configs with different enable or config values are still
     * equal. Two null names are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ServiceConfig)) {
            return false;
        }
        ServiceConfig config = (ServiceConfig) obj;
        return TextUtils.equals(serviceName,config.getServiceName());
    }

    @Override
    public int hashCode() {
        // Hashes serviceName alone, to stay consistent with equals. A null name gives 31 - 1 = 30.
        return 31 * 1
                + (serviceName == null ? -1 : serviceName.hashCode());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceName);
        dest.writeByte((byte) (this.enable ? 1 : 0));
        dest.writeString(this.service);
        // A null object is written as "" and read back as null. An empty JsonObject is written as
        // "{}" and read back as an empty object, not null.
        dest.writeString(this.config == null ? "" : this.config.toString());
        dest.writeString(this.inspection == null ? "" : this.inspection.toString());
        dest.writeString(this.publicConfig == null ? "" : this.publicConfig.toString());
    }

    /**
     * Parcelable requires this factory; it rebuilds instances through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ServiceConfig> CREATOR = new Parcelable.Creator<ServiceConfig>() {
        @Override
        public ServiceConfig createFromParcel(Parcel source) {
            return new ServiceConfig(source);
        }

        @Override
        public ServiceConfig[] newArray(int size) {
            return new ServiceConfig[size];
        }
    };

    @Override
    public String toString() {
        return "ServiceConfig{" +
                "serviceName='" + serviceName + '\'' +
                ", enable=" + enable +
                ", service='" + service + '\'' +
                ", config=" + config +
                ", inspection=" + inspection +
                '}';
    }
}
