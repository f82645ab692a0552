/*
 * Extends the item with link data (href, title, type, image source, long title and several member
 * strings) and renders it through a writer per markup format. The i-mode, WML and XHTML MP writers
 * get an access key parsed from the accesskey string. The default "-1" means the key falls back to
 * the wap-accesskey style. Title and href each have their own context and translation flags, which
 * putTitle and getHref resolve at output time: first a CMS check, then one of four
 * InternalContextUtil lookups chosen by the two flags.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.LinkWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.LinkHtmlWriter;

public class LinkTag extends ItemTag{
	
	/**
	 * This is a separate field from ItemTag's private id. The getId/setId overrides here use only
	 * this field, so the inherited id stays "".
	 */
	private String id;
	
	/**
	 * Must hold an integer string, because the write methods parse it with Integer.parseInt. Any
	 * other value, "" included, throws NumberFormatException before anything is written.
	 */
	private String accesskey;	
	private String type; 
	private String title;
	private String src; 
	private String href;
	private boolean menuLink = false;
	private String bgcolorMenuLink = null;
 
	private TitleTag longTitleTag;
	private String longTitle;
	/**
	 * These flags apply to the title and href only. The inherited obtainTxtFromContext and
	 * translateText flags still govern the item text.
	 */
	private boolean obtainTxtFromContextTitle;
	private boolean obtainTxtFromContextHref;
	private boolean translateTextTitle;
	private boolean translateTextHref;
	private String longtitlemember;
	private String titlemember;	
	private String keymember;
	private String textmember;
	private String imgmember;
 
 private String hrefmember;
 private String typemember;
 private String srcmember;
	
	/**
	 * Kept apart from ItemTag's stylesImage, which these overrides never touch. It starts as an
	 * empty array rather than null.
	 */
	private String[][] stylesImage;
	
	public LinkTag(){
		super();
		tm_tag=TAG_LINK;
		
		id = "";
		// "-1" is the value the write methods test for before falling back to the style value.
		accesskey = "-1";
		title = "";
		menuLink = false;  
		obtainTxtFromContextTitle = false;
		translateTextTitle = false;
		obtainTxtFromContextHref = false;
		translateTextHref = false;
		longTitle = null; 
		longTitleTag = null;
		longtitlemember = "";
		titlemember = "";
		keymember = "";
		textmember = "";
		srcmember = "";
		type = "";
		hrefmember = "";
		typemember = "";
		// href and imgmember are left null, while the other member strings start empty.
		src = "";
		
		stylesImage = new String[0][0];
	}
	
	
	public LinkTag(String id_in){
		// this() runs first so that every default is set before the id is overwritten.
		this();
		id = id_in;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setTitle(String s){
		// Plain title: it is neither read from the context nor translated.
		setTitle(s, false, false);
	}
	
	public void setTitle(String s, boolean getFromContext, boolean translatable){
		this.title = s;
		this.obtainTxtFromContextTitle = getFromContext;
		this.translateTextTitle = translatable;
	}
	
	public String getId() {
		return id;
	}
	
	public boolean isMenuLink(){
		return menuLink;
	}
	
	public void setMenuLink(boolean menuLink){
		this.menuLink = menuLink;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		setHref(href, false, false);
	}
	
	public void setHref(String href, boolean getFromContext, boolean translatable) {
		this.href = href;
		this.obtainTxtFromContextHref = getFromContext;
		this.translateTextHref = translatable;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void write_html_web_3_2(WriterData wd) throws IOException {
		LinkHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		// Example: accesskey "3" gives key 3. The default "-1" makes
		// getStyleValueAsInt("wap-accesskey") supply the key instead. The other two write methods
		// repeat this step.
		int akey = Integer.parseInt(getAccesskey());
		if(akey == -1)
			akey = getStyleValueAsInt("wap-accesskey");
		LinkWriter.html_wi_imode(wd, this, akey);
	}
	
	public void write_wml_1(WriterData wd) throws IOException {
		int akey = Integer.parseInt(getAccesskey());
		if(akey == -1)
			akey = getStyleValueAsInt("wap-accesskey");
		LinkWriter.wml_1(wd, this, akey);
	}
	

	public void write_xhtml_mp(WriterData wd) throws IOException {
		int akey = Integer.parseInt(getAccesskey());
		if(akey == -1)
			akey = getStyleValueAsInt("wap-accesskey");
		LinkWriter.xhtml_mp(wd, this, akey);
	}
	

	public void putTitle(WriterData wd) throws IOException {
		String text = getTitle();
		if (CMSInfoParser.isCMSDir(text)) {
			wd.writeText(getTextFromCMS(text, wd, this.obtainTxtFromContextTitle));
		} else {
			try {
				// Both flags set means translate with context, translate alone means translate,
				// context alone means context text, and neither means the raw title. The case with
				// both flags must be tested first, because either single test would also match it.
				if(translateTextTitle && obtainTxtFromContextTitle) {
					wd.writeText(InternalContextUtil.getTextTranslateContext(getTitle(), wd.getContext()));
				} else if(translateTextTitle) {
					wd.writeText(InternalContextUtil.getTextTranslate(getTitle(), wd.getContext()));
				} else if(obtainTxtFromContextTitle) {
					wd.writeText(InternalContextUtil.getTextsOnlyContext(getTitle(), wd.getContext()));
				} else { 
					wd.writeText(getTitle());
				}
			} catch (ServletException e) {
				// If EL evaluation fails, this fixed marker is written in place of the title and
				// rendering goes on.
				wd.writeText("E.L. EVALUATION ERROR");
			}
				
									
		}
	}
	
	/**
	 * Resolves the href in the same order as putTitle but returns the value. On ServletException
	 * it returns "" instead of an error marker.
	 */
	public String getHref(WriterData wd) throws IOException {
		String dev = getHref();
		if (CMSInfoParser.isCMSDir(dev)) {
			dev = getTextFromCMS(dev, wd, this.obtainTxtFromContextHref);
		} else {
			try {
				if(translateTextHref && obtainTxtFromContextHref) {
					dev = InternalContextUtil.getTextTranslateContext(getHref(), wd.getContext());
				} else if(translateTextHref) {
					dev = InternalContextUtil.getTextTranslate(getHref(), wd.getContext());
				} else if(obtainTxtFromContextHref) {
					dev = InternalContextUtil.getTextsOnlyContext(getHref(), wd.getContext());
				} else { 
					dev = getHref();
				}
			} catch (ServletException e) {
				dev = "";
			}

		}
		return dev;
		
    }
	
	/**
	 * Writes whatever getHref(wd) resolved, so a failed evaluation writes an empty href.
	 */
	public void putHref(WriterData wd) throws IOException {
		wd.writeText(getHref(wd));
    }

	public String getLongTitle() {
		return longTitle;
	}

	public void setLongTitle(String longTitle) {
		this.longTitle = longTitle;
	}

	public TitleTag getLongTitleTag() {
		return longTitleTag;
	}

	public void setLongTitleTag(TitleTag longTitleTag) {
		this.longTitleTag = longTitleTag;
	}


	public String getKeymember() {
		return keymember;
	}


	public void setKeymember(String keymember) {
		this.keymember = keymember;
	}


	public String getLongtitlemember() {
		return longtitlemember;
	}


	public void setLongtitlemember(String longtitlemember) {
		this.longtitlemember = longtitlemember;
	}


	public String getTextmember() {
		return textmember;
	}


	public void setTextmember(String textmember) {
		this.textmember = textmember;
	}


	public String getTitlemember() {
		return titlemember;
	}


	public void setTitlemember(String titlemember) {
		this.titlemember = titlemember;
	}


	public String getImgmember() {
		return imgmember;
	}


	public void setImgmember(String imgmember) {
		this.imgmember = imgmember;
	}


	public void setStylesImage(String[][] stylesImage) {
		this.stylesImage = stylesImage;
	}


	public String[][] getStylesImage() {
		return stylesImage;
	}

	
	public String getSrc() {
		return src;
	}

	
	public void setSrc(String src) {
		this.src = src;
	}	
	
	public String getSrcmember() {
		return srcmember;
	}

	
	public void setSrcmember(String srcmember) {
		this.srcmember = srcmember;
	}

	
	public String getHrefmember() {
		return hrefmember;
	}

	
	public void setHrefmember(String hrefmember) {
		this.hrefmember = hrefmember;
	}

 
 
	public String getBgcolorMenuLink() {
		return bgcolorMenuLink;
	}
	
 
	public void setBgcolorMenuLink(String bgcolorMenuLink) {
		this.bgcolorMenuLink = bgcolorMenuLink;
	}
	
 	/**
 	 * Overrides ItemTag's accessors to use this class's field, so ItemTag's own accesskey is never
 	 * seen through a LinkTag.
 	 */
 	@Override
	public String getAccesskey() {
		return accesskey;
	}

	@Override
	public void setAccesskey(String accesskey) {
		this.accesskey = accesskey;
	}


	public String getType() {
		return type;
	}

	
	public void setType(String type) {
		this.type = type;
	}


	/**
	 * Of the four title and href flags, only this one has a getter. The other three are read only
	 * inside this class.
	 */
	public boolean isObtainTxtFromContextHref() {
		return obtainTxtFromContextHref;
	}

	
	public String getTypemember() {
		return typemember;
	}

	
	public void setTypemember(String typemember) {
		this.typemember = typemember;
	}
	
	
	
}
