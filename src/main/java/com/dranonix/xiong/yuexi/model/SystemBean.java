/*
 * Holds system information as plain fields with getters and setters, and is Serializable so it can
 * travel in an Intent or Bundle. If it is read with Gson's default naming, the JSON keys must
 * match these underscored field names exactly.
 */
package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;

/**
 * 系统信息
 */

public class SystemBean implements Serializable {

    private String ditan_tel;
    private String kefu_url;
    private String kefu_tel;
    private String version;
    /**
     * Primitive int, so it reads as 0 when never set, while the String fields stay null.
     */
    private int last_version;

    public int getLast_version() {
        return last_version;
    }

    public void setLast_version(int last_version) {
        this.last_version = last_version;
    }

    public String getDitan_tel() {
        return ditan_tel;
    }

    public void setDitan_tel(String ditan_tel) {
        this.ditan_tel = ditan_tel;
    }

    public String getKefu_url() {
        return kefu_url;
    }

    public void setKefu_url(String kefu_url) {
        this.kefu_url = kefu_url;
    }

    public String getKefu_tel() {
        return kefu_tel;
    }

    public void setKefu_tel(String kefu_tel) {
        this.kefu_tel = kefu_tel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
