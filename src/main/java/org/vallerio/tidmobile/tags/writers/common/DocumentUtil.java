package org.vallerio.tidmobile.tags.writers.common;

import java.util.ArrayList;
import java.util.List;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.lc.paging.ControlPagPar;
import org.vallerio.tidmobile.tags.ChainedMenuTag;
import org.vallerio.tidmobile.tags.DocumentTag;

/**
 * Sets context elements that later writing steps read, before a document is written.
 */
public class DocumentUtil {

	/**
	 * Context element holding the ids of the chained menus of the last document written, a List
	 * of Strings.
	 */
	private static final String CHAINED_MENUS = "_MYMW_CHAINED_MENUS";

	/** Prefix of the context element that keeps the step of each chained menu */
	private static final String CHAINED_MENU_STEP = "_MYMW_CHAIND_MENU_STEP";

	/**
	 * Sets in the context what paging and paragraph paging need before the document is written.
	 * A document with paginated paragraphs starts with no control printed yet, so the first control
	 * of the current paragraph part is always shown, however many lines it takes.
	 * 
	 * @param documentTag
	 * @param wd
	 */
	public static void setContextVarPagPar(DocumentTag documentTag, WriterData wd) {
		// Nothing is reset when the document has no paginated paragraphs, so a value set earlier
		// in the context stays as it was.
		if (documentTag.getParPaginateReferences().size() > 0) {
			ControlPagPar.setNotPrintFirstControlPagPar(wd.getContext(), true);
		}
	}

	/**
	 * Sets in the context the list of the ids of the document's chained menus. A chained menu that
	 * was in the list of the last document but is not in this one loses its stored step, so it
	 * starts again from its first menu the next time it is shown. The menus of this document keep
	 * their steps.
	 * 
	 * @param documentTag
	 * @param wd
	 */
	public static void setContextVarChainedMenu(DocumentTag documentTag, WriterData wd) {
		Context ctx = wd.getContext();
		List ids = new ArrayList();
		List menus = documentTag.getChainedMenuReference();
		for (int i = 0; i < menus.size(); i++) {
			ids.add(((ChainedMenuTag) menus.get(i)).getId());
		}
		// Null on the first document with chained menus in this context, so then no step is
		// removed.
		List previous = (List) ctx.getOptionalElement(CHAINED_MENUS);
		if (previous != null) {
			for (int i = 0; i < previous.size(); i++) {
				String id = (String) previous.get(i);
				if (!ids.contains(id)) {
					// Only menus missing from this document lose their step. The key is the prefix
					// followed directly by the id, so id m1 gives _MYMW_CHAIND_MENU_STEPm1.
					ctx.removeElement(CHAINED_MENU_STEP + id);
				}
			}
		}
		// Stored after the removals, and even when empty, so the next document is compared against
		// this list.
		ctx.setElement(CHAINED_MENUS, ids);
	}

	/** Gets the "Next" literal in the language of the user */
	public static String getNextLabel(WriterData wd) {
		return PaginationHeaderUtil.getNextLabel(wd);
	}

	/** Gets the "Previous" literal in the language of the user */
	public static String getPreviousLabel(WriterData wd) {
		return PaginationHeaderUtil.getPreviousLabel(wd);
	}

}
