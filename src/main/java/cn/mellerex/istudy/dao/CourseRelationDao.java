/*
 * Keeps courserelation rows that tie a course id to a relation type: isCollected reads type 1 as
 * collected, and addRecently stores type 2 as a recently-watched entry with chapter and progress.
 * Writes go through both ORMLite's Dao and direct SQLiteDatabase deletes on the same table. Most
 * inserts first delete rows with the same course and type, so each pair appears once. The
 * recently-watched list is capped at 30 rows by removing the oldest by updateTime, and errors are
 * printed and turned into false or null results.
 */
package cn.mellerex.istudy.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.mellerex.istudy.model.Course;
import cn.mellerex.istudy.model.CourseRelation;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.util.Utils;

import com.j256.ormlite.dao.Dao;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对CourseRelation的封装和桥接
 * 
 */
public class CourseRelationDao extends BaseDao {
	/**
	 * Stays null if getDao fails, since getCourseRelDao prints the SQLException instead of
	 * rethrowing it.
	 */
	private Dao<CourseRelation, Long> relDao = null;

	public CourseRelationDao(Context context) {
		super(context);
	}

	public Dao<CourseRelation, Long> getCourseRelDao() {
		try {
			if (relDao == null) {
				relDao = getDao(CourseRelation.class);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return relDao;
	}
	
	/**
	 * 查询该课程是否已收藏
	 * 
	 * @param courseId
	 * @return
	 */
	public boolean isCollected(String courseId){
		Cursor c = null;
		try {
			System.out.println("isCollected courseId="+courseId);
			SQLiteDatabase db = getReadableDatabase();
			// Null columns selects all of them; courseId and type are bound as arguments, with
			// type fixed at 1.
			c = db.query("courserelation", null, "courseId=? and type=?", new String[]{courseId,String.valueOf(1)}, null, null,
					null);
			// Any matching row counts as collected.
			int count = c.getCount();
		    if(count==0){
		    	return false;
		    }else{
		    	return true;
		    }
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("isCollected报错:" + sw.toString());
		}finally{
			if (c != null) {
				try {
					LogUtil.LogD("isCollected", "finally关闭指针");
					c.close();
				} catch (Exception e) {					
				}
			}
		}
		// Reached only after an exception, so a failed query also reports the course as not
		// collected.
		return false;
	}
	

	/**
	 * 插入课程关系，先删除相同课程ID和类型的记录
	 * 
	 * @param courseId
	 * @param type
	 * @return
	 */
	public boolean addRel(String courseId,int type) {
		try {
			relDao = getCourseRelDao();
			CourseRelation rel = new CourseRelation();
			rel.setType(type);
			rel.setCourseId(courseId);
			rel.updateTime = System.currentTimeMillis();
			// Removing earlier rows with this course and type first keeps one row per pair and
			// refreshes updateTime.
			deleteRel(courseId, type);

			relDao.createOrUpdate(rel);
			System.out.println("插入CourseRelation成功=" + type+" courseId="+courseId);
			return true;
		} catch (SQLException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("报错:" + sw.toString());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 批量插入课程关系，每条先删除相同课程ID和类型的记录再增加
	 * 
	 * @param rels
	 * @return
	 */
	public boolean addRels(ArrayList<CourseRelation> rels) {
		try {
			SQLiteDatabase db = getReadableDatabase();
			relDao = getCourseRelDao();
			for (CourseRelation rel : rels) {
				// Each item is deleted and then created without a transaction; an exception part
				// way returns false while the earlier items stay written.
				db.delete("courserelation", "courseId=? and type=?", new String[]{rel.courseId,String.valueOf(rel.type)});
				relDao.create(rel);
			}
			System.out.println("插入CourseRelation size=" + rels.size());
			return true;
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("报错:" + sw.toString());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除指定课程和类型的关系
	 * 
	 * @return
	 */
	public boolean deleteRel(String musicId,int type) {
		try {
			SQLiteDatabase db = getReadableDatabase();
			db.delete("courserelation", "courseId=? and type=?", new String[]{musicId,String.valueOf(type)});
			System.out.println("删除courserelation成功=" + type);
			return true;
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("报错:" + sw.toString());
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 删除该类型的全部关系
	 * 
	 * @return
	 */
	public boolean deleteRels(int type) {
		try {
			SQLiteDatabase db = getReadableDatabase();
			// Removes every relation of this type, for all courses.
			db.delete("courserelation", "type=?", new String[]{String.valueOf(type)});
			System.out.println("删除courserelation成功=" + type);
			return true;
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("报错:" + sw.toString());
			e.printStackTrace();
			return false;
		}
	}

	public void cleanTable() throws SQLException {

	}

	/**
	 * 通过ID查询课程关系
	 * 
	 * @param id
	 * @return
	 */
	public CourseRelation queryRelById(String id, String chapterId, int type) {
		try {
			relDao = getCourseRelDao();
			Map<String, Object> cond = new HashMap<>();
			cond.put("courseId", id);
			cond.put("chapterId", chapterId);
			// The type filter is the literal 2, so only recently-watched rows match; the method
			// returns the first match or null.
			cond.put("type", 2);
			
			List<CourseRelation> rels = relDao.queryForFieldValues(cond);
			if (!Utils.listIsNullOrEmpty(rels)) {
				return rels.get(0);
			}
		} catch (SQLException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("报错:" + sw.toString());
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 通过ID查询课程关系
	 * 
	 * @param id
	 * @return
	 */
	public CourseRelation queryRelById(String id, int typeRecently) {
		try {
			relDao = getCourseRelDao();
			Map<String, Object> cond = new HashMap<>();
			cond.put("courseId", id);
			cond.put("type", 2);
			
			List<CourseRelation> rels = relDao.queryForFieldValues(cond);
			if (!Utils.listIsNullOrEmpty(rels)) {
				// Returns the last row in the list; addRecently deletes a course's type-2 rows
				// before inserting, so after it runs one row remains.
				return rels.get(rels.size()-1);
			}
		} catch (SQLException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("报错:" + sw.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加最近收看
	 * 
	 * @param course
	 */
	public void addRecently(Course course) {
		try {
			relDao = getCourseRelDao();
			CourseRelation rel = new CourseRelation();
			rel.courseId = course.id;
			rel.chapterId = course.curChapter.id;
			rel.type = 2;
			// mark packs chapter seq and position, so seq 3 at position 1200 gives "3/1200"; a
			// null curChapter throws here and is caught below.
			rel.mark = String.valueOf(course.curChapter.seq)+"/"+course.curPos;
			rel.updateTime=System.currentTimeMillis();
			
			System.out.println("addRecently courseId="+course.id+" chapterId="+course.curChapter.id+" mark="+course.curChapter.seq+"/"+course.curPos);
						
			SQLiteDatabase db = getReadableDatabase();
			// Drops this course's earlier recently-watched row, so watching it again moves it to
			// the newest updateTime instead of adding a second entry.
			db.delete("courserelation", "courseId=? and type=2", new String[]{String.valueOf(course.id)});

			relDao.createOrUpdate(rel);
			// Counts type-2 rows after the insert.
			long count = relDao.countOf(relDao.queryBuilder().setCountOf(true).where().eq("type", 2).prepare());
			System.out.println("已有最近收看="+count);
			// 超过30条时删除最早的一条
			if(count>30){				
				// Ascending updateTime puts the oldest first, and only that one row is removed per
				// call: at 31 rows the list goes back to 30, while a larger surplus shrinks by one
				// each time.
				List<CourseRelation> rels = relDao.query(relDao.queryBuilder().orderBy("updateTime", true).where().eq("type", 2).prepare());
				if(!Utils.listIsNullOrEmpty(rels)){
					relDao.delete(rels.get(0));
				}
			}		
			
			// This recount only feeds the log line.
			count = relDao.countOf(relDao.queryBuilder().setCountOf(true).where().eq("type", 2).prepare());
			System.out.println("删除后 已有最近收看="+count);				
		} catch (Exception e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("addRecently报错:" + sw.toString());
		}
	}
	
	/**
	 * 查询最近收听歌曲
	 * 
	 * @param type
	 * @return
	 */
	public List<Course> queryNearlyMusic(int type) {
		Cursor c = null;
		List<Course> users = null;
		try {
			// Joins on course id like CourseDao.queryCourseByType but selects only course columns.
			String sql = new String(
					"select u.* from course u ,courserelation gu" +
					" where u.id=gu.courseId" +
					" and gu.type=" + String.valueOf(type));
			c = getReadableDatabase().rawQuery(sql, null);
			users = new ArrayList<>();
			System.out.println("queryNearlyMusic歌曲数量=" + c.getCount()+"type="+type);
			while (c.moveToNext()) {
				// Only name and id are filled; the other Course fields keep their defaults.
				Course u = new Course();
				u.setName(c.getString(c.getColumnIndex("name")));

				u.setId(c.getString(c.getColumnIndex("id")));
				users.add(u);
			}
			return users;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
				}

			}
		}
		// Null if rawQuery threw before the list was made; a partial list if the loop failed
		// midway.
		return users;
	}
}
