package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.context.Caller;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.litmsg.LiteralsManager;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.EntryfieldTag;
import org.vallerio.tidmobile.tags.OptionTag;
import org.vallerio.tidmobile.tags.SelectTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.util.MiscUtilities;
import org.vallerio.tidmobile.util.StringUtil;

public class SelectUtil {

	/**
	 * Turns a bound value into strings: null gives an empty array, an array or List gives one
	 * toString per element in order, and any other object gives a single element.
	 */
	public static String[] getSelectedByBind(Object contextBind){
		String[] out;
		if (contextBind==null){
			out = new String[0];

		}else if (contextBind.getClass().isArray()){
			out = new String[Array.getLength(contextBind)];
			for(int i=0;i<Array.getLength(contextBind);i++){
				out[i] = Array.get(contextBind, i).toString();
			}
		}else if (contextBind instanceof List){

			out = new String[((List)contextBind).size()];
			for(int i=0;i<((List)contextBind).size();i++){
				out[i] = ((List)contextBind).get(i).toString();
			}
		}else {
			out = new String[]{contextBind.toString()};
		}
		return out;
	}

	/**
	 * With isWML, only the first entry is searched, treated as a semicolon-joined list, so {"a;b"}
	 * with "b" gives true; otherwise each entry is compared exactly. Null or empty input gives
	 * false.
	 */
	public static boolean isSelectedByBind(String optionId, String[] selectedByBind, boolean isWML){
		boolean out = false;
		String[] array = selectedByBind;
		if (array!=null && array.length>0){

			if (isWML){
				array = StringUtil.split(array[0], ";");
			}

			for(String el: array){
				if (el.equals(optionId)){
					out = true;
					break;
				}
			}
		}
		return out;
	}
	
	/**
	 * Writes the mark only when required-mark is true. The colour goes through rgbToHex into a
	 * font tag for HTML and i-mode and into a span style for xhtml_mp; WML gets the bare mark.
	 * Other technologies write nothing, and write errors are logged, not thrown.
	 */
	public static void putRequiredMark(SelectTag selectTag, WriterData wd){
		boolean req = selectTag.getStyleValueAsBoolean("required-mark");
		if (req){
			String color = selectTag.getStyleValue("required-mark-color");
			String mark = selectTag.getCharacter_mark();
			
			String technology = wd.getTech();
			try {
				if ( "html_wi_imode".equals(technology) || "html_web_3_2".equals(technology) ){
		        	wd.out.append("<font color=\"").append(MiscUtilities.rgbToHex(color)).append("\">").append(mark).append("</font>");

				}else if ("xhtml_mp".equals(technology) ){
		        	wd.out.append("<span style=\"color:").append(MiscUtilities.rgbToHex(color)).append("\">").append(mark).append("</span>");
					
				}else if ("wml_1".equals(technology)){
					wd.out.append(mark);
				}
			} catch (IOException e) {
				Logger.getLogger(SelectUtil.class.getName()).error(e.getMessage(), e);
			}

		}
	}

	/**
	 * expand wins over width: when true, the width is 100% whatever width is set. The width is
	 * read only from this tag via getStyleValue_forthistag. The result is an empty string when
	 * nothing applies.
	 */
	public static String getStylesSelect(WriterData wd, SelectTag selectTag){
		  String out = ""; 
		  String common = WriterUtil.styleTagForXhtml(wd, selectTag);
		  String border_style = selectTag.getStyleValue("border-style");
		  String width = selectTag.getStyleValue_forthistag("width");
		  boolean expand = selectTag.getStyleValueAsBoolean("expand");
		  
		  StringBuffer buf = new StringBuffer();
		  if (TidMobileTag.isDefined(common)){
		   buf.append(common);
		  }
		  if (TidMobileTag.isDefined(border_style)){
		   buf.append("border-style:").append(border_style).append(";");
		  }
		  if ( expand ){
			  buf.append("width:100%").append(";");
		  }else if (TidMobileTag.isDefined(width)){
			  buf.append("width:").append(width).append(";");
		  }
		  if (buf.length()>0){
		   out = buf.toString();
		  }
		  return out;
	}
	
	public static String getStylesOption(SelectTag selectTag){
		  String out = ""; 
		  String text_decoration = selectTag.getStyleValue("text-decoration");
		  String font_style = selectTag.getStyleValue("font-style");
		  String font_weight = selectTag.getStyleValue("font-weight");
		  String font_family = selectTag.getStyleValue("font-family");
		  String font_size = selectTag.getStyleValue("font-size");
		  String font_variant = selectTag.getStyleValue("font-variant");
		  String textColor = selectTag.getStyleValue("color");
		  
		  StringBuffer buf = new StringBuffer();
		  if (TidMobileTag.isDefined(text_decoration)){
		   buf.append("text-decoration:").append(text_decoration).append(";");
		  }
		  if (TidMobileTag.isDefined(font_style)){
		   buf.append("font-style:").append(font_style).append(";");
		  }
		  if (TidMobileTag.isDefined(font_weight)){
		   buf.append("font-weight:").append(font_weight).append(";");
		  }
		  if (TidMobileTag.isDefined(font_family)){
		   buf.append("font-family:").append(font_family).append(";");
		  }
		  if (TidMobileTag.isDefined(font_size)){
		   // A numeric font size is converted by LabelUtil.parseFontSize; a value such as 12px
		   // fails to parse and is written unchanged.
		   try{
		    font_size = LabelUtil.parseFontSize(Integer.parseInt(font_size));
		   }catch(Exception e){}
		   
		   buf.append("font-size:").append(font_size).append(";");
		  }
		  if (TidMobileTag.isDefined(font_variant)){
		   buf.append("font-variant:").append(font_variant).append(";");
		  }
		  if (TidMobileTag.isDefined(textColor)){
		   buf.append("color:").append(MiscUtilities.rgbToHex(textColor));
		  }
		  
		  if (buf.length()>0){
		   out = buf.toString();
		  }
		  return out;
		}

	/**
	 * Does nothing without a bound selection. The visible field shows the bound option's text from
	 * getTextRelValue, or the localized Choose One literal when nothing matches or the lookup
	 * throws. The hidden field carries the raw first bound value under the select's id.
	 */
	public static void putEntryfieldDisabled(WriterData wd, String[] selectedByBind, SelectTag selectTag) throws IOException {

		if (selectedByBind!=null && selectedByBind.length>0){
			EntryfieldTag entry = new EntryfieldTag(selectTag.getId());

			String value = null;
			
			try {
				value = getTextRelValue(wd.getContext(), selectTag);
			} catch (ServletException e) {
			}
			
			if(value != null){
				entry.setValue(value);
			}else{
				entry.setValue(LiteralsManager.getInstance().getLiteral("Choose One", wd.getContext()));
			}
			

			entry.setStyleValue("disabled", true);
			entry.setStyleValue("display-as", "simulated-disabled");
			entry.setStyleValue("expand",selectTag.getStyleValue("expand")); // set value from select: propagation 
			
			// In menu display the simulated field leaves its table open, so the menu link can go
			// into a further cell before this method closes the row and table.
			if ("menu".equals(selectTag.getStyleValue("display-as"))){
				entry.setCloseTableOfSimulated(false);
			}
			EntryfieldTag hid = new EntryfieldTag();
			hid.setStyleValue("type", "hidden");
			hid.setParentTag(selectTag);
			hid.setId(selectTag.getId());
			hid.setValue(selectedByBind[0]);

			String technology = wd.getTech();

			if ("html_web_3_2".equals(technology)){
				hid.write_html_web_3_2(wd);
				entry.write_html_web_3_2(wd);
				
			}else if("xhtml_mp".equals(technology)){
				hid.write_xhtml_mp(wd);
				entry.write_xhtml_mp(wd);
				
			}else if("wml_1".equals(technology)){
				hid.write_wml_1(wd);
				entry.write_wml_1(wd);
				
			}else if("html_wi_imode".equals(technology)){
				hid.write_html_wi_imode(wd);
				entry.write_html_wi_imode(wd);
			}
			
			if ("menu".equals(selectTag.getStyleValue("display-as"))){ // <a href>
			
				// The extra cell and the closing tags are written only for html_web_3_2, or for
				// xhtml_mp when the device renders tables; other technologies get the link alone.
				boolean XHTML_SUPPORTS_TABLE = ContextUtil.getUserDeviceCapabilityAsBoolean("rendersTables", wd.getContext())? true: false;
				
				if ("html_web_3_2".equals(technology)){
					wd.out.append("<td border=\"0\">");
				}else if("xhtml_mp".equals(technology)){
					if (XHTML_SUPPORTS_TABLE){
						wd.out.append("<td style=\"border-width:none\">");
					}
				}

				putLinkToMenu(wd, selectTag);
				
				if ("html_web_3_2".equals(technology) || ("xhtml_mp".equals(technology) && XHTML_SUPPORTS_TABLE)){
					wd.out.append("</td></tr></table>");
				}
			}
		}
	}

	/**
	 * The link carries _C (MYMW_SEL_AS_MEN plus the select id), _E onsubmit, and _P_slbnd with the
	 * select's bind expression; id color gives _C=MYMW_SEL_AS_MENcolor. Its visible text is ?.
	 */
	private static void putLinkToMenu(WriterData wd, SelectTag selectTag) throws IOException{
		final String onsubmitEvent = "onsubmit";
		
		Map params = new HashMap();
		params.put("_C",new StringBuffer("MYMW_SEL_AS_MEN").append(selectTag.getId()).toString());
		params.put("_E",onsubmitEvent);
		params.put("_P_" + "slbnd",selectTag.getBind());
		
		wd.out.append("<a href=\"").append(WriterUtil.getURL(wd, params))
		.append("\">")
		.append(" ").append("?").append("</a>");
		
		printSelectAsMenuTitle(wd.getContext(),selectTag);
		
		createSelectAsMenuOptionsBind(wd,selectTag);

	}
	
	/**
	 * Stores under seAsMe_opt a list of [value, text] pairs built from the first of the returned
	 * option lists, passing the paginate flag. Options whose value is the empty string are
	 * skipped.
	 */
	private static void createSelectAsMenuOptionsBind(WriterData wd,SelectTag selectTag){
		Context ctx = wd.getContext();
		List[] options = SelectTag.doGetOptionsFromContext(wd, selectTag, selectTag.isPaginate());
		List aux = new ArrayList();
		int size = options[0].size();
		for(int i = 0;i<size;i++){
			OptionTag option = (OptionTag)options[0].get(i);
			if(!"".equals(option.getValue())){
				List temp = new ArrayList();
				temp.add(option.getValue());
				temp.add(option.getText());
				aux.add(temp);
			}
				
		}
		ctx.setElement("seAsMe_opt",aux);		
	}

	/**
	 * Uses the select's title, or the localized Choose One literal when no title is defined.
	 */
	private static void printSelectAsMenuTitle(Context ctx,SelectTag selectTag) {
		String title = selectTag.getTitle();
		if (! TidMobileTag.isDefined(title)){
			title = LiteralsManager.getInstance().getLiteral("Choose One", ctx);
		}
		ctx.setElement("_MYMW_SAM_TITLE",title);
	}

	/**
	 * Finds the display text for the bound value. It evaluates the bind expression to a string,
	 * then walks the optionsbind collection by index, reading index.keymember until a key equals
	 * the value, and returns that row's index.textmember; the walk stops at the first null key.
	 * E.g. keymember id probes 0.id, 1.id, and so on. With no match it scans the static options,
	 * where the last matching value wins, and returns null when none match.
	 */
	public static String getTextRelValue(Context ctx, SelectTag selectTag) throws ServletException{
		String ret = null;
		String optionsbind = selectTag.getOptionsbind();
		Object val = org.vallerio.tidmobile.server.util.InternalContextUtil.getELObject(selectTag.getBind(), ctx);
		if(val != null){
			val = val.toString();
		}		
		if(TidMobileTag.isDefined(optionsbind)){
			Object contextObject = org.vallerio.tidmobile.server.util.InternalContextUtil.getELObject(selectTag.getOptionsbind(), ctx);
			int cont = 0;
			boolean notFound = true;
			String keymember = selectTag.getKeymember();
			String textmember = selectTag.getTextmember();
			while(notFound){
				Object key = Caller.call(contextObject, cont+"."+keymember);
				if(key != null){
					if(key.toString().equals(val)){
						ret = Caller.call(contextObject, cont+"."+textmember).toString();
						notFound = false;
					}
				}else{
					break;
				}
				cont++;
			}
		}
		if(ret == null){
			List options = selectTag.getStaticOptions();
			int size = options.size();
			for(int i = 0; i < size;i++){
				OptionTag option = (OptionTag)options.get(i);
				if(option.getValue().equals(val)) ret = option.getText();
			}
		}
		return ret;
	}
	
}
