/*
 * Panel container that accepts only paragraph, line-break and horizontal-rule children, storing
 * them in order in the container list with this panel as parent. Any other child type makes
 * addDescendantTag_Impl throw DynPresException naming both classes. The panel also holds an id, a
 * style, title and label strings, an optional TitleTag and a newcontext flag. Rendering passes it
 * to PanelHtmlWriter or PanelWriter, with true passed to the i-mode and XHTML MP writers.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.util.ArrayList;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.tags.writers.PanelWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.PanelHtmlWriter;

public class PanelTag extends TidMobileContainerTag {
	/**
	 * (%coreattrs ) -- 
	 * id attribute; name is deprecated --	
	 */
	private String id;
		
	/**
	 * (%heir_cls; 
	 * %heir_hir) --
	 */
	private String style;
	
	/**
	 * % i-mode html 1.0/ -- (boolean) used for iMode --
	 */
	private boolean newcontext;
	
	/**
	 * % wml 1/  -- elements label for readability --
	 */
	private String title;
	
	/**
	 * % html 3.2/ used for label of hidden container content --
	 */
	private String label;
	
	private TitleTag tittleAsTag;
	
	private ArrayList container;
	
	public PanelTag() {
		tm_tag = TidMobileTag.TAG_PANEL;
		id = "";
		style = "";
		newcontext = false;
		title = "";
		label = "";
		this.tittleAsTag = null;
		container = new ArrayList();
	}

	public PanelTag(String id) {
		this();
		this.id = id;
	}

	public boolean isNewcontext() {
		return newcontext;
	}

	public void setNewcontext(boolean newcontext) {
		this.newcontext = newcontext;
	}

	public void setNewcontext(String newcontext) {
		if (newcontext != null) {
			// Only "true" in any letter case, after trimming, enables newcontext; null disables
			// it.
			this.newcontext = Boolean.valueOf(newcontext.trim()).booleanValue();
		} else {
			this.newcontext = false;
		}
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
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public void addTitleTag (TitleTag tittle) {
		// A null argument leaves the current TitleTag in place.
		if (null != tittle) {
			this.tittleAsTag = tittle;
		}
	}
	
	public TitleTag getTitleTag () {
		return this.tittleAsTag;
	}
	
	private void addContainer (TidMobileTag container_in) {
		if (null != container_in) {
			// The parent is set before the type checks, so a tag of another type would get this
			// parent without being stored; its caller in this class filters the types first.
			container_in.setParentTag(this);
			
			if ( container_in.getTmTag() == TidMobileTag.TAG_P ) {
				this.container.add( (PTag) container_in );
			}
			
			if  (container_in.getTmTag() == TidMobileTag.TAG_BR ){
				this.container.add( (BrTag) container_in );
			}
			
			if  (container_in.getTmTag() == TidMobileTag.TAG_HR ){
				this.container.add( (HrTag) container_in );
			}
		}
	}
	
	public ArrayList getContainer () {
		return this.container;
	}
	
	public void write_html_web_3_2 (WriterData wd) throws IOException {
		PanelHtmlWriter.write(wd,this);
	}
	
	public void write_html_wi_imode (WriterData wd) throws IOException {
		PanelWriter.html_wi_imode(wd, this, true);
	}
	
	public void write_wml_1 (WriterData wd) throws IOException{
		PanelWriter.wml_1(wd, this);
	}
	
	public void write_xhtml_mp (WriterData wd) throws IOException{
		PanelWriter.xhtml_mp(wd, this, true);
	}

	/**
	 * This overload does nothing, so tags passed with a context are not added.
	 */
	protected void addDescendantTag_Impl(Context ctx, Tag tag) throws DynPresException {
		
	}
	
	
	protected void addDescendantTag_Impl(Tag tag) throws DynPresException {
		// Example: adding a TitleTag here throws, because titles are attached through addTitleTag
		// instead.
		if (tag.getTmTag() == TidMobileTag.TAG_P
				|| tag.getTmTag() == TidMobileTag.TAG_BR
				|| tag.getTmTag() == TidMobileTag.TAG_HR) {
			this.addContainer((TidMobileTag) tag);
		} else {
			throw new DynPresException(tag.getClass().getName()
					+ " not allowed as descendant of "
					+ this.getClass().getName());
		}
	}
		
}
