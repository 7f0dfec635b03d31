/*
 * Declares an empty model class with no members defined.
 */
package com.brisaria.church.model;

public class LessonExpand {
}
