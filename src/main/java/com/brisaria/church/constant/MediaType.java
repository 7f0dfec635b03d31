/*
 * Names the two kinds of media, Audio and Image.
 */
package com.brisaria.church.constant;

public enum MediaType {
    Audio, Image;
}
