/*
 * Two user kinds, Teacher and Student, with ordinals 0 and 1.
 */
package com.brisaria.base.constant;

public enum UserType {
    Teacher,
    Student
}
