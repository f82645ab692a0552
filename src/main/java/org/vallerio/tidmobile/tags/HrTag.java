/*
 * Describes a horizontal rule tag with an id, a style and a resource id, rendered by one writer
 * per markup.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.tags.writers.HrWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.HrHtmlWriter;

/**
 * &lt;hr&gt;
 *
 */
public class HrTag extends TidMobileTag {

	/**
	 * Created once at class load and handed out by getPlainInstance; every caller gets the same
	 * object, so setting its id, style or resource id changes it for all of them.
	 */
	private static HrTag uniqueInstance = new HrTag();
	
	private String id;
	private String style;
		
	
	private String resourceid;
	
	
	public static HrTag getPlainInstance() {
		return HrTag.uniqueInstance;
	}
	
	/**
	 * Constructor
	 *
	 */
	public HrTag() {
		tm_tag = TAG_HR;		
		id = "";
		resourceid = "";
		style = "";

	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	

	//	Writing 
	
	//	Writing for html devices
	@Override
	public void write_html_web_3_2(WriterData wd) throws IOException 
	{		
		HrHtmlWriter.write(wd, this);
	}	
	
	@Override
	public void write_html_wi_imode(WriterData wd) throws IOException 
	{
		HrWriter.html_wi_imode(wd, this);
	}
	
	
	@Override
	public void write_wml_1(WriterData wd) throws IOException 
	{
		// Only the WML writer receives an extra flag, passed here as true.
		HrWriter.wml_1(wd, this, true);
	}
	
	
	@Override
	public void write_xhtml_mp(WriterData wd) throws IOException 
	{
		HrWriter.xhtml_mp(wd, this);
	}
	
	//Overloaded method because there are special styles that will not be
	//inherited from above
	@Override
	public String getStyleValue(String stName){
		// Style names in stylesNoHerMap are read from this tag alone; all others fall back to the
		// superclass lookup.
		if ( Styles.stylesNoHerMap.containsKey(stName) )
			return getStyleValue_forthistag(stName);
		else
			return super.getStyleValue(stName);			
	}


	/**
	 * @return the resourceid
	 */
	public String getResourceid() {
		return resourceid;
	}


	/**
	 * @param resourceid the resourceid to set
	 */
	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}

}
