/*
 * Single-method contract for anything that can supply a File through getFile.
 */
package app.core;

import java.io.File;

public interface FileSource
{
	public File getFile();
}
