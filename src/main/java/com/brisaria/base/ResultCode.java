/*
 * Enumerates two result kinds, QqShare and PostsSelectImage.
 */
package com.brisaria.base;

public enum ResultCode {
    QqShare,
    PostsSelectImage;
}
