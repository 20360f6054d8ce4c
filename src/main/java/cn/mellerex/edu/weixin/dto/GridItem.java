/*
 * Serializable holder of public fields for two int image values, a title, an int sign and an
 * activity class, read and written directly with no checks.
 */
package cn.mellerex.edu.weixin.dto;

import java.io.Serializable;

public class GridItem implements Serializable {
	private static final long serialVersionUID = -6046798324849876233L;
	public int bg_img;
	public int icon_img;
	public String title;
	public int sign;
	public Class tagActivity;
}
