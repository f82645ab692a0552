package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;

/**
 * The output of one write. Writers append the markup to it and count the
 * lines they put on the page with incLines, which the paginated containers
 * read back with getNumLines. Appending is declared as writing to a stream,
 * so writers may catch the IOException.
 */
public class WriterBuffer {

	/** The markup written so far */
	private final StringBuffer buffer = new StringBuffer(4096);

	/** Number of lines written so far */
	private int numLines = 0;

	/**
	 * The IOException is never thrown here, since StringBuffer appends cannot fail. The clause
	 * lets code written for streams compile unchanged.
	 */
	public WriterBuffer append(String s) throws IOException {
		buffer.append(s);
		return this;
	}

	public WriterBuffer append(char c) throws IOException {
		buffer.append(c);
		return this;
	}

	public WriterBuffer append(int i) throws IOException {
		buffer.append(i);
		return this;
	}

	public WriterBuffer append(long l) throws IOException {
		buffer.append(l);
		return this;
	}

	public WriterBuffer append(boolean b) throws IOException {
		buffer.append(b);
		return this;
	}

	public WriterBuffer append(Object o) throws IOException {
		buffer.append(o);
		return this;
	}

	/**
	 * Counts one more line written
	 */
	public void incLines() {
		// Nothing in append touches this count. A writer that puts a line on the page must call
		// this itself, or the paginated containers undercount.
		numLines++;
	}

	/**
	 * Gets the number of lines written so far
	 */
	public int getNumLines() {
		return numLines;
	}

	/**
	 * This is the length in characters of the markup, not in lines.
	 */
	public int length() {
		return buffer.length();
	}

	public String toString() {
		return buffer.toString();
	}
}
