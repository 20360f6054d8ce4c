/*
 * Contract mapping a String to a String and an Appendable to an Appendable.
 */
package unnamed;

public interface TextEscaper {

	public abstract Appendable escapeTo(Appendable appendable);

	public abstract String escape(String s);
}
