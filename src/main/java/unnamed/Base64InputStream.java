/*
 * Decodes a base64 character stream from the wrapped source into bytes, returning one byte per
 * read call. read pulls four alphabet or pad characters at a time, skipping CR and LF and
 * rejecting anything else. It turns each group into one to three bytes in decodedBuffer and hands
 * them out through position. endOfStream stops further reads once the source ends or a padded
 * group arrives.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends InputStream {
    /**
     * Holds the decoded bytes of the current group, each 0 to 255; position indexes the next one
     * to return.
     */
    private int[] decodedBuffer;
    private int position = 0;
    private boolean endOfStream = false;
    private InputStream source;

    public Base64InputStream(InputStream source) {
        this.source = source;
    }

    // Reads one group of four base64 characters and decodes it into decodedBuffer
    private void decodeBlock() throws IOException {
        char[] encodedChars = new char[4];
        int sz = 0;
        do {
            int c = source.read();
            if (c == -1) {
                if (sz != 0) {
                    throw new IOException("Bad base64 stream");
                }
                // A clean end at a group boundary leaves an empty buffer and sets endOfStream. A
                // partial group of 1 to 3 characters is an error.
                decodedBuffer = new int[0];
                endOfStream = true;
                return;
            }
            char c2 = (char) c;
            if ((Base64Constants.ALPHABET.indexOf(c2) != -1) || (c2 == Base64Constants.PAD)) {
                encodedChars[(sz++)] = c2;
            } else if ((c2 != '\r') && (c2 != '\n')) {
                throw new IOException("Bad base64 stream");
            }
        } while (sz < 4);
        boolean paddingEncountered = false;
        for (int i = 0; i < 4; i++) {
            if (encodedChars[i] == Base64Constants.PAD) {
                if (!paddingEncountered) {
                    paddingEncountered = true;
                }
            } else if (paddingEncountered) {
                throw new IOException("Bad base64 stream");
            }
        }
        if (encodedChars[3] == Base64Constants.PAD) {
            if (source.read() != -1) {
                throw new IOException("Bad base64 stream");
            }
            endOfStream = true;
            if (encodedChars[2] == Base64Constants.PAD) {
                sz = 1;
            } else {
                sz = 2;
            }
        } else {
            sz = 3;
        }
        int quantum = 0;
        for (int i = 0; i < 4; i++) {
            if (encodedChars[i] != Base64Constants.PAD) {
                quantum |= Base64Constants.ALPHABET.indexOf(encodedChars[i]) << 6 * (3 - i);
            }
        }
        this.decodedBuffer = new int[sz];
        for (int i = 0; i < sz; i++) {
            this.decodedBuffer[i] = (quantum >>> 8 * (2 - i) & 0xFF);
        }
    }

    @Override
    public final void close() throws IOException {
        source.close();
    }

    @Override
    public final int read() throws IOException {
        // A new group is decoded only when the current one is used up, so at most three decoded
        // bytes are held at a time.
        if ((this.decodedBuffer == null) || (this.position == this.decodedBuffer.length)) {
            if (endOfStream) { return -1; }
            char[] encodedChars = new char[4];
            int sz = 0;
            do {
                int c = source.read();
                // If the source ends before any character of a new group is read, the stream ends
                // with -1. If 1 to 3 characters were already read, it throws.
                if (c == -1) {
                    if (sz != 0) {
                        throw new IOException("Bad base64 stream");
                    }
                    this.decodedBuffer = null;
                    endOfStream = true;
                    return -1;
                }
                char c2 = (char) c;
                if ((Base64Constants.ALPHABET.indexOf(c2) != -1) || (c2 == Base64Constants.PAD)) {
                    encodedChars[(sz++)] = c2;
                } else if ((c2 == '\r') || (c2 == '\n')) {
                    continue;
                } else {
                    throw new IOException("Bad base64 stream");
                }
            } while (sz < 4);
            // Pad characters may only trail: a pad followed by a non-pad character in the same
            // group throws.
            boolean paddingEncountered = false;
            for (int i = 0; i < 4; i++) {
                if (encodedChars[i] == Base64Constants.PAD) {
                    if (!paddingEncountered) {
                        paddingEncountered = true;
                    }
                } else if (paddingEncountered) {
                    throw new IOException("Bad base64 stream");
                }
            }
            // A pad in the last position must be the end of the source, which is checked by
            // reading one more character. Two trailing pads leave one byte, one trailing pad
            // leaves two, and no pad leaves three.
            if (encodedChars[3] == Base64Constants.PAD) {
                if (source.read() != -1) {
                    throw new IOException("Bad base64 stream");
                }
                endOfStream = true;
                if (encodedChars[2] == Base64Constants.PAD) {
                    sz = 1;
                } else {
                    sz = 2;
                }
            } else {
                sz = 3;
            }
            // Each character's index in ALPHABET is a 6-bit value placed from the top of a 24-bit
            // quantum, and bytes are then taken 8 bits at a time from the top. Example: indices 1,
            // 2, 3, 4 give 1<<18 | 2<<12 | 3<<6 | 4 = 270532, which yields bytes 4, 32 and 196.
            int quantum = 0;
            for (int i = 0; i < 4; i++) {
                if (encodedChars[i] != Base64Constants.PAD) {
                    quantum |= Base64Constants.ALPHABET.indexOf(encodedChars[i]) << 6 * (3 - i);
                }
            }
            this.decodedBuffer = new int[sz];
            for (int i = 0; i < sz; i++) {
                this.decodedBuffer[i] = (quantum >>> 8 * (2 - i) & 0xFF);
            }
            if (this.decodedBuffer.length == 0) {
                this.decodedBuffer = null;
                return -1;
            }
            this.position = 0;
        }
        return this.decodedBuffer[(this.position++)];
    }
}
