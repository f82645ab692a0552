/*
 * Holds the attributes of a list item and hands its rendering to writers, one per output markup:
 * HTML 3.2, i-mode, WML 1 and XHTML MP. Each item owns a LabelTag, and setText copies the text,
 * context flag and translation flag into it, so writers can render the item's text through the
 * label. putText writes nothing.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.tags.writers.ItemWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.ItemHtmlWriter;

public class ItemTag extends TidMobileTextTag{
	
	private String id;
	private String resourceid;
	private String style;
	private String accesskey;	
	private boolean selected;
	private boolean transcode;
	private String[][] stylesImage;
	
	private String text;
	
	
	/**
	 * The constructor creates this label and makes this item its parent. Change the text only
	 * through setText(String, boolean, boolean), or the item and the label drift apart.
	 */
	private LabelTag labelTag;
	
	public boolean isTranscode() {
		return transcode;
	}



	public void setTranscode(boolean transcode) {
		this.transcode = transcode;
	}

	

	public String[][] getStylesImage() {
		return stylesImage;
	}



	public void setStylesImage(String[][] stylesImage) {
		this.stylesImage = stylesImage;
	}



	public ItemTag(){
		super();
		tm_tag=TAG_ITEM;
		
		// String attributes start as empty strings, not null, so getters never return null until a
		// setter stores one.
		resourceid = "";
		style = "";
		text = "";
		id = "";
		accesskey = "";
		selected = false;
		
		labelTag = new LabelTag();
		// Here text is still "" and the flags are the inherited defaults, so the label starts
		// empty. Later setText calls overwrite it.
		labelTag.setText(getText(), isObtainTxtFromContext(), isTranslateText());
		labelTag.setParentTag(this);
		
	}
	
	
	public LabelTag getLabelTag(){
		return labelTag;
	}
	
	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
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
		// Plain text: it is neither read from the context nor translated.
		setText(text, false, false);
	}

	public void setText(String text, boolean getFromContext, boolean translatable) {
		this.text = text;
		this.obtainTxtFromContext=getFromContext;
		this.translateText=translatable;
		labelTag.setText(text, getFromContext, translatable);
	}

	public String getId() {
		return id;
	}
	
	
	public void setId(String id) {
		this.id = id;
	}

	public String getAccesskey() {
		return accesskey;
	}

	public void setAccesskey(String accesskey) {
		this.accesskey = accesskey;
	}	
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	

	 public void write_html_web_3_2(WriterData wd) throws IOException {
		 ItemHtmlWriter.write(wd, this);
	 }

     public void write_html_wi_imode(WriterData wd) throws IOException {
    	 ItemWriter.html_wi_imode(wd, this);
     } 
     
     public void write_wml_1(WriterData wd) throws IOException {
    	 ItemWriter.wml_1(wd, this);
     }
     
     public void write_xhtml_mp(WriterData wd) throws IOException {
    	 ItemWriter.xhtml_mp(wd, this);
     }


	public void putText(WriterData wd) throws IOException {
		// Nothing to do, this tag doesn't have content
	}

}
