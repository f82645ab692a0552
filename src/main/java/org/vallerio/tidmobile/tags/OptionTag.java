/*
 * Represents an option entry with a value, display text, selected flag, style and resource id. Its
 * four write_ methods do nothing, so the option text is emitted only through putText. putText
 * resolves the text through a CMS lookup or through context and translation evaluation, according
 * to the flags set with setText.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class OptionTag extends TidMobileTextTag {
	private String value;
	private String text;
	private boolean selected;
	private String style;
	private String resourceid;

	public OptionTag() {
		tm_tag = TidMobileTag.TAG_OPTION;
		value = "";
		text = "";
		selected = false;
		style = "";
		resourceid = "";
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * The string is trimmed and parsed with Boolean.valueOf, so only "true" in any letter case
	 * gives true; "yes", "1" and null all give false.
	 */
	public void setSelected(String selected) {
		if (selected != null)
			this.selected = Boolean.valueOf(selected.trim()).booleanValue();
		else
			this.selected = false;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		setText(text, false, false);
	}

	/**
	 * obtainTxtFromContext and translateText are inherited fields, and the one-argument setText
	 * clears both, so calling it undoes an earlier request for evaluation.
	 */
	public void setText(String text, boolean getFromContext,
			boolean translatable) {
		this.text = text;
		this.obtainTxtFromContext = getFromContext;
		this.translateText = translatable;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Names in Styles.stylesNoHerMap, plus "color", are read from this tag alone; every other name
	 * uses the superclass lookup.
	 */
	public String getStyleValue(String stName) {
		if (Styles.stylesNoHerMap.containsKey(stName)
				|| "color".equals(stName)) {
			return getStyleValue_forthistag(stName);
		} else {
			return super.getStyleValue(stName);
		}
	}

	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}

	public void write_html_web_3_2(WriterData wd) throws IOException {
		return;
	}

	public void write_wml_1(WriterData wd) throws IOException {
		return;
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		return;
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		return;
	}

	public void putText(WriterData wd) throws IOException {
		String text = getText();
		// A CMS path takes precedence over both flags. Otherwise both flags set means translating
		// with context, translate alone means plain translation, context alone means context
		// evaluation, and neither writes the raw text.
		if (CMSInfoParser.isCMSDir(text)) {
			wd.writeText(getTextFromCMS(text, wd, obtainTxtFromContext));
		} else { // EL EXPRESSION
			try {
				if (translateText && obtainTxtFromContext)
					wd.writeText(InternalContextUtil.getTextTranslateContext(
							getText(), wd.getContext()));
				else if (translateText)
					wd.writeText(InternalContextUtil.getTextTranslate(getText(),
							wd.getContext()));
				else if (obtainTxtFromContext)
					wd.writeText(InternalContextUtil.getTextsOnlyContext(
							getText(), wd.getContext()));
				else
					wd.writeText(getText());
			} catch (ServletException e) {
				// The fixed error text replaces the option text, so the page still renders.
				wd.writeText("E.L. EVALUATION ERROR");
			}
		}
	}
}
