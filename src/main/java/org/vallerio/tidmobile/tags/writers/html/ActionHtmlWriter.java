/*
 * Writes one action as HTML, but only when it is visible in the context. It first builds an
 * ImageTag from the action's resource id. That image is written before or after the control,
 * depending on img-position. The target is taken next. It is then written either as a script
 * button that sets location.href, or as a LinkTag rendered through its HTML 3.2 writer.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.ActionTag;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LinkTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.ActionUtil;
import org.vallerio.tidmobile.tags.writers.common.ScriptUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

/**
 * Writes an action in HTML as ActionWriter does in the other markups: a link
 * (or, with display-as "button" on devices with script, a button) that raises
 * the action, with its image before or after it as img-position says.
 */
public class ActionHtmlWriter {

	public static void write(WriterData wd, ActionTag actionTag) throws IOException {
		if (actionTag.isVisible(wd.getContext())) {
			String display_as = actionTag.getStyleValue("display-as");
			String imgposition = actionTag.getStyleValue("img-position");
			ImageTag it = null;
			if (TidMobileTag.isDefined(actionTag.getResourceid())) {
				// The image's id is the action id plus "_img", for example "buy" gives "buy_img".
				// It takes the action's image styles and is centred.
				it = new ImageTag(actionTag.getId() + "_img", actionTag.getId());
				it.setStyleValues(actionTag.getStylesImage());
				it.setResourceid(actionTag.getResourceid());
				it.setStyleValue("align", "center");
			}

			// The image is written only when img-position is exactly "left" or "right". Any other
			// value writes no image, even when a resource id is defined.
			if ("left".equals(imgposition) && it != null) {
				ImageHtmlWriter.write(wd, it);
			}

			StringBuffer href = new StringBuffer();
			// A defined go makes an in-page anchor, for example go "menu" gives "#menu". Otherwise
			// the link comes from ActionUtil.
			if (TidMobileTag.isDefined(actionTag.getGo())) {
				href.append("#").append(actionTag.getGo());
			} else {
				href.append(ActionUtil.getLink(wd, actionTag));
			}

			// display-as "button" on a device without script support falls back to the link
			// branch.
			if ("button".equals(display_as) && ScriptUtil.scriptSupport(wd.getDevice())) {
				wd.out.append("<input type=\"button\" name=\"").append(actionTag.getId()).append("\" value=\"");
				wd.writeText(actionTag.getValue(wd));
				wd.out.append("\" onclick=\"location.href='").append(href.toString()).append("'\"/>");
			} else {
				// The link reuses the action's id, style, style values, text options and parent,
				// so it renders with the action's look.
				LinkTag link = new LinkTag(actionTag.getId());
				link.setMenuLink(false);
				link.setHref(href.toString());
				link.setStyle(actionTag.getStyle());
				link.setStyleValues(actionTag.getStyleValues());
				link.setText(actionTag.getValue(),
						actionTag.isObtainTxtFromContextValue(),
						actionTag.isTranslateTextValue());
				link.setParentTag(actionTag.getParentTag());
				link.write_html_web_3_2(wd);
			}

			if ("right".equals(imgposition) && it != null) {
				ImageHtmlWriter.write(wd, it);
			}
		}
	}
}
