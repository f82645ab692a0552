/*
 * Page body container that holds rendering options and sorts its child tags into two ordered
 * lists, panels and plain paragraphs. The options are style, timer and caption, chaining targets,
 * form encoding, a form flag and a new-context flag. addDescendantTag_Impl(Tag) does the routing:
 * BR and HR go into both lists, PANEL goes into panels and sets isPanel, P goes into ps, and any
 * other tag is rejected with DynPresException. Each write_* method passes the whole tag, with both
 * lists, to the writer for one markup family.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.util.ArrayList;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.tags.writers.BodyWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.BodyHtmlWriter;

public class BodyTag extends TidMobileContainerTag {
	
	private String style;
	private String enctypeForm;
	private boolean newcontext;
	/**
	 * -1 means no timer; it is set by the constructor and by a failed parse in setTimer(String).
	 */
	private int timer;
	private String timercaption;
	private String fractionchaining;
	private String timerchaining;
	private String panelchaining;
	private boolean isPanel = false;
	private boolean hasForm = false;
	/**For pagination*/
	private ArrayList panels;
	/*
	 * Normal paragraphs
	 */
	private ArrayList ps;
	
	public BodyTag() {
		super();
		this.tm_tag = TidMobileTag.TAG_BODY;
		this.style = "";
		this.newcontext = false;
		this.timer = -1;
		this.timercaption = "";
		this.fractionchaining = "";
		this.timerchaining = "";
		this.panelchaining = "";
		this.enctypeForm = "";
		this.isPanel = false;
		this.hasForm = false;
		this.panels = new ArrayList();
		this.ps = new ArrayList();
	}
	
	
	public String getFractionchaining() {
		return fractionchaining;
	}


	public void setFractionchaining(String fractionchaining) {
		this.fractionchaining = fractionchaining;
	}


	public boolean isNewcontext() {
		return newcontext;
	}


	public void setNewcontext(boolean newcontext) {
		this.newcontext = newcontext;
	}
	/**
	 * Trims the text, then only "true" in any letter case gives true. For example " TRUE " gives
	 * true, "yes" gives false, and null gives false.
	 */
	public void setNewcontext(String newcontext) {
		if (newcontext != null) {
			this.newcontext = Boolean.valueOf(newcontext.trim()).booleanValue();
		} else {
			this.newcontext = false;
		}
	}

	public String getPanelchaining() {
		return panelchaining;
	}


	public void setPanelchaining(String panelchaining) {
		this.panelchaining = panelchaining;
	}


	public String getStyle() {
		return style;
	}


	public void setStyle(String style) {
		this.style = style;
	}


	public int getTimer() {
		return timer;
	}


	public void setTimer(int timer) {
		this.timer = timer;
	}
	/**
	 * Integer.parseInt accepts no surrounding spaces, so "30" gives 30, while " 30", "30s", "" and
	 * null all fall back to -1.
	 */
	public void setTimer(String timer) {
		try {
			this.timer = Integer.parseInt(timer);
		} catch (Exception e) {
			this.timer = -1;
		}
	}


	public String getTimercaption() {
		return timercaption;
	}


	public void setTimercaption(String timercaption) {
		this.timercaption = timercaption;
	}


	public String getTimerchaining() {
		return timerchaining;
	}


	public void setTimerchaining(String timerchaining) {
		this.timerchaining = timerchaining;
	}
	
	/**
	 * Null is skipped. The parent link is set before the tag is stored, so a BR or HR held in both
	 * lists points back to this body from each.
	 */
	private void addPanel(TidMobileTag tag) {
		if (tag != null) {
			tag.setParentTag(this);
			this.panels.add(tag);
		}
	}
	
	/**
	 * Returns the live field, so changes made by a caller change this tag's list.
	 */
	public ArrayList getPanels() {
		return this.panels;
	}
	
	private void addP(TidMobileTag tag) {
		if (tag != null) {
			tag.setParentTag(this);
			this.ps.add(tag);
		}
	}
	
	public ArrayList getPs() {
		return this.ps;
	}

	public void write_html_web_3_2(WriterData wd) throws IOException{
		BodyHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException{
		BodyWriter.html_wi_imode(wd, this);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		BodyWriter.wml_1(wd, this);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		BodyWriter.xhtml_mp(wd, this);
	}

	protected void addDescendantTag_Impl(Context ctx, Tag tag)
			throws DynPresException {
	}

	/**
	 * A null tag is logged, not thrown, so building continues without that child. Once a PANEL
	 * arrives, isPanel stays true for the rest of this tag's life. Tags are added in arrival
	 * order, which keeps the document order in both lists.
	 */
	protected void addDescendantTag_Impl(Tag tag) throws DynPresException {
		//IF FOR TO MODEL pagination
		if (tag == null) {
			log.error("Paragraph of include not found " + this.getClass().getName());
		} else if (tag.getTmTag() == TidMobileTag.TAG_BR || tag.getTmTag() == TidMobileTag.TAG_HR) {
			//It's valid for panels and for normal paragraphs
			this.addPanel((TidMobileTag) tag);
			this.addP((TidMobileTag) tag);
		} else if (tag.getTmTag() == TidMobileTag.TAG_PANEL) {
			this.isPanel = true;
			this.addPanel((PanelTag) tag);
		} else if (tag.getTmTag() == TidMobileTag.TAG_P) {
			this.addP((PTag) tag);
		} else {
			throw new DynPresException(tag.getClass().getName() + 
			" not allowed as descendant of " + 
			this.getClass().getName());
		}
	}

	public boolean isPanel() {
		return isPanel;
	}

	public String getEnctypeForm() {
		return enctypeForm;
	}

	public void setEnctypeForm(String enctype) {
		this.enctypeForm = enctype;
	} 
	
	public boolean hasForm() {
		return this.hasForm;
	}
	
	/**
	 * The flag is only changed from outside this class; none of the child routing here sets it.
	 */
	public void setHasForm(boolean newHasForm) {
		this.hasForm = newHasForm;
	}
}
