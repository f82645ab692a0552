/*
 * Reads table rows from CollectionData using either a positional bind format or named members. A
 * non-empty bindFormat takes priority. "iddata" reserves column 0 for the row id and "styledata"
 * reserves it for the style. "idstyledata" reserves column 0 for the id and column 1 for the
 * style. Data cells start after the reserved columns, and any other non-empty format uses every
 * column as data. With a null or empty format, each value comes from the named member passed in,
 * or is null if that name is undefined.
 */
package org.vallerio.tidmobile.tags;

import java.lang.reflect.Array;
import java.util.List;

import org.vallerio.tidmobile.data.CollectionData;

class CompatibleTableWrapper {
	
	CollectionData data;
	String bindFormat;
	boolean backBindFormat;
	
	CompatibleTableWrapper(CollectionData data, String bindFormat) {
		this.data = data;
		this.bindFormat = bindFormat;
		this.backBindFormat = ! (bindFormat == null || bindFormat.equals(""));
	}
	
	/**
	 * Under "iddata" or "idstyledata", row 4 gives data.get(4, 0). Under any other non-empty
	 * format, such as "styledata", row 4 gives the string "4".
	 */
	Object getRowId(int row, String bindidmember) {
		Object rowId = null;
		if (this.backBindFormat) { //The bind format has priority over the member binding
			if ((! this.bindFormat.equals("iddata")) &&
					(! this.bindFormat.equals("idstyledata")))
				rowId = new Integer(row).toString();
			else rowId = data.get(row, 0);
		} else {
			if (TidMobileTag.isDefined(bindidmember))
				rowId = data.get(row, bindidmember);
		}
		
		return rowId;
	}
	
	/**
	 * Ignores bindFormat; with no title member, the caller's key is returned as the title.
	 */
	Object getRowTitle(int row, String bindtitlemember, String key) {
		Object out = null;
		if (bindtitlemember != null && 
				! bindtitlemember.equals(""))
			out = data.get(row, bindtitlemember);
		else
			out = key;
		return out;
	}
	
	Object getRowStyle(int row, String bindstylemember) {
		Object out = null;
		
		if (this.backBindFormat) {
			if (this.bindFormat.equals("styledata"))
				out = data.get(row, 0);
			else if (this.bindFormat.equals("idstyledata"))
				out = data.get(row, 1);
			else out = null;
		} else {
			if (bindstylemember != null && 
					! bindstylemember.equals(""))
				out = data.get(row, bindstylemember);
		}
		return out;
	}

	//index is the column position
	Object getRowTd(int row, String bindMember, int index) {
		Object out = null;
		
		if (this.backBindFormat) {
			if (this.bindFormat.equals("iddata") || this.bindFormat.equals("styledata"))
				out = data.get(row, index + 1);
			else if (this.bindFormat.equals("idstyledata"))
				out = data.get(row, index + 2);
			else
				out = data.get(row, index);
		} else {
			if (TidMobileTag.isDefined(bindMember)) {
				if ("_MYMW_ROW_NUMBER".equals(bindMember))
					out = Integer.toString(row + 1);
					
				else
					out = data.get(row, bindMember);
			}
		}
		return out;
	}

	Object getCellStyle(int row, String styleMember) {
		Object out = null;

		if (styleMember != null && 
				! styleMember.equals(""))
			out = data.get(row, styleMember);
		
		return out;
	}
	
	int size() {
		return data.size();
	}
	
	/**
	 * Counts the row's elements if it is a List or an array, or returns -1 for any other type,
	 * then subtracts the reserved columns. A 5-element array under "idstyledata" gives 3.
	 */
	int getRowSize(int row) { 
		int out = 0;
		Object rowAux = null; 
		
		rowAux = data.get(row);

		if (rowAux instanceof List)
			out = ((List) rowAux).size();
		else if (rowAux.getClass().isArray())
			out = Array.getLength(rowAux);
		else 	// Unknown
			out = -1;
		
		if(this.backBindFormat) {
			if(this.bindFormat.equals("iddata") || this.bindFormat.equals("styledata"))
				out --;
			else if (this.bindFormat.equals("idstyledata"))
				out -= 2;
		}
		
		return out;
	}
}
