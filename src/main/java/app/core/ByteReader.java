/*
 * Single-method contract that takes a buffer, an offset and a length, returns an int and may throw
 * IOException.
 */
package app.core;

import java.io.IOException;

public interface ByteReader {
  int read(byte[] buffer, int offset, int length) throws IOException;
}
