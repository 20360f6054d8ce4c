/*
 * Turns command objects into text frames and turns received frames back into commands. encode
 * masks an EcpRequest payload with CodecUtils, splits bodies over 4095 characters into numbered
 * pieces, and writeMessage lays each frame into one shared output buffer. decode keeps a
 * ReadBuffer as the session tag. It first reads a six-byte header that gives the frame length,
 * then the rest of the frame, and splits it into fields. It joins pieces by message id until the
 * last one arrives, and then passes the unmasked payload to the listener's parseCommand.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;

public final class MessageCodecFilter extends IoFilter {
	public static final String HEADER_PREFIX = "@@,";
	public static final String RECORD_TERMINATOR = "\r\n";
	public static final String FOOTER_SUFFIX = "!" + RECORD_TERMINATOR;
	public static final String FIELD_SEPARATOR = ",";
	public static final String XOR_KEY = "Qx7rLm2v";
	/**
	 * Two prefix bytes plus four length bytes; decode reads this many before it knows the frame
	 * length.
	 */
	private static final int HEADER_LENGTH = 6;
	static final int tailMargin = 3;
	static final int minFieldCount = 3;
	CommandFactory listener;
	final String logTag = getClass().getSimpleName();
	StringBuilder decodeBuilder;
	StringBuilder encodeBuilder;
	/**
	 * Body text gathered so far for each unfinished message id; any fully decoded message clears
	 * the whole map.
	 */
	HashMap partialMessages;
	private final MessageFrame decodeMessage;
	private final MessageFrame encodeMessage;
	/**
	 * Shared by every encode call: encode clears it first, so the buffer it returns is only valid
	 * until the next call.
	 */
	private ByteBuffer outBuffer;

	{
		decodeBuilder = new StringBuilder(4096);
		encodeBuilder = new StringBuilder(4096);
		partialMessages = new HashMap(6);
		decodeMessage = new MessageFrame(false);
		encodeMessage = new MessageFrame(true);
		outBuffer = ByteBuffer.allocate(65535);
	}

	private MessageCodecFilter(String name) {
		super(name);
	}

	public static IoFilter create(CommandFactory listener) {
		MessageCodecFilter filter = new MessageCodecFilter("");
		filter.listener = listener;
		return filter;
	}

	/**
	 * Appends one frame as text after the bytes already in outBuffer and stores the frame's total
	 * byte length in frameLength; that length is inserted between the two prefix characters and
	 * the first comma.
	 */
	private void writeMessage(MessageFrame frame) {
		encodeBuilder.setLength(0);
		encodeBuilder.append(HEADER_PREFIX).append(frame.bodyLength).append(',')
				.append(frame.sequence).append(',').append(frame.messageId).append(',')
				.append(frame.source).append(',').append(frame.target).append(',')
				.append(frame.keyId).append(',').append('{').append(frame.body)
				.append('}').append(',').append(frame.status).append(',')
				.append(frame.timestamp).append(',').append(frame.checksum)
				.append(FOOTER_SUFFIX);
		// the total length also counts its own decimal digits
		int totalLength = encodeBuilder.toString().getBytes().length;
		int lengthStrSize = String.valueOf(totalLength).length();
		// Adding the digit count can itself add a digit: 98 bytes plus 2 digits gives 100, which
		// needs 3 digits, so the total becomes 98+2+1=101; 50 bytes plus 2 digits gives 52 and
		// stays at 52.
		if (totalLength + lengthStrSize >= Math.pow(10, lengthStrSize))
			totalLength = lengthStrSize + 1 + totalLength;
		else
			totalLength += lengthStrSize;
		frame.frameLength = totalLength;
		encodeBuilder.insert(2, String.valueOf(totalLength));
		byte[] bytes = encodeBuilder.toString().getBytes();
		// the pieces of a long message can outgrow the buffer, which then grows to hold them
		if (outBuffer.remaining() < bytes.length) {
			ByteBuffer grown = ByteBuffer.allocate(outBuffer.position() + bytes.length);
			((Buffer) outBuffer).flip();
			outBuffer = grown.put(outBuffer);
		}
		outBuffer.put(bytes);
	}

	/**
	 * Repeats the piece-joining steps of decode for a frame that is already parsed: it returns the
	 * listener's command once a whole message is in hand, otherwise it stores the text so far and
	 * returns null.
	 */
	private EcpRequest assemble(MessageFrame frame) {
		boolean assembled = frame.isComplete();
		String payload = null;
		EcpRequest result = null;
		if (assembled) {
			String keyId = frame.keyId;
			payload = CodecUtils.xorHexDecode(frame.body, XOR_KEY);
		} else {
			String fragment = (String) partialMessages.remove(frame.messageId);
			decodeBuilder.setLength(0);
			if (fragment != null && !fragment.trim().equals(""))
				decodeBuilder.append(fragment);
			decodeBuilder.append(frame.body);
			if (frame.isLastPiece()) {
				String keyId = frame.keyId;
				payload = CodecUtils.xorHexDecode(
						decodeBuilder.toString(), XOR_KEY);
				assembled = true;
			} else {
				partialMessages.put(frame.messageId, decodeBuilder.toString());
			}
		}
		if (assembled) {
			result = listener.parseCommand(payload);
			if (!partialMessages.isEmpty())
				partialMessages.clear();
		}
		return result;
	}

	@Override
	public final Object decode(Task task, IoSession session, Object data) {
		EcpRequest result = null;
		if (session.getTag() == null)
			session.setTag(new ReadBuffer());
		ReadBuffer readBuf = (ReadBuffer) session.getTag();
		ByteBuffer inBuf;
		if (data instanceof byte[])
			inBuf = ByteBuffer.wrap((byte[]) data);
		else
			inBuf = (ByteBuffer) data;
		if (inBuf.hasRemaining()) {
			byte[] raw = new byte[inBuf.remaining()];
			inBuf.get(raw);
			new String(raw);
			((Buffer) inBuf).position(inBuf.position() - raw.length);
			// header: 2-byte magic followed by up to 4 length digits ended by ','
			if (readBuf.receivedLength < HEADER_LENGTH) {
				int needed = HEADER_LENGTH - readBuf.receivedLength;
				if (inBuf.remaining() < needed) {
					readBuf.receivedLength += inBuf.remaining();
					readBuf.buffer.put(inBuf);
					return result;
				}
				while (readBuf.receivedLength < HEADER_LENGTH) {
					readBuf.buffer.put(inBuf.get());
					readBuf.receivedLength++;
				}
				((Buffer) readBuf.buffer).flip();
				short magic = readBuf.buffer.getShort();
				// The first two header bytes, read as a big-endian short, must equal a fixed
				// value; otherwise the header is dropped and the rest of this input is ignored, so
				// reading restarts on the next call.
				if (magic != 16448) {
					readBuf.receivedLength = 0;
					((Buffer) readBuf.buffer).clear();
					return result;
				}
				byte[] sizeBytes = new byte[4];
				readBuf.buffer.get(sizeBytes);
				// commaPos counts the length digits before the ',' byte (44); if the four bytes
				// hold no comma it stays 4.
				int commaPos = 0;
				for (byte b : sizeBytes) {
					if (b != 44)
						commaPos++;
					else
						break;
				}
				// Bytes after the comma belong to the body, so they are pushed back: for "@@98,x"
				// commaPos is 2, inBuf moves back 2 and receivedLength drops from 6 to 4, which
				// leaves the comma as the first body byte.
				if (commaPos < 4) {
					((Buffer) inBuf).position(inBuf.position() - 4 + commaPos);
					readBuf.receivedLength = readBuf.receivedLength
							- 4 + commaPos;
				}
				String sizeStr = new String(sizeBytes, 0, commaPos);
				decodeMessage.frameLength = Integer
						.parseInt(sizeStr);
				((Buffer) readBuf.buffer).clear();
			}
			// Body phase: runs on the call that finishes the header or on later calls, and stores
			// input until receivedLength reaches frameLength, which counts the whole frame
			// including its header.
			if (readBuf.receivedLength < decodeMessage.frameLength) {
				int missing = decodeMessage.frameLength - readBuf.receivedLength;
				if (inBuf.remaining() < missing) {
					readBuf.receivedLength += inBuf.remaining();
					readBuf.buffer.put(inBuf);
					return result;
				}
				while (readBuf.receivedLength < decodeMessage.frameLength) {
					readBuf.buffer.put(inBuf.get());
					readBuf.receivedLength++;
				}
				((Buffer) readBuf.buffer).flip();
				// Always reads frameLength-6 bytes. With two length digits, 94 bytes were
				// collected, so the last two, the line break, are left out.
				byte[] msgData = new byte[decodeMessage.frameLength
						- HEADER_LENGTH];
				readBuf.buffer.get(msgData);
				String content = new String(msgData);
				// Depending on the digit count, content ends in "!", "!\r" or "!\r\n"; searching
				// from three characters before the end finds the '!' in each case.
				String trimmed = content.substring(0,
						content.indexOf('!', content.length() - tailMargin));
				String[] fields = trimmed.split(FIELD_SEPARATOR);
				int idx = 0;
				// content starts with the pushed-back comma, so the first split field is empty and
				// is skipped.
				if (fields[0].trim().equals(""))
					idx++;
				decodeMessage.bodyLength = Integer.valueOf(fields[idx++]);
				decodeMessage.sequence = fields[idx++];
				decodeMessage.messageId = fields[idx++];
				decodeMessage.source = fields[idx++];
				decodeMessage.target = fields[idx++];
				decodeMessage.keyId = fields[idx++];
				decodeMessage.body = fields[idx++];
				decodeMessage.body = decodeMessage.body.substring(1,
						decodeMessage.body.length() - 1);
				decodeMessage.status = fields[idx++];
				decodeMessage.timestamp = fields[idx++];
				decodeMessage.checksum = fields[idx++];
				if (decodeMessage.isComplete()) {
					String keyId = decodeMessage.keyId;
					String payload = CodecUtils.xorHexDecode(
							decodeMessage.body, XOR_KEY);
					result = listener.parseCommand(payload);
					if (!partialMessages.isEmpty())
						partialMessages.clear();
				} else {
					// Pieces are joined under their message id: three pieces give stored text A,
					// then AB, and on the last piece ABC is unmasked and parsed.
					String accumulated = (String) partialMessages
							.remove(decodeMessage.messageId);
					decodeBuilder.setLength(0);
					if (accumulated != null
							&& !accumulated.trim().equals(""))
						decodeBuilder.append(accumulated);
					decodeBuilder.append(decodeMessage.body);
					if (decodeMessage.isLastPiece()) {
						String keyId = decodeMessage.keyId;
						String payload = CodecUtils.xorHexDecode(
								decodeBuilder.toString(), XOR_KEY);
						result = listener.parseCommand(payload);
						if (!partialMessages.isEmpty())
							partialMessages.clear();
					} else {
						partialMessages.put(decodeMessage.messageId,
								decodeBuilder.toString());
					}
				}
				readBuf.receivedLength = 0;
				((Buffer) readBuf.buffer).clear();
			}
		}
		return result;
	}

	@Override
	public final Object encode(Task task, IoSession session,
			Object message) {
		((Buffer) outBuffer).clear();
		// Each call masks the payload and refreshes the timestamp on the single shared
		// encodeMessage; its other fields keep whatever values they already had.
		String payload = ((EcpRequest) message).buildRequest();
		AppLog.logPackOut("" + payload);
		MessageFrame frame = encodeMessage;
		String keyId = encodeMessage.keyId;
		frame.body = CodecUtils.xorHexEncode(payload, XOR_KEY);
		encodeMessage.bodyLength = encodeMessage.body.length();
		encodeMessage.timestamp = MessageFrame.DATE_FORMAT
				.format(new Date());
		// bodies longer than 4095 chars are sent as numbered pieces
		if (encodeMessage.bodyLength > 4095) {
			// For 10000 characters: ceil(10000/4095)=3 pieces covering [0,4095), [4095,8190) and
			// [8190,10000), each with its own checksum and a sequence built from the type code,
			// piece number and piece count.
			int packetCount = (int) Math.ceil(encodeMessage.bodyLength / 4095.0d);
			int partIndex = 1;
			int startPos = 0;
			int endPos = 4095;
			while (true) {
				MessageFrame piece = encodeMessage.copy();
				piece.sequence = PayloadType.cmdAndCmd.getTypeCode() + partIndex + ""
						+ packetCount;
				partIndex++;
				String chunk = encodeMessage.body.substring(startPos,
						endPos);
				piece.bodyLength = endPos - startPos;
				piece.body = chunk;
				piece.checksum = MessageFrame.computeChecksum(piece.sequence, piece.messageId,
						piece.source, piece.target, piece.keyId, piece.status,
						piece.body, piece.timestamp);
				writeMessage(piece);
				// Every piece is appended to outBuffer, so the returned buffer holds all pieces
				// back to back.
				if (endPos >= encodeMessage.bodyLength)
					break;
				startPos = endPos;
				endPos = startPos + 4095;
				if (endPos > encodeMessage.bodyLength)
					endPos = encodeMessage.bodyLength;
			}
		} else {
			encodeMessage.checksum = MessageFrame
					.computeChecksum(encodeMessage.sequence, encodeMessage.messageId,
							encodeMessage.source, encodeMessage.target,
							encodeMessage.keyId, encodeMessage.status,
							encodeMessage.body, encodeMessage.timestamp);
			writeMessage(encodeMessage);
		}
		((Buffer) outBuffer).flip();
		return outBuffer;
	}

	@Override
	public final ResultType preDecode(Task task, IoSession session,
			Object data) {
		// Only raw input, a byte array or a ByteBuffer, is accepted for decode.
		if (data instanceof byte[] || data instanceof ByteBuffer)
			return ResultType.OK;
		return ResultType.NOT_OK;
	}

	@Override
	public final ResultType preEncode(Task task, IoSession session,
			Object message) {
		if (message == null)
			return ResultType.NOT_OK;
		if (message instanceof EcpRequest)
			return ResultType.HANDLED;
		return ResultType.OK;
	}
}
