/*
 * Parcelable query for the video list that pairs a user uid with a nested QueryInfo holding a
 * title and a page number. Both classes write their fields in a fixed order and read them back in
 * that same order through the Parcel constructors, which their creators call. Any change to
 * writeToParcel needs the matching change in the constructor.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WeikeListQueryEntity implements Parcelable {

    private String uid;
    private QueryInfo info;

    public WeikeListQueryEntity() {
    }

    /**
     * The read order must match writeToParcel: uid first, then info.
     */
    protected WeikeListQueryEntity(Parcel in) {
        this.uid = in.readString();
        // QueryInfo's class loader lets the Parcel find the nested CREATOR. A null info is written
        // as null and read back as null.
        this.info = in.readParcelable(QueryInfo.class.getClassLoader());
    }

    public static final Creator<WeikeListQueryEntity> CREATOR = new WeikeListQueryEntityCreator();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public QueryInfo getInfo() {
        return info;
    }

    public void setInfo(QueryInfo info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeParcelable(this.info, flags);
    }

    @Override
    public String toString() {
        return "WeikeListQueryEntity{" +
                "uid='" + uid + '\'' +
                ", info=" + info +
                '}';
    }

    public static class QueryInfo implements Parcelable {

        private String title;

        /**
         * Stays 0 until set.
         */
        private int currentPage;

        public QueryInfo() {
        }

        protected QueryInfo(Parcel in) {
            this.title = in.readString();
            this.currentPage = in.readInt();
        }

        public static final Creator<QueryInfo> CREATOR = new QueryInfoCreator();

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeInt(this.currentPage);
        }

        @Override
        public String toString() {
            return "QueryInfo{" +
                    "title='" + title + '\'' +
                    ", currentPage=" + currentPage +
                    '}';
        }
    }
}
