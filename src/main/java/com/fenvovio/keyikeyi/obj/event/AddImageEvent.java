/*
 * Carries one public uri string, which stays null when built without arguments.
 */
package com.fenvovio.keyikeyi.obj.event;

public class AddImageEvent{
    public String uri;

    public AddImageEvent(String uri){
        this.uri = uri;
    }

    public AddImageEvent(){}

}
