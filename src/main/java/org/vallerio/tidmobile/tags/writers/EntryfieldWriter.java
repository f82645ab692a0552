/*
 * Renders an entry-field tag as a text or password input for three markup families: WML, HTML for
 * i-mode style devices, and XHTML MP. Each public method first checks visibility against the
 * request context. It then uses the disabled, readonly and type style values to choose between
 * writing an input element and writing only the field's text through putText. Size, maxlength and
 * format styles become attributes, and a required style can add a trailing mark through
 * EntryfieldUtil. The XHTML MP path hands the input itself to putEntryFieldXhtml, which may also
 * write a hidden companion field first.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.EntryfieldTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.EntryfieldUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;

public class EntryfieldWriter {

    /**
     * In WML a hidden type skips the field entirely, and a disabled or readonly field is shown as
     * plain text instead of an input.
     */
    public static void wml_1(WriterData wd, EntryfieldTag entryfieldTag)
            throws IOException {
		boolean hidden = ("hidden".equals(entryfieldTag.getStyleValue("type")));
        if (entryfieldTag.isVisible(wd.getContext()) && !hidden) {

	    boolean disabled = entryfieldTag.getStyleValueAsBoolean("disabled");
	    boolean readonly = entryfieldTag.getStyleValueAsBoolean("readonly");

	    if (!disabled && !readonly) {

        	String type;

		    wd.out.append("<input");

		    // size
		    String size = entryfieldTag.getStyleValue("size");
		    if (size != null) {
			    wd.out.append(" size=\"").append(size).append("\"");
		    }

		    // maxlength
		    int maxl = entryfieldTag.getStyleValueAsInt("maxlength");
		    // Any value below 0 leaves the attribute out, while 0 is still written as
		    // maxlength="0".
		    if (maxl > -1) {
			    wd.out.append(" maxlength=\"").append(Integer.toString(maxl)).append("\"");
		    }

		    type = entryfieldTag.getStyleValue("type");
		    // Only the exact value password changes the input type; anything else, including null,
		    // becomes text.
		    if ("password".equals(type)) {
			    wd.out.append(" type=\"password\"");
		    } else {
			    wd.out.append(" type=\"text\"");
		    }

		    // name
		    wd.out.append(" name=\"").append(entryfieldTag.getId()).append("\"");

		    // value
		    wd.out.append(" value=\"");
		    // putText writes straight into the same output, so the opening and closing quotes must
		    // be appended around that call.
		    entryfieldTag.putText(wd);
		    wd.out.append("\"");

		    // format
		    String format = entryfieldTag.getStyleValue("-wap-input-format");
		    // The -wap-input-format style takes precedence; the plain input-format is read only
		    // when the prefixed one is not defined.
		    if (!TidMobileTag.isDefined(format))
			    format = entryfieldTag.getStyleValue("input-format");

		    if (TidMobileTag.isDefined(format)) {
			    wd.out.append(" format=\"").append(format).append("\"");
		    }

		    // close component
		    wd.out.append("/>");


		    // put required axterisk if corresponds
		    boolean req = entryfieldTag.getStyleValueAsBoolean("required");
		    // The required mark goes after the closed input, and only when the position style is
		    // exactly right; any other position writes nothing here.
		    if (req) {
			    String position = entryfieldTag.getStyleValue("required-mark-position");
			    if ("right".equals(position)) {
				    EntryfieldUtil.putRequiredMark(entryfieldTag, wd);
			    }
		    }
		} else {
			entryfieldTag.putText(wd);
		}
        }
    }

    /**
     * Unlike the WML variant, a hidden field is written as an input here even when disabled or
     * readonly, because hidden overrides those flags in the branch below.
     */
    public static void html_wi_imode(WriterData wd, EntryfieldTag entryfieldTag)
            throws IOException {
		boolean hidden = "hidden".equals(entryfieldTag.getStyleValue("type"));
        if (entryfieldTag.isVisible(wd.getContext())) {

	    boolean disabled = entryfieldTag.getStyleValueAsBoolean("disabled");
	    boolean readonly = entryfieldTag.getStyleValueAsBoolean("readonly");
	    String format =  entryfieldTag.getStyleValue("-wap-input-format");
	    
	    if (!TidMobileTag.isDefined(format))
		    format = entryfieldTag.getStyleValue("input-format");

	    // Example: disabled with type hidden still writes an input of type hidden; disabled with
	    // type text writes only the text.
	    if ((!disabled && !readonly)||hidden){

			String type;

		    wd.out.append("<input");

		    // size
		    String size = entryfieldTag.getStyleValue("size");
		    if (size != null) {
			    wd.out.append(" size=\"").append(size).append("\"");
		    }

		    // maxlength
		    int maxl = entryfieldTag.getStyleValueAsInt("maxlength");
		    if (maxl > -1) {
			    wd.out.append(" maxlength=\"").append(Integer.toString(maxl)).append("\"");
		    }

		    // access key
		    int accesskey = entryfieldTag.getStyleValueAsInt("wap-accesskey");
		    if (accesskey > -1) {
			    wd.out.append(" accesskey=\"").append(Integer.toString(accesskey)).append("\"" );
		    }
		    // istyle
		    if(format != null && format.indexOf("N") > -1 && format.indexOf("M") == -1 ){
				wd.out.append(" istyle=\"4\"");
			} else if (format != null && format.indexOf("N") == -1 && format.indexOf("M") > -1 ){
				wd.out.append(" istyle=\"3\"");
			}

		    // type
			type = entryfieldTag.getStyleValue("type");
			if (type != null && ("password".equals(type))) {
				wd.out.append(" type=\"password\"");
			} else if (hidden) {
		    	wd.out.append(" type=\"hidden\"");
		    } else {
				wd.out.append(" type=\"text\"");
			}

		    // name
		    wd.out.append(" name=\"").append(entryfieldTag.getId());

     		// By operator precedence this reads as bind defined, or value and bind both undefined,
     		// which reduces to bind defined or value undefined. So the name gets the _VAL suffix
     		// unless a value is set without a bind; for example, id user with a bind gives name
     		// user_VAL.
     		if (TidMobileTag.isDefined(entryfieldTag.getBind()) || !TidMobileTag.isDefined(entryfieldTag.getValue()) &&
      			!TidMobileTag.isDefined(entryfieldTag.getBind())) {
      			wd.out.append("_VAL");
      		}
		    wd.out.append("\"");

		    // value
		    wd.out.append(" value=\"");
		    entryfieldTag.putText(wd);
		    wd.out.append("\"/>");

		    // put asterisk if required
		    boolean req = entryfieldTag.getStyleValueAsBoolean("required");
		    // Hidden fields never get a required mark, even when required is set.
		    if (req&&!hidden) {

			    // get the position
			    String position = entryfieldTag.getStyleValue("required-mark-position");
			    if (position != null) {

				    if ("right".equals(position)) {
					    EntryfieldUtil.putRequiredMark(entryfieldTag, wd);
				    }
			    }
		    }
		} else {
			entryfieldTag.putText(wd);
		}
        }
    }

    public static void xhtml_mp(WriterData wd, EntryfieldTag entryfieldTag)
            throws IOException {
        if (entryfieldTag.isVisible(wd.getContext())) {

	    String display_as = entryfieldTag.getStyleValue("display-as");
	    boolean disabled = entryfieldTag.getStyleValueAsBoolean("disabled");
	    boolean readonly = entryfieldTag.getStyleValueAsBoolean("readonly");
	    boolean opwv_ext = ContextUtil.getUserDeviceCapabilityAsBoolean("openWaveExtensionsXhtmlSupport", wd.getContext());
		boolean hidden  = ("hidden".equals(entryfieldTag.getStyleValue("type")));

	    boolean XHTML_TABLE_SUPPORT = ContextUtil.getUserDeviceCapabilityAsBoolean("rendersTables" ,wd.getContext());


	    // This branch needs disabled without readonly and a type other than hidden; with both
	    // flags set, or with a hidden type, control falls to the final else and an input is
	    // written.
	    if (disabled && !readonly && !hidden) {

		    // The simulated look is a one-cell bordered table, used only when the device
		    // capability rendersTables is true; otherwise the checks continue below.
		    if ((display_as != null && "simulated-disabled".equals(display_as)) && XHTML_TABLE_SUPPORT) {

			    // get the expand
			    boolean expand = entryfieldTag.getStyleValueAsBoolean("expand");

			    // start a simulated tag
			    wd.out.append("<table style=\"margin:2pt;");
			    if (expand) {
				    wd.out.append(";width:100%");
			    }

			    // close the simulation style
			    wd.out.append("\"><tr><td style=\"border-style:solid;border-width:thin;border-color:#000000;background-color:#FFFFFF\">");

			    // textContent
			    entryfieldTag.putText(wd);

			    wd.out.append("</td>");

			    // When isCloseTableOfSimulated is false, the row and table stay open after this
			    // cell.
			    if (entryfieldTag.isCloseTableOfSimulated()) {
				    wd.out.append("</tr></table>");
			    }

		    } else if ((display_as != null && "input-disabled".equals(display_as)) && opwv_ext) {

			    putEntryFieldXhtml(wd, entryfieldTag, true);
		    } else {

			    entryfieldTag.putText(wd);
		    }

	    } else if (readonly && !disabled && !hidden) {

		    entryfieldTag.putText(wd);

	    } else {
		    
		    // This branch covers editable fields, hidden fields and fields marked both disabled
		    // and readonly, and it is the only one in this method that can add the required mark.
		    putEntryFieldXhtml(wd, entryfieldTag, false);
		    
		    boolean req = entryfieldTag.getStyleValueAsBoolean("required");
		    
		    if (req&&!hidden) {
		    	String position = entryfieldTag.getStyleValue("required-mark-position");
			    if (position != null) {
				    if ("right".equals(position)) {
					    EntryfieldUtil.putRequiredMark(entryfieldTag, wd);
				    }
			    }
		    }		    
	    }

        }
    }


    private static void putEntryFieldXhtml(WriterData wd, EntryfieldTag entryfieldTag, boolean disabled) throws IOException {


		// When the field is not disabled and not a password, required is exactly the string true,
		// and the device is flagged emptyTextValueNotSentInRequest, a hidden entry field with the
		// same id and an empty value is rendered first through write_xhtml_mp.
		if (!disabled && !"password".equals(entryfieldTag.getStyleValue("type")) && ContextUtil.getUserDeviceCapabilityAsBoolean("emptyTextValueNotSentInRequest", wd.getContext())  && "true".equals(entryfieldTag.getStyleValue("required"))) {
			EntryfieldTag hid = new EntryfieldTag();
			hid.setId(entryfieldTag.getId());
			hid.setStyleValue("type", "hidden");
			hid.setValue("");
			
			hid.write_xhtml_mp(wd);
		}


		if (disabled) {
			wd.out.append("<input disabled=\"disabled\" ");
		} else {
			wd.out.append("<input ");
		}

		int accesskey = entryfieldTag.getStyleValueAsInt("wap-accesskey");
		String size = entryfieldTag.getStyleValue("size");
		int maxl = entryfieldTag.getStyleValueAsInt("maxlength");
		// Access key, size and maxlength follow the same rule as the other writers: a number below
		// 0 or a null size is left out.
		if (accesskey > -1) {
		    wd.out.append(" accesskey=\"").append(Integer.toString(accesskey)).append("\"" );
		}

		// size
		if (size != null) {
		    wd.out.append(" size=\"").append(size).append("\"");
		}

		// maxlength
		if (maxl > -1) {
		    wd.out.append(" maxlength=\"").append(Integer.toString(maxl)).append("\"");
		}

		// type
		String type = entryfieldTag.getStyleValue("type");
		if ("password".equals(type)) {
		    wd.out.append(" type=\"password\"");
		} else if ("hidden".equals(type)) {
			wd.out.append(" type=\"hidden\"");
		} else {
			wd.out.append(" type=\"text\"");
		}

		// name
		wd.out.append(" name=\"").append(entryfieldTag.getId());

		if (TidMobileTag.isDefined(entryfieldTag.getBind()) || !TidMobileTag.isDefined(entryfieldTag.getValue()) &&
			!TidMobileTag.isDefined(entryfieldTag.getBind())) {
			wd.out.append("_VAL");
		}
		wd.out.append("\"");

		// inputMode
		if (WriterUtil.isXHTML_MP_1_2(wd.getContext())) {
			String format =  entryfieldTag.getStyleValue("-wap-input-format");

		    if (!TidMobileTag.isDefined(format))
			    format = entryfieldTag.getStyleValue("input-format");

			if (!TidMobileTag.isDefined(format)) {
				wd.out.append(" inputmode=\"latin\"");
			}
		}


		// value
		wd.out.append(" value=\"");
		entryfieldTag.putText(wd);
		wd.out.append("\"");




		// title
		if (TidMobileTag.isDefined(entryfieldTag.getTitle())) {
		    wd.out.append(" title=\"");
		    entryfieldTag.putTitle(wd);
		    wd.out.append("\"");
		}

		// Hidden inputs get no style attribute; other types take the style string built by
		// EntryfieldUtil, if it is defined.
		if (!"hidden".equals(type)) {
			// style
			String style = EntryfieldUtil.getStylesEntryfield(wd, entryfieldTag);
			if (TidMobileTag.isDefined(style)) {
			    wd.out.append(" style=\"" + style + "\"");
			}
		}

		wd.out.append("/>");

    }

}
