/*
 * Gives the elements of a List as the rows of a collection, checking each row index itself.
 */
package org.vallerio.tidmobile.data;

import java.util.List;

/**
 * Collection whose rows are the elements of a List.
 */
public class ListCollectionData extends CollectionData {

	private List rows;

	public ListCollectionData(List rows) {
		this.rows = rows;
	}

	public int size() {
		return rows.size();
	}

	public Object get(int row) {
		// Valid rows run from 0 to size minus one, so an empty list rejects every row with
		// NoSuchRecordException.
		if (row < 0 || row >= rows.size()) {
			throw new NoSuchRecordException("No row " + row + " in a list of " + rows.size());
		}
		return rows.get(row);
	}
}
