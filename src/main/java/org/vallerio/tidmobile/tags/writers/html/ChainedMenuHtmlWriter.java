package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.ChainedMenuTag;
import org.vallerio.tidmobile.tags.writers.common.ChainedMenuUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

/**
 * As in ChainedMenuWriter, the rendering is ChainedMenuUtil's; this class only
 * checks visibility before calling it.
 */
public class ChainedMenuHtmlWriter {

	public static void write(WriterData wd, ChainedMenuTag chainedMenuTag) throws IOException {
		// Visibility is checked against the context of this write. A hidden menu writes nothing
		// and ChainedMenuUtil is not called.
		if (chainedMenuTag.isVisible(wd.getContext())) {
			ChainedMenuUtil.putChainedMenu(wd, chainedMenuTag);
		}
	}
}
