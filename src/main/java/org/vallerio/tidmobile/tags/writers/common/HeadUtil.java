package org.vallerio.tidmobile.tags.writers.common;

import org.vallerio.tidmobile.server.lc.ContentTypeConfigurator;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.TitleTag;

public class HeadUtil {
	/**
	 * The href is relative, so the browser resolves it against the path of the current page.
	 */
	private static final String SHORTCUTICON= "<link type=\"image/x-icon\" href=\"favicon.ico\" rel=\"shortcut icon\" />"; 
	
	/** Gets the lincoming with the alternate servlet
	 * with the same request but with the appropiated content type
	 * and with the handheld attribute
	 * @param wd
	 * @param title
	 * @return
	 */
	public static String getLinkAlternateHandheld(WriterData wd,TitleTag title){
		// Builds one <link rel="alternate" media="handheld">. Its type is the content type chosen
		// for the device and request, and its title is the title tag's text.
		StringBuffer ret = new StringBuffer("<link rel=\"alternate\" type=\"");
		ret.append(ContentTypeConfigurator.getContentType(wd.getDevice(), wd.getRequest()))
			.append("\" media=\"handheld\" href=\"")
			.append(ContextUtil.getRemoteAddr(wd.getContext()))
			.append("\" title=\"")
			.append(title.getText(wd))
			.append("\" />");
		
		return ret.toString();
	}
	/**
	 * Gets the incoming with the shorcuticn
	 * @return
	 */
	public static String getLinkShortcutIcon(){
		return SHORTCUTICON;
	}
}
