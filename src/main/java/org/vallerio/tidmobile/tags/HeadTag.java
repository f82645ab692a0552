package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.tags.writers.HeadWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.HeadHtmlWriter;

/**
 * &lt;head&gt;
 *
 */
public class HeadTag extends TidMobileContainerTag {

	private TitleTag title;
	private StyleTag style;
	
	/**
	 * Metas and scripts keep insertion order and accept duplicates; title and style keep only the
	 * last one added.
	 */
	private List metas;
	private List scripts;

	/**
	 * Constructor
	 *
	 */
	public HeadTag() {
		tm_tag = TAG_HEAD;
		title = null;
		style = null;
		metas = new ArrayList();
		scripts = new ArrayList();
	}

	/**
	 * Gets the &lt;style&gt; tag of this head
	 * @return the style
	 */
	public StyleTag getStyle() {
		return style;
	}
	/**
	 * Sets the style
	 * @param style
	 */
	private void setStyle(StyleTag style) {
		if (style != null) {
			// Asociates this to the style tag
			style.setParentTag(this);
		}
		this.style = style;
	}

	/**
	 * Gets the &lt;title&gt; tag of this head
	 * @return the title
	 */
	public TitleTag getTitle() {
		return title;
	}
	/**
	 * Sets the title
	 * @param title
	 */
	private void setTitle(TitleTag title) {
		if (title != null) {
			// Asociates this to the title tag
			title.setParentTag(this);
		}
		this.title = title;
	}
	
	/**
	 * Returns the meta objects
	 * @return the meta tags
	 */
	public List getMetas() {
		return metas;
	}

	/**
	 * Returns the script objects of this head
	 * @return the script tags
	 */
	public List getScripts() {
		return scripts;
	}
	
	/**
	 * Adds the given meta tag to this HeadTag
	 * @param metaTag The tag to add
	 */
	private void addMeta(MetaTag metaTag) {
		// Null tags are ignored; a non-null one is parented to this head before being listed.
		if (metaTag != null) {
			// Asociates this to the parent tag
			metaTag.setParentTag(this);
			// Adds the simple tag to the descendants
			this.metas.add(metaTag);
		}
	}
	
	/**
	 * Adds the script to this head
	 * @param scriptTag Script tag object to add
	 */
	private void addScript(ScriptTag scriptTag) {
		if (scriptTag != null) {
			// Asociates this to the parent tag
			scriptTag.setParentTag(this);
			// Adds the simple tag to the descendants
			this.scripts.add(scriptTag);
		}
	}	
	
	
	//	Writing 
	
	//	Writing for html devices
	@Override
	public void write_html_web_3_2(WriterData wd) throws IOException 
	{
		HeadHtmlWriter.write(wd, this);
	}	
	
	@Override
	public void write_html_wi_imode(WriterData wd) throws IOException 
	{
		HeadWriter.html_wi_imode(wd, this);
	}
	
	
	@Override
	public void write_wml_1(WriterData wd) throws IOException 
	{
		HeadWriter.wml_1(wd, this);
	}
	
	
	@Override
	public void write_xhtml_mp(WriterData wd) throws IOException 
	{
		HeadWriter.xhtml_mp(wd, this);
	}
	
	
	// Building
	
	/**
	 * Add a descendant tag overloading the upper function
	 * See overloaded method for details
	 * @throws DynPresException
	 */
    @Override
    protected void addDescendantTag_Impl(Tag tag) throws DynPresException
    {
    	// Each accepted child is cast after matching its tag code, so a tag with a matching code
    	// but another class fails with ClassCastException.
    	if (tag.getTmTag() == TAG_TITLE) {
    		setTitle((TitleTag) tag);
    	}
    	else if (tag.getTmTag() == TAG_META) {
    		addMeta((MetaTag) tag);
    	}
    	else if (tag.getTmTag() == TAG_SCRIPT) {
    		// script tag
    		addScript((ScriptTag) tag);
    	}
	    else if (tag.getTmTag() == TAG_STYLE) {
	    	setStyle((StyleTag) tag);
	    }
    	else {
    		// Any unlisted child aborts building of the whole head.
    		throw new DynPresException(tag.getClass().getName() + " not allowed as descendant of " + this.getClass().getName());
    	}
    }

    /**
	 * Add a descendant tag overloading the upper function
	 * See overloaded method for details
	 * @throws DynPresException
	 */
	@Override
	protected void addDescendantTag_Impl(Context ctx, Tag tag) throws DynPresException
    {
    }
	
}
