package org.vallerio.tidmobile.data;

import org.vallerio.tidmobile.context.Caller;

/**
 * Rows of a collection bound to a menu, list or table. A row may be a List or an array (columns
 * by index), a Map (columns by key) or a bean (columns by getter).
 */
public abstract class CollectionData {

	/**
	 * @return the number of rows
	 */
	public abstract int size();

	/**
	 * @param row row index, from 0
	 * @return the row
	 * @throws NoSuchRecordException when there is no such row
	 */
	public abstract Object get(int row);

	/**
	 * Gets a column of a row by name: a Map key, a getter of a bean, or an index written as a
	 * number for List and array rows.
	 * @return the value, or null when the row has no such column
	 * @throws NoSuchRecordException when there is no such row
	 */
	public Object get(int row, String column) {
		// The column is a dotted Caller path, so "address.city" reads a nested value. A missing
		// row throws before Caller runs.
		return Caller.call(get(row), column);
	}

	/**
	 * Gets a column of a row by position.
	 * @return the value, or null when the row has no such column
	 * @throws NoSuchRecordException when there is no such row
	 */
	public Object get(int row, int column) {
		// Column 2 becomes "2". That is an index on List or array rows but the key "2" on a Map
		// row.
		return Caller.call(get(row), Integer.toString(column));
	}
}
