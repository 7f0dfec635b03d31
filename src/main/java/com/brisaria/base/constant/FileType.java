/*
 * Two file kinds, Audio and Image, with ordinals 0 and 1.
 */
package com.brisaria.base.constant;

public enum FileType {
    Audio,
    Image;
}
