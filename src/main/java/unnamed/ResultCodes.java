/*
 * Base result type holding integer codes that subclasses return as serial numbers: RESULT_CODE_n
 * is 0x010000 plus n, covering 0x010000 to 0x010055, which is 65536 to 65621 in decimal.
 */
package unnamed;

public abstract class ResultCodes extends base.tina.core.task.AbstractResult {
	
	/**
	 * The 0x01 in the third byte keeps every code at 65536 or above, so none of them equals small
	 * serials such as 0, 144 or 145.
	 */
	protected final static int RESULT_CODE_0 = 0x010000;
		protected final static int RESULT_CODE_1 = 0x010001;
		protected final static int RESULT_CODE_2 = 0x010002;
		protected final static int RESULT_CODE_3 = 0x010003;
		protected final static int RESULT_CODE_4 = 0x010004;
		protected final static int RESULT_CODE_5 = 0x010005;
		protected final static int RESULT_CODE_6 = 0x010006;
		protected final static int RESULT_CODE_7 = 0x010007;
	
	/**
	 * RESULT_CODE_8 is 0x010008, which is 65536 + 8 = 65544.
	 */
	protected final static int RESULT_CODE_8 = 0x010008;
	protected final static int RESULT_CODE_9 = 0x010009;
	/**
	 * Offsets from ten upward use hex letters: RESULT_CODE_10 is 0x01000A, which is 65536 + 10 =
	 * 65546.
	 */
	protected final static int RESULT_CODE_10 = 0x01000A;
	protected final static int RESULT_CODE_11 = 0x01000B;
	protected final static int RESULT_CODE_12 = 0x01000C;
	protected final static int RESULT_CODE_13 = 0x01000D;
	protected final static int RESULT_CODE_14 = 0x01000E;
	protected final static int RESULT_CODE_15 = 0x01000F;
	/**
	 * At sixteen the low hex digit rolls over: RESULT_CODE_16 is 0x010010 = 65552, not 0x010016.
	 */
	protected final static int RESULT_CODE_16 = 0x010010;
	protected final static int RESULT_CODE_17 = 0x010011;
	protected final static int RESULT_CODE_18 = 0x010012;
	protected final static int RESULT_CODE_19 = 0x010013;
	protected final static int RESULT_CODE_20 = 0x010014;
	protected final static int RESULT_CODE_21 = 0x010015;
	protected final static int RESULT_CODE_22 = 0x010016;
	protected final static int RESULT_CODE_23 = 0x010017;
	protected final static int RESULT_CODE_24 = 0x010018;
	protected final static int RESULT_CODE_25 = 0x010019;
	protected final static int RESULT_CODE_26 = 0x01001A;
	protected final static int RESULT_CODE_27 = 0x01001B;
	protected final static int RESULT_CODE_28 = 0x01001C;
	protected final static int RESULT_CODE_29 = 0x01001D;
	protected final static int RESULT_CODE_30 = 0x01001E;
	protected final static int RESULT_CODE_31 = 0x01001F;
	/**
	 * RESULT_CODE_32 is 0x010020 = 65568. The name index is the hex low byte read as a number, not
	 * the hex digits read as decimal.
	 */
	protected final static int RESULT_CODE_32 = 0x010020;
	protected final static int RESULT_CODE_33 = 0x010021;
	protected final static int RESULT_CODE_34 = 0x010022;
	protected final static int RESULT_CODE_35 = 0x010023;
	protected final static int RESULT_CODE_36 = 0x010024;
	protected final static int RESULT_CODE_37 = 0x010025;
	protected final static int RESULT_CODE_38 = 0x010026;
	protected final static int RESULT_CODE_39 = 0x010027;
	protected final static int RESULT_CODE_40 = 0x010028;
	protected final static int RESULT_CODE_41 = 0x010029;
	protected final static int RESULT_CODE_42 = 0x01002A;
	protected final static int RESULT_CODE_43 = 0x01002B;
	protected final static int RESULT_CODE_44 = 0x01002C;
	protected final static int RESULT_CODE_45 = 0x01002D;
	protected final static int RESULT_CODE_46 = 0x01002E;
	protected final static int RESULT_CODE_47 = 0x01002F;
	protected final static int RESULT_CODE_48 = 0x010030;
	protected final static int RESULT_CODE_49 = 0x010031;
	protected final static int RESULT_CODE_50 = 0x010032;
	protected final static int RESULT_CODE_51 = 0x010033;
	protected final static int RESULT_CODE_52 = 0x010034;
	protected final static int RESULT_CODE_53 = 0x010035;
	protected final static int RESULT_CODE_54 = 0x010036;
	protected final static int RESULT_CODE_55 = 0x010037;
	protected final static int RESULT_CODE_56 = 0x010038;
	protected final static int RESULT_CODE_57 = 0x010039;
	protected final static int RESULT_CODE_58 = 0x01003A;
	protected final static int RESULT_CODE_59 = 0x01003B;
	protected final static int RESULT_CODE_60 = 0x01003C;
	protected final static int RESULT_CODE_61 = 0x01003D;
	protected final static int RESULT_CODE_62 = 0x01003E;
	protected final static int RESULT_CODE_63 = 0x01003F;
	/**
	 * RESULT_CODE_64 is 0x010040, which is 65600 in decimal.
	 */
	protected final static int RESULT_CODE_64 = 0x010040;
	protected final static int RESULT_CODE_65 = 0x010041;
	protected final static int RESULT_CODE_66 = 0x010042;
	protected final static int RESULT_CODE_67 = 0x010043;
	protected final static int RESULT_CODE_68 = 0x010044;
	protected final static int RESULT_CODE_69 = 0x010045;
	protected final static int RESULT_CODE_70 = 0x010046;
	protected final static int RESULT_CODE_71 = 0x010047;
	protected final static int RESULT_CODE_72 = 0x010048;
	protected final static int RESULT_CODE_73 = 0x010049;
	protected final static int RESULT_CODE_74 = 0x01004A;
	protected final static int RESULT_CODE_75 = 0x01004B;
	protected final static int RESULT_CODE_76 = 0x01004C;
	/**
	 * ContactUpdateResult uses this code as its serial: 0x01004D = 65536 + 77 = 65613.
	 */
	protected final static int RESULT_CODE_77 = 0x01004D;
	protected final static int RESULT_CODE_78 = 0x01004E;
	protected final static int RESULT_CODE_79 = 0x01004F;
	protected final static int RESULT_CODE_80 = 0x010050;
	protected final static int RESULT_CODE_81 = 0x010051;
	protected final static int RESULT_CODE_82 = 0x010052;
	protected final static int RESULT_CODE_83 = 0x010053;
	protected final static int RESULT_CODE_84 = 0x010054;
	/**
	 * Last code in the table; a next entry RESULT_CODE_86 = 0x010056 would keep the name index
	 * equal to the hex offset.
	 */
	protected final static int RESULT_CODE_85 = 0x010055;
}
