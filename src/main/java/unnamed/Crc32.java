/*
 * Computes a table-driven, reflected 32-bit CRC. buildTable fills crcTable once, and compute then
 * folds each byte through the table, starting from all ones and XORing the result with all ones at
 * the end. buildTable must run on the instance before compute, because an unfilled table makes
 * every lookup yield zero.
 */
package unnamed;

public final class Crc32 {
	// CRC的查表数据
	private long[] crcTable = new long[256];

	private static int toUnsignedByte(byte bt) {
		return bt & 0xFF;
	}

	/**
	 * Mirrors the low cntBit bits of value; for example, value 1 with 8 bits gives 128, since bit
	 * 0 lands at bit 7.
	 */
	private static int reverseBits(long value, byte cntBit) {
		int n = 0;
		for (int i = 1; i < cntBit + 1; i++) {
			if ((1L & value) != 0L)
				n |= 1 << cntBit - i;
			value >>= 1;
		}
		return n;
	}

	public static int readIntLittleEndian(byte[] buf, int off) {
		// The bytes at off..off+3 form the int lowest byte first, so {1,2,3,4} yields 0x04030201.
		return (buf[(off + 3)] & 0xFF) << 24 | (buf[(off + 2)] & 0xFF) << 16
				| (buf[(off + 1)] & 0xFF) << 8 | buf[(off + 0)] & 0xFF;
	}

	private static long toUnsignedLong(int value) {
		return value & 0xFFFFFFFFL;
	}

	private static void selfTest(String[] args) {
		Crc32 crc32 = new Crc32();
		crc32.buildTable();
		byte[] test = new byte[14];
		System.arraycopy("测试1234567890".getBytes(), 0, test, 0, 14);
		int r = crc32.compute(test, 14);
		System.out.println(r);

		byte[] a=new byte[]{1,2,3,4,5,6,7,8};
		new Base64Util();
		//解码
		byte[] y=new byte[12];
		System.arraycopy("9JxFqe4_OMw~".getBytes(), 0, y, 0, 12);
		Base64Util.decode(y);
	}
    
	public final void buildTable() {
		int[] crc32_table = new int[256];
		for (int i = 0; i <= 255; i++) {
			// Each entry is built on the bit-mirrored index, shifted eight times through the
			// polynomial constant, then mirrored back over 32 bits.
			crc32_table[i] = reverseBits(i, (byte) 8) << 24;
			for (int j = 0; j < 8; j++) {
				crc32_table[i] = (crc32_table[i] << 1)
						^ ((crc32_table[i] & 0x80000000) != 0 ? -1429581397
								: 0);
			}
			crc32_table[i] = reverseBits(crc32_table[i], (byte) 32);
		}

		for (int i = 0; i <= 255;i++)
			this.crcTable[i] = toUnsignedLong(crc32_table[i]);
	}
    
	public final int compute(byte[] data, int len) {
		long crc = 4294967295L;
		int i = 0;
		int j = len;

		while (j-- > 0){
			try {
				crc = this.crcTable[(0xFF & (int) crc ^ toUnsignedByte(data[i++]))] ^ crc >> 8;
			} catch (ArrayIndexOutOfBoundsException e) {		
				e.printStackTrace();
				break;
			}		
		} 
		
		// With len 0, the start value 0xFFFFFFFF is XORed with itself, giving 0.
		return (int) (crc ^ 0xFFFFFFFFL);
	}
}
