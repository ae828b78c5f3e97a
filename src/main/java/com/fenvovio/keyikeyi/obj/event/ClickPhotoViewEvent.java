/*
 * Pairs a SINGLECLICK or LONGCLICK kind with a url. Both are set once by the constructor and can
 * only be read back through the getters.
 */
package com.fenvovio.keyikeyi.obj.event;

public class ClickPhotoViewEvent {
    public enum ClickEvent {SINGLECLICK, LONGCLICK}

    ;
    private String url;
    private ClickEvent clickEvent;

    public ClickPhotoViewEvent(ClickEvent clickEvent, String url) {
        this.clickEvent = clickEvent;
        this.url = url;
    }


    public ClickEvent getEvent() {
        return clickEvent;
    }

    public String getUrl() {
        return url;
    }


}
