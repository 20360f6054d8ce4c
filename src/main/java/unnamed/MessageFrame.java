package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The fields of one text frame (see MessageCodecFilter). sequence is the payload type code, then
 * the piece index and the piece count, one digit each.
 */
final class MessageFrame {
	static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

	int frameLength;
	int bodyLength;
	String sequence;
	String messageId;
	String source;
	String target;
	String keyId;
	String body;
	String status;
	String timestamp;
	String checksum;

	/** An outgoing frame starts as the single piece of a new message. */
	MessageFrame(boolean outgoing) {
		if (outgoing) {
			sequence = PayloadType.cmdAndCmd.getTypeCode() + "11";
			messageId = IdGenerator.randomHexId();
			source = "";
			target = "";
			keyId = "";
			status = "0";
		}
	}

	/** True when the frame is the only piece of its message. */
	boolean isComplete() {
		return sequence.substring(2).equals("11");
	}

	/**
	 * The last piece of a split message. Its number and the count follow each other with no mark
	 * between them, so it is the piece whose two halves are the same ("1212" is 12 of 12).
	 */
	boolean isLastPiece() {
		String seq = sequence.substring(2);
		return seq.length() % 2 == 0 && seq.regionMatches(0, seq, seq.length() / 2, seq.length() / 2);
	}

	MessageFrame copy() {
		MessageFrame frame = new MessageFrame(false);
		frame.frameLength = frameLength;
		frame.bodyLength = bodyLength;
		frame.sequence = sequence;
		frame.messageId = messageId;
		frame.source = source;
		frame.target = target;
		frame.keyId = keyId;
		frame.body = body;
		frame.status = status;
		frame.timestamp = timestamp;
		frame.checksum = checksum;
		return frame;
	}

	static String computeChecksum(String sequence, String messageId, String source, String target, String keyId,
			String status, String body, String timestamp) {
		return CodecUtils.digestHex(sequence + messageId + source + target + keyId + status + body + timestamp);
	}
}
