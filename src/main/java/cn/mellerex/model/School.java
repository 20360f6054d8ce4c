/*
 * Serializable bean pairing a caller string with a school name; its accessors only store and
 * return the values, with no checks.
 */
package cn.mellerex.model;

import java.io.Serializable;

public class School implements Serializable {

	private static final long serialVersionUID = 1L;

	private String caller;
	private String school_name;

	public String getCaller() {
		return caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

}
