/*
 * Declares an empty public class with no fields and no methods of its own.
 */
package cn.mellerex.edu.weixin.data;

public class SchoolData {
}
