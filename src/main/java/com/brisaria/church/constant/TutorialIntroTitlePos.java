/*
 * Three horizontal positions for a tutorial intro title.
 */
package com.brisaria.church.constant;

public enum TutorialIntroTitlePos {
    left, center, right
}
