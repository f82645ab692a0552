package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;
import java.util.List;

import org.vallerio.tidmobile.tags.DocumentTag;
import org.vallerio.tidmobile.tags.HeadTag;
import org.vallerio.tidmobile.tags.MetaTag;
import org.vallerio.tidmobile.tags.ScriptTag;
import org.vallerio.tidmobile.tags.SubmitTag;
import org.vallerio.tidmobile.tags.writers.MetaWriter;
import org.vallerio.tidmobile.tags.writers.common.ScriptUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

/**
 * Writes the HTML head: the title, the content type meta, the tag's metas and
 * scripts, and the script that submits the form once a submit is validated.
 */
public class HeadHtmlWriter {

	public static void write(WriterData wd, HeadTag headTag) throws IOException {
		wd.out.append("<head>");

		// The title is optional. The content type meta is always written.
		if (headTag.getTitle() != null) {
			TitleHtmlWriter.write(wd, headTag.getTitle());
		}

		// The content type the page is sent with
		MetaWriter.html_wi_imode(wd, null);

		List metas = headTag.getMetas();
		for (int i = 0; i < metas.size(); i++) {
			MetaHtmlWriter.write(wd, (MetaTag) metas.get(i));
		}

		List scripts = headTag.getScripts();
		for (int i = 0; i < scripts.size(); i++) {
			ScriptHtmlWriter.write(wd, (ScriptTag) scripts.get(i));
		}

		// The submits that validate call tm_submit, which runs the validation
		// functions of the presentation's script before submitting
		DocumentTag documentTag = headTag.getDocumentRoot();
		// Without a validating submit or without script support, no script is imported and submits
		// post directly.
		if (documentTag != null && hasValidatingSubmit(documentTag)
				&& ScriptUtil.scriptSupport(wd.getDevice())) {
			// The script path is per presentation. For example presentation "login" gives
			// SCRIPT_BASE + "/login.js".
			String jsPath = ScriptUtil.SCRIPT_BASE + "/" + documentTag.getPresentationName() + ".js";
			// The script is imported before the redirector, and both are given the same path.
			ScriptUtil.importJavascript(wd, jsPath);
			ScriptUtil.putJSSubmitRedirector(wd, jsPath);
		}

		wd.out.append("</head>");
	}

	private static boolean hasValidatingSubmit(DocumentTag documentTag) {
		List submits = documentTag.getSubmitsReferences();
		for (int i = 0; i < submits.size(); i++) {
			// Returns at the first validating submit. An empty list gives false.
			if (((SubmitTag) submits.get(i)).getStyleValueAsBoolean("validate")) {
				return true;
			}
		}
		return false;
	}
}
