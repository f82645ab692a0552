package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LinkTag;
import org.vallerio.tidmobile.tags.MenuTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.LabelUtil;
import org.vallerio.tidmobile.tags.writers.common.LinkUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

/**
 * Writes a link as an anchor holding its label, its image or both, with the
 * image placed by img-position, as LinkHtmlWriter does for HTML. The access
 * key is written when it is a single digit.
 */
public class LinkWriter {

	public static void wml_1(WriterData wd, LinkTag linkTag, int accesskey) throws IOException {
		// WML and i-mode write the link as it is; only XHTML MP turns link-color into color first.
		write(wd, linkTag, accesskey);
	}

	public static void html_wi_imode(WriterData wd, LinkTag linkTag, int accesskey) throws IOException {
		write(wd, linkTag, accesskey);
	}

	/**
	 * XHTML MP has no link colours in the body, so a link-color style becomes
	 * the colour of the label.
	 */
	public static void xhtml_mp(WriterData wd, LinkTag linkTag, int accesskey) throws IOException {
		if (linkTag.isVisible(wd.getContext())) {
			String linkColor = linkTag.getStyleValue("link-color");
			if (TidMobileTag.isDefined(linkColor) && (!"only".equals(getImgDisplay(linkTag)))) {
				// The colour is set on the link tag itself, so it stays set after writing. It is
				// skipped for img-display "only", because no label is written then.
				linkTag.setStyleValue("color", linkColor);
			}
		}
		write(wd, linkTag, accesskey);
	}

	/**
	 * Writes the link in the markup of wd. With no image, or with an
	 * img-display other than "both", only one of label or image is written
	 * ("only" writes the image); otherwise both, placed by img-position.
	 */
	private static void write(WriterData wd, LinkTag linkTag, int accesskey) throws IOException {
		if (linkTag.isVisible(wd.getContext())) {
			String imgdisplay = getImgDisplay(linkTag);
			String imgposition = linkTag.getStyleValue("img-position");
			// A menu link takes the position from its menu; a link with none puts its image on the left
			if ((imgposition == null) && linkTag.isMenuLink() && (linkTag.getParentTag() != null)) {
				imgposition = ((MenuTag) linkTag.getParentTag()).getStyleValue("img-position");
			}
			if (imgposition == null) {
				imgposition = "left";
			}
			ImageTag it = LinkUtil.getImage(linkTag);
			// A missing img-display counts as "both". A link with no image writes only its label,
			// even when img-display is "only".
			if ((it == null) || (imgdisplay != null && !"both".equals(imgdisplay))) {
				if ((it != null) && ("only".equals(imgdisplay))) {
					// putAnchor reports whether it opened an anchor, and "</a>" is written only
					// then.
					boolean print = LinkUtil.putAnchor(wd, linkTag, accesskey);
					putImage(wd, it);
					if (print) {
						wd.out.append("</a>");
					}
				} else {
					putLabel(wd, linkTag, accesskey);
					LinkUtil.printLongTitle(wd, linkTag);
				}
			} else if ("left".equals(imgposition)) {
				putImage(wd, it);
				putLabel(wd, linkTag, accesskey);
				LinkUtil.printLongTitle(wd, linkTag);
			} else if ("right".equals(imgposition)) {
				putLabel(wd, linkTag, accesskey);
				LinkUtil.printLongTitle(wd, linkTag);
				putImage(wd, it);
			} else if ("top".equals(imgposition)) {
				// The top and bottom layouts write no long title, unlike left, right and
				// label-only.
				putImage(wd, it);
				putBr(wd);
				putLabel(wd, linkTag, accesskey);
			} else if ("bottom".equals(imgposition)) {
				putLabel(wd, linkTag, accesskey);
				putBr(wd);
				putImage(wd, it);
			}
		}
	}

	/**
	 * A menu link with no img-display of its own takes its menu's.
	 */
	private static String getImgDisplay(LinkTag linkTag) {
		String imgdisplay = linkTag.getStyleValue("img-display");
		if ((imgdisplay == null) && linkTag.isMenuLink() && (linkTag.getParentTag() != null)) {
			imgdisplay = ((MenuTag) linkTag.getParentTag()).getStyleValue("img-display");
		}
		return imgdisplay;
	}

	/**
	 * Writes the anchor with the label inside; the anchor is closed only when
	 * putAnchor opened it.
	 */
	private static void putLabel(WriterData wd, LinkTag linkTag, int accesskey) throws IOException {
		boolean print = LinkUtil.putAnchor(wd, linkTag, accesskey);
		String technology = wd.getTech();
		if ("xhtml_mp".equals(technology)) {
			LabelWriter.xhtml_mp(wd, linkTag.getLabelTag(), LabelUtil.MODE_GENERATE_ALL);
		} else if ("html_wi_imode".equals(technology)) {
			LabelWriter.html_wi_imode(wd, linkTag.getLabelTag(), LabelUtil.MODE_GENERATE_ALL);
		} else {
			LabelWriter.wml_1(wd, linkTag.getLabelTag(), LabelUtil.MODE_GENERATE_ALL);
		}
		if (print) {
			wd.out.append("</a>");
		}
	}

	private static void putImage(WriterData wd, ImageTag it) throws IOException {
		String technology = wd.getTech();
		if ("xhtml_mp".equals(technology)) {
			ImageWriter.xhtml_mp(wd, it);
		} else if ("html_wi_imode".equals(technology)) {
			ImageWriter.html_wi_imode(wd, it);
		} else {
			ImageWriter.wml_1(wd, it);
		}
	}

	/**
	 * The break between image and label counts one line.
	 */
	private static void putBr(WriterData wd) throws IOException {
		String technology = wd.getTech();
		if ("xhtml_mp".equals(technology)) {
			BrWriter.xhtml_mp(wd, BrTag.getPlainInstance());
		} else if ("html_wi_imode".equals(technology)) {
			BrWriter.html_wi_imode(wd, BrTag.getPlainInstance());
		} else {
			BrWriter.wml_1(wd, BrTag.getPlainInstance());
			// Only WML counts this break as an output line; the XHTML MP and i-mode breaks add
			// none here.
			wd.out.incLines();
		}
	}
}
