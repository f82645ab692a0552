package org.vallerio.tidmobile.data;

import java.lang.reflect.Array;

/**
 * Collection whose rows are the elements of an array (of objects or of primitives).
 */
public class ArrayCollectionData extends CollectionData {

	private Object rows;

	/**
	 * @param rows an array
	 */
	public ArrayCollectionData(Object rows) {
		this.rows = rows;
	}

	public int size() {
		// A non-array fails here with IllegalArgumentException on first use, not in the
		// constructor.
		return Array.getLength(rows);
	}

	public Object get(int row) {
		if (row < 0 || row >= Array.getLength(rows)) {
			throw new NoSuchRecordException("No row " + row + " in an array of " + Array.getLength(rows));
		}
		return Array.get(rows, row);
	}
}
