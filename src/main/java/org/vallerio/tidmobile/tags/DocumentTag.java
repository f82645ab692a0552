/*
 * Represents the root document node of a page tree, holding at most one head and one body and
 * rendering itself through a writer chosen by the target markup. Children are attached through
 * addDescendantTag_Impl(Tag), which accepts only head and body tags and links each one back to
 * this document as its parent. Alongside the tree it keeps lists of references to entryfields,
 * date and time fields, textareas, submits, selects, chained menus and paginated paragraphs.
 * Callers fill these lists through the add methods and read them back through the getters. The
 * four write methods each hand the whole document to one markup-specific writer.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.tags.writers.DocumentWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.DocumentHtmlWriter;

/**
 * &lt;document&gt;
 *
 */
public class DocumentTag extends TidMobileContainerTag {

	private String id;
	private boolean reset;
	private boolean ajaxEnabled=false;
	/**
	 * Defaults to -1, which is also what setTimer(String) stores when the text cannot be parsed.
	 */
	private int timer;
	private String opName;
	private String familyName;
	private String presentationName;

	private HeadTag head;
	private BodyTag body;
	
	/**
	 * Each reference list getter returns the list field itself, not a copy, so changes a caller
	 * makes to it are seen by this document and by any later writer.
	 */
	private List ChainedMenuReference = new ArrayList();
	public void addChainedMenuReference( ChainedMenuTag menu ) {
		ChainedMenuReference.add( menu );
	}
	public List getChainedMenuReference() {
		return ChainedMenuReference;
	}

	private List parpaginates = new ArrayList();
	public void addParPaginateReference(PTag tag) {
		parpaginates.add(tag);
	}
	public List getParPaginateReferences() {
		return parpaginates; 
	}
	
	private List entryfields = new ArrayList();
	public void addEntryfieldReference(EntryfieldTag tag) {
		entryfields.add(tag);
	}
	public List getEntryfieldsReferences() {
		return entryfields; 
	}
	
	// Datefields and timefields
	private List datefields = new ArrayList();
	private List timefields = new ArrayList();
	public void addDatefieldReference(DatefieldTag tag) {
		datefields.add(tag);
	}
	public void addTimefieldReference(TimefieldTag tag) {
		timefields.add(tag);
	}
	public List getDatefieldsReferences() {
		return datefields;
	}
	public List getTimefieldsReferences() {
		return timefields;
	}
	
	private ArrayList textareas = new ArrayList();
	public void addTextareaReference(TextareaTag tag) {
		textareas.add(tag);
	}
	public ArrayList getTextareasReferences()
	{
		return textareas; 
	}
	
	private ArrayList submits = new ArrayList();
	public void addSubmitReference(SubmitTag tag){
		submits.add(tag);
	}
	public ArrayList getSubmitsReferences()
	{
		return submits; 
	}
	
	private ArrayList selects = new ArrayList();
	public void addSelectReference(SelectTag tag){
		selects.add(tag);
	}
	public ArrayList getSelectReferences()
	{
		return selects;
	}
	
	
	//Contructor
	public DocumentTag() {
		// Every reference list starts empty, and head and body stay null until a matching child
		// tag is added.
		tm_tag = TAG_DOCUMENT;		
		id = "";
		timer = -1;
		reset = false;
		head = null;
		body = null;
	}

	
	/**
	 * Constructor
	 * @param id
	 */
	public DocumentTag(String id) {
		this();
		this.id = id;
	}

	/**
	 * Gets the &lt;body&gt; tag of this &lt;document&gt;
	 * @return the body tag
	 */
	public BodyTag getBody() {
		return body;
	}
	/**
	 * Links the body back to this document before storing it; a null argument clears the field
	 * without touching any parent link. A second body simply replaces the first.
	 */
	private void setBody(BodyTag body) {
		if (body != null) {
			// Asociates this to the body tag
			body.setParentTag(this);
		}
		this.body = body;
	}
	public HeadTag getHead() {
		return head;
	}
	private void setHead(HeadTag head) {
		if (head != null) {
			// Asociates this to the head tag
			head.setParentTag(this);
		}
		this.head = head;
	}

	/**
	 * Gets the identifier of this &lt;document&gt;
	 * @return the identifier
	 */
	public String getId() {
		return this.id;
	}
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Gets the timer attribute
	 * @return the timer
	 */
	public int getTimer() {
		return this.timer;
	}
	public void setTimer(int timer) {
		this.timer = timer;
	}
	/**
	 * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so each
	 * of those yields -1; for example "30" gives 30 and "abc" gives -1.
	 */
	public void setTimer(String timer) {
		try {
   			this.timer = Integer.parseInt(timer);   			        			   		
   		}
   		catch (NumberFormatException e) {
   			this.timer = -1;
   		} 
	}

   	public String getFamilyName() {
		return familyName;
	}
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
	public String getOpName() {
		return opName;
	}
	public void setOpName(String opName) {
		this.opName = opName;
	}
	public String getPresentationName() {
		return presentationName;
	}
	public void setPresentationName(String presentationName) {
		this.presentationName = presentationName;
	}
	
	
	//	Writing 
	@Override
	public void write_html_web_3_2(WriterData wd) throws IOException {
		DocumentHtmlWriter.write(wd, this);
	}
	
	
	@Override
	public void write_html_wi_imode(WriterData wd) throws IOException {
		DocumentWriter.html_wi_imode(wd, this);
	}
	
	@Override
	public void write_wml_1(WriterData wd) throws IOException {
		DocumentWriter.wml_1(wd, this);
	}

	@Override
	public void write_xhtml_mp(WriterData wd) throws IOException {
		DocumentWriter.xhtml_mp(wd, this);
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
		// The cast after each check relies on the tag code matching the concrete class. Any other
		// code, such as a title tag placed directly under the document, is rejected with a
		// DynPresException naming both classes.
		if (tag.getTmTag() == TAG_HEAD) {
			this.setHead((HeadTag) tag);
		}
		else if (tag.getTmTag() == TAG_BODY) {
			this.setBody((BodyTag) tag);
		}
		else {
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
	
	public boolean isReset() {
		return reset;
	}
	public void setReset(boolean reset) {
		this.reset = reset;
	}

	public boolean isAjaxEnabled() {
		return ajaxEnabled;
	}

	public void setAjaxEnabled(boolean ajaxEnabled) {
		this.ajaxEnabled = ajaxEnabled;
	}

	
	
}
