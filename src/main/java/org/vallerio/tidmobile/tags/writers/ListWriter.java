/*
 * Renders a list tag's items as WML 1, XHTML-MP or the HTML/i-mode flavour, and each method
 * follows the same sequence. It checks visibility, fetches the items from the context, prints the
 * title and writes any top pagination header or a previous link. It then writes every item through
 * ItemWriter, followed by a next link or a bottom pagination header. The "pagination-type" style
 * chooses between a pagination header and previous/next links, and "page-position" chooses whether
 * that header goes above or below the items. The two HTML-style methods wrap items in ol/ul and li
 * unless the first item carries a resource id.
 */
package org.vallerio.tidmobile.tags.writers;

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
import org.vallerio.tidmobile.util.MiscUtilities;

public class ListWriter {


	/**
	 * WML has no list element, so each item is written flat and followed by a plain line break.
	 */
	public static void wml_1( WriterData wd, ListTag listTag )throws IOException {

		// An invisible list writes nothing at all, not even its title.
		if( listTag.isVisible(wd.getContext()) ) {
			List itemSet = ListTag.getItemsFromContext( wd, listTag);

			// A missing or empty item set returns before the title is printed, so such a list
			// leaves no output.
			if( listTag == null || itemSet == null || itemSet.size() <= 0 )
				return;

			// Page size handed to every pagination helper below.
			int maxrows = listTag.getStyleValueAsInt("max-rows");

			ListUtil.printTitle(wd, listTag);

			// Only the exact value "pagingheader" selects header mode. Any other value, or no
			// value, selects previous/next links instead.
			boolean pagingHeader = "pagingheader".equals(listTag.getStyleValue("pagination-type"));
			// Only the exact value "top" puts the header above the items; otherwise it is written
			// after them.
			boolean headerTop    = "top".equals(listTag.getStyleValue("page-position"));

			int totalSize = ListTag.getNumberOfItems(wd, listTag);

			// isPaging gates only the header in both positions. The link mode makes its own
			// previousPageExists/nextPageExists checks.
			boolean isPaging = PaginationHeaderUtil.isPaging(wd.getContext(), listTag.getId(),listTag.isPaginate(),
					listTag.getNumberOfStaticItems(), listTag.getOptionsbind(), listTag.getTextmember(),
					totalSize, maxrows);
			
			if(isPaging && pagingHeader && headerTop){
				PaginationHeaderUtil.putPaginationHeaderWml_1(wd,listTag,listTag.getId(),
						listTag.isPaginate(),totalSize,listTag.getNumberOfStaticItems(), listTag.getOptionsbind(), listTag.getTextmember(),
						maxrows);
			}

			// In link mode the previous link gets its own line break so the first item starts on a
			// fresh line.
			if( !pagingHeader && PaginationHeaderUtil.previousPageExists(wd.getContext(), listTag.getId(),listTag.isPaginate()) ) {
				PaginationHeaderUtil.putPreviousLink(wd, listTag, listTag.getId(), null);
				BrWriter.wml_1(wd, BrTag.getPlainInstance() );
			}

			for( int i=0; i < itemSet.size(); i++) {
				ItemTag item = (ItemTag)itemSet.get(i);
				ItemWriter.wml_1(wd, item);
				BrWriter.wml_1(wd, BrTag.getPlainInstance());	// Forces output line to turn a new line
				// Each item adds one to the output's line count, after its break.
				wd.out.incLines();
				
			}
			// Mirrors the previous-link check but also needs the totals and page size to decide
			// whether more items follow.
			if( !pagingHeader && PaginationHeaderUtil.nextPageExists(wd.getContext(), listTag.getId(),listTag.isPaginate(),
				listTag.getNumberOfStaticItems(), listTag.getOptionsbind(), listTag.getTextmember(), totalSize, maxrows) ) {
				PaginationHeaderUtil.putNextLink(wd, listTag, listTag.getId(), null);
			}
			if(isPaging && pagingHeader && !headerTop){
				PaginationHeaderUtil.putPaginationHeaderWml_1(wd,listTag,listTag.getId(),
						listTag.isPaginate(),totalSize,listTag.getNumberOfStaticItems(), listTag.getOptionsbind(), listTag.getTextmember(),
						maxrows);
			}
		}
	}


	/**
	 * XHTML-MP version: items go inside a styled ol/ul, and rows can alternate colours.
	 */
	public static void xhtml_mp( WriterData wd, ListTag listTag )
		throws IOException {

		if( listTag.isVisible(wd.getContext()) ) {
			List itemSet = ListTag.getItemsFromContext( wd, listTag);

			if( listTag == null || itemSet == null || itemSet.size() <= 0 )
				return;

			int maxrows = listTag.getStyleValueAsInt("max-rows");

			ListUtil.printTitle(wd, listTag);

			String list_style_type     = listTag.getStyleValue("list-style-type");
			String list_style_position = listTag.getStyleValue("list-style-position");
			String list_margin         = listTag.getStyleValue("margin");
			String bgcolor1            = null;
			String bgcolor2            = null;
			String color1              = null;
			String color2              = null;

			// With "colored" set, each colour comes from the style first, and each background
			// falls back to a device capability. A value still missing then becomes "", so null is
			// never appended or passed on.
			boolean isColored = listTag.getStyleValueAsBoolean("colored");
			if( isColored ) {
				bgcolor1 = listTag.getStyleValue("background-color1");
				color1   = listTag.getStyleValue("color1");
				if( bgcolor1 == null ){
					bgcolor1 = ContextUtil.getUserDeviceCapability("readableBackgroundColor1", wd.getContext() );
				}
				if( bgcolor1 == null ) bgcolor1 = "";
				if( color1 == null )   color1   = "";
				bgcolor2 = listTag.getStyleValue("background-color2");
				color2   = listTag.getStyleValue("color2");
				if( bgcolor2 == null ){
					bgcolor2 = ContextUtil.getUserDeviceCapability("readableBackgroundColor2", wd.getContext());
				}
				if( bgcolor2 == null ) bgcolor2 = "";
				if( color2 == null )   color2   = "";
			}
			// contRow counts written rows from 1, including the previous link. With a previous
			// link, the first item gets contRow 2 and so takes the second colour pair.
			int contRow = 1;
			boolean pagingHeader = "pagingheader".equals(listTag.getStyleValue("pagination-type"));
			
			int totalSize = ListTag.getNumberOfItems(wd, listTag);

			boolean isPaging = PaginationHeaderUtil.isPaging(wd.getContext(), listTag.getId(),listTag.isPaginate(),listTag.getNumberOfStaticItems(), listTag.getOptionsbind(), listTag.getTextmember(),
					totalSize, maxrows);
			// Read after isPaging here, but it is used the same way as in wml_1.
			boolean headerTop    = "top".equals(listTag.getStyleValue("page-position"));
			
			if(isPaging && pagingHeader && headerTop){
				PaginationHeaderUtil.putPaginationHeaderXHtml_mp(wd,listTag,listTag.getId(),
						listTag.isPaginate(),totalSize,listTag.getNumberOfStaticItems(), listTag.getOptionsbind(), listTag.getTextmember(),
						maxrows);
			}
			
			
			if( !pagingHeader && PaginationHeaderUtil.previousPageExists(wd.getContext(), listTag.getId(),listTag.isPaginate())) {
				PaginationHeaderUtil.putPreviousLink(wd, listTag, listTag.getId(), null);
				contRow++;
				BrWriter.xhtml_mp( wd, BrTag.getPlainInstance());
			}

			// The first item alone decides whether a list wrapper is opened. An item with a
			// resource id is written bare, without ol/ul.
			ItemTag item = (ItemTag)itemSet.get(0);
			if( !TidMobileTag.isDefined(item.getResourceid()) ) {
				// The style attribute is built by appending only the properties that are defined.
				// list-style-position comes last and has no trailing semicolon.
				if( listTag.getStyleValueAsBoolean("ordered-list") ) wd.out.append("<ol style=\"");
				else wd.out.append("<ul style=\"");
				if( TidMobileTag.isDefined(list_style_type) )
					wd.out.append("list-style-type:").append(list_style_type).append(";");
				if( TidMobileTag.isDefined(list_margin) )
					wd.out.append("margin:").append(list_margin).append(";");
				if( TidMobileTag.isDefined(list_style_position) )
					wd.out.append("list-style-position:").append(list_style_position);
				wd.out.append("\">");
			}

			for( int i=0; i < itemSet.size(); i++) {
				item = (ItemTag)itemSet.get(i);

				// Each item is checked on its own, so an item without a resource id gets an li
				// even when the first item had one and no wrapper was opened.
				if( !TidMobileTag.isDefined(item.getResourceid()) ) {
					wd.out.append("<li");
					if( isColored ) {
						// Even rows take background-color2 and odd rows background-color1, each
						// converted by rgbToHex. For example, contRow 3 gives bgcolor1.
						wd.out.append (" style=\"background-color:" + ((contRow%2)==0 ? MiscUtilities.rgbToHex(bgcolor2) : MiscUtilities.rgbToHex(bgcolor1)))
								.append("\"");
					}
					wd.out.append(">");
				}
				if( isColored ) {
					// setStyleValue changes the ItemTag itself, so the row's text colour stays on
					// the item after this call.
					if( (contRow%2) == 0) {
						item.setStyleValue("color", color2);
					}
					else {
						item.setStyleValue("color", color1);
					}
				}
				ItemWriter.xhtml_mp(wd, item);

				if( !TidMobileTag.isDefined(item.getResourceid()) ) {
					wd.out.append("</li>");
					wd.out.incLines();
				}
				contRow++;
				// Items with a resource id get a line break in place of the closing li.
				if( TidMobileTag.isDefined(item.getResourceid()) ) {
					BrWriter.xhtml_mp(wd, BrTag.getPlainInstance());	// Forces output line to turn a new line
				}
			}

			// The closing tag depends on the first item, as the opening tag did.
			if( !TidMobileTag.isDefined(((ItemTag)itemSet.get(0)).getResourceid()) ) {
				if( listTag.getStyleValueAsBoolean("ordered-list") ) wd.out.append("</ol>");
				else wd.out.append("</ul>");
			}

			if( !pagingHeader && PaginationHeaderUtil.nextPageExists(wd.getContext(), listTag.getId(),listTag.isPaginate(),
					listTag.getNumberOfStaticItems(), listTag.getOptionsbind(), listTag.getTextmember(), totalSize, maxrows) ) {
				PaginationHeaderUtil.putNextLink(wd, listTag, listTag.getId(), null);
				contRow++;
			}
			if(isPaging && pagingHeader &&  !headerTop){
				PaginationHeaderUtil.putPaginationHeaderXHtml_mp(wd,listTag,listTag.getId(),
						listTag.isPaginate(),totalSize,listTag.getNumberOfStaticItems(), listTag.getOptionsbind(), listTag.getTextmember(),
						maxrows);
			}
		}
	}


	/**
	 * HTML/i-mode version: list styling uses the HTML type attribute instead of CSS, and rows are
	 * not coloured.
	 */
	public static void html_wi_imode( WriterData wd, ListTag listTag )throws IOException {

		if( listTag.isVisible(wd.getContext()) ) {
			List itemSet = ListTag.getItemsFromContext( wd, listTag);

			if( listTag == null || itemSet == null || itemSet.size() <= 0 )
				return;

			int maxrows = listTag.getStyleValueAsInt("max-rows");

			ListUtil.printTitle(wd, listTag);

			String list_style_type = listTag.getStyleValue("list-style-type");
			int contRow = 1;
			boolean pagingHeader = "pagingheader".equals(listTag.getStyleValue("pagination-type"));
			boolean headerTop    = "top".equals(listTag.getStyleValue("page-position"));
			
			int totalSize = ListTag.getNumberOfItems(wd, listTag);

			boolean isPaging = PaginationHeaderUtil.isPaging(wd.getContext(), listTag.getId(),listTag.isPaginate(),
					listTag.getNumberOfStaticItems(), listTag.getOptionsbind(), listTag.getTextmember(),
					totalSize, maxrows);
			
			if(isPaging && pagingHeader && headerTop){
				PaginationHeaderUtil.putPaginationHeaderHtml_wi_imode(wd,listTag,listTag.getId(),
						listTag.isPaginate(),totalSize,listTag.getNumberOfStaticItems(), listTag.getOptionsbind(), listTag.getTextmember(),
						maxrows);
			}

			if( !pagingHeader && PaginationHeaderUtil.previousPageExists(wd.getContext(), listTag.getId(),listTag.isPaginate()) ) {
				PaginationHeaderUtil.putPreviousLink(wd, listTag, listTag.getId(), null);
				contRow++;
				BrWriter.html_wi_imode( wd, BrTag.getPlainInstance());
			}

			ItemTag item = (ItemTag)itemSet.get(0);
			// Type="A" or "a" for list of non-numeric glyphs (small caps or caps).


			if( !TidMobileTag.isDefined(item.getResourceid()) ){
				if( listTag.getStyleValueAsBoolean("ordered-list") ){
					wd.out.append("<ol ");
					// upper-alpha maps to type "A" and lower-alpha to "a". decimal, any other
					// value, or no value all give type "1".
					if (TidMobileTag.isDefined(list_style_type) && "upper-alpha".equals(list_style_type)){
						wd.out.append("type=\"A\">");
					}else{
						if(TidMobileTag.isDefined(list_style_type) && "lower-alpha".equals(list_style_type)){
							wd.out.append("type=\"a\">");
						}else{
							if(TidMobileTag.isDefined(list_style_type) && "decimal".equals(list_style_type)){
								wd.out.append("type=\"1\">");
							}else{
								wd.out.append("type=\"1\">");
							}
						}
					}
				}
				else {
					// Unordered lists take no styling in this flavour.
					wd.out.append("<ul>");
				}
			}
		
			for( int i=0; i < itemSet.size(); i++) {
				item = (ItemTag)itemSet.get(i);

				if( !TidMobileTag.isDefined(item.getResourceid()) )
					wd.out.append("<li>");
				ItemWriter.html_wi_imode(wd, item);
				if( !TidMobileTag.isDefined(item.getResourceid()) ) {
					wd.out.append("</li>");
					wd.out.incLines();
				}
				// A resource-id item gets a line break so the next item starts on a new line.
				if( TidMobileTag.isDefined(item.getResourceid()) ) {
					BrWriter.html_wi_imode(wd, BrTag.getPlainInstance());
				}
				contRow++;
			}

			if( !TidMobileTag.isDefined(((ItemTag)itemSet.get(0)).getResourceid()) ){
				if( listTag.getStyleValueAsBoolean("ordered-list") ) wd.out.append("</ol>");
				else wd.out.append("</ul>");
			}
			if( !pagingHeader && PaginationHeaderUtil.nextPageExists(wd.getContext(), listTag.getId(),listTag.isPaginate(),listTag.getNumberOfStaticItems(), listTag.getOptionsbind(), listTag.getTextmember(), totalSize, maxrows) ) {
				PaginationHeaderUtil.putNextLink(wd, listTag, listTag.getId(), null);
				contRow++;
			}
			if(isPaging && pagingHeader && !headerTop){
				PaginationHeaderUtil.putPaginationHeaderHtml_wi_imode(wd,listTag,listTag.getId(),
						listTag.isPaginate(),totalSize,listTag.getNumberOfStaticItems(), listTag.getOptionsbind(), listTag.getTextmember(),
						maxrows);
			}
		}
	}
}
