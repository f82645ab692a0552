/*
 * Container that accepts only menu tags, stored in a map keyed by the decimal strings "1", "2",
 * and so on, so they can be fetched by 1-based position. addMenu keys each new menu by the current
 * numMenus counter but does not advance it. incNumMenus and setNumMenus move the counter, so
 * callers decide the key of the next menu, and adding under a key already in use replaces the
 * earlier menu. getMenusFromContext copies menus by walking keys 1..size, and getPositionOfMenu
 * maps a menu back to its key.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.tags.writers.ChainedMenuWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.ChainedMenuHtmlWriter;

public class ChainedMenuTag extends TidMobileContainerTag {

	private String id;
	private int numMenus;
	private String style;
	private String align;

	private HashMap menus;
	private String title;

	public HashMap getMenus() {
		return menus;
	}

	public ChainedMenuTag() {
		super();
		this.tm_tag = TidMobileTag.TAG_CHAINEDMENU;
		this.id = "";
		this.numMenus = 1;
		this.style = "";
		this.align = "left";
		this.title = "";
		this.menus = new HashMap();
	}

	public ChainedMenuTag(String id) {
		this();
		this.id = id;
	}
	
	/**
	 * Builds a new map by asking getMenu for each key from 1 to the stored count. If the stored
	 * keys are "1" and "3", the count is 2, so "3" is not copied and "2" maps to null.
	 */
	public static HashMap getMenusFromContext(WriterData wd, ChainedMenuTag tag) {
		HashMap out = new HashMap();
		
		if (tag.getStaticMenus() != null) {

			for(int i = 1; i <= tag.getStaticMenus().size(); i++) {
				out.put(Integer.toString(i), tag.getMenu(i));
			}			
		}
		
		return out;
	}
	
	private HashMap getStaticMenus() {
		return this.menus;
	}
	
	private void addMenu(MenuTag menu) {
		if (menu != null) {
			menu.setParentTag(this);
			this.menus.put(Integer.toString(this.numMenus), menu);
		}
	}

	public void write_html_web_3_2(WriterData wd) throws IOException {
		ChainedMenuHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException{	
		ChainedMenuWriter.html_wi_imode(wd, this);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		ChainedMenuWriter.wml_1(wd, this);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException{
		ChainedMenuWriter.xhtml_mp(wd, this);
	}


	protected void addDescendantTag_Impl(Context ctx, Tag tag)
			throws DynPresException {
	}

	/**
	 * Any child other than a MENU tag ends the build with DynPresException; a MENU tag is cast to
	 * MenuTag and stored.
	 */
	protected void addDescendantTag_Impl(Tag tag) throws DynPresException {
		if (tag.getTmTag() == TidMobileTag.TAG_MENU)
			this.addMenu((MenuTag) tag);
		else
			throw new DynPresException(tag.getClass().getName() + 
					" not allowed as descendant of " +  
					this.getClass().getName());
	}
	
	/**
	 * Returns null when no menu is stored under Integer.toString(i).
	 */
	public MenuTag getMenu(int i) {
		if (this.menus.containsKey(Integer.toString(i)))
			return (MenuTag) this.menus.get(Integer.toString(i));
		else
			return null;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getNumMenus() {
		return numMenus;
	}

	public void setNumMenus(int numMenus) {
		this.numMenus = numMenus;
	}
	
	public void incNumMenus() {
		this.numMenus++;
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
	
	/**
	 * Compares by identity (==) over every entry and returns -1 if the menu is absent. If one menu
	 * sits under two keys, the key kept is the last one met in HashMap iteration order, which is
	 * not fixed. Integer.valueOf succeeds because addMenu only writes keys produced by
	 * Integer.toString.
	 */
	public int getPositionOfMenu(MenuTag menu) {
		int out = -1;
		Iterator it = this.getMenus().keySet().iterator();
		String key;
		
		while (it.hasNext()) {
			key = (String) it.next();
			if (this.getMenus().get(key) == menu) {
				out = Integer.valueOf(key).intValue();	
			}		
		}
		
		return out;
	}
}
