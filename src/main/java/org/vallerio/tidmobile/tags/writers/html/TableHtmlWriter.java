/*
 * Writes a visible TableTag that has at least one visible row as an HTML table. The title comes
 * first, then an optional pagination header, then the table element with attributes taken from the
 * tag's styles. Each row is written through TrHtmlWriter, and the pagination header follows the
 * table when it is not placed on top. Paging is decided once, from the tag's pagination settings,
 * the total row count and max-rows, and the same values are passed to the header in either
 * position.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;
import java.util.List;

import org.vallerio.tidmobile.tags.TableTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TrTag;
import org.vallerio.tidmobile.tags.writers.common.PaginationHeaderUtil;
import org.vallerio.tidmobile.tags.writers.common.TableUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;
import org.vallerio.tidmobile.util.MiscUtilities;

public class TableHtmlWriter {
  public static void write(WriterData wd, TableTag tableTag) throws IOException {
    if (tableTag.isVisible(wd.getContext())) {
      List trSet = TableTag.getRowsFromContext(wd, tableTag);
      // trSet holds the rows to write, while totalSize is the full row count used for paging and
      // for the header.
      int totalSize = TableTag.getNumberOfRows(wd, tableTag);
      if (tableTag != null && tableTag.hasVisibleRows(wd.getContext(), trSet)) {
        TableUtil.printTitle(wd, tableTag);
        // max-rows is read once and used both to decide paging and to build the header.
        int maxrows = tableTag.getStyleValueAsInt("max-rows");
        boolean hasPaging = PaginationHeaderUtil.isPaging(wd.getContext(),
            tableTag.getId(), tableTag.isPaginate(), tableTag
                .getNumberOfStaticItems(), tableTag.getOptionsbind(), tableTag
                .getKeymember(), totalSize, maxrows);

        String align;
        if (tableTag.getParentTag() != null) {
          // Table alignment is taken from the parent tag
          align = tableTag.getParentTag().getStyleValue("align");
        } else {
          align = "";
        }
        // Check if the page header goes on top
        boolean headerTop = ("top".equals(tableTag.getStyleValue("page-position")));

        // Only page-position top puts the header above the table. Any other value, including none,
        // puts it below.
        if (hasPaging && headerTop) {
          PaginationHeaderUtil.putPaginationHeaderHtml_web_3_2(wd, tableTag,
              tableTag.getId(), tableTag.isPaginate(), totalSize, tableTag
                  .getNumberOfStaticItems(), tableTag.getOptionsbind(),
              tableTag.getKeymember(), maxrows);
        }

        wd.out.append("<table");

        String bgc = tableTag.getStyleValue("background-color");
        // A paged table always spans the full width and ignores both the width style and the
        // parent's align. Only the background color is kept.
        if (hasPaging) {
          wd.out.append(" width=\"100%\"");
          if (TidMobileTag.isDefined(bgc)) {
            wd.out.append(WriterUtil.getBackgroundColorHTML(wd, MiscUtilities
                .rgbToHex(bgc)))
                .append("\"");
          }
        } else {
          // Attributes width, align & background-color
          String width = tableTag.getStyleValue("width");
          if (TidMobileTag.isDefined(width)) {
            wd.out.append(" width=\"").append(width).append("\"");
          }

          // When both align and background color are defined, they share one helper call, and the
          // closing quote is then appended here.
          if (TidMobileTag.isDefined(align)
              && TidMobileTag.isDefined(bgc)) {
            wd.out.append(
                WriterUtil.getAlignBackgroundColorHTML(wd, align, MiscUtilities
                    .rgbToHex(bgc))).append("\"");
          } else if (TidMobileTag.isDefined(align)) {
            wd.out.append(WriterUtil.getAlignHTML(wd, align)).append("\"");
          } else if (TidMobileTag.isDefined(bgc)) {
            wd.out.append(
                WriterUtil.getBackgroundColorHTML(wd, MiscUtilities
                    .rgbToHex(bgc))).append("\"");
          }

        }
        // border-width
        String bdr = tableTag.getStyleValue("border-width");
        // border, cellpadding, cellspacing, frame and rules are copied as given whenever they are
        // set. Only border-color goes through rgbToHex first.
        if (bdr != null) {
          wd.out.append(" border=\"").append(bdr).append("\"");
        }
        // cellpadding
        String cpd = tableTag.getStyleValue("cellpadding");
        if (cpd != null) {
          wd.out.append(" cellpadding=\"").append(cpd).append("\"");
        }
        // cellspacing
        String cps = tableTag.getStyleValue("cellspacing");
        if (cps != null) {
          wd.out.append(" cellspacing=\"").append(cps).append("\"");
        }
        // border-color
        String bcl = tableTag.getStyleValue("border-color");
        if (bcl != null) {
          bcl = MiscUtilities.rgbToHex(bcl);
          wd.out.append(" bordercolor=\"").append(bcl).append("\"");
        }
        // frame
        String frm = tableTag.getStyleValue("frame");
        if (frm != null) {
          wd.out.append(" frame=\"").append(frm).append("\"");
        }
        // rules
        String rls = tableTag.getStyleValue("rules");
        if (rls != null) {
          wd.out.append(" rules=\"").append(rls).append("\"");
        }
        wd.out.append(">");
        // Each row is written by its own writer

        int bodyCount = 0;

        // The bodyCount passed to each row is the number of rows before it that are neither header
        // nor dynamic. For a header row followed by two body rows, the rows get 0, 0 and 1.
        for (int i = 0; i < trSet.size(); i++) {
          TrTag tr = (TrTag) trSet.get(i);
          TrHtmlWriter.write(wd, tr, bodyCount);
          if (!tr.isHeader() && !tr.isDynamic()) {
            bodyCount++;
          }
        }

        wd.out.append("</table>");

        if (hasPaging && (!headerTop)) {
          PaginationHeaderUtil.putPaginationHeaderHtml_web_3_2(wd, tableTag,
              tableTag.getId(), tableTag.isPaginate(), totalSize, tableTag
                  .getNumberOfStaticItems(), tableTag.getOptionsbind(),
              tableTag.getKeymember(), maxrows);
        }
      }
    }

  }
}
