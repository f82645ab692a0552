/*
 * Writes a table tag's markup for WML 1, i-mode HTML and XHTML MP, all following one pattern. The
 * table's rows come from the context, and the method returns early when no row is visible. It then
 * prints the title, decides on pagination and writes the pagination header above or below the
 * rows. The table element itself is wrapped around the rows only when the device capability says
 * tables render. Each row is delegated to TrWriter, so a device without table support gets the
 * rows' own markup without a table wrapper.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;
import java.util.List;

import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.TableTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TrTag;
import org.vallerio.tidmobile.tags.writers.common.PaginationHeaderUtil;
import org.vallerio.tidmobile.tags.writers.common.TableUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * 
 *         This class is responsible for writing markup code of TableTag.
 */
public class TableWriter { 
	
        public static void wml_1( WriterData wd, TableTag tableTag ) throws IOException  {
                if ( tableTag.isVisible(wd.getContext()) ) {                
        		List trSet = TableTag.getRowsFromContext(wd, tableTag);
                        // totalSize is the row count given to pagination, taken separately from
                        // the row list used for rendering.
                        int totalSize = TableTag.getNumberOfRows(wd, tableTag);
                        // In WML a table with no columns is also skipped, because the table
                        // element needs a positive columns attribute.
                        if ( tableTag==null || !tableTag.hasVisibleRows(wd.getContext(), trSet) || tableTag.getColumnSize(trSet, wd.getContext())<=0 ) return;
        		
                        
        		// The returned flag records whether a title was written, so a line break can
        		// separate it from a top pagination header.
        		boolean titlePrinted = TableUtil.printTitle( wd, tableTag );
                        
                        // max-rows comes from the tag's style and, with the total row count and
                        // the static-item count, decides whether pagination applies.
                        int maxrows = tableTag.getStyleValueAsInt("max-rows");
        		boolean hasPaging = PaginationHeaderUtil.isPaging(wd.getContext(), tableTag.getId(), tableTag.isPaginate(), tableTag.getNumberOfStaticItems(), tableTag.getOptionsbind(), tableTag.getKeymember(), totalSize, maxrows); 
        		final boolean TABLE_SUPPORT = ContextUtil.getUserDeviceCapabilityAsBoolean("rendersTables", wd.getContext());
        		final String align = tableTag.getStyleValue("align");
        		// page-position "top" puts the pagination header above the table; anything else
        		// puts it below.
        		boolean headerTop = ( "top".equals(tableTag.getStyleValue("page-position")) );
        			
        			if ( hasPaging && headerTop ) {       				
        				if ( titlePrinted ) {
        					// Each break written through BrWriter is followed by incLines, keeping
        					// the output's line count in step with what was appended.
        					BrWriter.wml_1(wd, BrTag.getPlainInstance());
        					wd.out.incLines();
        				}
        				PaginationHeaderUtil.putPaginationHeaderWml_1(wd, tableTag, tableTag.getId(), tableTag.isPaginate(), totalSize, tableTag.getNumberOfStaticItems(), tableTag.getOptionsbind(), tableTag.getKeymember(), maxrows);				
        			} else if (!TABLE_SUPPORT) {				
        				BrWriter.wml_1(wd, BrTag.getPlainInstance());
        				wd.out.incLines();
        			}
        			
        			if (TABLE_SUPPORT) {
        				// The columns count is computed again from the same row list as the
        				// earlier check, so it is at least 1 here.
        				wd.out.append("<table columns=\"").append(Integer.toString(tableTag.getColumnSize(trSet, wd.getContext()))).append("\"");
        				if (TidMobileTag.isDefined(align)) wd.out.append(" align=\"").append(align).append("\"");
        				if (TidMobileTag.isDefined(tableTag.getTitle())) wd.out.append(" title=\"").append(tableTag.getTitle()).append("\"");     	
        				wd.out.append(">");
        			}
        			
        			int bodyCount=0;
        			for (int i=0;i<trSet.size();i++) {
        				TrTag tr = (TrTag)trSet.get(i);        				
        				TrWriter.wml_1( wd, tr );
        				if (!tr.isHeader() && !tr.isDynamic()) bodyCount++;
        			}
        			
        			if (TABLE_SUPPORT) wd.out.append("</table>");
        			// Bottom pagination is preceded by a break so the header does not run into the
        			// last row.
        			if ( hasPaging && !headerTop ) {        				
        				BrWriter.wml_1(wd, BrTag.getPlainInstance()); 
        				wd.out.incLines();
        				PaginationHeaderUtil.putPaginationHeaderWml_1(wd, tableTag, tableTag.getId(), tableTag.isPaginate(), totalSize, tableTag.getNumberOfStaticItems(), tableTag.getOptionsbind(), tableTag.getKeymember(), maxrows);	        				
        			}
            
                } // isVisible
	}        

	public static void html_wi_imode( WriterData wd, TableTag tableTag ) throws IOException  { 
                if ( tableTag.isVisible(wd.getContext()) ) {                
        		List trSet = TableTag.getRowsFromContext(wd, tableTag);
                        int totalSize = TableTag.getNumberOfRows(wd, tableTag);
        		if ( tableTag==null || !tableTag.hasVisibleRows(wd.getContext(), trSet) ) return;
        		TableUtil.printTitle( wd, tableTag );
        		int maxrows = tableTag.getStyleValueAsInt("max-rows");
        		boolean hasPaging = PaginationHeaderUtil.isPaging(wd.getContext(), tableTag.getId(), tableTag.isPaginate(), tableTag.getNumberOfStaticItems(), tableTag.getOptionsbind(), tableTag.getKeymember(), totalSize, maxrows);      		
        		// i-mode uses its own capability key, "chtmlRendersTables", rather than
        		// "rendersTables".
        		final boolean CHTML_TABLE_SUPPORT = ContextUtil.getUserDeviceCapabilityAsBoolean("chtmlRendersTables", wd.getContext());
        		boolean headerTop = ( "top".equals(tableTag.getStyleValue("page-position")) );
        			
        			if ( hasPaging && headerTop ) {
        				PaginationHeaderUtil.putPaginationHeaderHtml_wi_imode(wd, tableTag, tableTag.getId(), tableTag.isPaginate(), totalSize, tableTag.getNumberOfStaticItems(), tableTag.getOptionsbind(), tableTag.getKeymember(), maxrows);
        			}
        			
        			if (CHTML_TABLE_SUPPORT) {
        				wd.out.append("<table");
        				// A background-color style becomes a bgcolor attribute, converted through
        				// MiscUtilities.rgbToHex.
        				final String bgc = tableTag.getStyleValue("background-color");
        				if (TidMobileTag.isDefined(bgc)) 
        					wd.out.append(" bgcolor=\"").append(MiscUtilities.rgbToHex(bgc)).append("\"");
        				wd.out.append(">");
        			}
        			
        			// bodyCount is passed to TrWriter before being updated, so each row receives
        			// the number of body rows already written. For example, rows header, body,
        			// body receive 0, 0, 1. Header and dynamic rows never advance it.
        			int bodyCount=0;
        			for (int i=0;i<trSet.size();i++) {
        				TrTag tr = (TrTag)trSet.get(i);
        				TrWriter.html_wi_imode( wd, tr, bodyCount);
        				if (!tr.isHeader() && !tr.isDynamic()) bodyCount++;
        			}
        			
        			if (CHTML_TABLE_SUPPORT) wd.out.append("</table>");
        			if ( hasPaging && !headerTop ) {
        				PaginationHeaderUtil.putPaginationHeaderHtml_wi_imode(wd, tableTag, tableTag.getId(), tableTag.isPaginate(), totalSize, tableTag.getNumberOfStaticItems(), tableTag.getOptionsbind(), tableTag.getKeymember(), maxrows);	        				
        			}
        			
                } // isVisible 
	}
        
	public static void xhtml_mp( WriterData wd, TableTag tableTag ) throws IOException  {
            if ( tableTag.isVisible(wd.getContext()) ) {    
                List trSet = TableTag.getRowsFromContext(wd, tableTag);
                int totalSize = TableTag.getNumberOfRows(wd, tableTag);
                if ( tableTag==null || !tableTag.hasVisibleRows(wd.getContext(), trSet) ) return;
                final boolean XHTML_TABLE_SUPPORT = ContextUtil.getUserDeviceCapabilityAsBoolean("rendersTables", wd.getContext());                
                TableUtil.printTitle( wd, tableTag );        		
        	int maxrows = tableTag.getStyleValueAsInt("max-rows");
                boolean hasPaging = PaginationHeaderUtil.isPaging(wd.getContext(), tableTag.getId(), tableTag.isPaginate(), tableTag.getNumberOfStaticItems(), tableTag.getOptionsbind(), tableTag.getKeymember(), totalSize, maxrows);                
                boolean headerTop = ( "top".equals(tableTag.getStyleValue("page-position")) );
                                
                        if ( hasPaging && headerTop ) {
                                PaginationHeaderUtil.putPaginationHeaderXHtml_mp(wd, tableTag, tableTag.getId(), tableTag.isPaginate(), totalSize, tableTag.getNumberOfStaticItems(), tableTag.getOptionsbind(), tableTag.getKeymember(), maxrows);
                        }
                        
                        if (XHTML_TABLE_SUPPORT) {
                                wd.out.append("<table");
                                // Table styling comes from TableUtil.getStylesTable and is omitted
                                // when it yields nothing.
                                String style = TableUtil.getStylesTable(wd, tableTag);
                                if (TidMobileTag.isDefined(style)) wd.out.append(" style=\"").append(style).append("\"");
                                wd.out.append(">");
                        }
                        
                        int bodyCount=0;
                        for (int i=0;i<trSet.size();i++) {
                                TrTag tr = (TrTag)trSet.get(i);
                                // The same body-row count as in the i-mode method is passed here,
                                // so row numbering stays consistent across both HTML dialects.
                                TrWriter.xhtml_mp( wd, tr, bodyCount);
                                if (!tr.isHeader() && !tr.isDynamic()) bodyCount++;
                        }
                        
                        if (XHTML_TABLE_SUPPORT) wd.out.append("</table>");
                        
                        // Any page-position other than "top", including none, puts pagination
                        // after the closing table tag.
                        if ( hasPaging && !headerTop ) {
                                PaginationHeaderUtil.putPaginationHeaderXHtml_mp(wd, tableTag, tableTag.getId(), tableTag.isPaginate(), totalSize, tableTag.getNumberOfStaticItems(), tableTag.getOptionsbind(), tableTag.getKeymember(), maxrows);	        				
                        }                
                } // isVisible
	}	
}
