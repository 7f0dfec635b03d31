/*
 * Four exercise kinds as constants, with ordinals 0 to 3 in declared order.
 */
package com.brisaria.base.constant;

public enum ExerciseType {
    讲解示范,
    入门练习,
    进阶练习,
    达人练习,
}
