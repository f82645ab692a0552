package org.vallerio.tidmobile.tags.writers.common;

import java.util.HashMap;
import java.util.Map;

import org.vallerio.tidmobile.tags.TableTag;
import org.vallerio.tidmobile.tags.TdTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TrTag;
import org.vallerio.tidmobile.util.StringUtil;

public class TdUtil
{
	/**
	 * Get the url that activate the row contains this cell.
	 * 
	 * @param wd
	 * @param tdTag
	 * @return the url
	 */
	public static String getSelURL(WriterData wd, TdTag tdTag)
	{

		// Assumes the cell's parent is a TrTag and that row's parent is a TableTag. Any other
		// nesting throws ClassCastException.
		TrTag tr = (TrTag) tdTag.getParentTag();
		TableTag table = (TableTag) tr.getParentTag();
		String thisRowId = tr.getId();
		String thisTableId = table.getId();

		// Only an empty row id is replaced by the row's number in the table. A null id stays null
		// and is put into the map as is.
		if (thisRowId != null && thisRowId.length() == 0)
		{
			thisRowId = Integer.toString(table.getRowNumber(wd, tr));
		}

		// Parameters sent are the table as component, "onclick" as event, the cell position under
		// "_P_PST", and the row value under "<tableId>_VAL".
		Map params = new HashMap();
		params.put("_C", thisTableId);
		params.put("_E", "onclick");
		params.put(new StringBuffer("_P_").append("PST").toString(), Integer.toString(tdTag.getPosition()));
		params.put(new StringBuffer(thisTableId).append("_VAL").toString(), thisRowId);

		return WriterUtil.getURL(wd, params);
	}

	/**
	 * Get the columns of the table
	 * 
	 * @param tdTag
	 * @param style
	 *            the style holding the comma separated column list
	 * @return index of the columns, -1 for values that are not numbers
	 */
	public static int[] getMultiColumnsFromTable(TdTag tdTag, String style)
	{
		// Spaces are stripped before splitting, so "1, 3" gives {1,3}. Entries that do not parse
		// become -1, so "1,x" gives {1,-1}. A missing style gives an empty array, never null.
		int[] out = null;
		String selcolumnValue = tdTag.getStyleValue(style);
		if (selcolumnValue != null)
		{
			selcolumnValue = StringUtil.replaceAll(selcolumnValue, " ", "");
			String[] values = StringUtil.split(selcolumnValue, ",");
			out = new int[values.length];
			for (int i = 0; i < values.length; i++)
			{
				try
				{
					out[i] = Integer.parseInt(values[i]);
				}
				catch (Exception e)
				{
					out[i] = -1;
				}
			}
		}
		else
		{
			out = new int[0];
		}
		return out;
	}

	/**
	 * Check if the column number is marked as "select"
	 * 
	 * @param selectedColumns
	 * @param thisColumn
	 * @return true if the column is in the list
	 */
	public static boolean isInMultiColumn(int[] selectedColumns, int thisColumn)
	{
		if (selectedColumns != null)
		{
			for (int i = 0; i < selectedColumns.length; i++)
			{
				if (thisColumn == selectedColumns[i])
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Check if the column is "selectable"
	 * 
	 * @param tdTag
	 * @param columnIndex
	 * @return true if the cell is selectable
	 */
	public static boolean isSelCell(TdTag tdTag, int columnIndex)
	{
		boolean ret = false;
		// An explicit sel-cell style takes precedence over the sel-column list. The list is only
		// read when sel-cell is undefined.
		if (TidMobileTag.isDefined(tdTag.getStyleValue("sel-cell")))
		{
			ret = tdTag.getStyleValueAsBoolean("sel-cell");
		}
		else
		{
			int[] selcolumns = getMultiColumnsFromTable(tdTag, "sel-column");
			ret = isInMultiColumn(selcolumns, columnIndex);
		}
		return ret;
	}

}
