package com.normelin.uml.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Reads the characters of a reader as UTF-8 bytes. Characters are encoded per code point, so a
 * surrogate pair split between two reads of the reader still gives one 4-byte sequence.
 */
public class ReaderInputStream extends InputStream {
	private final Reader reader;
	private final CharsetEncoder encoder = Charset.forName("UTF-8").newEncoder()
		.onMalformedInput(CodingErrorAction.REPLACE)
		.onUnmappableCharacter(CodingErrorAction.REPLACE);

	/** Characters read but not yet encoded; kept in read mode between fills. */
	private final CharBuffer chars = CharBuffer.allocate(1024);
	/** Encoded bytes not yet returned; kept in read mode between fills. */
	private final ByteBuffer bytes = ByteBuffer.allocate(4096);

	private boolean endOfInput = false;
	private boolean finished = false;

	public ReaderInputStream(Reader reader) {
		super();
		this.reader = reader;
		chars.flip();
		bytes.flip();
	}

	/**
	 * Encodes more characters until some bytes are pending. Returns false once the reader is
	 * exhausted and every byte has been returned.
	 */
	private boolean fill() throws IOException {
		while (!bytes.hasRemaining()) {
			if (finished)
				return false;
			if (!endOfInput) {
				// An unpaired high surrogate left over from the last encode moves to the front.
				chars.compact();
				int count = reader.read(chars);
				chars.flip();
				if (count == -1)
					endOfInput = true;
			}
			bytes.clear();
			CoderResult result = encoder.encode(chars, bytes, endOfInput);
			if (endOfInput && result.isUnderflow() && encoder.flush(bytes).isUnderflow())
				finished = true;
			bytes.flip();
		}
		return true;
	}

	@Override
	public int read() throws IOException {
		if (!fill())
			return -1;
		return bytes.get() & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		if (!fill())
			return -1;
		int count = Math.min(len, bytes.remaining());
		bytes.get(b, off, count);
		return count;
	}

	/**
	 * Closes the reader.
	 */
	@Override
	public void close() throws IOException {
		reader.close();
	}
}
