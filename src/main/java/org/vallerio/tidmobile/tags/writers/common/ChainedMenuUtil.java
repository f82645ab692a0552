/*
 * Renders a chained menu, a sequence of menus of which one is active at a time, as markup for the
 * device technology in wd. putChainedMenu drives the output. getCurrentStep picks the active menu
 * (1-based), either from the context or, on the first visit, by running each menu's OA action and
 * checking its bound value. Earlier menus are drawn as combos and the active one through
 * printMenu, followed by an optional submit button and a back link from putLinkPreviousMenu. The
 * step is shared across requests through a context element keyed by the chained menu id.
 */
package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.context.ContextScopes;
import org.vallerio.tidmobile.server.litmsg.LiteralsManager;
import org.vallerio.tidmobile.server.oa.OAController;
import org.vallerio.tidmobile.server.oa.OAException;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.ChainedMenuTag;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.MenuTag;
import org.vallerio.tidmobile.tags.SubmitTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.ImageWriter;
import org.vallerio.tidmobile.tags.writers.html.ImageHtmlWriter;

public class ChainedMenuUtil {
	
	/**
	 * These prefixes are joined to a menu or chained-menu id to form div ids; putChainedMenu
	 * writes them only when AJAX is enabled.
	 */
	protected static final String DIV_COMBO_AJAX_PREFIX = "_mymw_sel_";
	protected static final String DIV_CHAINED_MENU_AJAX_PREFIX = "_mymw_div_";
	protected static final String DIV_COMBO_TITLE_AJAX_PREFIX = "_mymw_title_";
	
	/**
	 * Chained menus with exactly these ids take their display style from request-scope elements
	 * instead of their own style.
	 */
	private static final String CHADATFIELD = "ChaDatField";
	private static final String CHATIMFIELD = "ChaTimField";
	
	/**
	 * Returns the 1-based position after menuTag, or -1 when menuTag is already the last one: with
	 * 3 menus, position 2 gives 3 and position 3 gives -1.
	 */
	public static int getPositionNextMenuToURL(WriterData wd, ChainedMenuTag chainedMenuTag, MenuTag menuTag){
		int out = chainedMenuTag.getPositionOfMenu(menuTag);
		if (out < chainedMenuTag.getNumMenus()) {
			out++;
		} else { 
			out = -1; 
		}
		return out;
	}
	
	
	/**
	 * Writes an anchor carrying an onback event for the menu after pos, so pos is the menu to
	 * return to; putChainedMenu passes step-1, which makes the event target the active menu. The
	 * parameters carry the chained menu id, pos and the id of the menu at pos, each keyed with the
	 * active menu id.
	 */
	private static void putLinkPreviousMenu( WriterData wd , ChainedMenuTag chainedMenuTag, int pos )
						throws IOException
	{
		
		wd.out.append("<a href=\"");
		
		Map params = new HashMap();
		
		params.put("_C", chainedMenuTag.getMenu(pos+1).getId());
		params.put("_E", "onback");
		
		params.put(new StringBuffer("_P_").append("idchmen").toString(), chainedMenuTag.getId());
		params.put(new StringBuffer("_P_").append("posmen_").append(chainedMenuTag.getMenu(pos+1).getId()).toString() ,Integer.toString(pos));
		params.put(new StringBuffer("_P_").append("idmen_").append(chainedMenuTag.getMenu(pos+1).getId()).toString(), chainedMenuTag.getMenu(pos).getId() );
		
		wd.out.append(WriterUtil.getURL(wd, params)).append("\">");
		
		
		
		// WML gets a text link with the localized Back literal. Other technologies get an image
		// built from the _MYMW_IMG_PREVIOUS_MENU resource and written by the writer for that
		// technology, with wml_1 as the fallback.
		if("wml_1".equals(wd.getTech())){
			wd.out.append(LiteralsManager.getInstance().getLiteral("Back", wd.getContext()));
		} else {
			ImageTag it = null;
			
			it = new ImageTag(chainedMenuTag.getId() + "_MYMW_IMG_PREVIOUS_MENU", chainedMenuTag.getId());
			it.setResourceid("_MYMW_IMG_PREVIOUS_MENU");
			it.setStyleValue("align", "left");
			it.setStyleValue("border-width", "0");
			
			String technology = wd.getTech(); 
			if("html_web_3_2".equals(technology)) {
				ImageHtmlWriter.write(wd, it);
			} else if ("xhtml_mp".equals(technology)) {
				ImageWriter.xhtml_mp(wd, it);
			} else if ("html_wi_imode".equals(technology) ) {
				ImageWriter.html_wi_imode(wd, it);
			} else {
				ImageWriter.wml_1(wd, it);
			}
		}
		
		wd.out.append("</a>");
    }

    public static void putChainedMenu(WriterData wd ,ChainedMenuTag chainedMenuTag)
    					throws IOException 
    {
        // When AJAX is on, the whole chained menu sits in this div, whose closing tag is written
        // at the end of the method.
        boolean ajaxEnabled = ScriptUtil.isAJAXEnabled(chainedMenuTag, wd );
        if( ajaxEnabled ) {
            wd.out.append("<div id=\"").append(DIV_CHAINED_MENU_AJAX_PREFIX).append(chainedMenuTag.getId()).append("\">");
        }

        String display_as = null;

        // For the date and time fields, a defined request-scope style overrides display-as on the
        // chained menu. A value of list-of-links also makes the active menu horizontal and
        // unpaginated further down.
        if(CHADATFIELD.equals(chainedMenuTag.getId())){
            display_as= (String) wd.getContext().getOptionalElementInScope("_MYMW_CHA_DATE_STYLE", ContextScopes.REQUEST_SCOPE);
        }

        if (CHATIMFIELD.equals(chainedMenuTag.getId())){
            display_as= (String) wd.getContext().getOptionalElementInScope("_MYMW_CHA_TIME_STYLE", ContextScopes.REQUEST_SCOPE);
        }

        boolean putLayoutHorizontal = false;

        if(TidMobileTag.isDefined(display_as)){

            chainedMenuTag.setStyleValue("display-as", display_as);

            if("list-of-links".equals(display_as)){
                putLayoutHorizontal = true;
            }
        }

        String typeChMenu = chainedMenuTag.getStyleValue("display-as");

        String technology = wd.getTech();

        // A missing display-as counts as combo-disabled. clickable-image only applies on
        // html_web_3_2; on other technologies none of the four flags is set, so an active menu
        // without its own display-as becomes list-of-links.
        boolean IS_COMBO_DISABLED = (typeChMenu == null || "combo-disabled".equals(typeChMenu));

        boolean IS_LIST_OF_LINKS = ("list-of-links".equals(typeChMenu));

        boolean IS_COMBO = ("combo".equals(typeChMenu));

        boolean IS_CLICKABLE_IMAGE = ("clickable-image".equals(typeChMenu) && "html_web_3_2".equals(technology));

        // Devices inheriting from Opera Mini get combo downgraded to combo-disabled.
        if( IS_COMBO && (WriterUtil.inheritsFromOperaMini(wd.getDevice())) ){
            IS_COMBO = false;
            IS_COMBO_DISABLED = true;
        }

        int step = getCurrentStep(wd, chainedMenuTag);

        MenuTag menu = null;

        // Outside WML, menus 1 to step-1 are redrawn as combos. They stay selectable only in combo
        // or clickable-image mode. In clickable-image mode, a menu with a resource id or
        // clickable-image-src is written with its script.
        if(!"wml_1".equals(technology)){
            for(int i =1 ; i<step; i++){
                menu = chainedMenuTag.getMenu(i);
                menu.setStyleValue("display-as", "combo");

                if(!(IS_COMBO || IS_CLICKABLE_IMAGE) )
                    menu.setChainedMenuDisabled(true);

                if( IS_CLICKABLE_IMAGE && ( TidMobileTag.isDefined(menu.getResourceid(wd)) || TidMobileTag.isDefined(menu.getStyleValue("clickable-image-src")) ) ){
                    printMenu(wd, menu, true );
                } else{
                    printMenu(wd, menu, false );
                }
            }
        }

        menu = chainedMenuTag.getMenu(step);

        if(putLayoutHorizontal) {
            menu.setLayout("horizontal");
            menu.setPaginate(false);
        }

        // The active menu is enabled whatever the mode.
        menu.setChainedMenuDisabled(false);

        if( chainedMenuTag.getStyleValueAsBoolean("required")) {
            menu.setStyleValue("required", "true");
        }

        boolean printJS = false;

        // displayCurrentMenu keeps the menu's own display-as, read before any default is assigned,
        // so the break and submit checks below see null rather than the default chosen here.
        String displayCurrentMenu = menu.getStyleValue("display-as");

        // Without its own value, the active menu gets combo. In clickable-image mode it gets
        // clickable-image when an image source exists, and it gets list-of-links when none of
        // combo, combo-disabled or clickable-image applies.
        if( ! TidMobileTag.isDefined(displayCurrentMenu) ){
            menu.setStyleValue("display-as", "combo");

            if( IS_CLICKABLE_IMAGE && ( TidMobileTag.isDefined(menu.getResourceid(wd)) || TidMobileTag.isDefined(menu.getStyleValue("clickable-image-src")) ) ){
                menu.setStyleValue("display-as", "clickable-image");
                printJS = true;
            } else if ( !IS_COMBO && !IS_COMBO_DISABLED && !IS_CLICKABLE_IMAGE ){
                menu.setStyleValue("display-as", "list-of-links");
            }
        }

        printMenu(wd, menu, printJS );

        // A back link appears only past the first step, and on html_web_3_2 only for
        // combo-disabled or list-of-links. For example, step 2 in combo mode gets none on
        // html_web_3_2 but gets one on xhtml_mp.
        boolean prevLink =(( step > 1 ) && ( ( !"html_web_3_2".equals(technology) ) || IS_COMBO_DISABLED || IS_LIST_OF_LINKS ));

        if(prevLink){
            // xhtml_mp adds a break after a select when the device capability insertBrAfterSelect
            // is true. wml_1 adds one when the menu has a further page of options.
            if (("xhtml_mp".equals(technology)) && !IS_LIST_OF_LINKS && !"list-of-links".equals(displayCurrentMenu) && ContextUtil.getUserDeviceCapabilityAsBoolean("insertBrAfterSelect", wd.getContext())) {
                BrTag.getPlainInstance().write_xhtml_mp(wd);
            } else if (("wml_1".equals(technology) 
                    && PaginationHeaderUtil.nextPageExists( wd.getContext() , menu.getId(), menu.isPaginate(), menu.getNumberOfStaticItems(wd),
                                                            menu.getOptionsbind(), menu.getKeymember(), MenuTag.getNumberOfLinks(wd, menu),
                                                            menu.getStyleValueAsInt("max-rows") ))) {
                BrTag.getPlainInstance().write_wml_1(wd);
            }
			
        }

        // Select-style menus get an explicit submit button on xhtml_mp and html_wi_imode;
        // list-of-links menus navigate through their links.
        if(!(IS_LIST_OF_LINKS || "list-of-links".equals(displayCurrentMenu)) ){ // Submit tag
            if (("xhtml_mp".equals(technology))) {
                getSubmitOfMenuSelect(menu).write_xhtml_mp(wd);
            } else if (("html_wi_imode".equals(technology))) {
                getSubmitOfMenuSelect(menu).write_html_wi_imode(wd);
            }
        }
		
        if(prevLink) {
            putLinkPreviousMenu(wd, chainedMenuTag, step-1);
        }

        // For each menu after the active one, an empty title div and an empty select div are
        // written, named with their prefixes and the menu id; step 2 of 4 yields divs for menus 3
        // and 4.
        if(ajaxEnabled){
            int size = chainedMenuTag.getNumMenus();
            for(int i= step+1 ; i<=size ;i++){
                wd.out.append("<div id=\"").append(DIV_COMBO_TITLE_AJAX_PREFIX).append(chainedMenuTag.getMenu(i).getId()).append("\"></div>");
                wd.out.append("<div id=\"").append(DIV_COMBO_AJAX_PREFIX).append(chainedMenuTag.getMenu(i).getId()).append("\"></div>");
            }
            wd.out.append("</div>");
        }
    }
	
	
	/**
	 * Builds a non-validating submit button for menuTag. Its id is prefixed MYMW_CHAINED_MENU or
	 * MYMW_MENU_ by isChainedMenu, and its label is the button label or the L_Ok fallback. Image
	 * and placement styles are copied from the menu, and the menu's parent becomes its parent.
	 */
	private static SubmitTag getSubmitOfMenuSelect(MenuTag menuTag){
		SubmitTag submitTag = new SubmitTag();
		if( menuTag.isChainedMenu() )
			submitTag.setId( new StringBuffer("MYMW_CHAINED_MENU").append(menuTag.getId()).toString() );
		else
			submitTag.setId( new StringBuffer("MYMW_MENU_").append(menuTag.getId()).toString() );
		if(TidMobileTag.isDefined(menuTag.getButtomlabel()))
			submitTag.setValue( menuTag.getButtomlabel() , false , true);
		else
			submitTag.setValue( "L_Ok" , false , true);
		submitTag.setStyleValue("validate", false);
		submitTag.setResourceid( menuTag.getButtomresid() );
		submitTag.setStyleValue("img-position", menuTag.getStyleValue("img-position"));
		submitTag.setStyleValue("img-display", menuTag.getStyleValue("img-display"));
		submitTag.setParentTag(menuTag.getParentTag());
		
		return submitTag;
	}
	
	/**
	 * Any technology other than the three named ones is written as wml_1, and putScriptJS only
	 * reaches the html_web_3_2 writer.
	 */
	private static void printMenu(WriterData wd, MenuTag menuTag, boolean putScriptJS) throws IOException {
		String technology = wd.getTech();
		if("html_web_3_2".equals(technology))
			menuTag.write_html_web_3_2(wd, putScriptJS, false);
		else if("xhtml_mp".equals(technology))
			menuTag.write_xhtml_mp(wd);
		else if("html_wi_imode".equals(technology))
			menuTag.write_html_wi_imode(wd);
		else
			menuTag.write_wml_1(wd);
	}
	
	
	// On the first visit, advances the step past every menu whose bound value is already set
	private static int getCurrentStep(WriterData wd, ChainedMenuTag chainedMenuTag)
				throws IOException {
		
		// The step is stored as a string per chained menu id. A stored value is parsed as it is,
		// and a non-numeric one makes Integer.valueOf throw NumberFormatException. When nothing is
		// stored, 1 is stored before the real step is derived.
		int out=1;
		boolean first = true;
		
		String step = (String) wd.getContext().getOptionalElement(
								"_MYMW_CHAIND_MENU_STEP" + chainedMenuTag.getId()); 
		if( step!= null && step instanceof String) {
			out = Integer.valueOf(step);
			first = false;
		} else {
			wd.getContext().setElement("_MYMW_CHAIND_MENU_STEP" + chainedMenuTag.getId(),
						"1", 4);
		}
		
		// first is true only when nothing was stored, so the derivation runs only in that case.
		if(out==1 && first){
			
			int max = chainedMenuTag.getNumMenus();
			
			for(int i=1 ; i< max+1; i++){
				MenuTag menu = chainedMenuTag.getMenu(i);
				try {
					// Each menu's action, named chainId_menuId_OA, runs before its bind is read. A
					// failing action is logged and rethrown as IOException, which ends the render.
					OAController.getInstance().executeOA(new StringBuffer(chainedMenuTag.getId()).append("_").append(menu.getId()).append("_OA").toString(), wd.getContext());
				} catch (OAException e) {
					Logger.getLogger(ChainedMenuUtil.class.getName()).error(e.getMessage(), e);
					throw new IOException( e.getMessage() );
					
				}
				try{
					// A non-empty bound value moves the step past that menu. An empty value or a
					// ServletException sets i beyond max to leave the loop, so the action of the
					// first unset menu still runs but later ones do not.
					String op = (String)InternalContextUtil.getELObject( menu.getBind(), wd.getContext());
					if( op!= null && !"".equals(op)){
						out++;
					} else {i= max+10;}//Exit
				}catch (ServletException e) {
					i= max+10;//Exit
				}
			}
			
			if(out!=1){
			
				// If every menu already had a value, out ends at max+1 and is pulled back to the
				// last menu: 3 menus all bound give 4, then 3. With only the first two bound, out
				// is 3 and stays 3.
				if(out>max){
					out--;
				}
					
				wd.getContext().setElement("_MYMW_CHAIND_MENU_STEP" + chainedMenuTag.getId(),
							Integer.toString(out), 4);
			}
		}
		
		return out;
	}
	
}
