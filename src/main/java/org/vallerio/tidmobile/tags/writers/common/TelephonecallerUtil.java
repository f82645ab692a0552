/*
 * Writes a telephone-caller control's optional phone icon and its call link into the WriterData
 * output, choosing markup by the technology name from wd.getTech(). putImageTelephone builds a
 * temporary ImageTag and hands it to the image writer for that technology. putCallAnchor wraps the
 * text, or the number, in a link whose href starts with a caller-supplied prefix. It calls putCti
 * only when cti is true, and putCti adds the attribute only for the tel: prefix.
 */
package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;

import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.TelephonecallerTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.ImageWriter;
import org.vallerio.tidmobile.tags.writers.html.ImageHtmlWriter;

public class TelephonecallerUtil
{

	/**
	 * Put the image of the telephone
	 * 
	 * @param wd
	 *            WriterData
	 * @param telephonecallerTag
	 *            the TelephonecallerTag
	 */
	public static void putImageTelephone(WriterData wd, TelephonecallerTag telephonecallerTag) throws IOException
	{
		// Nothing is written unless img-display is exactly "both"; any other value, or none, skips
		// the icon.
		if ("both".equals(telephonecallerTag.getStyleValue("img-display")))
		{
			// The image id is the caller's id plus a fixed suffix, so each telephone caller gets
			// its own image id.
			ImageTag it = new ImageTag(telephonecallerTag.getId() + "_MYMW_IMG_TELEPHONE", telephonecallerTag.getId());
			it.setResourceid("_MYMW_IMG_TELEPHONE");
			String technology = wd.getTech();
			if ("html_web_3_2".equals(technology))
			{
				ImageHtmlWriter.write(wd, it);
			}
			else if ("xhtml_mp".equals(technology))
			{
				// Only the xhtml_mp and i-mode branches set the localsrc style before writing the
				// image.
				it.setStyleValue("localsrc", PHONE2_LOCALSRC);
				ImageWriter.xhtml_mp(wd, it);
			}
			else if ("html_wi_imode".equals(technology))
			{
				it.setStyleValue("localsrc", PHONE2_LOCALSRC);
				ImageWriter.html_wi_imode(wd, it);
			}
			else
			{
				// Any technology not matched above, including an unknown one, is written as WML.
				ImageWriter.wml_1(wd, it);
			}
		}
	}

	/**
	 * Put the anchor in phone
	 * 
	 * @param wd
	 *            WriterData
	 * @param telephonecallerTag
	 *            the TelephonecallerTag
	 * @param preffix
	 */
	public static void putCallAnchor(WriterData wd, TelephonecallerTag telephonecallerTag, String preffix, boolean cti) throws IOException
	{
		// With the prefix "none" no link is emitted and only the number is printed.
		if (!NONE.equals(preffix))
		{
			wd.out.append("<a href=\"").append(preffix).append(telephonecallerTag.getNumber(wd)).append("\"");
			if (cti)
			{
				// The cti attribute has to be appended inside the opening tag, before the closing
				// ">" that follows.
				putCti(wd, telephonecallerTag, preffix);
			}
			wd.out.append(">");
			String text = telephonecallerTag.getText(wd);
			// The link text falls back to the number when the tag has no text of its own.
			if (TidMobileTag.isDefined(text))
			{
				wd.out.append(text);
			}
			else
			{
				telephonecallerTag.putNumber(wd);
			}
			wd.out.append("</a>");
		}
		else
		{
			telephonecallerTag.putNumber(wd);
		}
	}

	private static void putCti(WriterData wd, TelephonecallerTag telephonecallerTag, String preffix) throws IOException
	{
		// With the WTAI prefix the cti attribute is left out even when a cti value is defined.
		if (PREFFIX_TEL.equals(preffix) && TidMobileTag.isDefined(telephonecallerTag.getCti()))
		{
			wd.out.append(" cti=\"").append(telephonecallerTag.getCti()).append("\"");
		}
	}

	public static final String	NONE			= "none";
	public static final String	PREFFIX_WTA		= "wtai://wp/mc;";
	public static final String	PREFFIX_TEL		= "tel:";

	private static final String	PHONE2_LOCALSRC	= "phone2";
}
