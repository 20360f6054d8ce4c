/*
 * Sits after another filter and converts between Packet and BinaryMessage objects. preEncode
 * stores the message or message array in a field, and encode turns it into the one reused Packet
 * or into a new Packet array, so the two must run in that order for each message. decode asks the
 * registry for a BinaryMessage by command code and lets it read the packet payload.
 */
package unnamed;

import base.tina.core.task.AbstractResult;
import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskResult;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;

public final class PacketCodecFilter extends IoFilter {
	TaskListenerFactory registry;
	private BinaryMessage pendingPacket;
	private BinaryMessage[] pendingPackets;
	private final Packet encodeBuffer;

	PacketCodecFilter(String name, IoFilter next) {
		super(name, true);
		linkAfter(next);
		encodeBuffer = new Packet();
	}

	private void setRegistry(TaskListenerFactory registry) {
		this.registry = registry;
	}

	@Override
	public final Object decode(Task task, IoSession session,
			Object preDecodeResult) {
		if (preDecodeResult instanceof AbstractResult) {
			return (ITaskResult) preDecodeResult;
		} else {
			Packet packet = (Packet) preDecodeResult;
			// "& 255" makes the command byte unsigned (0 to 255) before the lookup; if the
			// registry returns null, that null is returned.
			BinaryMessage outPacket = registry.createListener(packet.command & 255);
			if (outPacket != null) {
				outPacket.decode(packet.payload);
			}
			return outPacket;
		}
	}

	@Override
	public final Object encode(Task task, IoSession session,
			Object preEncodeResult) {
		Object encodeResult = null;
		if (pendingPacket != null) {
			encodeBuffer.command = (byte) pendingPacket.command;
			byte[] data = pendingPacket.encode();
			// Only command 0 may carry a null payload; a null payload for any other command
			// throws.
			if (data != null || encodeBuffer.command == 0)
				encodeBuffer.setPayload(data);
			else {
				throw new NullPointerException();
			}
			encodeResult = encodeBuffer;
			// Clearing the pending field means a second encode without a new preEncode returns
			// null.
			pendingPacket = null;
		} else if (pendingPackets != null) {
			Packet[] packets = new Packet[pendingPackets.length];
			for (int i = 0; i < pendingPackets.length; i++) {
				packets[i] = new Packet();
				packets[i].command = (byte) pendingPackets[i].command;
				byte[] data = pendingPackets[i].encode();
				if (data == null) {
					throw new NullPointerException();
				}
				packets[i].setPayload(data);
			}
			encodeResult = packets;
			pendingPackets = null;
		}
		return encodeResult;
	}

	@Override
	public final ResultType preDecode(Task task, IoSession session,
			Object decodeObj) {
		if (decodeObj == null) {
			return ResultType.NOT_OK;
		} else if (decodeObj instanceof AbstractResult
				|| decodeObj instanceof Packet) {
			return ResultType.HANDLED;
		}
		return ResultType.OK;
	}

	@Override
	public final ResultType preEncode(Task task, IoSession session,
			Object encodeObj) {
		if (encodeObj == null) {
			return ResultType.NOT_OK;
		} else if (encodeObj instanceof BinaryMessage) {
			pendingPacket = (BinaryMessage) encodeObj;
			return ResultType.HANDLED;
		} else if (encodeObj instanceof BinaryMessage[]) {
			pendingPackets = (BinaryMessage[]) encodeObj;
			return ResultType.HANDLED;
		}
		return ResultType.OK;
	}
}
