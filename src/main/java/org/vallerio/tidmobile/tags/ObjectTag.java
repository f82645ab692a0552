package org.vallerio.tidmobile.tags;

import java.io.IOException;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.ObjectWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.ObjectHtmlWriter;

/**
 * Object element. When the writer asks for resourceid and data, they are resolved through the CMS
 * or the context, depending on the flags set with them.
 */
public class ObjectTag extends TidMobileTextTag {
	private String id;
	
	/**
	 * %html 3.2, %wml 1/  (%coreattrs ) -- 
	 * alternate text --
	 */
	private String resourceid;

	
	/**
	* %html 3.2, %wml 1/ -- inline style information -- 
	*/	
	private String style;
	
	/**
	 * % html 3.2, %i-mode html 1.0, %html wi 2;
	 * %xhtml mp/ -- object data --
	 */	
	private String data;
	
	
	/**
	 * Whether resourceid is evaluated against the context.
	 */
	private boolean obtainTxtFromContextResourceid;
	
	/**
	 * Whether data is evaluated against the context.
	 */	
	private boolean obtainTxtFromContextData;
	
	/**
	 * %html 3.2/ -- space-separated list of archives --
	 */
	private String archive;
	
	/**
	 * %html 3.2/ -- base URI for classid, data, archive--
	 */
	private String codebase;
	
	/**
	 * %html 3.2/ -- content type for code --
	 */
	private String codetype;
	
	/**
	 * %html 3.2/ -- declare but don't instantiate flag --
	 */
	private String declare;
	
	/**
	 * %html 3.2/ -- submit as part of form --
	 */
	private String name;
	
	/**
	 * %html 3.2/ -- message to show while loading --
	 */
	private String standby;
	
	/**
	 * %html 3.2/ -- content type for data --
	 */
	private String type;
	
	/**
	 * %html 3.2/ -- use client-side image map --
	 */
	private String usemap;
	
	
	/**
	 * Not set by the constructor, so it stays null until setStylesImage is called.
	 */
	private String[][] stylesImage;

	

	/**
	 * @return the stylesImage
	 */
	public String[][] getStylesImage() {
		return stylesImage;
	}

	/**
	 * @param stylesImage the stylesImage to set
	 */
	public void setStylesImage(String[][] stylesImage) {
		this.stylesImage = stylesImage;
	}
	
	public ObjectTag() {
		tm_tag = TidMobileTag.TAG_OBJECT;
		resourceid = "";
		style = "";
		id = "";
		data = "";
		archive = "";
		codebase = "";
		codetype = "";
		declare = "";
		name = "";
		standby = "";
		type = "";
		usemap = "";
		
		// By default resourceid and data are written exactly as given. Only the two-argument
		// setters or the flag setters turn on context evaluation.
		obtainTxtFromContextResourceid = false;
		obtainTxtFromContextData = false;
	}
	
	/**
	 * this() runs first so every other attribute gets its empty default before the id is stored.
	 */
	public ObjectTag(String id) {
		this();
		this.id = id;
	}

	public void write_html_web_3_2(WriterData wd) throws IOException {
		ObjectHtmlWriter.write(wd, this);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		ObjectWriter.wml_1(wd, this);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		ObjectWriter.xhtml_mp(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		ObjectWriter.html_wi_imode(wd, this);
	}
	
	/**
	 * The object element writes no body text of its own.
	 */
	public void putText (WriterData wd) throws IOException {
		return;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResourceid() {
		return resourceid;
	}
	
	/**
	 * A CMS reference takes precedence over the context flag, and that flag is passed on to
	 * getTextFromCMS. If context evaluation throws a ServletException, the raw attribute value is
	 * returned instead.
	 */
	public String getResourceid(WriterData wd) throws IOException {
		String out = getResourceid();
		if (CMSInfoParser.isCMSDir(out)) {
			out = getTextFromCMS(out, wd, obtainTxtFromContextResourceid);
		} else if (obtainTxtFromContextResourceid == true) {
			try {
				out = InternalContextUtil.getTextsOnlyContext(getResourceid(), wd
						.getContext());
			} catch (ServletException e) {
				out = getResourceid();
			}
		}
		return out;
	}

	/**
	 * This always clears the context flag. Calling it after
	 * setObtainTxtFromContextResourceid(true) undoes that setting.
	 */
	public void setResourceid(String resourceid) {
		setResourceid(resourceid, false);
	}

	public void setResourceid(String resourceid, boolean obtainTxtFromContext) {
		this.resourceid = resourceid;
		obtainTxtFromContextResourceid = obtainTxtFromContext;
	}

	public String getData() {
		return data;
	}

	/**
	 * Same resolution order as getResourceid(wd): CMS first, then context if the flag is set, and
	 * the raw value if evaluation fails.
	 */
	public String getData(WriterData wd) throws IOException {
		String out = getData();
		if (CMSInfoParser.isCMSDir(out)) {
			out = getTextFromCMS(out, wd, obtainTxtFromContextData);
		} else if (obtainTxtFromContextData == true) {
			try {
				out = InternalContextUtil.getTextsOnlyContext(getData(), wd
						.getContext());
			} catch (ServletException e) {
				out = getData();
			}
		}
		return out;
	}

	/**
	 * This always clears the context flag for data, so call it before any later
	 * setObtainTxtFromContextData.
	 */
	public void setData(String data) {
		setData(data, false);
	}
	
	public void setData(String data, boolean obtaintxtFromContext) {
		this.data = data;
		this.obtainTxtFromContextData = obtaintxtFromContext;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * @return the obtainTxtFromContextResourceid
	 */
	public boolean isObtainTxtFromContextResourceid() {
		return obtainTxtFromContextResourceid;
	}

	/**
	 * @param obtainTxtFromContext the obtainTxtFromContextResourceid to set
	 */
	public void setObtainTxtFromContextResourceid(boolean obtainTxtFromContext) {
		this.obtainTxtFromContextResourceid = obtainTxtFromContext;
	}

	public boolean isObtainTxtFromContextData() {
		return obtainTxtFromContextData;
	}

	public void setObtainTxtFromContextData(boolean obtainTxtFromContextData) {
		this.obtainTxtFromContextData = obtainTxtFromContextData;
	}

	/**
	 *  @return the archive
	 */
	public String getArchive() {
		return archive;
	}

	/**
	 * @param archive the archive to set 
	 */	
	public void setArchive(String archive) {
		this.archive = archive;
	}
	
	/**
	 *  @return the codebase
	 */
	public String getCodebase() {
		return codebase;
	}

	/**
	 * @param codebase the codebase to set 
	 */	
	public void setCodebase(String codebase) {
		this.codebase = codebase;
	}
	
	/**
	 *  @return the codetype
	 */
	public String getCodetype() {
		return codetype;
	}

	/**
	 * @param codetype the codetype to set 
	 */	
	public void setCodetype(String codetype) {
		this.codetype = codetype;
	}

	/**
	 *  @return the declare
	 */
	public String getDeclare() {
		return declare;
	}

	/**
	 * @param declare the declare to set 
	 */	
	public void setDeclare(String declare) {
		this.declare = declare;
	}

	/**
	 *  @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set 
	 */	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 *  @return the standby
	 */
	public String getStandby() {
		return standby;
	}

	/**
	 * @param standby the standby to set 
	 */	
	public void setStandby(String standby) {
		this.standby = standby;
	}

	/**
	 *  @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set 
	 */	
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 *  @return the usemap
	 */
	public String getUsemap() {
		return usemap;
	}

	/**
	 * @param usemap the usemap to set 
	 */	
	public void setUsemap(String usemap) {
		this.usemap = usemap;
	}
	
}
