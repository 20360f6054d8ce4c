package unnamed;

/**
 * The Base64 alphabet and pad character.
 */
public final class Base64Constants {
	public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	public static final char PAD = '=';
}
