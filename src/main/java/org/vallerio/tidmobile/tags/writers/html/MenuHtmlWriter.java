/*
 * Renders a menu tag as HTML in one of four forms picked from its "display-as" style: a clickable
 * image, a combo, a combo button, or a table of links laid out vertically, horizontally or as a
 * grid. Device capabilities decide whether a clickable image falls back to a combo. On PC or
 * PocketPC browsers they can also add a toggle link and script that switch between combo and image
 * renderings. putScript builds that script by rendering the menu twice into separate `WriterData`
 * buffers and escaping each rendering with toScriptString. The table path shares one contRow
 * counter for alternating colours and grid row breaks. It handles paging either as a paging header
 * or as previous and next links.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.devmgt.exception.DeviceManagerException;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.server.litmsg.LiteralsManager;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.LinkTag;
import org.vallerio.tidmobile.tags.MenuTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.MenuUtil;
import org.vallerio.tidmobile.tags.writers.common.PaginationHeaderUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;
import org.vallerio.tidmobile.util.MiscUtilities;

public class MenuHtmlWriter
{	
	/**
	 * Renders a menu as a clickable image, combo, combo button or table of links. putScriptJS
	 * allows the toggle script. needComboJS suppresses the title and is passed to combo rendering.
	 */
	public static void write(WriterData wd, MenuTag menuTag, boolean putScriptJS, boolean needComboJS) throws IOException
	{
		
		if (menuTag.isVisible(wd.getContext()))
		{
		
			List linkSet;
			
			boolean isPcDeviceOrPocketPC2005Or2006 = false;
			boolean hasPointingDevice = false;
			
			boolean isWirelessDevice = false;
			// If the device lookup throws, the exception is only logged at debug level and all
			// three flags keep their false defaults. That means no toggle and no fallback to
			// combo.
			try
			{
				Device device = wd.getDevice();
				isPcDeviceOrPocketPC2005Or2006 = device.inheritsFrom("ms_mobile_browser_ver1_sub240320_PocketPC_50") || 
											 	 device.inheritsFrom("ms_mobile_ver6") ||
											 	 wd.getDevice().belongsTo("PcDevice");
				hasPointingDevice = WriterUtil.isTouchScreen(wd.getContext());
				isWirelessDevice = device.getCapabilityValueAsBoolean("isWirelessDevice");
			}
			catch(DeviceManagerException e1)
			{
				Logger.getLogger(MenuHtmlWriter.class.getName()).debug(e1.getMessage());
			}

			linkSet = MenuTag.getLinksFromContext(wd, menuTag, false, false);
			
			int maxrows = MenuUtil.getMaxRows(wd, menuTag);
			
			// A null or empty link set writes nothing, not even the title.
			if ( (menuTag != null && linkSet != null && linkSet.size() > 0) )
			{
				// When rendering for the combo script, the title is left out so only the menu body
				// is captured.
				if (!needComboJS)
					MenuUtil.printTitle(wd, menuTag);

				String align = menuTag.getAlign();
				if (align == null)
					align = "left";
											
				int contRow = 1;

				String display_as = menuTag.getStyleValue("display-as");
				
				// Wireless devices without a pointing device get a combo instead of a clickable image
				if ("clickable-image".equals(display_as) && 
					!hasPointingDevice &&
					isWirelessDevice)
					display_as = "combo";
				
				// A clickable image needs a resource id or a "clickable-image-src". Without
				// either, this branch is skipped, and since "clickable-image" matches none of the
				// later checks, the menu is drawn as a table.
				if ("clickable-image".equals(display_as) && 
					(TidMobileTag.isDefined(menuTag.getResourceid()) || TidMobileTag.isDefined(menuTag.getStyleValue("clickable-image-src"))))
				{
					
					// A toggle appears only on PC or PocketPC devices, when putScriptJS is set or
					// the menu is not chained and asks for a link toggle.
					boolean showToggle = isPcDeviceOrPocketPC2005Or2006 && (putScriptJS || 
																			(!menuTag.isChainedMenu() && menuTag.isHasLinkToogle()));
					if (showToggle)
					{
						putLinkToggle(wd, menuTag);
						// The div id is "com" plus the menu id, the same id that putLinkToggle
						// passes to the toggle function. The script swaps this div's content.
						wd.out.append("<div id=\"com").append(menuTag.getId()).append("\">");
					}
					
					MenuUtil.putMenuAsImage(wd, menuTag);
					
					if (showToggle)
					{
						wd.out.append("</div>");
						// The initial state "i" records that the image rendering is currently
						// shown.
						putScript(wd, menuTag, "i");
					}
				}
				else if ("combo".equals(display_as))
				{
					try
					{
						// For a combo, the toggle depends only on putScriptJS and the device, not
						// on the menu's link-toggle flag.
						boolean showToggle = isPcDeviceOrPocketPC2005Or2006 && putScriptJS;
						
						if (showToggle)
						{
							putLinkToggle(wd, menuTag);
							wd.out.append("<div id=\"com").append(menuTag.getId()).append("\">");
						}
					
						MenuUtil.putMenuAsCombo(wd, menuTag, needComboJS); 
					
						if (showToggle)
						{
							wd.out.append("</div>");
							// The initial state "s" records that the combo rendering is currently
							// shown.
							putScript(wd, menuTag, "s");
						}
					}
					catch (DynPresException ex)
					{
						// A `DynPresException` is logged and rendering stops for this menu.
						// Whatever was already appended, such as the toggle link or opening div,
						// stays in the output.
						Logger.getLogger(MenuHtmlWriter.class.getName()).error(ex.getMessage(), ex);
					}
				}
				else if ("combo-button".equals(display_as))
				{
					try
					{
						MenuUtil.putMenuAsComboButton(wd, menuTag);  
					}
					catch (DynPresException ex)
					{
						Logger.getLogger(MenuHtmlWriter.class.getName()).error(ex.getMessage(), ex);
					}
				}
				else 
				{
					String bgcolor1 = null;
					String bgcolor2 = null;
					String color1 = null;
					String color2 = null;

					boolean isColored = menuTag.getStyleValueAsBoolean("colored");

					// Colours resolve as in the list writer: style value first, then the device
					// capability for backgrounds, then an empty string. Defined values go through
					// `rgbToHex`.
					if (isColored == true)
					{
						bgcolor1 = menuTag.getStyleValue("background-color1");
						color1 = menuTag.getStyleValue("color1");
						if (bgcolor1 == null) 
						{
							bgcolor1 = ContextUtil.getUserDeviceCapability("readableBackgroundColor1", wd.getContext());
						}
						if (bgcolor1 == null)
							bgcolor1 = "";
						else if (bgcolor1 != null)
							bgcolor1 = MiscUtilities.rgbToHex(bgcolor1);
						if (color1 == null)
							color1 = "";
						else
							color1 = MiscUtilities.rgbToHex(color1);
						bgcolor2 = menuTag.getStyleValue("background-color2");
						color2 = menuTag.getStyleValue("color2");
						if (bgcolor2 == null)
						{
							bgcolor2 = ContextUtil.getUserDeviceCapability("readableBackgroundColor2", wd.getContext());
						}
						if (bgcolor2 == null)
							bgcolor2 = "";
						else if (bgcolor2 != null)
							bgcolor2 = MiscUtilities.rgbToHex(bgcolor2);						
						if (color2 == null)
							color2 = "";
						else 
							color2 = MiscUtilities.rgbToHex(color2);
					}
					
					boolean pagingHeader = "pagingheader".equals(menuTag.getStyleValue("pagination-type"));
					
					boolean headerTop = "top".equals(menuTag.getStyleValue("page-position"));
				
					// Paging for menus uses the key member, together with the total link count and
					// the number of static items.
					int totalSize = MenuTag.getNumberOfLinks(wd, menuTag);
					int numStaticsItems = menuTag.getNumberOfStaticItems(wd);
				
					boolean isPaging = PaginationHeaderUtil.isPaging(wd.getContext(), menuTag.getId(), menuTag.isPaginate(), numStaticsItems, menuTag.getOptionsbind(), 
																	 menuTag.getKeymember(), totalSize, maxrows);
					
					if (isPaging && pagingHeader && headerTop)
						PaginationHeaderUtil.putPaginationHeaderHtml_web_3_2(wd, menuTag, menuTag.getId(), menuTag.isPaginate(), totalSize, numStaticsItems, menuTag.getOptionsbind(), 
																			 menuTag.getKeymember(), maxrows);
					
					String layout = menuTag.getLayout();
					
					// Previous and next links are only used when no paging header is configured.
					boolean hasPreviousPage = (!pagingHeader) && PaginationHeaderUtil.previousPageExists(wd.getContext(), menuTag.getId(), menuTag.isPaginate());
					
					int padding = menuTag.getStyleValueAsInt("padding");
											
					boolean wrap = "wrap".equals(menuTag.getStyleValue("white-space"));
					
					// In a grid, the previous link is written before the table rather than in a
					// cell of its own.
					if (hasPreviousPage && "grid".equals(layout))
						PaginationHeaderUtil.putPreviousLink(wd, menuTag, menuTag.getId(), null);
					
					wd.out.append("<table");
					
					// Horizontal menus keep their natural width and use cellpadding 0. Their
					// padding is written instead as &nbsp; after each link. A negative padding
					// also gives 0.
					if (!"horizontal".equals(layout))
						wd.out.append(" width=\"100%\"");
					
					wd.out.append(" border=\"0\" ");
					wd.out.append(" cellpadding=\"");
					
					if (!"horizontal".equals(layout))
						if (padding >= 0)
							wd.out.append(Integer.toString(padding));
						else
							wd.out.append("0");
					else
						wd.out.append("0");
						
					wd.out.append("\" cellspacing=\"0\"");
										
					// The background attribute is added only when the style defines a colour. A
					// closing quote is appended after the helper's output.
					String backcolor = menuTag.getStyleValue("background-color");
					if (TidMobileTag.isDefined(backcolor))
						wd.out.append(WriterUtil.getBackgroundColorHTML(wd, MiscUtilities.rgbToHex(backcolor))).append("\"");
					wd.out.append(">");
					
					// A horizontal menu is a single row with one cell per link. The other layouts
					// open a row per link, or per group of getCols() links in a grid.
					if ("horizontal".equals(layout))
						wd.out.append("<tr>");
			
					// In vertical and horizontal layouts the previous link gets its own cell and
					// uses up one colour slot of contRow.
					if (hasPreviousPage && !"grid".equals(layout))
					{
						if (!"horizontal".equals(layout))
							wd.out.append("<tr>");
						
						wd.out.append("<td");
						if (isColored == true)
							wd.out.append(WriterUtil.getAlignBackgroundColorHTML(wd, align, (contRow % 2 == 0) ? bgcolor2 : bgcolor1)).append("\"");
						else
							wd.out.append(WriterUtil.getAlignHTML(wd, align)).append("\"");
						wd.out.append(">");
						PaginationHeaderUtil.putPreviousLink(wd, menuTag, menuTag.getId(), null);
						wd.out.append("</td>");
						contRow++;
						
						if (!"horizontal".equals(layout))
						{
							wd.out.append("</tr>");
							wd.out.incLines();
						}
					}
						
					boolean ordered = menuTag.getStyleValueAsBoolean("ordered-list");
					
					// The separator is used only in horizontal layout when show-menu-separator is
					// set.
					boolean showSeparator = ("horizontal".equals(layout)) && 
											 menuTag.getStyleValueAsBoolean("show-menu-separator");
					
					String separator = menuTag.getStyleValue("menu-separator-char-vertical");
					
					int size = linkSet.size();
					
					int rows = 0;
					
					// Links that are not visible are skipped without advancing contRow, so colours
					// and grid positions count only visible links.
					for (int i=0; i<size; i++)
					{
						LinkTag link = (LinkTag) linkSet.get(i);								
						
						if (link.isVisible(wd.getContext()))
						{
							if ("grid".equals(layout))
							{
								// A grid row opens when contRow-1 is a multiple of getCols().
								// Example with 3 columns: rows open at contRow 1, 4 and 7. rows
								// counts the rows opened, which the grid next-link check needs
								// later.
								if (((contRow - 1) % menuTag.getCols()) == 0)
								{
									wd.out.append("<tr>");
									rows++;
								}
							}
							else if (!"horizontal".equals(layout)) 
								wd.out.append("<tr>");
							
							wd.out.append("<td ");
							
							if (!wrap)
								wd.out.append(" nowrap");
							
							if (isColored)
							{
								// The chosen background and text colour are also stored on the
								// link tag, so `LinkHtmlWriter` can use them.
								String bgcolor = (contRow % 2 == 0) ? bgcolor2 : bgcolor1;
								wd.out.append(WriterUtil.getAlignBackgroundColorHTML(wd, align, bgcolor)).append("\"");						
								link.setBgcolorMenuLink(bgcolor);
								String color = (contRow % 2 == 0) ? color2 : color1;
								link.setStyleValue("color", color);
							} 
							else
								wd.out.append(WriterUtil.getAlignHTML(wd, align)).append("\"");
														
							wd.out.append(" valign=\"middle\">");
							
							// The number comes from the link's position in linkSet (i+1) and not
							// from contRow.
							if (ordered)
								wd.out.append(Integer.toString(i+1)).append(".").append("&nbsp;");
							
							LinkHtmlWriter.write(wd, link);
							
							// The separator follows every link except the last one. The last link,
							// or every link when there is no separator, gets as many `&nbsp;` as
							// the padding value, and none when padding is zero or negative.
							if ("horizontal".equals(layout))
								if (showSeparator && i < (size-1))
									wd.out.append("&nbsp;").append(separator).append("&nbsp;"); 
								else
									for (int k=0; k<padding; k++)
										wd.out.append("&nbsp;");
										
							
							wd.out.append("</td>");
							contRow++;
							
							// After a link, contRow has already moved on, so a row closes once it
							// holds getCols() cells. Example with 3 columns: the third link makes
							// contRow 4, and (4-1)%3 is 0.
							if ("grid".equals(layout))
							{
								if (( (contRow - 1) % menuTag.getCols()) == 0)
								{
									wd.out.append("</tr>");
									wd.out.incLines();
								}
								
							}	
							else if (!"horizontal".equals(layout))
							{	
								wd.out.append("</tr>");
								wd.out.incLines();
							}
							
						}
					}
					
					// A last grid row with fewer than getCols() cells is closed here.
					if ("grid".equals(layout) && ((contRow - 1) % menuTag.getCols()) != 0)
					{
						wd.out.append("</tr>");
						wd.out.incLines();
					}
					
					boolean hasNextPage = (!pagingHeader) && PaginationHeaderUtil.nextPageExists(wd.getContext(), menuTag.getId(), menuTag.isPaginate(), numStaticsItems, 
																								 menuTag.getOptionsbind(), menuTag.getKeymember(), totalSize, maxrows); 
					
					// Outside grid layout, the next link goes in a final cell, coloured by the
					// next contRow slot.
					if (hasNextPage && !"grid".equals(layout))
					{
						if (!"horizontal".equals(layout))
							wd.out.append("<tr>");
						
						wd.out.append("<td");
						if (isColored == true)
							wd.out.append(WriterUtil.getAlignBackgroundColorHTML(wd, align, (contRow % 2 == 0) ? bgcolor2 : bgcolor1)).append("\"");
						else
							wd.out.append(WriterUtil.getAlignHTML(wd, align)).append("\"");
						wd.out.append(">");
						PaginationHeaderUtil.putNextLink(wd, menuTag, menuTag.getId(), null);
						wd.out.append("</td>");
						
						contRow++;
						
						if (!"horizontal".equals(layout))
						{	
							wd.out.append("</tr>");
							wd.out.incLines();
						}
					}
					
					if ("horizontal".equals(layout))
						wd.out.append("</tr>");
					
					wd.out.append("</table>");
					
					// In a grid, the next link goes below the table, and only when the items shown
					// so far, worked out from the rows written, are fewer than the total.
					if (hasNextPage && "grid".equals(layout) && 
						PaginationHeaderUtil.getItemsDisplayedForMenuLayoutGrid(wd, menuTag, totalSize, rows, maxrows) < totalSize)
						PaginationHeaderUtil.putNextLink(wd, menuTag, menuTag.getId(), null);
					
					// A bottom paging header is written after the table, and after any next link.
					if (isPaging && pagingHeader && !headerTop)
						PaginationHeaderUtil.putPaginationHeaderHtml_web_3_2(wd, menuTag, menuTag.getId(),	menuTag.isPaginate(), totalSize, numStaticsItems, menuTag.getOptionsbind(), 
								menuTag.getKeymember(), maxrows);
				}
			}
		} 
	}

	// Writes a script that swaps the menu between its combo and clickable-image renderings
	private static void putScript(WriterData wd, MenuTag menu, String state) throws IOException
	{
		// st names a JavaScript variable that holds the shown state per menu. Example: state "s"
		// and menu id "m1" give the variable sm1 with the initial value 's'.
		String st = state + menu.getId();
		
		wd.out.append("<script type=\"text/javascript\"> var ")
		      .append(st)
			  .append(" = ")
			  .append("'")
			  .append(state)
			  .append("';");
		// The script also defines getOnChangeURL_<id>, which returns the expression built by
		// `MenuUtil.getOnChangeURL` for this menu.
		wd.out.append(" function getOnChangeURL_")
			  .append(menu.getId())
			  .append("(){ return ")
			  .append(MenuUtil.getOnChangeURL(wd, menu))
			  .append(";} function toggle_")
			  .append(menu.getId())
			  .append("(div) { var sel = '");
        // The menu is rendered twice into JavaScript strings, once as a combo and once as an
        // image, each rendering escaped for the quotes. The link toggle is switched off so the
        // nested renders emit no second toggle. It is restored to true at the end, while
        // display-as is left as clickable-image.
        menu.setStyleValue("display-as", "combo");
        menu.setHasLinkToogle(false); 
        // A fresh `WriterData` captures the nested render in its own buffer, so it can be escaped
        // and placed inside the script string.
        WriterData part = new WriterData(wd.getContext(), wd.getRequest(), wd.getTech());
        menu.write_html_web_3_2(part, false, true);
        wd.out.append(toScriptString(part.out.toString()));
        wd.out.append("'; var img = '");
        menu.setStyleValue("display-as", "clickable-image");
        part = new WriterData(wd.getContext(), wd.getRequest(), wd.getTech());
        menu.write_html_web_3_2(part, false, true);
        wd.out.append(toScriptString(part.out.toString()));
        wd.out.append("'; ");
	    // `document.all` is tried first and `document.getElementById` second. Each branch swaps
	    // the div's content to the other rendering and flips the state variable between 's' and
	    // 'i'.
	    wd.out.append("if (document.all) { ");
	    wd.out.append("if (").append(st).append(" == 's') { document.all(div).innerHTML = img; ").append(st).append(" = 'i'; } else { document.all(div).innerHTML = sel; ").append(st).append(" = 's'; } ");
	    wd.out.append(" } else if (document.getElementById) { ");
	    wd.out.append("if (").append(st).append(" == 's') { document.getElementById(div).innerHTML = img; ").append(st).append(" = 'i'; } else { document.getElementById(div).innerHTML = sel; ").append(st).append(" = 's'; } ");
	    wd.out.append(" } } </script>");
	    // The flag is reset to true regardless of its value before this call.
	    menu.setHasLinkToogle(true); 
	}
	
	// Escapes a text for a single-quoted JavaScript string: backslashes, quotes and line breaks
	private static String toScriptString(String s)
	{
		// Backslashes and single quotes get a backslash in front, and CR and LF become \r and \n.
		// Example: it's becomes it\'s.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\' || c == '\'')
				sb.append('\\').append(c);
			else if (c == '\n')
				sb.append("\\n");
			else if (c == '\r')
				sb.append("\\r");
			else
				sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Writes a link that calls toggle_<id>('com<id>'), so it targets the div written around the
	 * menu. Its label is the "Toggle" literal resolved for the current context.
	 */
	private static void putLinkToggle(WriterData wd, MenuTag menu) throws IOException
	{		
		wd.out.append("<a href=\"javascript: toggle_")
			  .append(menu.getId())
			  .append("('com")
			  .append(menu.getId())
			  .append("');\">")
			  .append(LiteralsManager.getInstance().getLiteral("Toggle", wd.getContext()))
			  .append("</a>");		   
	}	
}
