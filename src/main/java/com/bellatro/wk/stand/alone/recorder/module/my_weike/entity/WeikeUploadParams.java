/*
 * Holds parameters describing a file to upload: path, name, type, size and a nested meta block
 * with fid, size, md5 and HTTP URL. The shown code offers setters only, so values are set but
 * never read through this class's own methods.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike.entity;

public class WeikeUploadParams {

    private String filePath;

    private String fileName;

    private int fileType;

    /**
     * An int here, while meta's size is a String and ResponseEntity's size is a long.
     */
    private int fileSize;

    private WeikeUploadMeta meta;

    /**
     * Mirrors the fields of WeikeULResponseEntity.ResponseEntity, but holds size as a String.
     */
    public static class WeikeUploadMeta {
        private String fid;
        private String size;
        private String md5;
        private String httpUrl;

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setHttpUrl(String httpUrl) {
            this.httpUrl = httpUrl;
        }
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setMeta(WeikeUploadMeta meta) {
        this.meta = meta;
    }
}
