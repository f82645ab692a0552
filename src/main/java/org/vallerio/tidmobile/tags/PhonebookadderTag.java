/*
 * Phone-book-add element holding a display text, a name and a number, each resolved at render
 * time. A value that is a CMS path is fetched from the CMS; otherwise it may be evaluated against
 * the request context. The text uses the inherited obtainTxtFromContext and translateText flags
 * via the writers' InternalContextUtil.handleELText. The name and number have their own flags and
 * use the server util's getTextsOnlyContext. putText, putName and putNumber write the resolved
 * values to the WriterData.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.tags.writers.PhonebookadderWriter;
import org.vallerio.tidmobile.tags.writers.common.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.PhonebookadderHtmlWriter;

public class  PhonebookadderTag extends TidMobileTextTag{
	private String id;
	private String style;
	private String text;
	/**
	 * Name and number are used literally unless the two-argument setters ask for context
	 * evaluation.
	 */
	private boolean obtainTxtFromContextNumber=false;
	private boolean obtainTxtFromContextName=false;
	private String name;
	private String number;
	
	/**
	 * text is not set here and stays null until setText is called.
	 */
	public PhonebookadderTag(){
		tm_tag=TidMobileTag.TAG_PHONEBOOKADDER;
		id="";
		style="";
		name="";
		number="";
	}
	
	/**
	 * @param id_in
	 */
	public PhonebookadderTag(String id_in){
		this();
		id=id_in;
	}
	
	/**
	 * @return the style
	 */
	public String getStyle(){
		return style;
	}
	
	/**
	 * @param style the style to set
	 */
	public void setStyle(String style){
		this.style=style;
	}
	
	/**
	 * @return the text
	 */
	public String getText(){
		return text;
	}
	
	/**
	 * @param text the text to set
	 */
	public void setText(String text){
		// The one-argument form clears both the context and translate flags.
		setText(text,false,false);
	}
	
	/**
	 * @param text the text to set
	 */
	public void setText(String text, boolean getFromContext, boolean translatable) {
		this.text = text;
		this.obtainTxtFromContext = getFromContext;
		this.translateText = translatable;
	}
	
	/**
	 * @param in
	 */
	public void setObtainTxtFromContext(boolean in){
		// Only the context flag changes; the translate flag keeps its value.
		this.obtainTxtFromContext=in;
	}
	
	/**
	 * @return the id
	 */
	public String getId(){
		return id;
	}
	
	/**
	 * @param id the id to set
	 */
	public void setId(String id){
		this.id=id;
	}
	
	public void write_html_web_3_2(WriterData wd) throws IOException {
		PhonebookadderHtmlWriter.write(wd,this);
	}
	
	public void write_html_wi_imode(WriterData wd) throws IOException {
		PhonebookadderWriter.html_wi_imode(wd, this);
	}
	
	public void write_wml_1(WriterData wd) throws IOException {
		PhonebookadderWriter.wml_1(wd, this);
	}
	
	public void write_xhtml_mp(WriterData wd) throws IOException {
		PhonebookadderWriter.xhtml_mp(wd, this);
	}
	
	/**
	 * @param wd 
	 * @return String (with text)
	 */
	public String getText(WriterData wd){
		String text=getText();
		// A CMS path is fetched first; any other text goes to handleELText along with this tag.
		if (CMSInfoParser.isCMSDir(text)) {	
			text=getTextFromCMS(text, wd, obtainTxtFromContext);		
		}else{
			text=InternalContextUtil.handleELText(wd, getText(),this);
		}
		return text;
	}
	
	public void putText(WriterData wd) throws IOException {	
		wd.writeText(getText(wd));
	}

	/**
	 * Get the style value.
	 */
	public String getStyleValue (String stName) {
		// Only names in Styles.stylesNoHerMap are read from this tag; every other name goes to the
		// superclass.
		if (Styles.stylesNoHerMap.containsKey(stName)) {
			return getStyleValue_forthistag (stName);
		} else {
			return super.getStyleValue (stName);
		}
	}
	
	public void setNumber(String number) {
		this.setNumber(number, false);
	}
	
	public void setNumber(String number, boolean getFromContext) {
		this.number=number;
		obtainTxtFromContextNumber = getFromContext;
	}
	
	public String getNumber(WriterData wd) {
		String number=getNumber();
		if (CMSInfoParser.isCMSDir(number)) {
			 number = getTextFromCMS(number, wd, obtainTxtFromContextNumber);
		} else if (obtainTxtFromContextNumber==true) {
			try {
				// The fully qualified name is needed because the imported InternalContextUtil is
				// the writers.common class with the same simple name.
				number = org.vallerio.tidmobile.server.util.InternalContextUtil.getTextsOnlyContext(getNumber(),
						wd.getContext());
			} catch (ServletException e) {
				number = getNumber();	
			}
		}
		return number;
	}
	public void putNumber(WriterData wd) throws IOException{
		wd.writeText(getNumber(wd));	
	}
	
	/**
	 * @return the number
	 */
	public String getNumber(){
		return number;
	}
	
	public void setName(String name){
		this.setName(name, false);
	}
	
	public void setName(String name, boolean getFromContext) {
		this.name=name;
		obtainTxtFromContextName = getFromContext;
	}
	
	public String getName(WriterData wd) {
		String name=getName();
		if (CMSInfoParser.isCMSDir(name)) {
			name = getTextFromCMS(name, wd, obtainTxtFromContextName);
		} else if (obtainTxtFromContextName==true) {
			try {
				name = org.vallerio.tidmobile.server.util.InternalContextUtil.getTextsOnlyContext(getName(),
						wd.getContext());
			} catch (ServletException e) {
				name=getName();
			}
		}
		return name;
	}
	public void putName(WriterData wd) throws IOException{
		wd.writeText(getName(wd));	
	}
	
	/**
	 * @return the name
	 */
	public String getName(){
		return name;
	}
}
