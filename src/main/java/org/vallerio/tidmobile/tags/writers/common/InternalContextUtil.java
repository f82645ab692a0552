package org.vallerio.tidmobile.tags.writers.common;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.context.ContextScopes;
import org.vallerio.tidmobile.tags.TidMobileTextTag;

/**
 * Aux methods and constants used for obtaining the contextText
 * 
 */
public class InternalContextUtil   implements ContextScopes{
	
	
	/**
	 * translate an InternalContext text
	 * must call from the Writer.
	 * must call an obtain text methods OF the internal util class */
	public static String handleELText(WriterData wd,String text,TidMobileTextTag tag) {

		// Null or empty text is returned unchanged.
		String outputText = text;
		if((text != null) && !(text.equals(""))) {
			try {
				// With both flags set, the combined translate-and-context lookup is used. With one
				// flag, only that lookup runs; with neither, the text is unchanged.
				if(tag.isTranslateText() && tag.isObtainTxtFromContext()) {
					outputText = 
						org.vallerio.tidmobile.server.util.InternalContextUtil.getTextTranslateContext(text,wd.getContext());
				}
				else if(tag.isTranslateText()) {
					outputText = org.vallerio.tidmobile.server.util.InternalContextUtil.getTextTranslate(text,wd.getContext());
				}
				else if(tag.isObtainTxtFromContext()) {
					outputText = 
						org.vallerio.tidmobile.server.util.InternalContextUtil.getTextsOnlyContext(text,wd.getContext());
				}
				else {
					outputText = text;
				}
			} catch(ServletException e) {
				// A ServletException renders nothing instead of the unresolved text.
				outputText = "";
			}
		}
		return outputText;
	}//method handleELText

} //class InternalContextUtil
