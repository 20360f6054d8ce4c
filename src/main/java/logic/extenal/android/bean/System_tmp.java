package logic.extenal.android.bean;

/**
 * A system_tmp row: a..j hold the columns data1..data10.
 */
public class System_tmp {
	public String a;
	public String b;
	public String c;
	public String d;
	public String e;
	public String f;
	public String g;
	public String h;
	public String i;
	public String j;
}
