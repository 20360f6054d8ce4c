package base.tina.external.io;

import base.tina.core.task.Task;

/**
 * One link of a codec chain, walked from the filter a request names along linkAfter order.
 * Encoding: preEncode HANDLED makes this filter encode the object, OK passes it on unchanged,
 * NOT_OK drops it. Decoding: preDecode OK or HANDLED makes this filter decode it, NOT_OK passes
 * it on unchanged.
 */
public abstract class IoFilter {
	public enum ResultType {
		OK, NOT_OK, HANDLED
	}

	protected final String name;
	private IoFilter next;

	public IoFilter(String name) {
		this.name = name;
	}

	/** manual is not used by the chain. */
	public IoFilter(String name, boolean manual) {
		this(name);
	}

	/** Puts this filter after prev in the chain. */
	public void linkAfter(IoFilter prev) {
		next = prev.next;
		prev.next = this;
	}

	public abstract ResultType preEncode(Task task, IoSession session, Object obj);

	public abstract Object encode(Task task, IoSession session, Object obj);

	public abstract ResultType preDecode(Task task, IoSession session, Object obj);

	public abstract Object decode(Task task, IoSession session, Object obj);

	public static Object encodeChain(IoFilter filter, Task task, IoSession session, Object obj) {
		for (; filter != null && obj != null; filter = filter.next) {
			ResultType type = filter.preEncode(task, session, obj);
			if (type == ResultType.NOT_OK) return null;
			if (type == ResultType.HANDLED) obj = filter.encode(task, session, obj);
		}
		return obj;
	}

	public static Object decodeChain(IoFilter filter, Task task, IoSession session, Object obj) {
		for (; filter != null && obj != null; filter = filter.next)
			if (filter.preDecode(task, session, obj) != ResultType.NOT_OK) obj = filter.decode(task, session, obj);
		return obj;
	}
}
