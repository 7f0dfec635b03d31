/*
 * Describes one member of an F-code team: student id, nickname, level and registration time, each
 * reached through a direct getter and setter. PCenterFCodeTeamResponse holds a list of these as
 * its team. No checks are made, so a null nickname or level, or a zero time, is stored as given.
 */
package com.brisaria.church.model;

public class PCenterFCodeTeamModel {
	private long studentId;
	private String studentNickName;
	private String level;
	private long registerTime;

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public String getStudentNickName() {
		return studentNickName;
	}

	public void setStudentNickName(String studentNickName) {
		this.studentNickName = studentNickName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
