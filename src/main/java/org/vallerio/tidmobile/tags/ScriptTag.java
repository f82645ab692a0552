package org.vallerio.tidmobile.tags;

import java.io.IOException;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.ScriptWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.ScriptHtmlWriter;

/**
 * &lt;script&gt; of a head: an external script file. The src and the type may hold E.L.
 * expressions read from the context, each with its own flag.
 */
public class ScriptTag extends TidMobileTag {

	private String src;
	private String type;
	private String charset;
	private String defer;

	/**
	 * Separate flags, so src and type are each evaluated or taken literally on their own.
	 */
	private boolean obtainTxtFromContextSrc;
	private boolean obtainTxtFromContextType;

	public ScriptTag() {
		super();
		tm_tag = TAG_SCRIPT;
		// Attributes start empty rather than null, and both flags start false.
		src = "";
		type = "";
		charset = "";
		defer = "";
		obtainTxtFromContextSrc = false;
		obtainTxtFromContextType = false;
	}

	public String getSrc() {
		return src;
	}

	/**
	 * The one-argument setter turns E.L. evaluation of the src off.
	 */
	public void setSrc(String src) {
		setSrc(src, false);
	}

	public void setSrc(String src, boolean obtainTxtFromContext) {
		this.src = src;
		this.obtainTxtFromContextSrc = obtainTxtFromContext;
	}

	/**
	 * Returns the src, or its E.L. evaluation when the flag is set; an evaluation failure gives a
	 * fixed marker string.
	 */
	public String getSrc(WriterData wd) throws IOException {
		return evaluate(getSrc(), obtainTxtFromContextSrc, wd);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		setType(type, false);
	}

	public void setType(String type, boolean obtainTxtFromContext) {
		this.type = type;
		this.obtainTxtFromContextType = obtainTxtFromContext;
	}

	/**
	 * Same evaluation rule as getSrc(WriterData), using the type flag.
	 */
	public String getType(WriterData wd) throws IOException {
		return evaluate(getType(), obtainTxtFromContextType, wd);
	}

	/**
	 * With fromContext false the value is returned unchanged and no evaluation is attempted.
	 */
	private String evaluate(String value, boolean fromContext, WriterData wd) {
		String out = null;
		try {
			if (fromContext) {
				out = InternalContextUtil.getTextsOnlyContext(value, wd.getContext());
			} else {
				out = value;
			}
		} catch (ServletException e) {
			// The marker replaces the value, so the written src or type is this text, not the raw
			// expression.
			out = "E.L. EVALUATION ERROR";
		}
		return out;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getDefer() {
		return defer;
	}

	public void setDefer(String defer) {
		this.defer = defer;
	}

	// Writing

	public void write_html_web_3_2(WriterData wd) throws IOException {
		ScriptHtmlWriter.write(wd, this);
	}

	/**
	 * The HTML writer writes the script only for devices with script support.
	 */
	public void write_html_wi_imode(WriterData wd) throws IOException {
		ScriptHtmlWriter.write(wd, this);
	}

	/**
	 * A WML deck has no script element, so nothing is written.
	 */
	public void write_wml_1(WriterData wd) throws IOException {
		return;
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		// XHTML MP goes through ScriptWriter; the HTML markups share ScriptHtmlWriter.
		ScriptWriter.xhtml_mp(wd, this);
	}
}
