package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;

import org.vallerio.tidmobile.tags.TableTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TitleTag;

public class TableUtil
{
	/**
	 * Row-number variable name. The placeholder on the next line is built from it as
	 * "${_MYMW_ROW_NUMBER}", so renaming it changes both constants.
	 */
	public static final String	MYMW_ROW_NUMBER			= "_MYMW_ROW_NUMBER";
	public static final String	MYMW_ROW_NUMBER_VARIABLE	= "${" + MYMW_ROW_NUMBER + "}";

	/**
	 * Print the table's title.
	 * 
	 * @param wd
	 *            WriterData
	 * @param tableTag
	 *            the TableTag
	 * @return true if it was printed, otherwise return false.
	 */
	public static boolean printTitle(WriterData wd, TableTag tableTag) throws IOException
	{
		// Returns false both when the table has no title and when the title's "include" style is
		// not true. Only a defined title's TitleTag is consulted.
		boolean out = false;
		if (TidMobileTag.isDefined(tableTag.getTitle()))
		{
			TitleTag title = tableTag.getTitleTag();
			boolean include = title.getStyleValueAsBoolean("include");
			if (include)
			{
				WriterUtil.printTitleTech(wd, title);
				out = true;
			}
		}
		return out;
	}

	/**
	 * Get the styles in a String.
	 * 
	 * @param wd
	 * @param tableTag
	 * 
	 * @return a String with all the styles
	 */
	public static String getStylesTable(WriterData wd, TableTag tableTag)
	{
		// Styles are appended in a fixed order (common, width, align, border-style), each ending
		// in ";". Only whether width is defined matters, because its value is not written. Returns
		// "" and never null when nothing is defined.
		String out = "";
		String common = WriterUtil.styleTagForXhtml(wd, tableTag);
		String align = tableTag.getStyleValue("align");
		String width = tableTag.getStyleValue("width");
		String border_style = tableTag.getStyleValue("border-style");

		// Put the styles
		StringBuffer buf = new StringBuffer();
		if (TidMobileTag.isDefined(common))
		{
			buf.append(common);
		}
		if (TidMobileTag.isDefined(width))
		{
			buf.append("width:100%;");
		}
		if (TidMobileTag.isDefined(align))
		{
			buf.append("text-align:").append(align).append(";");
		}
		if (TidMobileTag.isDefined(border_style))
		{
			buf.append("border-style:").append(border_style).append(";");
		}
		if (buf.length() > 0)
		{
			out = buf.toString();
		}
		return out;
	}

}
