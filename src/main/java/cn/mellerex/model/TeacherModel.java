package cn.mellerex.model;

/**
 * 教师
 */
public class TeacherModel {
}
