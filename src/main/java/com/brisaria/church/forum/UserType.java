package com.brisaria.church.forum;

/**
 * 学生/老师
 *
 */
public enum UserType
{
    /**
     * Names are sent as userTp strings, so renaming one changes requests.
     */
    Teacher, Student

}
