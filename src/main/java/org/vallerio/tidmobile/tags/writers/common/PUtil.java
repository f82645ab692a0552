package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.vallerio.tidmobile.server.lc.paging.ControlPagPar;
import org.vallerio.tidmobile.tags.PTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TitleTag;

/**
 * Writers for paragraph titles and for the links that move between the parts of a paginated
 * paragraph.
 */
public class PUtil {

	/**
	 * Writes the paragraph title only when a title is defined and its "include" style is true.
	 * Returns whether anything was written.
	 */
	public static boolean printTitle(WriterData wd, PTag pTag) throws IOException {
		boolean out = false;
		if (TidMobileTag.isDefined(pTag.getTitle())) {
			// getTitleTag is only reached once a title is defined.
			TitleTag title = pTag.getTitleTag();
			boolean include = title.getStyleValueAsBoolean("include");
			if (include) {
				WriterUtil.printTitleTech(wd, title);
				out = true;
			}
		}
		return out;
	}

	/**
	 * Writes the link to the next part of a paginated paragraph, labelled with the "Next" literal.
	 */
	public static void putNextParagraphLink(WriterData wd, PTag pTag) throws IOException {
		putParagraphLink(wd, true, PaginationHeaderUtil.getNextLabel(wd));
	}

	/**
	 * Writes the link to the previous part of a paginated paragraph, labelled with the "Previous"
	 * literal.
	 */
	public static void putPreviousParagraphLink(WriterData wd, PTag pTag) throws IOException {
		putParagraphLink(wd, false, PaginationHeaderUtil.getPreviousLabel(wd));
	}

	/**
	 * The link raises onsubmit on _smt_npr with the same parameters the WML posting card sends:
	 * the current and next control and paragraph from ControlPagPar, and _P_nxtp, which is "1"
	 * to go forward and "0" to go back.
	 */
	private static void putParagraphLink(WriterData wd, boolean next, String label) throws IOException {
		// Every link carries both the current and the next position, whichever way it goes. Only
		// _P_nxtp decides the direction.
		Map params = new HashMap();
		params.put("_C", ControlPagPar.PAGING_COMPONENT);
		params.put("_E", "onsubmit");
		params.put("_P_" + "nxtp", next ? "1" : "0");
		params.put("_P_" + "curct", Integer.toString(ControlPagPar.getCurrentControl(wd.getContext())));
		params.put("_P_" + "curct_p", ControlPagPar.getCurrentParagraph(wd.getContext()));
		params.put("_P_" + "nxtct", Integer.toString(ControlPagPar.getNextControl(wd.getContext())));
		params.put("_P_" + "nxtct_p", ControlPagPar.getNextParagraph(wd.getContext()));
		wd.out.append("<a href=\"").append(WriterUtil.getURL(wd, params)).append("\">")
			.append(label).append("</a>");
	}

}
