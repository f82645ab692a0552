/*
 * Renders a list item as an optional centred image followed by its label written in full. The
 * image is an ImageTag built on the fly from the item's resource id and image styles, with the
 * item id plus "_img" as its id; without a resource id only the label is written.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.ItemTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.LabelUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class ItemHtmlWriter {

    static public void write(WriterData wd, ItemTag itemTag) throws IOException {
        ImageTag it = null;
        if (TidMobileTag.isDefined(itemTag.getResourceid())) {
            it = new ImageTag(itemTag.getId() + "_img", itemTag.getId());
            it.setResourceid(itemTag.getResourceid());
            it.setStyleValues(itemTag.getStylesImage());
            // Alignment is set after the image styles are copied, so center replaces any align
            // those styles carry.
            it.setStyleValue("align", "center");
        }
        if (it != null) {
            ImageHtmlWriter.write(wd, it);
            LabelHtmlWriter.write(wd, itemTag.getLabelTag(), LabelUtil.MODE_GENERATE_ALL);
        } else {
            LabelHtmlWriter.write(wd, itemTag.getLabelTag(), LabelUtil.MODE_GENERATE_ALL);
        }
    }
}
