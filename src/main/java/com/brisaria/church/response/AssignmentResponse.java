package com.brisaria.church.response;

import com.brisaria.church.model.Assignment;

import lombok.Getter;
import lombok.Setter;

/**
 * An assignment with the name it is listed under.
 */
@Setter
@Getter
public class AssignmentResponse {
    private String name;
    private Assignment assignment;
}
