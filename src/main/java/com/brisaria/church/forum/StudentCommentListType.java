/*
 * Gson type token that keeps List<StudentDisCommentResp> past erasure when comment lists are
 * parsed.
 */
package com.brisaria.church.forum;

import com.google.gson.reflect.TypeToken;
import com.brisaria.church.forum.model.StudentDisCommentResp;

import java.util.List;

final class StudentCommentListType extends TypeToken<List<StudentDisCommentResp>> {
}
