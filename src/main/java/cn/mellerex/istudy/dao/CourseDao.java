/*
 * Reads and writes Course rows, partly through ORMLite's Dao and partly through raw SQL on the
 * helper's database. queryCourseByType joins course with courserelation to build one course list
 * per relation type, and getMusicInfo maps each cursor row to a Course. Write failures are printed
 * and swallowed, and queries return null on failure.
 */
package cn.mellerex.istudy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.mellerex.istudy.model.Course;
import cn.mellerex.util.Utils;

import com.j256.ormlite.dao.Dao;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CourseDao extends BaseDao {
	public static final String TAG = "CourseDao";
	/**
	 * Filled on the first call of getCourseDao and reused afterwards.
	 */
	private Dao<Course, Long> couruseDao = null;

	public CourseDao(Context context) {
		super(context);
	}

	public Dao<Course, Long> getCourseDao() throws SQLException {
		if (couruseDao == null) {
			couruseDao = getDao(Course.class);
		}
		return couruseDao;
	}

	private ContentValues entry2valuesBase(Course music) {
		ContentValues values = new ContentValues();
		return values;
	}

	/**
	 * 添加课程
	 * 
	 * @param course
	 */
	public void addCourse(Course course) {
		try {
			couruseDao = getCourseDao();
			// Inserts when the entity's id is not found and updates that row otherwise.
			couruseDao.createOrUpdate(course);
		} catch (SQLException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("报错:" + sw.toString());
		}
	}

	/**
	 * 批量添加课程
	 * 
	 * @param allCourse
	 */
	public void addCourses(ArrayList<Course> allCourse) {
		try {
			couruseDao = getCourseDao();
			// Each course is saved by its own call with no enclosing transaction; an exception
			// stops the loop and leaves the earlier courses saved.
			for (Course course : allCourse) {
				couruseDao.createOrUpdate(course);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("报错:" + sw.toString());
		}
	}

	/**
	 * 删除课程
	 * 
	 * @param course
	 * @return
	 */
	public boolean deleteMusic(Course course) {
		try {
			couruseDao = getCourseDao();
			couruseDao.delete(course);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("报错:" + sw.toString());
			return false;
		}
	}

	/**
	 * 查询下载的歌曲
	 * 
	 * @return
	 */
	public List<Course> queryDownloadMusics() {
		try {
			couruseDao = getCourseDao();
			// Filters on the course table's type column, here 0; returns null after an error.
			return couruseDao.queryForEq("type", 0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询本地榜单
	 * 
	 * @return
	 */
	public List<Course> queryLocalBillBoard() {
		try {
			couruseDao = getCourseDao();
			return couruseDao.queryForEq("type", 1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<Course> queryCourseByType(int type) {
		Cursor c = null;
		try {
			// Each row carries the relation's columns followed by the course's, matched by course
			// id; type is an int, so appending it to the SQL text adds only a number.
			String sql = new String(
					"select gu.*,u.* from course u,courserelation gu" +
					" where u.id=gu.courseId" +
					" and gu.type=" + String.valueOf(type));
			c = getReadableDatabase().rawQuery(sql, null);

			List<Course> users = new ArrayList<Course>();
			
			System.out.println("queryCourseByType type="+type+"数量=" + c.getCount());
			while (c.moveToNext()) {
				Course course = getMusicInfo(c, type);
				users.add(course);
			}
			// Empty list when no relation of this type exists; null after any exception.
			return users;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {

				}
			}
		}
		return null;
	}

	/**
	 * Reads columns by name, so the column names in the course and courserelation tables must stay
	 * as written here.
	 */
	public static Course getMusicInfo(Cursor c, int type) {
		Course course = new Course();
		course.id = c.getString(c.getColumnIndex("id"));
		course.name = c.getString(c.getColumnIndex("name"));
		course.desc = c.getString(c.getColumnIndex("desc"));		
		course.teacher = c.getString(c.getColumnIndex("teacher"));
		course.subject = c.getString(c.getColumnIndex("subject"));
		course.classCnt = c.getInt(c.getColumnIndex("classCnt"));
		course.downCnt = c.getInt(c.getColumnIndex("downCnt"));
		course.fileUri = c.getString(c.getColumnIndex("fileUri"));
		course.iconUri = c.getString(c.getColumnIndex("iconUri"));
		course.intro = c.getString(c.getColumnIndex("intro"));
		course.ownCourseId = c.getString(c.getColumnIndex("ownCourseId"));
		course.rating = c.getInt(c.getColumnIndex("rating"));
		
		// 类型2的关系带有观看进度
		if(type==2){
			// mark comes from the relation row; CourseRelationDao.addRecently writes it as chapter
			// seq and position, so seq 3 at position 1200 gives "3/1200".
			course.mark = c.getString(c.getColumnIndex("mark"));
		}

		return course;
	}
	
	public Course queryCourseById(String courseId){
		try {
			couruseDao = getCourseDao();			
			// Returns the first match on id, or null when none exists or the query fails.
			List<Course> courses = couruseDao.queryForEq("id", courseId);
			if(!Utils.listIsNullOrEmpty(courses)){
				return courses.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("CourseDao queryCourseById报错:" + sw.toString());
		}
		return null;		
	}	
}
