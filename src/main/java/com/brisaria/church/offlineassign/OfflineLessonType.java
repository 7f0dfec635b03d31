/*
 * Enum with two lesson kinds, named 大课 and 小课.
 */
package com.brisaria.church.offlineassign;

public enum OfflineLessonType {
    大课,
    小课
}
