package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.ItemTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.LabelUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

/**
 * Writes a list item as ItemHtmlWriter does: an optional image built from the
 * item's resource id, followed by its label with all styles.
 */
public class ItemWriter {

	/**
	 * The image, when present, always comes before the label. The label is written with
	 * MODE_GENERATE_ALL, so its opening styles, text and closing styles come out in this one call.
	 */
	public static void wml_1(WriterData wd, ItemTag itemTag) throws IOException {
		ImageTag it = getImage(itemTag);
		if (it != null) {
			ImageWriter.wml_1(wd, it);
		}
		LabelWriter.wml_1(wd, itemTag.getLabelTag(), LabelUtil.MODE_GENERATE_ALL);
	}

	public static void html_wi_imode(WriterData wd, ItemTag itemTag) throws IOException {
		ImageTag it = getImage(itemTag);
		if (it != null) {
			ImageWriter.html_wi_imode(wd, it);
		}
		LabelWriter.html_wi_imode(wd, itemTag.getLabelTag(), LabelUtil.MODE_GENERATE_ALL);
	}

	public static void xhtml_mp(WriterData wd, ItemTag itemTag) throws IOException {
		ImageTag it = getImage(itemTag);
		if (it != null) {
			ImageWriter.xhtml_mp(wd, it);
		}
		LabelWriter.xhtml_mp(wd, itemTag.getLabelTag(), LabelUtil.MODE_GENERATE_ALL);
	}

	/**
	 * The image of the item, id "<item id>_img" and always centered; null when
	 * the item has no resource id.
	 */
	private static ImageTag getImage(ItemTag itemTag) {
		ImageTag it = null;
		if (TidMobileTag.isDefined(itemTag.getResourceid())) {
			// The item's id is passed along with the derived "<item id>_img" id. For an item
			// "news", the image id is "news_img".
			it = new ImageTag(itemTag.getId() + "_img", itemTag.getId());
			it.setResourceid(itemTag.getResourceid());
			it.setStyleValues(itemTag.getStylesImage());
			// This is set after the item's image styles are copied, so any align among them is
			// replaced by center.
			it.setStyleValue("align", "center");
		}
		return it;
	}
}
