/*
 * Supplies JavaScript helpers for page writers: a generated submit-redirect function, an external
 * script include, and checks of whether AJAX and ECMAScript can be used. The AJAX checks need both
 * a tag or document flag and device support. Device support requires the html_web_3_2 technology
 * and a device ajaxXhrType capability other than none.
 */
package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.DocumentTag;
import org.vallerio.tidmobile.tags.ScriptTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.html.ScriptHtmlWriter;

public class ScriptUtil {

	private static final String NOT_SUPPORT_AJAX = "none";
	public static final String SCRIPT_BASE = "script/ISO-8859-1";

	/** Suffix of the generated validation functions */
	private static final String VALIDATION_FUNCTION_SUFF = "_gen_validate";
	
	public static final String JS_SUBMIT_REDIRECTOR_NAME = "tm_submit";
	
	public static final String OPEN_JS_BLOCK = "<script type=\"text/javascript\" charset=\"ISO-8859-1\"><!--\n"; 
	public static final String CLOSE_JS_BLOCK = "\n--></script>";
	public static final String TEXT_JAVASCRIPT_TYPE = "text/javascript";

	/**
	 * Creates the JavaScript function that manages the submits:
	 * <ul>
	 * <li> Saves current action 
	 * <li> Changes current action to the desired one.
	 * <li> Performs the submit
	 * </ul>   
	 * @param wd Object that contains implicit objects 
	 * @param jsPath Path of the JS for generate validate function
	 * @throws IOException
	 */
	public static void putJSSubmitRedirector(WriterData wd, String jsPath) throws IOException {
		// The generated tm_submit(idSub) passes its body to eval as a string. If
		// window[idSub_onsubmit_gen_validate] is missing, it alerts that jsPath is not loaded.
		// Otherwise it calls that validator and, when it returns true, appends &_CM_SBMT_<idSub>=d
		// to the first form's action and submits. E.g. idSub ok calls ok_onsubmit_gen_validate().
		wd.out.append(OPEN_JS_BLOCK)
			.append("function ").append(JS_SUBMIT_REDIRECTOR_NAME).append("(idSub){")
			.append("eval(\"if(!window.\" + idSub + \"_")
			.append("onsubmit").append(VALIDATION_FUNCTION_SUFF)
			.append(") ")
			.append("alert('MyMobileWeb ScriptError: ").append(jsPath)
			.append(" not loaded or function ' + idSub + '_")
			.append("onsubmit").append(VALIDATION_FUNCTION_SUFF)
			.append("() not present');")
			.append("else if(\"+idSub+\"_")
			.append("onsubmit").append(VALIDATION_FUNCTION_SUFF).append("()){");

		// Update action with the idSubmit request parameter
		wd.out.append("stAction=").append("document.forms[0].action;")	
			.append("document.forms[0].action=")
			.append("stAction+'&")
			.append("_CM_SBMT_").append("'+idSub+'=d';");

		wd.out.append("document.forms[0].submit();");
		wd.out.append("}\");")
			.append("}")
			.append(CLOSE_JS_BLOCK);
	}

	/**
	 * Emits a script element that references jsPath with the ISO-8859-1 charset through the HTML
	 * script writer, instead of writing inline code.
	 */
	public static void importJavascript(WriterData wd, String jsPath) throws IOException {
		ScriptTag scriptTag = new ScriptTag();
		scriptTag.setCharset("ISO-8859-1");
		scriptTag.setType(TEXT_JAVASCRIPT_TYPE, false);
		scriptTag.setSrc(jsPath, false);
		ScriptHtmlWriter.write(wd, scriptTag);
	}

	/**
	 * Checks device support alone: true only for html_web_3_2 and an ajaxXhrType capability not
	 * equal to none. A null capability also counts as supported, because the test is
	 * none.equals(value).
	 */
	private static boolean supportAJAX(WriterData wd){
		boolean ret = false;
		if ((!NOT_SUPPORT_AJAX.equals(ContextUtil.getUserDeviceCapability("ajaxXhrType", wd.getContext())))
				&& "html_web_3_2".equals(wd.getTech())){
			ret = true;
		}
		return ret;
	}

	public static boolean isAJAXEnabled(TidMobileTag tag, WriterData wd){
		return (tag.getStyleValueAsBoolean("ajax") && supportAJAX(wd));
	}

	public static boolean includeAjaxModule(DocumentTag documentTag, WriterData wd){
		return (documentTag.isAjaxEnabled() && supportAJAX(wd));
	}
	
    // ECMA Script Support --------------------------------------------------------------------
	
	public static boolean scriptSupport (Device device){
		// True only when the device's scriptSupport capability group contains the key
		// ecmascript-MP. Any error while reading the group is logged at debug level and yields
		// false.
		boolean ret = false;
		try{
			Map scriptSupport = device.getCapabilityGroupValues( "scriptSupport" );
			if ( scriptSupport.containsKey( "ecmascript-MP" ) ){
				ret = true;
			}
		}catch(Throwable e) {
			Logger.getLogger(ScriptUtil.class.getName()).debug(e.getMessage(), e);
		}
		return ret;
	}
}
