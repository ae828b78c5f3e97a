/*
 * Carries an index and a uri, both public and optional. A constructor that omits one leaves index
 * at 0 or uri null.
 */
package com.fenvovio.keyikeyi.obj.event;

public class DeleteImageEvent {
    public int index;
    public String uri;

    public DeleteImageEvent(){}
    public DeleteImageEvent(int index){
        this.index = index;
    }
    public DeleteImageEvent(String uri){
        this.uri = uri;
    }
    public DeleteImageEvent(int index,String uri){
        this.index = index;
        this.uri = uri;
    }
}
