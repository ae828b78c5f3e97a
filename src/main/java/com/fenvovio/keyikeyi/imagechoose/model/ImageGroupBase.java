/*
 * ImageGroup extends this class but inherits nothing, since it declares no members.
 */
package com.fenvovio.keyikeyi.imagechoose.model;

public class ImageGroupBase {
}
