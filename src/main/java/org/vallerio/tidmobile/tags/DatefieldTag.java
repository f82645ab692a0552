/*
 * Date input field that carries a binding (bind, bindingtype, beantype), a label id, a style, a
 * mark character and a title with its own context and translate flags. Before each render it
 * copies its "display-chainedmenu-as" style, when defined, into the request-scoped context element
 * "_MYMW_CHA_DATE_STYLE", then passes itself to the writer for the markup family. Style lookups
 * for "expand" and for names in Styles.stylesNoHerMap stay on this tag. putTitle turns the title
 * into output text through a CMS reference, a context expression, a translation, or the literal
 * text.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.context.ContextScopes;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.DatefieldWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.DatefieldHtmlWriter;

public class DatefieldTag extends TidMobileTextTag {
	
	private String id;
	private String bindingtype;
	private String bind;
	private String title;
	private String style;
	private String labelid;
	private String beantype;
	/**
	 * The only field set by its initializer rather than the constructor, so both constructors keep
	 * "*" as the default.
	 */
	private String character_mark = "*";
	/**
	 * The title flags are kept in this class instead of the inherited
	 * obtainTxtFromContext/translateText pair.
	 */
	private boolean obtainTxtFromContextTitle;
	private boolean translateTextTitle;
	
	
	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		setTitle(title, false, false);
	}
	/**
	 * Stores the title and both flags together; setTitle(String) passes false for both, clearing
	 * any earlier flags.
	 */
	public void setTitle(String title, boolean getFromContext, boolean translatable) {
		this.title = title;
		this.obtainTxtFromContextTitle = getFromContext;
		this.translateTextTitle = translatable;
	}

	public String getId() {
		return id;
	}

	public String getLabelid() {
		return labelid;
	}

	public void setLabelid(String labelid) {
		this.labelid = labelid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCharacter_mark() {
		return character_mark;
	}

	public void setCharacter_mark(String character_mark) {
		this.character_mark = character_mark;
	}

	public DatefieldTag() {
		super();
		this.tm_tag = TidMobileTag.TAG_DATEFIELD;
		this.id = "";
		this.bind = "";
		this.title = "";
		this.style = "";
		this.beantype = "";
		this.bindingtype = "";
		this.labelid = "";
		this.obtainTxtFromContextTitle = false;
		this.translateTextTitle = false;
	}
	public DatefieldTag(String id) {
		this();
		this.id = id;
	}

	//Stores the chained menu display style in the context for the writers
	private void setDisplayChainedMenuAs(WriterData wd) {
		String display_ch_menu_as = getStyleValue("display-chainedmenu-as");
		// When the style is undefined nothing is written, so a value already set in this request
		// is left unchanged.
		if (isDefined(display_ch_menu_as)) {  
			wd.getContext().setElement("_MYMW_CHA_DATE_STYLE", 
					display_ch_menu_as,
					ContextScopes.REQUEST_SCOPE);
		}
	}
	
	/**
	 * Every write_* method sets the context element first, so it is already in request scope when
	 * the writer is called.
	 */
	public void write_html_web_3_2(WriterData wd) throws IOException {
		setDisplayChainedMenuAs(wd);
		DatefieldHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {	
		setDisplayChainedMenuAs(wd);
		DatefieldWriter.html_wi_imode(wd, this);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		setDisplayChainedMenuAs(wd);
		DatefieldWriter.wml_1(wd, this);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		setDisplayChainedMenuAs(wd);
		DatefieldWriter.xhtml_mp(wd, this);
	}

	public void putText(WriterData wd) throws IOException {
	}
	

	/**
	 * Adds "expand" to the names looked up on this tag alone; every other name outside
	 * stylesNoHerMap goes to the superclass.
	 */
	public String getStyleValue(String stName) {
		if (Styles.stylesNoHerMap.containsKey(stName) ||
			stName.equals("expand")	) 
			return getStyleValue_forthistag(stName);
		else
			return super.getStyleValue(stName);
	}
	
	/**
	 * A CMS reference is resolved with the title's context flag only. Otherwise both flags select
	 * getTextTranslateContext, translate alone selects getTextTranslate, context alone selects
	 * getTextsOnlyContext, and neither writes the title literally. A ServletException writes
	 * placeholder text instead of propagating.
	 */
	public void putTitle(WriterData wd) throws IOException {
		String text = getTitle();
		if (CMSInfoParser.isCMSDir(text)) {
			wd.writeText(this.getTextFromCMS(text, wd, this.obtainTxtFromContextTitle));
		} else {
			try {
				if (this.translateTextTitle && this.obtainTxtFromContextTitle) {
					wd.writeText(InternalContextUtil.getTextTranslateContext(getTitle(), wd.getContext()));
				} else if (this.translateTextTitle) {
					wd.writeText(InternalContextUtil.getTextTranslate(getTitle(),  wd.getContext()));
				} else if (this.obtainTxtFromContextTitle) {
					wd.writeText(InternalContextUtil.getTextsOnlyContext(getTitle(), wd.getContext()));
				} else {
					wd.writeText(getTitle());
				}
			} catch (ServletException e) {
				wd.writeText("E.L. EVALUATION ERROR");
			}			
		}
	}

	public String getBindingtype() {
		return bindingtype;
	}

	public void setBindingtype(String bindingtype) {
		this.bindingtype = bindingtype;
	}

	public String getBeantype() {
		return beantype;
	}

	public void setBeantype(String beantype) {
		this.beantype = beantype;
	}
}
