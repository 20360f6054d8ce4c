package cn.mellerex.model;

/**
 * 学生
 */
public class StudentModel {
}
