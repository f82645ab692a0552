/*
 * Writes a list tag as HTML for the current request, and writes nothing when the tag is hidden or
 * has no items. Colours come from the tag's style or from device capabilities. Items are then
 * written inside an `<ol>` or `<ul>`, with `ItemHtmlWriter` rendering each item. A single counter,
 * contRow, alternates row colours and also advances for the previous-page link. Paging is shown
 * either as a paging header at the top or bottom, or as previous and next links around the list,
 * through `PaginationHeaderUtil`.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;
import java.util.List;

import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.ItemTag;
import org.vallerio.tidmobile.tags.ListTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.ListUtil;
import org.vallerio.tidmobile.tags.writers.common.PaginationHeaderUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;
import org.vallerio.tidmobile.util.MiscUtilities;

public class ListHtmlWriter
{	
	public static void write(WriterData wd, ListTag listTag) throws IOException
	{
		if (listTag.isVisible(wd.getContext()))
		{
			List itemSet = ListTag.getItemsFromContext(wd, listTag);
			
			int maxrows = listTag.getStyleValueAsInt("max-rows");			
			
			// A null or empty item set writes nothing at all, not even the title.
			if (listTag != null && itemSet != null && itemSet.size() > 0)
			{		
				ListUtil.printTitle(wd, listTag);
								
				String list_style_type = listTag.getStyleValue("list-style-type");
				
				String bgcolor1 = null;
				String bgcolor2 = null;
				String color1 = null;
				String color2 = null;
				
				// Colours are resolved only when "colored" is set. Otherwise all four stay null
				// and are never read, because every use below is guarded by the same flag.
				boolean isColored = listTag.getStyleValueAsBoolean("colored");
				
				if (isColored == true)
				{
					bgcolor1 = listTag.getStyleValue("background-color1");
					color1 = listTag.getStyleValue("color1");
					if (bgcolor1 == null)
					{
						bgcolor1 = ContextUtil.getUserDeviceCapability("readableBackgroundColor1", wd.getContext());
					}
					// The device capability can also be missing, so an unset background ends up as
					// an empty string rather than null. Defined values go through `rgbToHex`
					// before use.
					if (bgcolor1 == null)
						bgcolor1 = "";
					else 
						bgcolor1 = MiscUtilities.rgbToHex(bgcolor1);
					if (color1 == null)
						color1 = "";
					else
						color1 = MiscUtilities.rgbToHex(color1);
					bgcolor2 = listTag.getStyleValue("background-color2");
					color2 = listTag.getStyleValue("color2");
					if (bgcolor2 == null)
					{
						bgcolor2 = ContextUtil.getUserDeviceCapability("readableBackgroundColor2", wd.getContext());
					}
					if (bgcolor2 == null)
						bgcolor2 = "";
					else 
						bgcolor2 = MiscUtilities.rgbToHex(bgcolor2);
					if (color2 == null)
						color2 = "";
					else 
						color2 = MiscUtilities.rgbToHex(color2);
				}
				
				// Rows are counted from 1, so odd rows take colour 1 and even rows colour 2.
				int contRow = 1;
				
				// With pagination-type "pagingheader", page-position picks the header's place:
				// "top" puts it here and any other value puts it after the list. Without a header,
				// previous and next links are used instead.
				boolean pagingHeader = "pagingheader".equals(listTag.getStyleValue("pagination-type"));
				
				boolean headerTop = "top".equals(listTag.getStyleValue("page-position"));
				
				int totalSize = ListTag.getNumberOfItems(wd, listTag);
				
				boolean isPaging = PaginationHeaderUtil.isPaging(wd.getContext(), listTag.getId(), listTag.isPaginate(), listTag.getNumberOfStaticItems(), 
																listTag.getOptionsbind(), listTag.getTextmember(), totalSize, maxrows);
				
				if (isPaging && pagingHeader && headerTop)
					PaginationHeaderUtil.putPaginationHeaderHtml_web_3_2(wd, listTag, listTag.getId(), listTag.isPaginate(), totalSize, listTag.getNumberOfStaticItems(), 
							listTag.getOptionsbind(), listTag.getTextmember(), maxrows);
				
				// The previous link takes the first colour slot. Example: contRow becomes 2, so
				// the first item gets background-color2 and color2.
				if (!pagingHeader && PaginationHeaderUtil.previousPageExists(wd.getContext(), listTag.getId(), listTag.isPaginate()))
				{
					PaginationHeaderUtil.putPreviousLink(wd, listTag, listTag.getId(), null);
					contRow++;
					
					BrHtmlWriter.write(wd, BrTag.getPlainInstance());
					wd.out.incLines();
				}
				
				// The first item decides whether the items are wrapped in an HTML list
				ItemTag item = (ItemTag) itemSet.get(0);
				if (! TidMobileTag.isDefined(item.getResourceid()))
				{	
					if (listTag.getStyleValueAsBoolean("ordered-list"))
					{
						// A missing list-style-type and "decimal" both give type="1". An
						// unrecognised value writes no type attribute at all.
						wd.out.append("<ol ");
						
						if (list_style_type == null)
							wd.out.append("type=\"1\">");
						else if ("upper-alpha".equals(list_style_type))
							wd.out.append("type=\"A\">");
						else if ("lower-alpha".equals(list_style_type))
							wd.out.append("type=\"a\">");
						else if ("upper-roman".equals(list_style_type))
							wd.out.append("type=\"I\">");
						else if ("lower-roman".equals(list_style_type))
							wd.out.append("type=\"i\">");
						else if ("decimal".equals(list_style_type))
							wd.out.append("type=\"1\">");
						else
							wd.out.append(">");
					}
					else
					{
						// For unordered lists, any value other than disc, circle or square falls
						// back to type="circle".
						wd.out.append("<ul ");
						if ((list_style_type != null) && ("disc".equals(list_style_type)))
							wd.out.append("type=\"disc\">");
						else if ((list_style_type != null) && ("circle".equals(list_style_type)))
							wd.out.append("type=\"circle\">");
						else if ((list_style_type != null) && ("square".equals(list_style_type)))
							wd.out.append("type=\"square\">");
						else
							wd.out.append("type=\"circle\">");
					}
				}
					
				for (int i=0; i<itemSet.size(); i++)
				{
					item = (ItemTag) itemSet.get(i);
					// Items without a resource id become `<li>` entries. Items with one are
					// written bare and followed by a `<br>`.
					if (! TidMobileTag.isDefined(item.getResourceid()))
					{	
						wd.out.append("<li");
						
						// The inline background style is written only when the context is HTML4.
						// Text colour is still applied through the item's style in any case.
						if (listTag.getStyleValueAsBoolean("colored") && WriterUtil.isHTML4(wd.getContext()))
							wd.out.append(" style=")
								  .append("\"background-color:")
								  .append((contRow % 2 == 0) ? bgcolor2 : bgcolor1)
								  .append("\"");
	
						wd.out.append(">");
					}

					// The colour is stored on the item tag itself before it is written, so the tag
					// keeps that style value after this call.
					if (isColored == true)
					{
						if ((contRow % 2) == 0)
							item.setStyleValue("color", color2);
						else
							item.setStyleValue("color", color1);
					}

					ItemHtmlWriter.write(wd, item);
												
					if (! TidMobileTag.isDefined(item.getResourceid()))
					{					
						wd.out.append("</li>");
						wd.out.incLines();
					}
					
					contRow++;
					
					// A resource-id item has no enclosing `<li>`, so a line break separates it
					// from the next item.
					if (TidMobileTag.isDefined(item.getResourceid()))
					{
						BrHtmlWriter.write(wd, BrTag.getPlainInstance());
						wd.out.incLines();
					}
				}
				// The first item decides whether a closing tag is written, as it decided the opening
				if (! TidMobileTag.isDefined(((ItemTag) itemSet.get(0)).getResourceid()))
				{
					if (listTag.getStyleValueAsBoolean("ordered-list"))
					{
						wd.out.append("</ol>");
					}
					else
					{
						wd.out.append("</ul>");
					}
				}
								
				// The next link is only considered when no paging header is used, mirroring the
				// previous-link check above.
				if (!pagingHeader && PaginationHeaderUtil.nextPageExists(wd.getContext(), listTag.getId(), listTag.isPaginate(), listTag.getNumberOfStaticItems(), listTag.getOptionsbind(),
																		 listTag.getTextmember(), totalSize, maxrows))
				{
					PaginationHeaderUtil.putNextLink(wd, listTag, listTag.getId(), null);
					contRow++;
				}
				
				if (isPaging && pagingHeader && !headerTop)
					PaginationHeaderUtil.putPaginationHeaderHtml_web_3_2(wd, listTag, listTag.getId(), listTag.isPaginate(), totalSize, listTag.getNumberOfStaticItems(), 
																		 listTag.getOptionsbind(), listTag.getTextmember(), maxrows);
																		 
			}
		}
	}
}
