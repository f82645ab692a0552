/*
 * Emits an external script element for a visible script tag, but only when ScriptUtil reports
 * script support for the device. The type, charset and defer attributes are written only when
 * defined. The src is completed by URLManager against the context.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.server.lc.URLManager;
import org.vallerio.tidmobile.tags.ScriptTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.ScriptUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class ScriptHtmlWriter {

	private static final String OPEN_JS_DECLARATION = "<script";

	private static final String CLOSE_JS_DECLARATION = "</script>";

	public static void write(WriterData wd, ScriptTag scriptTag)
			throws IOException {
		if (scriptTag.isVisible(wd.getContext())
				&& ScriptUtil.scriptSupport(wd.getDevice())) {
			wd.out.append(OPEN_JS_DECLARATION);

			String type = scriptTag.getType(wd);
			if (TidMobileTag.isDefined(type)) {
				wd.out.append(" type=\"").append(type).append("\"");
			}

			String charset = scriptTag.getCharset();
			if (TidMobileTag.isDefined(charset)) {
				wd.out.append(" charset=\"").append(charset).append("\"");
			}

			String defer = scriptTag.getDefer();
			if (TidMobileTag.isDefined(defer)) {
				wd.out.append(" defer=\"").append(defer).append("\"");
			}

			// The element always carries a src and never an inline body, so the opening tag is
			// followed at once by the closing one.
			wd.out
					.append(" src=\"")
					.append(
							URLManager.getInstance().getCompletedURL(
									scriptTag.getSrc(wd), wd.getContext()))
					.append("\">");

			wd.out.append(CLOSE_JS_DECLARATION);
		}
	}
}
