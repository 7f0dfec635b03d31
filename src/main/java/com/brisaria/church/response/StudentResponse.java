/*
 * Pairs a Student with two integer counts and exposes all three through Lombok-generated getters
 * and setters.
 */
package com.brisaria.church.response;

import com.brisaria.church.model.Student;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class StudentResponse {

    private Student student;

    private int tutorialNum;

    private int followNum;
}
