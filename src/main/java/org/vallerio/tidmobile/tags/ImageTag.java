/*
 * Describes an image tag whose src and resource id can be given either literally or as expressions
 * evaluated against the request context at write time. Each of the two attributes has its own
 * flag, set along with the value or later through its own setter. The getters that take a
 * WriterData consult that flag to decide whether to evaluate. Other attributes are stored as
 * given, and rendering goes to one writer per markup.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.ImageWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.ImageHtmlWriter;

/**
 * &lt;img&gt;
 *
 */
public class ImageTag extends TidMobileTag {

	private String id;
	private String usemap;
	private String alt;
	private String resourceid;
	private boolean transcode;
	private String src;
	private String style;
	
	private boolean obtainTxtFromContextSrc;
	private boolean obtainTxtFromContextResourceid;
	
	/**
	 * Constructor
	 *
	 */
	public ImageTag() {
		tm_tag = TAG_IMAGE;		
		id = "";
		alt = "";
		resourceid = "";
		src = "";
		usemap = "";
		style = "";
		transcode=false;
		
		//Attribute-values could be obtained from the context or not
		obtainTxtFromContextResourceid = false;
		obtainTxtFromContextSrc = false;
	}

	/**
	 * Constructor
	 * @param id
	 * @param alt
	 */
	public ImageTag(String id, String alt) {
		this();
		this.id = id;
		this.alt = alt;
	}

	public String getAlt() {
		return alt;
	}
	public void setAlt(String alt) {
		this.alt = alt;
	}

	/**
	 * Raw stored value, private so outside code goes through getResourceid(WriterData), which
	 * applies the context flag.
	 */
	private String getResourceid() {
		return resourceid;
	}
	/**
	 * With the flag set, the stored text is evaluated via getTextsOnlyContext using the writer's
	 * context; a ServletException becomes the fixed error text rather than reaching the caller.
	 */
	public String getResourceid(WriterData wd) throws IOException {
		String out = null;
		try {
			if (obtainTxtFromContextResourceid) {
				out = InternalContextUtil.getTextsOnlyContext(this.getResourceid(), wd.getContext());
			}
			else {
				out = this.getResourceid();
			}
		}
		catch (ServletException e) {
			out = "E.L. EVALUATION ERROR";
		}
		return out;
	}	
	
	/**
	 * The one-argument setter clears the context flag, so a resource id stored earlier for
	 * evaluation becomes literal.
	 */
	public void setResourceid(String resourceid) {
		// Default: El Lang not evaluated
		setResourceid(resourceid, false);
	}
	/**
	 * 
	 * @param resourceid the resourceid
	 * @param obtainTxtFromContext if EL should be processed
	 */
	public void setResourceid(String resourceid, boolean obtainTxtFromContext) {
		this.resourceid = resourceid;
		obtainTxtFromContextResourceid = obtainTxtFromContext;
	}
	
	/**
	 * Returns the stored src unevaluated; getSrc(WriterData) is the variant that honours
	 * obtainTxtFromContextSrc.
	 */
	public String getSrc() {
		return this.src;
	}
	public void setSrc(String src) {
		setSrc(src, false);
	}
	public void setSrc(String src, boolean obtaintxtFromContext) {
		this.src = src;
		obtainTxtFromContextSrc = obtaintxtFromContext;
	}
	/**
	 * Same resolution as getResourceid(WriterData): evaluate through the context when the src flag
	 * is set, else return the stored text, and map a ServletException to the error text.
	 */
	public String getSrc(WriterData wd) throws IOException {
		String out = null;
		try {
			if (obtainTxtFromContextSrc) {
				out = InternalContextUtil.getTextsOnlyContext(this.getSrc(), wd.getContext());
			}
			else {
				out = this.getSrc();
			}
		}
		catch (ServletException e) {
			out = "E.L. EVALUATION ERROR";
		}
		return out;
	}

	public String getStyle() {
		return style;
	}

	//Overloaded method because there are special styles that will not be
	//inherited from above	
    @Override
    public String getStyleValue(String stName){
		// Style names in stylesNoHerMap come from this tag only; all others use the inherited
		// lookup.
		if ( Styles.stylesNoHerMap.containsKey(stName) )
			return getStyleValue_forthistag(stName);
		else
			return super.getStyleValue(stName);			
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}	
	
	
	
	//Writing 
	
	//Writing for html devices
	@Override
	public void write_html_web_3_2(WriterData wd) throws IOException 
	{		
		ImageHtmlWriter.write(wd, this);
	}
	
	
	@Override
	public void write_html_wi_imode(WriterData wd) throws IOException 
	{
		ImageWriter.html_wi_imode(wd, this);
	}
	
	
	@Override
	public void write_wml_1(WriterData wd) throws IOException 
	{
		ImageWriter.wml_1(wd, this);
	}
	
	
	@Override
	public void write_xhtml_mp(WriterData wd) throws IOException 
	{
		ImageWriter.xhtml_mp(wd, this);
	}
		
	public boolean isTranscode() {
		return this.transcode;
	}
	public void setTranscode(boolean transc) {
		this.transcode=transc;
	}
	
	public boolean isObtainTxtFromContextResourceid() {
		return obtainTxtFromContextResourceid;
	}
	/**
	 * These setters change a flag without touching the stored text, so they can switch a value
	 * already set between literal and evaluated.
	 */
	public void setObtainTxtFromContextResourceid(boolean obtainTxtFromContextResourceid) {
		this.obtainTxtFromContextResourceid = obtainTxtFromContextResourceid;
	}
	public boolean isObtainTxtFromContextSrc() {
		return obtainTxtFromContextSrc;
	}
	public void setObtainTxtFromContextSrc(boolean obtainTxtFromContextSrc) {
		this.obtainTxtFromContextSrc = obtainTxtFromContextSrc;
	}

    public String getUsemap() {
        return usemap;
    }

    public void setUsemap(String usemap) {
        this.usemap = usemap;
    }	
	
	
	
}
