package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.SelectTag;

/**
 * What one write carries: the output buffer, the context of the user, the
 * request and the markup the page is written in.
 */
public class WriterData {

	/** Buffer the writers append the markup to */
	public final WriterBuffer out = new WriterBuffer();

	private final Context ctx;

	private final HttpServletRequest request;

	/** One of "html_web_3_2", "html_wi_imode", "wml_1", "xhtml_mp" */
	private final String tech;

	/**
	 * Tech is compared by equals in writeText. Any value other than "wml_1" is escaped as non-WML.
	 */
	public WriterData(Context ctx, HttpServletRequest request, String tech) {
		this.ctx = ctx;
		this.request = request;
		this.tech = tech;
	}

	public Context getContext() {
		return ctx;
	}

	/**
	 * Gets the device of the user, as kept in the context
	 */
	public Device getDevice() {
		return ContextUtil.getUserDevice(ctx);
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * Gets the markup being written: "html_web_3_2", "html_wi_imode", "wml_1"
	 * or "xhtml_mp"
	 */
	public String getTech() {
		return tech;
	}

	/**
	 * Writes a text, escaping the characters the markup reserves. In WML the
	 * $ sign starts a variable, so it is doubled.
	 */
	public void writeText(String text) throws IOException {
		// A null text writes nothing, so callers need not check it.
		if (text == null) {
			return;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			// The double quote is escaped so the text can go inside an attribute value, as the
			// writers do with value="...".
			case '"':
				out.append("&quot;");
				break;
			// For example "a$b" is written "a$$b" in WML and "a$b" in any other markup.
			case '$':
				if ("wml_1".equals(tech)) {
					out.append("$$");
				} else {
					out.append(c);
				}
				break;
			default:
				out.append(c);
			}
		}
	}

	/**
	 * Gets all the options of a select, the static ones and those bound in
	 * the context; the first list holds the OptionTags.
	 */
	public List[] getSelectOptions(SelectTag selectTag) {
		return SelectTag.doGetOptionsFromContext(this, selectTag, false);
	}
}
