/*
 * Has no fields, so only the type of an instance carries meaning.
 */
package com.fenvovio.keyikeyi.obj.event;

public class NotifyCollectionListEvent {
}
