package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.tags.writers.common.WriterData;

/**
 * &lt;style&gt; of a head. It names the CSS file of the presentation; the style sheets are applied
 * to the tags' style values when the presentation is built, and the writers put those values in
 * the markup of each tag. So the style tag itself writes nothing in any markup.
 */
public class StyleTag extends TidMobileTag {

	/**
	 * CSS file of the presentation, as the style sheets take it (empty for the default sheet).
	 */
	private String src;

	public StyleTag() {
		super();
		tm_tag = TAG_STYLE;
		src = "";
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	// The head writers write no style element: the styles are already in the tags' values.

	public void write_html_web_3_2(WriterData wd) throws IOException {
		return;
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		return;
	}

	public void write_wml_1(WriterData wd) throws IOException {
		return;
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		return;
	}
}
