package cn.mellerex.eip.platform.file.client;

public class TransferProcess {
	public long totalLength;
	public long transferLength;
	public float percent;

	public TransferProcess(long totalLength) {
		this.totalLength = totalLength;
	}

	/**
	 * @return the totalLength
	 */
	public long getTotalLength() {
		return totalLength;
	}

	/**
	 * @param totalLength
	 *            the totalLength to set
	 */
	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	/**
	 * @return the transferLength
	 */
	public long getTransferLength() {
		return transferLength;
	}

	/**
	 * @param transferLength
	 *            the transferLength to set
	 */
	public void setTransferLength(long transferLength) {
		this.transferLength = transferLength;
	}

	/**
	 * @return the percent
	 */
	public float getPercent() {
		// Returns a fraction from 0 to 1, not a percentage: 512 of 2048 gives 0.25. Returns -1
		// while the total is zero or negative.
		return totalLength > 0 ? (float) transferLength / totalLength : -1;
	}

}
