/*
 * Plain holder for one device identity snapshot; its setters are package-private, so only code in
 * this package such as DeviceInfoProvider fills it, while all getters except the timestamp one are
 * public.
 */
package com.dalreto.sdk.identity;

public class DeviceInfo {
    /**
     * Adler-32 of the other five fields, stored when DeviceInfoProvider builds the instance.
     */
    private long checksum = 0L;
    private String androidId = "";
    private String serial = "";
    private String uniqueId = "";
    private String fileContent = "";
    /**
     * Wall-clock milliseconds at build time; only its decimal text enters the checksum string.
     */
    private long timestamp = 0;

    void setChecksum(long checksum) {
        this.checksum = checksum;
    }

    long getTimestamp() {
        return this.timestamp;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAndroidId() {
        return this.androidId;
    }

    void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getSerial() {
        return this.serial;
    }

    void setSerial(String serial) {
        this.serial = serial;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getFileContent() {
        return this.fileContent;
    }

    void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }
}
