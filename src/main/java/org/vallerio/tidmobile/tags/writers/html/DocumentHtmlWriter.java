package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.DocumentTag;
import org.vallerio.tidmobile.tags.writers.common.DocumentUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;

/**
 * Writes a whole DocumentTag as HTML, as DocumentWriter does for the other
 * markups: the paging and chained-menu context variables are stored before
 * the head and body writers run.
 */
public class DocumentHtmlWriter {

	/**
	 * The context variables are stored before any markup is written, so the head and body writers
	 * can read them.
	 */
	public static void write(WriterData wd, DocumentTag documentTag) throws IOException {

		// Set in context some variables necessary to implement paging and
		// paragraph paging.
		DocumentUtil.setContextVarPagPar(documentTag, wd);

		// Set in context a variable with chained menu identifier list
		DocumentUtil.setContextVarChainedMenu(documentTag, wd);

		// Devices preferring HTML 4.0 get its DOCTYPE, the others HTML 3.2
		if (WriterUtil.isHTML4(wd.getContext())) {
			wd.out.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" "
					+ "\"http://www.w3.org/TR/html4/loose.dtd\">");
		} else {
			wd.out.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">");
		}

		wd.out.append("<html>");

		// Head and body are each optional. The html element is written even when both are missing.
		if (documentTag.getHead() != null) {
			HeadHtmlWriter.write(wd, documentTag.getHead());
		}

		if (documentTag.getBody() != null) {
			BodyHtmlWriter.write(wd, documentTag.getBody());
		}

		// The html element closes even when the body is not visible, since BodyHtmlWriter then
		// writes nothing.
		wd.out.append("</html>");
	}
}
