/*
 * Two file kinds, Audio and Image, with ordinals 0 and 1.
 */
package com.brisaria.church.constant;

/**
 * 文件类型
 */

public enum FileType {
    Audio,Image;
}
