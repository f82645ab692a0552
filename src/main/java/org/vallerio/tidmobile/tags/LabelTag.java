/*
 * Models a text label that renders in four markup formats, each passing MODE_GENERATE_ALL to its
 * writer. It can carry a required-field mark described by colour, character and position. Its text
 * is resolved only at output time in putText: a CMS reference is fetched from the CMS, and any
 * other text has its EL expressions evaluated against the writer data. getStyleValue reads some
 * styles from this tag alone and sends the rest to the inherited lookup.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.tags.writers.LabelWriter;
import org.vallerio.tidmobile.tags.writers.common.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.common.LabelUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.LabelHtmlWriter;

public class LabelTag extends TidMobileTextTag{
	
	private String id;
	private String shortLabel;
	private String style;
	private String text;
	/**
	 * These defaults for the required flag and the mark are restored by the mark setters below
	 * when they are given an empty string.
	 */
	private boolean required = false;
	private boolean mark = false;
	private String color_mark = "red";
	private String character_mark = "*";
	private String position_mark = "left";
	private String[][] stylesImage;
	
	private String resourceid;
	
	public LabelTag(){
		super();
		tm_tag=TAG_LABEL;
		
		resourceid ="";
		id = "";
		shortLabel = "";
		style = "";
		// text is not assigned here, so getText returns null until setText is called.
		required = false;
	}
	
	/**
	 * getShort/setShort and getShortLabel/setShortLabel read and write the same field.
	 */
	public String getShort(){
		return shortLabel;
	}
	
	public void setShort(String s){
		this.shortLabel = s;
	}
	
	public String getStyle(){
		return style;
	}
	
	public void setStyle(String s){
		this.style = s;
	}
	
	public String getText(){
		return text;
	}
	
	public void setText(String s){
		setText(s, false, false);
	}
	
	public void setText(String s, boolean getFromContext, boolean translatable){
		this.text = s;
		this.obtainTxtFromContext=getFromContext;
		this.translateText=translatable;
	}

	/**
	 * Changes only the context flag and leaves the text and the translation flag as they are.
	 */
	public void setObtainTxtFromContext(boolean in){
		this.obtainTxtFromContext=in;
	}

	
	public String getShortLabel() {
		return shortLabel;
	}

	public void setShortLabel(String shortLabel) {
		this.shortLabel = shortLabel;
	}
	
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setRequired(boolean required) {
		this.required = required;
	}
	
	public boolean isRequired() {
		return required;
	}
	
	public String getCharacter_mark() {
		return character_mark;
	}

	public void setCharacter_mark(String character_mark) {
		// An empty string falls back to "*". A null argument throws NullPointerException at
		// equals. The colour and position setters behave the same way.
		if(character_mark.equals(""))
			character_mark = "*";
		this.character_mark = character_mark;
	}
	
	public String getColor_mark() {
		return color_mark;
	}
	
	public void setColor_mark(String color_mark) {
		// An empty string falls back to "red".
		if(color_mark.equals(""))
			color_mark = "red";
		this.color_mark = color_mark;
	}

	
	public boolean isMark() {
		return mark;
	}



	public void setMark(boolean mark) {
		this.mark = mark;
	}

	
	public String getPosition_mark() {
		return position_mark;
	}

	public void setPosition_mark(String position_mark) {
		// An empty string falls back to "left".
		if(position_mark.equals(""))
			position_mark = "left";
		this.position_mark = position_mark;
	}


	 public void write_html_web_3_2(WriterData wd) throws IOException {
		LabelHtmlWriter.write(wd, this, LabelUtil.MODE_GENERATE_ALL);
	 }

    public void write_html_wi_imode(WriterData wd) throws IOException {
		LabelWriter.html_wi_imode(wd, this, LabelUtil.MODE_GENERATE_ALL);
	 }     

	 public void write_wml_1(WriterData wd) throws IOException {
		LabelWriter.wml_1(wd, this, LabelUtil.MODE_GENERATE_ALL);
	 }

	 

	 public void write_xhtml_mp(WriterData wd) throws IOException {
		LabelWriter.xhtml_mp(wd, this, LabelUtil.MODE_GENERATE_ALL);

	 }

		public void putText(WriterData wd) throws IOException {
			String text = getText();
			// Text recognised as a CMS reference is fetched through getTextFromCMS, using this
			// tag's context flag. Any other text goes through EL handling, with this tag passed
			// along.
			if (CMSInfoParser.isCMSDir(text)) {
				wd.writeText(getTextFromCMS(text, wd, this.obtainTxtFromContext));
			} else {
				// Aniadimos codigo para hacer la interpretacion de las expresiones E.L.
				wd.writeText(InternalContextUtil.handleELText(wd, getText(), this));
			}
		}

		public String getStyleValue(String stName){
			// Styles listed in Styles.stylesNoHerMap are read from this tag without inheritance.
			// Every other style goes to the superclass lookup.
			if(Styles.stylesNoHerMap.containsKey(stName)){
				return getStyleValue_forthistag(stName);
			}//si no lo es hay que hacer el proceso de herencia con el index
			return super.getStyleValue(stName);
		}



		public void setStylesImage(String[][] stylesImage) {
			this.stylesImage = stylesImage;
		}



		public String[][] getStylesImage() {
			return stylesImage;
		}



		public String getResourceid() {
			return resourceid;
		}



		public void setResourceid(String resourceid) {
			this.resourceid = resourceid;
		}

}
