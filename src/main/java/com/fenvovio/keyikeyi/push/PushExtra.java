package com.fenvovio.keyikeyi.push;

/**
 * Declares no members; PushRawEntity holds one in its extra field.
 */
public class PushExtra {

}
