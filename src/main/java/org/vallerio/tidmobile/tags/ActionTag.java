/*
 * Represents an action element whose value (label) and title are turned into output text at render
 * time. The text comes from a CMS reference, a context expression, a translation lookup, or is
 * used literally. Each setter stores its text together with two flags, read-from-context and
 * translate, and those flags pick the InternalContextUtil call used later. The value has its own
 * pair of flags; the title uses the pair inherited from the text-tag base class. Each write_*
 * method hands this tag to the writer for one markup family.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.ActionWriter;
import org.vallerio.tidmobile.tags.writers.common.ActionUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.ActionHtmlWriter;

public class ActionTag extends TidMobileTextTag {

	private String id;
	private String resourceid;
	/**
	 * Flags for the value only; the title uses the inherited obtainTxtFromContext/translateText
	 * pair instead.
	 */
	private boolean obtainTxtFromContextValue;
	private boolean translateTextValue;
	private String style;
	private String value;
	private String go;
	private String title;
	private String stylesImage[][];
	
	public String[][] getStylesImage() {
		return stylesImage;
	}

	public void setStylesImage(String[][] stylesImage) {
		this.stylesImage = stylesImage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		setTitle(title, false, false);
	}
	
	/**
	 * Writes the inherited flag pair, so it replaces whatever the base class held for them.
	 * setTitle(String) clears both flags to false.
	 */
	public void setTitle(String title, boolean getFromContext, boolean translate) {
		this.title = title;
		this.obtainTxtFromContext = getFromContext;
		this.translateText = translate;
	}
	
	/**
	 * Strings start as "" so the getters return null only if a setter was given null.
	 */
	public ActionTag() {
		super();
		this.tm_tag = TidMobileTag.TAG_ACTION;
		this.id = "";
		this.resourceid = "";
		this.style = "";
		this.value = "";
		this.go = "";
		this.title = "";
		this.obtainTxtFromContextValue = false;
		this.translateTextValue = false;
	}
	
	public ActionTag(String id) {
		this();
		this.id = id;
	}

	public String getId() {
		return id;
	}
		
	public String getResourceid() {
		return resourceid;
	}

	public String getStyle() {
		return style;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * The CMS check runs first on the raw value; a CMS reference is resolved with the value's
	 * context flag only, and its translate flag is ignored. Otherwise both flags select
	 * getTextTranslateContext, translate alone selects getTextTranslate, and context alone selects
	 * getTextsOnlyContext; with neither flag the text is returned literally. Example: after
	 * setValue("x", true, false) the result is getTextsOnlyContext("x", context).
	 */
	public String getValue(WriterData wd) throws IOException {
		
		String out = getValue();
		
		//Control CMS
		if (CMSInfoParser.isCMSDir(out)) {
			out = this.getTextFromCMS(out, wd, obtainTxtFromContextValue);
		} else {
			try {
				if (this.translateTextValue && this.obtainTxtFromContextValue) {
					out = InternalContextUtil.getTextTranslateContext(getValue(), wd.getContext());
				} else if (this.translateTextValue) {
					out = InternalContextUtil.getTextTranslate(getValue(),  wd.getContext());
				} else if (this.obtainTxtFromContextValue) {
					out = InternalContextUtil.getTextsOnlyContext(getValue(), wd.getContext());
				} else {
					out = getValue();
				}
			} catch (ServletException e) {
				// A ServletException from evaluation becomes this placeholder text in the output;
				// IOException still propagates to the caller.
				out = "E.L. EVALUATION ERROR";
			}
		}
		
		return out;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * Resets both value flags to false, so it discards flags set by an earlier three-argument
	 * call.
	 */
	public void setValue(String value) {
		setValue(value, false, false);
		
	}

	public void setValue(String value, boolean getFromContext, boolean translate) {
		this.value = value;
		this.obtainTxtFromContextValue = getFromContext;
		this.translateTextValue = translate;
	}
	
	public String getGo() {
		return go;
	}

	public void setGo(String go) {
		this.go = go;
	}

	public void putText(WriterData wd) throws IOException {
	}

	public void write_html_web_3_2(WriterData wsd) throws IOException {
		ActionHtmlWriter.write(wsd, this);
	}

	public void write_html_wi_imode(WriterData wsd) throws IOException {	
		ActionWriter.html_wi_imode(wsd, this);
	}

	public void write_wml_1(WriterData wsd) throws IOException {
		// Only the WML path passes an extra mode argument, WML_INLINE_ACTION.
		ActionWriter.wml_1(wsd, this, ActionUtil.WML_INLINE_ACTION);
	}

	public void write_xhtml_mp(WriterData wsd) throws IOException{
		ActionWriter.xhtml_mp(wsd, this);
	}
	
	/**
	 * Style names found in Styles.stylesNoHerMap are looked up on this tag alone through
	 * getStyleValue_forthistag; every other name goes to the superclass lookup.
	 */
	public String getStyleValue(String stName) {
		if (Styles.stylesNoHerMap.containsKey(stName))
			return getStyleValue_forthistag(stName);
		else
			return super.getStyleValue(stName);
	}
	
	/**
	 * Uses the same decision chain as getValue(WriterData), but with the inherited title flags,
	 * and it writes the result straight to wd instead of returning it.
	 */
	public void putTitle(WriterData wd) throws IOException {
		String text = getTitle();
		if (CMSInfoParser.isCMSDir(text)) {
			wd.writeText(this.getTextFromCMS(text, wd, obtainTxtFromContext));
		} else {
			try {
				if (this.translateText && this.obtainTxtFromContext) {
					wd.writeText(InternalContextUtil.getTextTranslateContext(getTitle(), wd.getContext()));
				} else if (this.translateText) {
					wd.writeText(InternalContextUtil.getTextTranslate(getTitle(),  wd.getContext()));
				} else if (this.obtainTxtFromContext) {
					wd.writeText(InternalContextUtil.getTextsOnlyContext(getTitle(), wd.getContext()));
				} else {
					wd.writeText(getTitle());
				}
			} catch (ServletException e) {
				wd.writeText("E.L. EVALUATION ERROR");
			}			
		}
	}
	public boolean isObtainTxtFromContextValue() {
		return obtainTxtFromContextValue;
	}

	public boolean isTranslateTextValue() {
		return translateTextValue;
	}
}
