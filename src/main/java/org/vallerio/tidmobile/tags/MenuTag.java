/*
 * Builds a menu tag whose items come from three sources: static LinkTag children added while the
 * page is parsed, an object that optionsbind resolves to through the context, or the child nodes
 * of a CMS directory read through CMSFacade. The context object can be another MenuTag, a
 * CollectionData, a List or an array. getNumberOfLinks counts all items, and getLinksFromContext
 * uses that count with ControlPage to pick the window of items for the current page, returning
 * static links first and dynamic ones after. When hasHeader is set, the first visible static link
 * is left out of the items, and the header LinkTag's member names and styles override the menu's
 * own. Rendering is handed to MenuHtmlWriter or MenuWriter, one method per markup technology.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;
import javax.servlet.ServletException;

import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.cms.CMSFacade;
import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.data.ArrayCollectionData;
import org.vallerio.tidmobile.data.CollectionData;
import org.vallerio.tidmobile.data.ListCollectionData;
import org.vallerio.tidmobile.data.NoSuchRecordException;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.server.lc.paging.ControlPage;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.MenuWriter;
import org.vallerio.tidmobile.tags.writers.common.MenuUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.MenuHtmlWriter;

public class MenuTag extends TidMobileContainerTag
{
	/**
	 * Set to true only when cacheContent is on, so without caching every getCMSLinks call reads
	 * the CMS again.
	 */
	private boolean linksFromCMSLoaded = false;
		
	/**
	 * When true, getNumberOfStaticItems and getLinksFromContext skip the first visible static
	 * link, and the header LinkTag supplies member names and styles for the dynamic and CMS items.
	 */
	private boolean hasHeader = false;
	private boolean longTitle = false;
	private boolean hasLinkToogle = true;

	private String id;
	private String bind;
	private String optionsbind;
	private String style;
	private String resourceid;
	/**
	 * When true, getResourceid(WriterData) resolves resourceid as text through the request context
	 * instead of returning it unchanged.
	 */
	private boolean obtainTxtFromContextResourceid;
	private boolean paginate;

	private boolean chainedMenu;
	private boolean isChainedMenuDisabled;
	private String bindingType;
	private String beantype;
	private String labelid;
	private String title;
	private TitleTag titleAsTag;
	
	/**
	 * keymember and textmember default to "0" and "1", and the collection path passes these to
	 * data.get as property names. The CMS path treats exactly these defaults as unset and keeps
	 * its own property names.
	 */
	private String keymember;
	private String textmember;
	private String imgmember;
	private String hrefmember;
	private String typemember;
	private String longtitlemember;
	private boolean cacheContent;
	private String buttomlabel;
	private String buttomresid;
	private String align;
	/**
	 * Starts as an empty LinkTag from the constructor, so header lookups do not need a null check
	 * unless setHeader is given null.
	 */
	private LinkTag header;
	

	/**
	 * This list contains the statics links.
	 */
	private List links;
			

	/**
	 * Holds the result of the last CMS read. It stays null until getCMSLinks or
	 * doGetLinkTagsFromCMS runs.
	 */
	private List cmsLinks;
	
	/**
	 * String attributes start as empty strings rather than null, and the code checks them with
	 * isDefined. Member names default to key "0" and text "1".
	 */
	public MenuTag()
	{
		this.tm_tag = TidMobileTag.TAG_MENU;
		this.id = "";
		this.bind = "";
		this.optionsbind = "";
		this.style = "";
		this.resourceid = "";
		this.align = "left";
		this.paginate = false;
		this.bindingType =""; 
		this.beantype ="";
		this.labelid ="";
		this.title ="";
		this.titleAsTag = null;
		this.chainedMenu = false;
		this.isChainedMenuDisabled = false;
		this.cacheContent = false;
		
		this.keymember = "0";
		this.textmember = "1";
		this.imgmember ="";
		this.longtitlemember = "";
		this.hrefmember = "";
		this.typemember = "";
		this.buttomlabel = "";
		this.buttomresid = "";
		this.links = new ArrayList();
		
		
		this.header = new LinkTag();
		
	}

	public MenuTag(String id)
	{
		this();
		this.id = id;
	}
	
	/**
	 * Returns the number of visible static items, not counting the header entry, plus the dynamic
	 * items. For a nested MenuTag these are all its visible static links, including any header
	 * entry it has. For a collection they are its size, and for a CMS directory they are the links
	 * read from it. If the EL lookup fails or the object is not a collection, no dynamic items are
	 * counted.
	 */
	public static int getNumberOfLinks(WriterData wd, MenuTag tag){
		int out = 0;
		out = tag.getNumberOfStaticItems(wd);
		
		if(isDefined(tag.optionsbind)){
			
			if (!CMSInfoParser.isCMSDir(tag.optionsbind)) {
				Object contextObject = null;
				try {
					contextObject = InternalContextUtil.getELObject(tag
							.getOptionsbind(), wd.getContext());
				} catch (ServletException e) {
					contextObject = null;
				}
				
				if (contextObject != null) {
					if (contextObject instanceof MenuTag) {
						out += ((MenuTag) contextObject).getStaticLinks(wd)
								.size();
					} else {
						CollectionData data = null;
						if (contextObject instanceof CollectionData) {
							data = (CollectionData) contextObject;
						} else if (contextObject instanceof List) {
							data = new ListCollectionData((List) contextObject);
						} else if (contextObject.getClass().isArray()) {
							data = new ArrayCollectionData(contextObject);
						}
						
						
						// An object that is no collection gives no dynamic items.
						int size = (data != null) ? data.size() : 0;
						// A collection size equal to this exact value replaces the running total
						// instead of being added to it, so the static count is dropped.
						if (size == Integer.MAX_VALUE - 100){
							out = size;
					    }else{
					    	out += size;
					    }
					}
				}
			}else{
				out += tag.getCMSLinks().size();
			}
			
		}
		return out;
	}

	
	
	/**
	 * Returns the LinkTags to render. The window comes from ControlPage unless allLinks is set,
	 * and it is widened for grid layouts. Static links fill the start of the window, and dynamic
	 * or CMS items follow from index zero of their own source. With stylesDynamics, each
	 * collection-built link gets dynamic style info keyed by its identifier.
	 */
	public static List getLinksFromContext(WriterData wd, MenuTag tag, boolean allLinks, boolean stylesDynamics)
	{
		
		List out = new ArrayList();
		List staticLinks =tag.getStaticLinks(wd);
		int sizeTotal = MenuTag.getNumberOfLinks(wd, tag);
				
		int maxrows = MenuUtil.getMaxRows(wd, tag);
				
		int indexInit = ControlPage.getFirstRowIndex(wd.getContext(), tag.getId(), tag.isPaginate(), sizeTotal,maxrows);
		int indexEnd = ControlPage.getLastRowIndex(wd.getContext(), tag.getId(), tag.isPaginate(), sizeTotal,maxrows);
		
		// In a grid, ControlPage's indexes count rows, so they are turned into item indexes.
		// Example: rows 1..2, cols 3, sizeTotal 8 gives dif 2, indexInit 3, indexEnd 3+6-1=8,
		// clamped to 7.
		if (!"wml_1".equals(wd.getTech()) && tag.getLayout() != null && "grid".equals(tag.getLayout())){
		    
			
			int dif = (indexEnd - indexInit) + 1;
			indexInit = indexInit * tag.getCols();
			indexEnd = indexInit + (dif * tag.getCols()) - 1;
			if(indexEnd > sizeTotal - 1)
				indexEnd = sizeTotal - 1;
		}
		
	
	    
		// allLinks ignores paging and covers every item from 0 to sizeTotal-1.
		if (allLinks) {
			indexInit = 0;
			indexEnd = sizeTotal - 1;
		}

		int header = 0;
		if(tag.hasHeader){
			header = 1;
		}
		if (staticLinks != null) {
			// Sets the position in staticLinks of the last static item to add, capped at the end
			// of the window. The header offset is included because the header entry still occupies
			// slot 0 of the list.
			int indexFinalStatic = tag.getNumberOfStaticItems(wd) + header - 1;
			if(indexFinalStatic > indexEnd + header)
				indexFinalStatic = indexEnd + header;
			
			
			// On every page the header entry is skipped, so indexInit is shifted by it to reach
			// the static link of its item. The shift is undone after the loop so indexInit counts
			// items again.
			indexInit = indexInit + header;
			// indexInit moves past the static links so the dynamic ones continue from there
			for (; indexInit <= indexFinalStatic ; indexInit++) {
				out.add(staticLinks.get(indexInit));
			}

			indexInit = indexInit - header;
	
		}
		// Rebases the window onto the dynamic source. Example: 3 visible static links with a
		// header give 2 items. For a window of 0..4, the loop adds entries 1 and 2 and leaves
		// indexInit at 2, which becomes 0, and indexEnd 4 becomes 2. A window starting at 5 skips
		// the loop and becomes 3.
		indexInit = indexInit - tag.getNumberOfStaticItems(wd);
		indexEnd = indexEnd - tag.getNumberOfStaticItems(wd);
		if(isDefined(tag.optionsbind)){
		
				
				if (!CMSInfoParser.isCMSDir(tag.getOptionsbind())){
	
					Object contextObject = null;			
					try {
						contextObject = InternalContextUtil.getELObject(
								tag.getOptionsbind(), wd.getContext());
					} catch (ServletException e) {
						contextObject = null;
					}
					
					CollectionData data = null;
					if (contextObject != null) {
						if (contextObject instanceof CollectionData) {
							data = (CollectionData) contextObject;
						} else if (contextObject instanceof List) {
							data = new ListCollectionData((List) contextObject);
						} else if (contextObject.getClass().isArray()) {
							data = new ArrayCollectionData(contextObject);
						}
					 }
					
					// A nested menu's static links are all appended, whatever the window, and each
					// is reparented to this menu.
					if(contextObject != null && contextObject instanceof MenuTag){
						MenuTag contextMenu = (MenuTag)contextObject;
						if(contextMenu.getStaticLinks(wd) != null)
						for(int i = 0; i < contextMenu.getStaticLinks(wd).size(); i++){
							
							((LinkTag)contextMenu.getStaticLinks(wd).get(i)).setParentTag(tag);
							out.add(contextMenu.getStaticLinks(wd).get(i));
						}
					}else{
													
						// Member names come from the menu. Below, any member the header defines
						// replaces the menu's own.
						String propImg = tag.getImgmember();
						String propText = tag.getTextmember();
						String propHref = tag.getHrefmember();
						String propType = tag.getTypemember();
						String propKey = tag.getKeymember();
						String propLongTitle = tag.getLongtitlemember();
						
						
						if (tag.hasHeader){
							LinkTag h = tag.getHeader();
							if (isDefined(h.getTextmember())) {
								propText = h.getTextmember();
							}
							if (isDefined(h.getKeymember())) {
								propKey = h.getKeymember();
							}
							if (isDefined(h.getImgmember())) {
								propImg = h.getImgmember();
							}
							if (isDefined(h.getHrefmember())) {
								propHref = h.getHrefmember();
							}
							if (isDefined(h.getTypemember())) {
								propType = h.getTypemember();
							}
							if(isDefined(h.getLongtitlemember())){
								propLongTitle = h.getLongtitlemember();
							}
						}
						
						// A null data, from a failed lookup or a non-collection object, adds
						// nothing. A NoSuchRecordException ends the loop, so a window running past
						// the data's end is cut short there.
						if(data != null)
							for (int i = indexInit; i <= indexEnd; i++) {
								try {
									LinkTag lt = new LinkTag();
									
									// The long title copies the header's long-title styles when
									// there are any. Otherwise it gets the default included,
									// smaller, italic style.
									if (isDefined(propLongTitle)) {
										Object longTitle = data.get(i, propLongTitle);
										if (longTitle != null) {
											TitleTag titleTag = new TitleTag();
									        if(tag.hasHeader() && tag.getHeader().getLongTitleTag() != null){
									        	titleTag.setStyleValues(tag.getHeader().getLongTitleTag().getStyleValues());
									        }else{
									        
												titleTag.setStyleValue("include", "true");
									            titleTag.setStyleValue("font-size", -1);
									            titleTag.setStyleValue("font-style", "italic");
									        }
									        lt.setLongTitle(longTitle.toString());
									        titleTag.setText(longTitle.toString(), false, true);
									        titleTag.setParentTag(lt);
									        lt.setLongTitleTag(titleTag);
									    }
								    }
								    

								    // The identifier is the key value as a string, stays empty
								    // when that value is null, and is the row index, such as "4",
								    // when no key member is defined.
								    String identifier = "";
								    if (isDefined(propKey)) {
										Object key = data.get(i, propKey);
										if (key != null) {
											identifier = key.toString();
										}
									}else{
										identifier = new Integer(i).toString();	
									    
									}
								    lt.setId(identifier);
								    
								    // Each link gets its own copy of the menu's dynamic-style
								    // info, with the tag name replaced by "link#" plus its
								    // identifier, so styles can be addressed per item.
								    if (stylesDynamics) {

										lt.setDynamicStyles(true);
										Map temp = new HashMap();
										temp.putAll(tag.getInfoDynStyles());
										temp.put(INFO_TAG_NAME, "link#"+ identifier);
										temp.put(INFO_STYLE, "");
										lt.setDynamicInfo(temp);
										
									}
									
									if (isDefined(propText)) {
										Object txt = data.get(i, propText);
										if (txt != null) {
											lt.setText(txt.toString());
										}
									}
									if (isDefined(propImg)) {
										Object img = data.get(i, propImg);
										if (img != null) {
											lt.setResourceid(img.toString());
										}
									}
									
									if (isDefined(propHref)) {
										Object href = data.get(i, propHref);
										if (href != null) {
											lt.setHref(href.toString());
										}
									}
									
									if (isDefined(propType)) {
										Object type = data.get(i, propType);
										if (type != null) {
											lt.setType(type.toString());
										}
									}
									
									
									
									lt.setMenuLink(true);
									lt.setParentTag(tag);
									// Every dynamic link takes the header's style values, so all
									// items look like the header.
									if(tag.hasHeader()){
										lt.setStyleValues(tag.getHeader().getStyleValues());
									}
									out.add(lt);
								} catch (NoSuchRecordException e) {
									break;
								}
						}
					}
				
				}else{
					
					// CMS items are taken by position in the rebased window from the list
					// getCMSLinks returns.
					List cmsLinks = tag.getCMSLinks();
					for(int i = indexInit; i <= indexEnd; i++){
						out.add(cmsLinks.get(i));
					}
				
				}
		}
       
    	return out;
	}
	

	public String getId()
	{
		return this.id;
	}
	
	
	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	
	
	/**
	 * A missing or non-numeric "cols" style gives 1.
	 */
	public int getCols()
	{
		try{
			return Integer.parseInt(getStyleValue("cols"));
		}catch(Exception e){
			return 1;
		}
	}
	
	public void setCols(int cols)
	{
		setCols(new Integer(cols).toString());
	}

	public void setCols(String cols)
	{
		setStyleValue("cols", cols);
	}
	
	
	public String getLayout()
	{
		return getStyleValue("layout");
	}
	

	public void setLayout(String layout)
	{
		setStyleValue("layout", layout);
	}
		

	public String getOptionsbind()
	{
		return optionsbind;
	}

	public void setOptionsbind(String optionsbind)
	{
		this.optionsbind = optionsbind;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	
	
	/**
	 * A null title is ignored and the previous title is kept.
	 */
	@Override
	public void addTitleTag(TitleTag title)
	{
		if (title != null)
		{
			titleAsTag = title;				
		}
	}

	@Override
	public TitleTag getTitleTag()
	{
		return titleAsTag;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public boolean isPaginate() {
		return paginate;
	}

	public void setPaginate(boolean paginate) {
		this.paginate = paginate;
	}
		
	/**
	 * The value is trimmed, and only "true", in any case, gives true. Null and any other text give
	 * false.
	 */
	public void setPaginate(String paginate) {
		
		if(paginate != null)
			setPaginate(Boolean.valueOf(paginate.trim()).booleanValue());
		else
			setPaginate(false);
	}
	public String getBindingType()
	{
		return bindingType;
	}
	
	public void setBindingType(String bindingType)
	{
		this.bindingType = bindingType;
	}

	
	public String getLabelid()
	{
		return labelid;
	}

	public void setLabelid(String labelid)
	{
		this.labelid = labelid;
	}
	
	public String getBeantype() {
		return beantype;
	}

	public void setBeantype(String beantype) {
		this.beantype = beantype;
	}
	
	public void setId(String id) {
		this.id = id;
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgmember() {
		return imgmember;
	}

	public void setImgmember(String imgmember) {
		this.imgmember = imgmember;
	}

	public String getKeymember() {
		return keymember;
	}

	public void setKeymember(String keymember) {
		this.keymember = keymember;
	}

	public String getTextmember() {
		return textmember;
	}

	public void setTextmember(String textmember) {
		this.textmember = textmember;
	}

	public String getButtomlabel() {
		return buttomlabel;
	}

	public void setButtomlabel(String buttomlabel) {
		this.buttomlabel = buttomlabel;
	}
	public String getButtomresid() {
		return buttomresid;
	}

	public void setButtomresid(String buttomresid) {
		this.buttomresid = buttomresid;
	}

	
	public List getLinks() {
		return links;
	}

	/**
	 * Replaces the list that addLink appends to and getStaticLinks reads from.
	 */
	public void setLinks(ArrayList links) {
		this.links = links;
	}

	public TitleTag getTitleAsTag() {
		return titleAsTag;
	}

	public void setTitleAsTag(TitleTag title) {
		this.titleAsTag = title;
	}

	/**
	 * Each accepted child is marked as a menu link and reparented to this menu. Null is ignored.
	 */
	private  void addLink(LinkTag link) {
		if(link != null)
		{
		   link.setMenuLink(true);
		   link.setParentTag(this);
		   links.add(link);
		}
	}
	
	/**
	 * Returns a new list of the links visible in the given context, in their original order. When
	 * hasHeader is set, the header entry is still in it at slot 0.
	 */
	public List getStaticLinks(WriterData wd){
		List dev = new ArrayList();
		int size = links.size();
		for (int i=0; i<size; i++) {
			LinkTag link = (LinkTag)links.get(i);
			if(link.isVisible(wd.getContext())){
				dev.add(link);
			}
		}
		
		return dev;
	}

	/**
	 * Without caching, each call rebuilds the list from the CMS.
	 */
	public List getCMSLinks(){
		if(!linksFromCMSLoaded){
			cmsLinks = doGetLinkTagsFromCMS();
		}
		return cmsLinks;
	}
	/**
	 * The plain HTML entry point passes false for both script flags.
	 */
	@Override
	public void write_html_web_3_2(WriterData wd)throws IOException {
		MenuHtmlWriter.write(wd, this,false,false);
	}
	
	public void write_html_web_3_2(WriterData wd, boolean putScriptJS, boolean needComboJS)throws IOException {
		MenuHtmlWriter.write(wd, this,putScriptJS, needComboJS);
	}
	@Override
	public void write_html_wi_imode(WriterData wd)throws IOException {
		MenuWriter.html_wi_imode(wd, this);
	}
	
	public void write_wml_1(WriterData wd, boolean incNumLines)throws IOException {
		MenuWriter.wml_1(wd,this,incNumLines);
	}
	
	@Override
	public void write_xhtml_mp(WriterData wd) throws IOException {
		MenuWriter.xhtml_mp(wd, this);
	}

	/**
	 * Only link tags are accepted as children. Any other tag type raises DynPresException.
	 */
	@Override
	protected void addDescendantTag_Impl(Tag tag) throws DynPresException {
		if(tag.getTmTag() == TidMobileTag.TAG_LINK){
			addLink((LinkTag)tag);
		}else{
			throw new DynPresException(tag.getClass().getName()+ " not allowed as descendant of "+ this.getClass().getName());
		}	
	}
	
	/**
	 * The plain WML entry point passes true for incNumLines.
	 */
	@Override
	public void write_wml_1(WriterData wd)throws IOException {
		MenuWriter.wml_1(wd,this,true);
		
	}

	public boolean isChainedMenu() {
		return chainedMenu;
	}

	public void setChainedMenu(boolean chainedMenu) {
		this.chainedMenu = chainedMenu;
	}

	public boolean isChainedMenuDisabled() {
		return isChainedMenuDisabled;
	}

	public void setChainedMenuDisabled(boolean isChainedMenuDisabled) {
		this.isChainedMenuDisabled = isChainedMenuDisabled;
	}

	@Override
	protected void addDescendantTag_Impl(Context ctx, Tag tag) throws DynPresException {
		// nothing to do in the context-aware variant
	}

	/**
	 * Reads one LinkTag per child node of optionsbind. Default property names use the pmymw
	 * prefix. With a header, the header's defined members replace them. Without one, keymember and
	 * textmember replace them only when they differ from their defaults. A property that cannot be
	 * read is skipped for that item. If the children cannot be listed, the error is logged and no
	 * items are read. The method is synchronized, so concurrent calls run one at a time.
	 */
	public synchronized List doGetLinkTagsFromCMS() {
				
		CMSFacade facade = CMSFacade.getInstance();
		List out = cmsLinks;
		if(!linksFromCMSLoaded){
				out = new ArrayList();
				String propImg = "pmymw:image";
				String propSrc = "pmymw:src";
				String propText = "pmymw:label";
				String propLongtitle ="pmymw:longtitle";
				String propTitle ="pmymw:title";
				String propHref = "pmymw:href";
				String propType = "pmymw:type";
                String propKey = null;

				if (hasHeader){
					LinkTag header = getHeader();

					if (isDefined(header.getTextmember())) {

						propText = header.getTextmember();
					}
					if (isDefined(header.getLongtitlemember())) {

						propLongtitle = header.getLongtitlemember();
					}
					if (isDefined(header.getTitlemember())) {

						propTitle = header.getTitlemember();
					}
					if (isDefined(header.getKeymember())) {

						propKey = header.getKeymember();
					}
					if (isDefined(header.getImgmember())) {

						propImg = header.getImgmember();
					}

					if (isDefined(header.getSrcmember())) {

						propSrc = header.getSrcmember();
					}
					if (isDefined(header.getHrefmember())) {

						propHref = header.getHrefmember();
					}
					if (isDefined(header.getTypemember())) {

						propType = header.getTypemember();
					}
				}else{
					if (isDefined(this.keymember)&& !"0".equals(this.keymember)){

						propKey = this.keymember; 
					}
					if (isDefined(this.textmember)&& !"1".equals(this.textmember)){
						propText = this.textmember;
					}
					
					
				}
				try{
					NodeIterator iter = facade.getChilds(optionsbind);
					
					while(iter.hasNext()){
						
						Node child = iter.nextNode();
						String pathItem = optionsbind + "/"+child.getName();
						
						LinkTag lt = new LinkTag();
                        
                        
						// Without a key property, and when a node lacks it, the link id is the
						// node name.
						if(propKey == null){
							lt.setId(child.getName());
						}else{
							// A child that lacks the key property takes its node name too.
							try {
								lt.setId(facade.getContent(pathItem, propKey));
							} catch (javax.jcr.RepositoryException ex) {
								lt.setId(child.getName());
							}
						}
						// The image comes from the src property. If that fails, it falls back to
						// the image property, built as a reference of "cmsuuid:", the CMS location
						// of optionsbind, "/" and the reference. If both fail, the link has no
						// image.
						try {
							lt.setSrc(facade.getContent(pathItem,
											propSrc));
                            if(hasHeader){
                            	lt.setStylesImage(header.getStylesImage());
                            }
								
						} catch (javax.jcr.RepositoryException ex) {
							try {
								String refImg = facade.getContent(
										pathItem, propImg);
								lt.setResourceid(
										"cmsuuid:" + CMSInfoParser.getCMSLocation(optionsbind) + "/"
												+ refImg);
	                            if (hasHeader){
	                            	lt.setStylesImage(header.getStylesImage());
	                            }
							} catch (javax.jcr.RepositoryException ex2) {

							}
	
						}
						// If the text property cannot be read, the node's own content is used as
						// the text.
						String text = null;
						try {
							text = facade.getContent(pathItem,
											propText);
								
						} catch (javax.jcr.RepositoryException ex) {
							try {
								text = facade.getContent(pathItem);

							} catch (javax.jcr.RepositoryException ex2) {
			
							}
	
						}
						if(isDefined(text))
							lt.setText(text,false, true);
	
	                    String href = null;
						try {
							href = facade.getContent(pathItem,
									propHref);
								
						} catch (javax.jcr.RepositoryException ex) {
								

						}
						if(isDefined(href))
							lt.setHref(href);
						
						
	                    String type = null;
						try {
							type = facade.getContent(pathItem,
									propType);
								
						} catch (javax.jcr.RepositoryException ex) {
								

						}
						if(isDefined(type))
							lt.setType(type);
					
	
						// The long title uses the same style rule as the collection path: the
						// header's long-title styles, else the italic default.
						try {
							String longtitle = facade.getContent(pathItem,
								propLongtitle);
							if(isDefined(longtitle)){
								
								TitleTag titleTag = new TitleTag();
								if(hasHeader && header.getLongTitleTag() != null){
									titleTag.setStyleValues(header.getLongTitleTag().getStyleValues());
								}else{
								    titleTag.setStyleValue("include", "true");
								    titleTag.setStyleValue("font-size", -1);
								    titleTag.setStyleValue("font-style", "italic");
								}
								titleTag.setText(longtitle,false, true);
		                        lt.setLongTitleTag(titleTag);
		                        lt.setLongTitle(longtitle);
		                    }
					    }catch (javax.jcr.RepositoryException ex) {
							
	
						}
					    
					    String title = null;
	                    try
	                    {
							title = facade.getContent(pathItem, propTitle);
							if(isDefined(title)){
							   lt.setTitle(title);
							}
						}catch(RepositoryException e){
							
						}
						
						lt.setMenuLink(true);
						lt.setParentTag(this);
						
						out.add(lt);
					}
					
					
				}catch(javax.jcr.RepositoryException ex){
                   log.error(ex.getMessage(), ex);
				}
				
				
	
				// cmsLinks is updated on every read. The loaded flag is set only when caching is
				// on, so only then is the stored list reused.
				if(isCacheContent()){
					linksFromCMSLoaded = true;
				}
				cmsLinks = out;
		}
		return out;
	}

	public LinkTag getHeader() {
		return header;
	}

	public void setHeader(LinkTag header) {
		this.header = header;
	}

	public boolean hasHeader() {
		return hasHeader;
	}

	public void setHasHeader(boolean b) {
		hasHeader = b;
	}

	/**
	 * @return Returns the cacheContent.
	 */
	public boolean isCacheContent() {
		return cacheContent;
	}

	/**
	 * @param cacheContent The cacheContent to set.
	 */
	public void setCacheContent(boolean cacheContent) {
		this.cacheContent = cacheContent;
	}
	public String getLongtitlemember() {
		return longtitlemember;
	}

	public void setLongtitlemember(String longtitlemember) {
		this.longtitlemember = longtitlemember;
	}

	public String getHrefmember() {
		return hrefmember;
	}

	public void setHrefmember(String hrefmember) {
		this.hrefmember = hrefmember;
	}

	/**
	 * Returns the visible static links minus the header entry. Example: 3 visible links with a
	 * header give 2, while 0 links give 0 rather than -1.
	 */
	public int getNumberOfStaticItems(WriterData wd) {
		int out = 0;
		List staticLinks = getStaticLinks(wd);
		
		if (staticLinks != null) {
			
			out = staticLinks.size();
			if (hasHeader() && out != 0)
				out--;
					
		}
		return out;
	}

	/**
	 * Styles listed in Styles.stylesNoHerMap are read from this tag alone. All others go through
	 * the superclass lookup.
	 */
	@Override
	public String getStyleValue(String stName) {
		String out = null;
		
		if (Styles.stylesNoHerMap.containsKey(stName)){
			out = getStyleValue_forthistag(stName);
		}else{
			out = super.getStyleValue(stName);	
		}
		
		
		return out;
		
	}
	
	/**
	 * "max-rows" is read from this tag alone. All other styles go through the superclass.
	 */
	@Override
	public int getStyleValueAsInt(String stName) {
		int out = 0;

		if (stName.equals("max-rows")) {
			out = getStyleValueAsInt_forthistag(stName);
		} else {
			out = super.getStyleValueAsInt(stName);
		}

		return out;

	}
	
	public boolean isLongTitle() {
		return longTitle;
	}

	public void setLongTitle(boolean longTitle) {
		this.longTitle = longTitle;
	}
    

	
	public String getResourceid() {
		return resourceid;
	}

	/**
	 * Returns null if resolving the text through the context throws ServletException.
	 */
	public String getResourceid(WriterData wd) throws IOException {
		String out = null;
		try{
			if(obtainTxtFromContextResourceid){

				out = InternalContextUtil.getTextsOnlyContext(getResourceid(), wd.getContext());
			}else{
				out = getResourceid();
			}
		}catch(ServletException e){
			//nothing to do		
		}
		return out;
	}


	/**
	 * The one-argument form clears the context-lookup flag, so the id is returned as given.
	 */
	public void setResourceid(String resourceid) {
		setResourceid(resourceid, false);
	}

	public void setResourceid(String resourceid,
			boolean obtainTxtFromContext) {
		this.resourceid = resourceid;
		this.obtainTxtFromContextResourceid = obtainTxtFromContext;
	}

	
	public boolean isHasLinkToogle() {
		return hasLinkToogle;
	}

	public void setHasLinkToogle(boolean hasLinkToogle) {
		this.hasLinkToogle = hasLinkToogle;
	}

	public String getTypemember() {
		return typemember;
	}

	public void setTypemember(String typemember) {
		this.typemember = typemember;
	}
}
