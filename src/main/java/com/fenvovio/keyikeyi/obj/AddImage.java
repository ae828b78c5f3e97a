package com.fenvovio.keyikeyi.obj;

/**
 * 用于添加图片按钮
 */
public class AddImage {
}
