/*
 * Lazily created single holder for a Student and a sex string; the change methods edit the held
 * Student in place rather than replacing it.
 */
package com.brisaria.church;

import com.brisaria.church.model.Student;

public class StudentInfo {

    private static StudentInfo info;
    private String sex;
    private Student student;
    private StudentInfo(){

    }

    public static StudentInfo get(){
        if(info == null)
            info = new StudentInfo();
        return info;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    public Student getStudent() {
        return student;
    }

    public void setStudent(Student stu) {
        this.student = stu;
    }

    /**
     * Each change method needs setStudent to have been called with a non-null Student first, or it
     * throws NullPointerException.
     */
    public void changeName(String name){
        student.setNickName(name);
    }

    public void changeAddress(String address){
        student.setAddress(address);
    }

    public void changeAge(int age){
        student.setAge(age);
    }


}
