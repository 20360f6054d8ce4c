/*
 * Lists product code strings as constants, and each value equals the text after CODE_ in its name.
 * AppBuildInfo uses CODE_WEB0491 as its PRODUCT_CODE, so changing which constant it references
 * changes the build's product code.
 */
package unnamed;

/**
 * 产品代码
 */
public final class ProductCodes {

	/**
	 * The values are plain literals with no shared length or format check. Adding a code means
	 * adding a constant here and referencing it where it is needed.
	 */
	public static final String CODE_AS0271 = "AS0271";
	public static final String CODE_AZ0011 = "AZ0011";
	public static final String CODE_JF0021 = "JF0021";
	public static final String CODE_ZS0031 = "ZS0031";
	public static final String CODE_AZ0041 = "AZ0041";
	public static final String CODE_ND0051 = "ND0051";
	public static final String CODE_910061 = "910061";
	public static final String CODE_YY0071 = "YY0071";
	public static final String CODE_AM0081 = "AM0081";
	public static final String CODE_WD0091 = "WD0091";
	public static final String CODE_TY0101 = "TY0101";
	public static final String CODE_UC0111 = "UC0111";
	public static final String CODE_QQ0121 = "QQ0121";
	public static final String CODE_HW0131 = "HW0131";
	public static final String CODE_KP0141 = "KP0141";
	public static final String CODE_MT0151 = "MT0151";
	public static final String CODE_SX0161 = "SX0161";
	public static final String CODE_LX0171 = "LX0171";
	public static final String CODE_QT0181 = "QT0181";
	public static final String CODE_HT0191 = "HT0191";
	public static final String CODE_TY0201 = "TY0201";
	public static final String CODE_JF0211 = "JF0211";
	public static final String CODE_DIY0221 = "DIY0221";
	public static final String CODE_BD0231 = "BD0231";
	public static final String CODE_WAP0241 = "WAP0241";
	public static final String CODE_WWW0251 = "WWW0251";
	/**
	 * Referenced by AppBuildInfo.PRODUCT_CODE.
	 */
	public static final String CODE_WEB0491 = "WEB0491";
}
