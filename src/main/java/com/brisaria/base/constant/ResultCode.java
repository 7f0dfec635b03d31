/*
 * Two constants, QqShare and PostsSelectImage, with ordinals 0 and 1.
 */
package com.brisaria.base.constant;

public enum ResultCode {
    QqShare,
    PostsSelectImage,
}
