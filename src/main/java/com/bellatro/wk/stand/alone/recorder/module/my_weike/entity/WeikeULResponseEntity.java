/*
 * Parcelable upload response: an int status plus a nested ResponseEntity holding the file id,
 * size, md5 and HTTP URL. Each class's Parcel constructor reads its fields in exactly the order
 * its writeToParcel writes them. The creator classes call these constructors.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WeikeULResponseEntity implements Parcelable {

    private int status;

    private ResponseEntity entity;

    public WeikeULResponseEntity() {
    }

    /**
     * Status is read before the nested entity, matching writeToParcel.
     */
    protected WeikeULResponseEntity(Parcel in) {
        this.status = in.readInt();
        // A null entity is written as null by writeParcelable and comes back as null.
        this.entity = in.readParcelable(ResponseEntity.class.getClassLoader());
    }

    public static final Creator<WeikeULResponseEntity> CREATOR = new WeikeULResponseEntityCreator();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ResponseEntity getEntity() {
        return entity;
    }

    public void setEntity(ResponseEntity entity) {
        this.entity = entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeParcelable(this.entity, flags);
    }

    public static class ResponseEntity implements Parcelable {

        private String fid;
        private long size;
        private String md5;
        private String httpUrl;

        protected ResponseEntity(Parcel in) {
            this.md5 = in.readString();
            this.fid = in.readString();
            this.size = in.readLong();
            this.httpUrl = in.readString();
        }

        public static final Creator<ResponseEntity> CREATOR = new ResponseEntityCreator();

        public ResponseEntity() {
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getHttpUrl() {
            return httpUrl;
        }

        public void setHttpUrl(String httpUrl) {
            this.httpUrl = httpUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.md5);
            dest.writeString(this.fid);
            dest.writeLong(this.size);
            dest.writeString(this.httpUrl);
        }
    }
}
