package org.vallerio.tidmobile.tags;

import java.io.IOException;

import javax.jcr.RepositoryException;
import javax.servlet.ServletException;

import org.vallerio.tidmobile.cms.CMSFacade;
import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

/**
 * Base of the tags that write a text. The text may hold E.L. expressions read from the context
 * (obtainTxtFromContext), be a literal key translated into the user's language (translateText),
 * or be a "cms:" reference read from the content repository.
 */
public abstract class TidMobileTextTag extends TidMobileTag {

	/**
	 * Both flags are read by resolveText for every resolved text of the tag, and the subclasses'
	 * text setters overwrite both at once.
	 */
	protected boolean obtainTxtFromContext;
	protected boolean translateText;

	public TidMobileTextTag() {
		super();
		this.obtainTxtFromContext = false;
		this.translateText = false;
	}

	public boolean isObtainTxtFromContext() {
		return obtainTxtFromContext;
	}

	public void setObtainTxtFromContext(boolean obtainTxtFromContext) {
		this.obtainTxtFromContext = obtainTxtFromContext;
	}

	public boolean isTranslateText() {
		return translateText;
	}

	public void setTranslateText(boolean translateText) {
		this.translateText = translateText;
	}

	/**
	 * Writes the text of this tag.
	 * @param wd the writer data
	 * @throws IOException
	 */
	public abstract void putText(WriterData wd) throws IOException;

	/**
	 * Resolves a text of this tag: a "cms:" text is read from the content repository; any other
	 * text goes through the E.L. handler, which reads it from the context and translates it as the
	 * flags say.
	 * @param text the text as set
	 * @param wd the writer data
	 * @return the text to write
	 */
	protected String resolveText(String text, WriterData wd) {
		// A "cms:" text uses only the context flag; translateText is never applied to repository
		// content.
		if (CMSInfoParser.isCMSDir(text)) {
			return getTextFromCMS(text, wd, obtainTxtFromContext);
		}
		// The fully qualified name is needed because the imported InternalContextUtil is the
		// server.util one, which has no handleELText call here.
		return org.vallerio.tidmobile.tags.writers.common.InternalContextUtil.handleELText(wd, text, this);
	}

	/**
	 * Resolves a value that has its own context flag: a "cms:" value is read from the content
	 * repository; any other value is read from the context when the flag is set. A value whose
	 * E.L. expressions cannot be evaluated is given as it is.
	 * @param value the value as set
	 * @param fromContext whether the value holds E.L. expressions
	 * @param wd the writer data
	 * @return the value to write
	 */
	protected String resolveValue(String value, boolean fromContext, WriterData wd) {
		if (CMSInfoParser.isCMSDir(value)) {
			return getTextFromCMS(value, wd, fromContext);
		}
		// Without the flag the value is returned as set, even if it holds E.L. syntax.
		if (fromContext) {
			try {
				return InternalContextUtil.getTextsOnlyContext(value, wd.getContext());
			} catch (ServletException e) {
				// Unlike getTextFromCMS, a failed evaluation falls back to the raw value, with no
				// error text and nothing logged.
				return value;
			}
		}
		return value;
	}

	/**
	 * Reads a text from the content repository. With obtainTxtFromContext the reference's E.L.
	 * expressions are read from the context first. A reference that cannot be evaluated gives
	 * "E.L. EVALUATION ERROR"; one that cannot be read gives "".
	 * @param text the "cms:" reference
	 * @param wd the writer data
	 * @param obtainTxtFromContext whether the reference holds E.L. expressions
	 * @return the content
	 */
	public String getTextFromCMS(String text, WriterData wd, boolean obtainTxtFromContext) {
		// Without the flag the reference goes to the repository exactly as set.
		String reference = text;
		if (obtainTxtFromContext) {
			try {
				reference = InternalContextUtil.getTextsOnlyContext(text, wd.getContext());
			} catch (ServletException e) {
				log.error("E.L. evaluation error in " + text, e);
				return "E.L. EVALUATION ERROR";
			}
		}
		try {
			return CMSFacade.getInstance().getContent(reference);
		} catch (RepositoryException e) {
			log.error("CMS content not read: " + reference, e);
			// An unreadable reference writes nothing instead of failing the page; the cause is
			// only logged.
			return "";
		}
	}
}
