package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.tags.writers.common.WriterData;

/**
 * &lt;style&gt; of a head. Its src names the CSS file of the presentation, which the presentation
 * loader reads from the document itself; the style sheets are applied to the tags' style values
 * when the presentation is built, and the writers put those values in the markup of each tag. So
 * the style tag itself writes nothing in any markup.
 */
public class StyleTag extends TidMobileTag {

	public StyleTag() {
		super();
		// The kind must be TAG_STYLE, because containers and writers tell the tags apart by this
		// value alone.
		tm_tag = TAG_STYLE;
	}

	// The head writers write no style element: the styles are already in the tags' values.

	public void write_html_web_3_2(WriterData wd) throws IOException {
		// Writing nothing keeps any style element out of the markup.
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
