package unnamed;

import base.tina.core.task.AbstractResult;

/**
 * A binary packet: one command byte (the packet type, also its serial) and a payload that the
 * subclass encodes and decodes.
 */
public abstract class BinaryMessage extends AbstractResult {
	public final int command;
	private int listenSerial;

	protected BinaryMessage(int command) {
		this.command = command;
	}

	public abstract void decode(byte[] data);

	public abstract byte[] encode();

	@Override
	public int getSerialNum() {
		return command;
	}

	public final void setListenSerial(int listenSerial) {
		this.listenSerial = listenSerial;
	}

	/** Bind serial of the listener registered for this type (0 if none). */
	public final int getListenSerial() {
		return listenSerial;
	}
}
