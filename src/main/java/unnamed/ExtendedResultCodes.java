/*
 * Second table of integer codes for result subclasses. It follows the same pattern as ResultCodes
 * but is based at 0x020000: EXT_RESULT_CODE_n is 0x020000 plus n, from 0x020000 to 0x020072, which
 * is 131072 to 131186. Because the bases differ by 65536 and every offset here is below that, no
 * code in this table equals a code in ResultCodes.
 */
package unnamed;

public abstract class ExtendedResultCodes extends base.tina.core.task.AbstractResult {
	
	/**
	 * 0x020000 is 2 × 65536 = 131072; the 0x02 in the third byte is what separates this table from
	 * the 0x01 table.
	 */
	protected final static int EXT_RESULT_CODE_0 = 0x020000;
		protected final static int EXT_RESULT_CODE_1 = 0x020001;
		protected final static int EXT_RESULT_CODE_2 = 0x020002;
		protected final static int EXT_RESULT_CODE_3 = 0x020003;
		protected final static int EXT_RESULT_CODE_4 = 0x020004;
		protected final static int EXT_RESULT_CODE_5 = 0x020005;
		protected final static int EXT_RESULT_CODE_6 = 0x020006;
		protected final static int EXT_RESULT_CODE_7 = 0x020007;
		protected final static int EXT_RESULT_CODE_8 = 0x020008;
	
	/**
	 * EXT_RESULT_CODE_9 is 0x020009 = 131081; the next entry switches to the hex letter A for ten.
	 */
	protected final static int EXT_RESULT_CODE_9 = 0x020009;
	protected final static int EXT_RESULT_CODE_10 = 0x02000A;
	protected final static int EXT_RESULT_CODE_11 = 0x02000B;
	protected final static int EXT_RESULT_CODE_12 = 0x02000C;
	protected final static int EXT_RESULT_CODE_13 = 0x02000D;
	protected final static int EXT_RESULT_CODE_14 = 0x02000E;
	/**
	 * EXT_RESULT_CODE_15 = 0x02000F = 131087 is the last offset with a single hex digit; sixteen
	 * becomes 0x020010.
	 */
	protected final static int EXT_RESULT_CODE_15 = 0x02000F;
	protected final static int EXT_RESULT_CODE_16 = 0x020010;
	protected final static int EXT_RESULT_CODE_17 = 0x020011;
	protected final static int EXT_RESULT_CODE_18 = 0x020012;
	protected final static int EXT_RESULT_CODE_19 = 0x020013;
	protected final static int EXT_RESULT_CODE_20 = 0x020014;
	protected final static int EXT_RESULT_CODE_21 = 0x020015;
	protected final static int EXT_RESULT_CODE_22 = 0x020016;
	protected final static int EXT_RESULT_CODE_23 = 0x020017;
	protected final static int EXT_RESULT_CODE_24 = 0x020018;
	protected final static int EXT_RESULT_CODE_25 = 0x020019;
	protected final static int EXT_RESULT_CODE_26 = 0x02001A;
	protected final static int EXT_RESULT_CODE_27 = 0x02001B;
	protected final static int EXT_RESULT_CODE_28 = 0x02001C;
	protected final static int EXT_RESULT_CODE_29 = 0x02001D;
	protected final static int EXT_RESULT_CODE_30 = 0x02001E;
	protected final static int EXT_RESULT_CODE_31 = 0x02001F;
	/**
	 * EXT_RESULT_CODE_32 is 0x020020 = 131104; reading the hex digits 20 as decimal would give the
	 * wrong index.
	 */
	protected final static int EXT_RESULT_CODE_32 = 0x020020;
	protected final static int EXT_RESULT_CODE_33 = 0x020021;
	protected final static int EXT_RESULT_CODE_34 = 0x020022;
	protected final static int EXT_RESULT_CODE_35 = 0x020023;
	protected final static int EXT_RESULT_CODE_36 = 0x020024;
	protected final static int EXT_RESULT_CODE_37 = 0x020025;
	protected final static int EXT_RESULT_CODE_38 = 0x020026;
	protected final static int EXT_RESULT_CODE_39 = 0x020027;
	protected final static int EXT_RESULT_CODE_40 = 0x020028;
	protected final static int EXT_RESULT_CODE_41 = 0x020029;
	protected final static int EXT_RESULT_CODE_42 = 0x02002A;
	protected final static int EXT_RESULT_CODE_43 = 0x02002B;
	protected final static int EXT_RESULT_CODE_44 = 0x02002C;
	protected final static int EXT_RESULT_CODE_45 = 0x02002D;
	protected final static int EXT_RESULT_CODE_46 = 0x02002E;
	protected final static int EXT_RESULT_CODE_47 = 0x02002F;
	/**
	 * EXT_RESULT_CODE_48 is offset 0x30, which is 131120 in decimal.
	 */
	protected final static int EXT_RESULT_CODE_48 = 0x020030;
	protected final static int EXT_RESULT_CODE_49 = 0x020031;
	protected final static int EXT_RESULT_CODE_50 = 0x020032;
	protected final static int EXT_RESULT_CODE_51 = 0x020033;
	protected final static int EXT_RESULT_CODE_52 = 0x020034;
	protected final static int EXT_RESULT_CODE_53 = 0x020035;
	protected final static int EXT_RESULT_CODE_54 = 0x020036;
	protected final static int EXT_RESULT_CODE_55 = 0x020037;
	protected final static int EXT_RESULT_CODE_56 = 0x020038;
	protected final static int EXT_RESULT_CODE_57 = 0x020039;
	protected final static int EXT_RESULT_CODE_58 = 0x02003A;
	protected final static int EXT_RESULT_CODE_59 = 0x02003B;
	protected final static int EXT_RESULT_CODE_60 = 0x02003C;
	protected final static int EXT_RESULT_CODE_61 = 0x02003D;
	protected final static int EXT_RESULT_CODE_62 = 0x02003E;
	protected final static int EXT_RESULT_CODE_63 = 0x02003F;
	protected final static int EXT_RESULT_CODE_64 = 0x020040;
	protected final static int EXT_RESULT_CODE_65 = 0x020041;
	protected final static int EXT_RESULT_CODE_66 = 0x020042;
	protected final static int EXT_RESULT_CODE_67 = 0x020043;
	protected final static int EXT_RESULT_CODE_68 = 0x020044;
	protected final static int EXT_RESULT_CODE_69 = 0x020045;
	protected final static int EXT_RESULT_CODE_70 = 0x020046;
	protected final static int EXT_RESULT_CODE_71 = 0x020047;
	protected final static int EXT_RESULT_CODE_72 = 0x020048;
	protected final static int EXT_RESULT_CODE_73 = 0x020049;
	protected final static int EXT_RESULT_CODE_74 = 0x02004A;
	protected final static int EXT_RESULT_CODE_75 = 0x02004B;
	protected final static int EXT_RESULT_CODE_76 = 0x02004C;
	/**
	 * EXT_RESULT_CODE_77 is 0x02004D = 131149, exactly 65536 above RESULT_CODE_77. Every index
	 * present in both tables differs by that same amount.
	 */
	protected final static int EXT_RESULT_CODE_77 = 0x02004D;
	protected final static int EXT_RESULT_CODE_78 = 0x02004E;
	protected final static int EXT_RESULT_CODE_79 = 0x02004F;
	protected final static int EXT_RESULT_CODE_80 = 0x020050;
	protected final static int EXT_RESULT_CODE_81 = 0x020051;
	protected final static int EXT_RESULT_CODE_82 = 0x020052;
	protected final static int EXT_RESULT_CODE_83 = 0x020053;
	protected final static int EXT_RESULT_CODE_84 = 0x020054;
	protected final static int EXT_RESULT_CODE_85 = 0x020055;
	protected final static int EXT_RESULT_CODE_86 = 0x020056;
	protected final static int EXT_RESULT_CODE_87 = 0x020057;
	protected final static int EXT_RESULT_CODE_88 = 0x020058;
	protected final static int EXT_RESULT_CODE_89 = 0x020059;
	protected final static int EXT_RESULT_CODE_90 = 0x02005A;
	protected final static int EXT_RESULT_CODE_91 = 0x02005B;
	protected final static int EXT_RESULT_CODE_92 = 0x02005C;
	protected final static int EXT_RESULT_CODE_93 = 0x02005D;
	protected final static int EXT_RESULT_CODE_94 = 0x02005E;
	/**
	 * EXT_RESULT_CODE_94_B has the same value as EXT_RESULT_CODE_94, 0x02005E. The two compare
	 * equal, and one switch cannot use both as case labels, because Java rejects duplicate
	 * constant labels.
	 */
	protected final static int EXT_RESULT_CODE_94_B = 0x02005E;
	/**
	 * Numbering resumes with 95 = 0x02005F, so the extra name does not shift any later value.
	 */
	protected final static int EXT_RESULT_CODE_95 = 0x02005F;
	protected final static int EXT_RESULT_CODE_96 = 0x020060;
	protected final static int EXT_RESULT_CODE_97 = 0x020061;
	protected final static int EXT_RESULT_CODE_98 = 0x020062;
	protected final static int EXT_RESULT_CODE_99 = 0x020063;
	protected final static int EXT_RESULT_CODE_100 = 0x020064;
	protected final static int EXT_RESULT_CODE_101 = 0x020065;
	protected final static int EXT_RESULT_CODE_102 = 0x020066;
	protected final static int EXT_RESULT_CODE_103 = 0x020067;
	protected final static int EXT_RESULT_CODE_104 = 0x020068;
	protected final static int EXT_RESULT_CODE_105 = 0x020069;
	protected final static int EXT_RESULT_CODE_106 = 0x02006A;
	protected final static int EXT_RESULT_CODE_107 = 0x02006B;
	protected final static int EXT_RESULT_CODE_108 = 0x02006C;
	protected final static int EXT_RESULT_CODE_109 = 0x02006D;
	protected final static int EXT_RESULT_CODE_110 = 0x02006E;
	protected final static int EXT_RESULT_CODE_111 = 0x02006F;
	/**
	 * EXT_RESULT_CODE_112 is 0x020070 = 131184.
	 */
	protected final static int EXT_RESULT_CODE_112 = 0x020070;
	protected final static int EXT_RESULT_CODE_113 = 0x020071;
	/**
	 * Highest code, 0x020072 = 131186; a next entry EXT_RESULT_CODE_115 would be 0x020073.
	 */
	protected final static int EXT_RESULT_CODE_114 = 0x020072;
}
