/*
 * Models a form entry field: identifiers, binding and validation settings, access key, style,
 * label id, validation error message and a mark character, plus a display value and a title that
 * are each written out as text. The value and the title carry separate pairs of flags, set
 * together with the text. When putText and putTitle write them, these flags choose between CMS
 * lookup, translation, evaluation against the request context or plain output. Rendering is
 * delegated to one writer per markup, and style lookups bypass inheritance for a fixed set of
 * style names.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.EntryfieldWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.EntryfieldHtmlWriter;

/**
 * &lt;entryfield&gt;
 *
 */
public class EntryfieldTag extends TidMobileTextTag {	
	
	private String id;
	private String bind;
	private String bindingtype;
	private String beantype;
	private String validationtype;
	private String accesskey;
	private String title;
	private String value;
	
	private String style;
		
	private String labelid;
	private String valerrmsg;
	/**
	 * Unlike the other string fields this one keeps a non-empty default, "*", and the constructor
	 * does not reset it.
	 */
	private String character_mark = "*"; 
		
	/**
	 * Title flags, kept apart from the inherited value flags so the title and the value can be
	 * resolved differently.
	 */
	private boolean obtainTxtFromContextTitle;
	private boolean translateTextTitle;
	
	/** Indicates if it will cause the table of simulated to be close in case of
	 * being inside a td and with simulated, and it is empty*/
	private boolean closeTableOfSimulated = true;

	
	/**
	 * Constructor
	 *
	 */
	public EntryfieldTag() {
		tm_tag = TAG_ENTRYFIELD;		
		id = "";
		bind = "";
		bindingtype = "";
		beantype = "";
		validationtype = "";
		accesskey ="";
		title ="";
		value = "";
		
		style = "";
			
		labelid = "";
		valerrmsg = "";
		
		obtainTxtFromContextTitle = false;
		translateTextTitle = false;
	}
	
	
	/**
	 * Constructor
	 * @param id
	 */
	public EntryfieldTag(String id) {
		this();
		this.id = id;
	}

	public String getAccesskey() {
		return accesskey;
	}
	public void setAccesskey(String accesskey) {
		this.accesskey = accesskey;
	}
	

	
	public String getBind() {
		return bind;
	}
	public void setBind(String bind) {
		this.bind = bind;
	}
	
		public String getBindingtype() {
		return bindingtype;
	}
	public void setBindingtype(String bindingtype) {
		this.bindingtype = bindingtype;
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
	/**
	 * Setting the title with one argument also clears both title flags, so a title set earlier as
	 * translatable or context-based becomes plain text.
	 */
	public void setTitle(String title) {
		setTitle(title, false, false);
	}
	public void setTitle(String title, boolean getFromContext, boolean translatable) {
		this.title = title;
		obtainTxtFromContextTitle = getFromContext;
		translateTextTitle = translatable;
	}
	
	public String getValidationtype() {
		return validationtype;
	}
	public void setValidationtype(String validationtype) {
		this.validationtype = validationtype;
	}
	
	public String getValue() {
		return this.value;
	}
	public void setValue(String text) {
		setValue(text, false, false);
	}
	/**
	 * Stores the flags in the inherited obtainTxtFromContext and translateText fields, which
	 * putText reads; the one-argument form resets both to false.
	 */
	public void setValue(String value, boolean getFromContext, boolean translatable) {
		this.value = value;
		obtainTxtFromContext = getFromContext;
		translateText = translatable;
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
	public String getBeantype() {
		return beantype;
	}
	public void setBeantype(String beantype) {
		this.beantype = beantype;
	}
	public String getValerrmsg() {
		return valerrmsg;
	}
	public void setValerrmsg(String valerrmsg) {
		this.valerrmsg = valerrmsg;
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


	//	Writing 
	
	//Writing for html devices
	@Override
	public void write_html_web_3_2(WriterData wd) throws IOException 
	{
		EntryfieldHtmlWriter.write(wd, this);
	}	
	
	@Override
	public void write_html_wi_imode(WriterData wd) throws IOException 
	{
		EntryfieldWriter.html_wi_imode(wd,this);
	}
	
	
	@Override
	public void write_wml_1(WriterData wd) throws IOException 
	{
		EntryfieldWriter.wml_1(wd, this);
	}
	
	
	@Override
	public void write_xhtml_mp(WriterData wd) throws IOException 
	{
		EntryfieldWriter.xhtml_mp(wd, this);
	}
	
	@Override
	public void putText(WriterData wd) throws IOException
	{
		// Nothing is written when the value is not defined. A CMS directory string is resolved
		// through getTextFromCMS. Otherwise translation with context takes precedence over
		// translation alone, which takes precedence over context-only evaluation. Only the
		// context-only branch passes the java-date-mask style, so a date mask applies just there.
		// A ServletException from evaluation is written out as a fixed error text instead of
		// propagating.
		String text = getValue();
		if ( isDefined(text) ) {
			// CMSDir located text?
			if (CMSInfoParser.isCMSDir(text)) {
				// CMS located text
				wd.writeText(this.getTextFromCMS(text, wd, obtainTxtFromContext));
			}
			else {
				// Normal text
				try {
					// EL
					if (translateText && obtainTxtFromContext) {
						wd.writeText(InternalContextUtil.getTextTranslateContext(this.getValue(), wd.getContext()));
					}else if (translateText) {
						wd.writeText(InternalContextUtil.getTextTranslate(this.getValue(), wd.getContext()));
					}
					else if (obtainTxtFromContext) {
						wd.writeText(InternalContextUtil.getTextOnlyContext(this.getValue(), wd.getContext(), this.getStyleValue("java-date-mask")));
					}
					else {
						wd.writeText(this.getValue());
					}
				}
				catch (ServletException e) {
					wd.writeText("E.L. EVALUATION ERROR");
				}
			}
		}
	}
	
	/** Overloaded method because there is special styles that will not be
	 *  inherited from above*/
	@Override
	public String getStyleValue(String stName){
		// Styles listed in stylesNoHerMap, and "expand", are read from this tag alone; every other
		// style name goes through the superclass lookup.
		if ( Styles.stylesNoHerMap.containsKey(stName) || stName.equals("expand") )
			return getStyleValue_forthistag(stName);
		else
			return super.getStyleValue(stName);			
	}
	
	
	public void putTitle(WriterData wd) throws IOException
	{
		// Unlike putText there is no isDefined check, so the title goes through the CMS test and
		// the flag branches even when it is empty. The context-only branch here uses
		// getTextsOnlyContext and passes no date mask.
		String text = getTitle();
		// CMSDir located text?
		if (CMSInfoParser.isCMSDir(text)) {
			// CMS located text
			wd.writeText(this.getTextFromCMS(text, wd, obtainTxtFromContextTitle));
		}
		else {
			// Normal text
			try {
				if (translateTextTitle && obtainTxtFromContextTitle) {
					wd.writeText(InternalContextUtil.getTextTranslateContext(this.getTitle(), wd.getContext()));
				}
				else if (translateTextTitle) {
					wd.writeText(InternalContextUtil.getTextTranslate(this.getTitle(), wd.getContext()));
				}
				else if (obtainTxtFromContextTitle) {
					wd.writeText(InternalContextUtil.getTextsOnlyContext(this.getTitle(), wd.getContext()));
				}
				else {
					wd.writeText(this.getTitle());
				}
			}
			catch (ServletException e) {
				wd.writeText("E.L. EVALUATION ERROR");
			}
		}
	}
	
	public boolean isCloseTableOfSimulated() {
		return closeTableOfSimulated;
	}
	
	public void setCloseTableOfSimulated(boolean closeTableOfSimulated) {
		this.closeTableOfSimulated = closeTableOfSimulated;
	}

	
	
}
