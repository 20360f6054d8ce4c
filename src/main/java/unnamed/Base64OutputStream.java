/*
 * Encodes written bytes as base64. write packs up to three bytes into the 24-bit buffer, and
 * encodeBlock turns them into four characters, writing CRLF before a group whenever lineCount has
 * reached lineLength. close encodes any partial group with pad characters before closing the
 * underlying stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream {
    private OutputStream out = null;
    private int buffer = 0;
    private int bufferedCount = 0;
    private int lineCount = 0;
    private int lineLength = 0;

    private Base64OutputStream(OutputStream out) {
        this(out, 76);
    }

    public Base64OutputStream(OutputStream out, int lineLength) {
        this.out = out;
        this.lineLength = lineLength;
    }

    protected final void encodeBlock() throws IOException {
        if (this.bufferedCount > 0) {
            if ((lineLength > 0) && (lineCount == lineLength)) {
                out.write("\r\n".getBytes());
                lineCount = 0;
            }
            // Each shift pair isolates one 6-bit field: <<8 >>>26 takes bits 23 to 18, <<14 >>>26
            // takes bits 17 to 12, and so on. With one buffered byte the last two characters are
            // pads; with two, only the last one is.
            char base64One = Base64Constants.ALPHABET.charAt(buffer << 8 >>> 26);
            char base64Two = Base64Constants.ALPHABET.charAt(buffer << 14 >>> 26);
            char base64Three =
                    this.bufferedCount < 2 ? Base64Constants.PAD : Base64Constants.ALPHABET
                            .charAt(buffer << 20 >>> 26);
            char base64Four =
                    this.bufferedCount < 3 ? Base64Constants.PAD : Base64Constants.ALPHABET
                            .charAt(buffer << 26 >>> 26);
            out.write(base64One);
            out.write(base64Two);
            out.write(base64Three);
            out.write(base64Four);
            lineCount += 4;
            this.bufferedCount = 0;
            this.buffer = 0;
        }
    }

    @Override
    public final void close() throws IOException {
        encodeBlock();
        out.close();
    }

    @Override
    public final void write(int val) throws IOException {
        this.buffer |= (val & 0xFF) << 8 * (2 - this.bufferedCount);
        this.bufferedCount += 1;
        if (this.bufferedCount == 3) {
            encodeBlock();
        }
    }
}
