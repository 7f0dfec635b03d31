/*
 * Response bean pairing a Student with two int counts, tutorialNum and followNum, both reading 0
 * when unset and not computed here.
 */
package com.brisaria.base.response;

import com.brisaria.church.model.Student;

public class StudentResponse {
	private Student student;
	private int tutorialNum;
	private int followNum;

	public Student getStudent() {
		return student;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public int getTutorialNum() {
		return tutorialNum;
	}

	public void setTutorialNum(int tutorialNum) {
		this.tutorialNum = tutorialNum;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}
}
