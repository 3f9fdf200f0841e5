package com.galtanix.commons.textutil;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
	/**
	 * Closes the stream. A null stream is skipped and an IOException on closing is ignored.
	 */
	public static void close(Closeable stream) {
		if(stream == null)
			return;
		try {
			stream.close();
		} catch(IOException ignore) {}
	}
}
