/*
 * Holds version information read from JSON: a numeric version_code, a version name, a list of
 * content lines, a type, version_url, and a pair of hot_url and hot_version_code. parse builds it
 * from JSON text; the other members are plain accessors.
 */
package com.fenvovio.keyikeyi.obj;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class Version implements Serializable {

    private int version_code;
    private String hot_url;
    /**
     * Kept as a string, while version_code is an int, so comparing the two needs a conversion.
     */
    private String hot_version_code;
    private String version;
    private List<String> content;
    private int type;
    private String version_url;

    /**
     * Creates a new Gson on each call, and Gson matches JSON keys to the private fields by name.
     * Any exception while parsing is swallowed and the initial null is returned, so callers must
     * null-check the result and cannot tell bad input from missing input.
     */
    public static Version parse(String json) {
        Version version = null;
        try {
            version = new Gson().fromJson(json, Version.class);
        } catch (Exception e) {
        }
        return version;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getHot_url() {
        return hot_url;
    }

    public String getHot_version_code() {
        return hot_version_code;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getVersion_url() {
        return version_url;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public void setHot_url(String hot_url) {
        this.hot_url = hot_url;
    }

    public void setHot_version_code(String hot_version_code) {
        this.hot_version_code = hot_version_code;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion_url(String version_url) {
        this.version_url = version_url;
    }
}
