/*
 * Plain serializable record of one course: its id, name, classroom, teacher, start hour and
 * minute, and end time, all held as strings.
 */
package cn.mellerex.edu.weixin.model;

import java.io.Serializable;

/**
 * 课程
 * 
 */
public class Course implements Serializable {
    private static final long serialVersionUID = -6046798324849876233L;
    public String id;
    public String course_name;
    public String class_room;
    public String teacher; // {教师}
    public String start_time_hour; // {开课小时}
    public String start_time_minute; // {开课分钟}
    public String end_time; // {结课时间}
}
