package com.brisaria.church.response;

import com.brisaria.church.model.Comment;
import com.brisaria.church.model.SubAssignment;

import lombok.Getter;
import lombok.Setter;

/**
 * A submitted piece of work with the teacher's comment on it.
 */
@Setter
@Getter
public class SubAssignmentResponse {
    private SubAssignment subAssignment;
    private Comment comment;
    private String teacherName;
    private String name;
}
