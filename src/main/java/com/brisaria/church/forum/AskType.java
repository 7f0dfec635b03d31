/*
 * Four forum ask types; declaration order sets their ordinals 0 to 3.
 */
package com.brisaria.church.forum;

public enum AskType {
    追加问题,参与讨论,回复问题,追问老师;
}
