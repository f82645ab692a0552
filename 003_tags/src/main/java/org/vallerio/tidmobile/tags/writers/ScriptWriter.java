package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.server.lc.URLManager;
import org.vallerio.tidmobile.tags.ScriptTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.ScriptUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

/**
 * Writes a script of the head in XHTML MP, as ScriptHtmlWriter does in HTML.
 */
public class ScriptWriter {

	/**
	 * Writes an external script element only for devices with script support.
	 * The element body is always empty, and src is completed through URLManager
	 * for the current context.
	 */
	public static void xhtml_mp(WriterData wd, ScriptTag scriptTag) throws IOException {
		if (scriptTag.isVisible(wd.getContext())
				&& ScriptUtil.scriptSupport(wd.getDevice())) {
			wd.out.append("<script");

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

			wd.out.append(" src=\"")
				.append(URLManager.getInstance().getCompletedURL(scriptTag.getSrc(wd), wd.getContext()))
				.append("\">");

			wd.out.append("</script>");
		}
	}
}
