package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresServlet;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TitleTag;
import org.vallerio.tidmobile.tags.writers.BrWriter;
import org.vallerio.tidmobile.tags.writers.LabelWriter;
import org.vallerio.tidmobile.tags.writers.html.BrHtmlWriter;
import org.vallerio.tidmobile.tags.writers.html.LabelHtmlWriter;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Helpers shared by the writers of every markup: the URL back to the running
 * program, the HTML align and background attributes, the common XHTML styles
 * and some questions about the device.
 */
public class WriterUtil {

	/** Path of the start servlet, under the context path of the web application */
	private static final String START_PATH = "/tm";

	/** Context element of the current presentation */
	private static final String CURRENT_PRES = "_MYMW_TMP_PRES";

	/** Parameters are separated as the markup needs it inside an attribute */
	private static final String AMP = "&amp;";

	/**
	 * UTF-8 is always available on the Java platform, so the catch in encode is not expected to
	 * run.
	 */
	private static final String URL_ENCODING = "UTF-8";

	/**
	 * Gets the URL that calls the running program again, with the current
	 * operation and presentation and the given parameters, URL-encoded. For
	 * example {_C=s1, _E=onsubmit} gives
	 * /app/tm?_OP=op&amp;_PRES=pres&amp;_C=s1&amp;_E=onsubmit. Parameters with
	 * a null value are left out.
	 */
	public static String getURL(WriterData wd, Map params) {
		Context ctx = wd.getContext();
		StringBuffer url = new StringBuffer();
		// The context path comes first so the URL works wherever the application is mounted. For
		// example "/app" gives "/app/tm".
		url.append(wd.getRequest().getContextPath()).append(START_PATH);
		// Only the first parameter follows "?". The rest are joined with &amp; because the URL
		// goes inside an attribute, where the browser reads it back as &.
		url.append("?").append(DynPresServlet.PARAM_OP).append("=")
			.append(encode(ContextUtil.getCurrentOP(ctx)));
		url.append(AMP).append(DynPresServlet.PARAM_PRES).append("=")
			.append(encode(ctx.getOptionalElement(CURRENT_PRES)));
		if (params != null) {
			// Parameters follow the iteration order of the map given.
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry param = (Map.Entry) it.next();
				// Only a null key or value drops the pair. An empty value is still written, as
				// "key=".
				if (param.getKey() != null && param.getValue() != null) {
					// Keys are encoded too. For example a key "a b" becomes "a+b".
					url.append(AMP).append(encode(param.getKey()))
						.append("=").append(encode(param.getValue()));
				}
			}
		}
		return url.toString();
	}

	/**
	 * URL-encodes a value; null gives ""
	 */
	private static String encode(Object value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value.toString(), URL_ENCODING);
		} catch (UnsupportedEncodingException e) {
			Logger.getLogger(WriterUtil.class.getName()).error(e.getMessage(), e);
			// On failure the value goes into the URL unencoded.
			return value.toString();
		}
	}

	/**
	 * Gets the HTML align attribute with its quote left open for the caller to
	 * close, e.g. ' align="center'.
	 */
	public static String getAlignHTML(WriterData wd, String align) {
		// A null align is appended as the text "null", so callers check it is defined first.
		return new StringBuffer(" align=\"").append(align).toString();
	}

	/**
	 * Gets the HTML bgcolor attribute with its quote left open for the caller
	 * to close, e.g. ' bgcolor="#FFFFFF'.
	 */
	public static String getBackgroundColorHTML(WriterData wd, String bgcolor) {
		return new StringBuffer(" bgcolor=\"").append(bgcolor).toString();
	}

	/**
	 * Gets the align and bgcolor attributes, the quote of the last left open
	 * for the caller to close.
	 */
	public static String getAlignBackgroundColorHTML(WriterData wd, String align, String bgcolor) {
		// The quote of the align is closed here. For example "center" and "#FFFFFF" give '
		// align="center" bgcolor="#FFFFFF'.
		return new StringBuffer(getAlignHTML(wd, align)).append("\"")
			.append(getBackgroundColorHTML(wd, bgcolor)).toString();
	}

	/**
	 * Gets a label with the text and the styles of a title, so the title can be
	 * written as a label. The label hangs from the title to inherit the rest.
	 */
	public static LabelTag getLabelTag(TitleTag title) {
		LabelTag label = new LabelTag();
		label.setText(title.getText(), title.isObtainTxtFromContext(), title.isTranslateText());
		label.setStyleValues(title.getStyleValues());
		label.setParentTag(title);
		return label;
	}

	/**
	 * Writes the title of a container (panel, table, list...) as a line of text
	 * in the markup of the page.
	 */
	public static void printTitleTech(WriterData wd, TitleTag title) throws IOException {
		LabelTag label = getLabelTag(title);
		String technology = wd.getTech();
		// Each branch ends the title with the break of its markup. In XHTML the div ends the line
		// instead of a br.
		if ("html_web_3_2".equals(technology)) {
			LabelHtmlWriter.write(wd, label, LabelUtil.MODE_GENERATE_ALL);
			BrHtmlWriter.write(wd, BrTag.getPlainInstance());
			wd.out.incLines();
		} else if ("xhtml_mp".equals(technology)) {
			wd.out.append("<div>");
			LabelWriter.xhtml_mp(wd, label, LabelUtil.MODE_GENERATE_ALL);
			wd.out.append("</div>");
			wd.out.incLines();
		} else if ("html_wi_imode".equals(technology)) {
			LabelWriter.html_wi_imode(wd, label, LabelUtil.MODE_GENERATE_ALL);
			BrWriter.html_wi_imode(wd, BrTag.getPlainInstance());
		} else {
			LabelWriter.wml_1(wd, label, LabelUtil.MODE_GENERATE_ALL);
			BrWriter.wml_1(wd, BrTag.getPlainInstance());
			wd.out.incLines();
		}
	}

	/**
	 * Gets the CSS declarations every XHTML control takes from its styles
	 * (colours, font, decoration and border), each ended with ";". The callers
	 * add the ones of their own tag. Returns "" when none is defined.
	 */
	public static String styleTagForXhtml(WriterData wd, TidMobileTag tag) {
		StringBuffer buf = new StringBuffer();
		String color = tag.getStyleValue("color");
		// The colour must both be defined and pass LabelUtil's colour check, or no color is
		// written.
		if (LabelUtil.isDefinedColor(color) && TidMobileTag.isDefined(color)) {
			buf.append("color:").append(MiscUtilities.rgbToHex(color)).append(";");
		}
		String bgcolor = tag.getStyleValue("background-color");
		if (TidMobileTag.isDefined(bgcolor)) {
			buf.append("background-color:").append(MiscUtilities.rgbToHex(bgcolor)).append(";");
		}
		String font_family = tag.getStyleValue("font-family");
		if (TidMobileTag.isDefined(font_family)) {
			buf.append("font-family:").append(font_family).append(";");
		}
		String font_size = tag.getStyleValue("font-size");
		if (TidMobileTag.isDefined(font_size)) {
			// Numbers are relative sizes, as for the labels; "12pt" is kept
			try {
				font_size = LabelUtil.parseFontSize(Integer.parseInt(font_size.trim()));
			} catch (NumberFormatException e) {
			}
			buf.append("font-size:").append(font_size).append(";");
		}
		String font_style = tag.getStyleValue("font-style");
		// Only "italic" is written. Any other font-style value is dropped.
		if ("italic".equals(font_style)) {
			buf.append("font-style:italic;");
		}
		String font_weight = tag.getStyleValue("font-weight");
		if (TidMobileTag.isDefined(font_weight)) {
			buf.append("font-weight:").append(font_weight).append(";");
		}
		String text_decoration = tag.getStyleValue("text-decoration");
		// "underlined" becomes the CSS word "underline". Any other defined value passes as it is.
		if ("underlined".equals(text_decoration)) {
			buf.append("text-decoration:underline;");
		} else if (TidMobileTag.isDefined(text_decoration)) {
			buf.append("text-decoration:").append(text_decoration).append(";");
		}
		String border_color = tag.getStyleValue("border-color");
		if (TidMobileTag.isDefined(border_color)) {
			buf.append("border-color:").append(MiscUtilities.rgbToHex(border_color)).append(";");
		}
		String border_width = tag.getStyleValue("border-width");
		if (TidMobileTag.isDefined(border_width)) {
			buf.append("border-width:").append(border_width);
			// A plain number is taken as pixels
			if (Character.isDigit(border_width.charAt(border_width.length() - 1))) {
				buf.append("px");
			}
			buf.append(";");
		}
		return buf.toString();
	}

	/**
	 * Tells whether the device of the user prefers HTML 4.0 to HTML 3.2, so
	 * the HTML writers may add CSS styles.
	 */
	public static boolean isHTML4(Context ctx) {
		// Only the exact capability value counts. A missing or different one gives false, and the
		// page stays HTML 3.2.
		return "html_web_4_0".equals(ContextUtil.getUserDeviceCapability("preferredPageMarkupLanguage", ctx));
	}

	/**
	 * Tells whether the device of the user prefers XHTML Mobile Profile 1.2.
	 */
	public static boolean isXHTML_MP_1_2(Context ctx) {
		return "html_wi_oma_xhtmlmp_1_2".equals(ContextUtil.getUserDeviceCapability("preferredPageMarkupLanguage", ctx));
	}

	/**
	 * Tells whether the device of the user is pointed with a touch screen.
	 */
	public static boolean isTouchScreen(Context ctx) {
		return "touchscreen".equals(ContextUtil.getUserDeviceCapability("pointingMethod", ctx));
	}

	/**
	 * Tells whether the device is an Opera Mini browser. A device that cannot
	 * be asked is taken as not being one.
	 */
	public static boolean inheritsFromOperaMini(Device device) {
		boolean out = false;
		try {
			// Any exception gives false, including a null device, and is logged only at debug
			// level.
			out = device.inheritsFrom("opera_mini_ver1");
		} catch (Exception e) {
			Logger.getLogger(WriterUtil.class.getName()).debug(e.getMessage());
		}
		return out;
	}
}
