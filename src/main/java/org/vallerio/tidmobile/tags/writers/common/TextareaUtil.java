/*
 * Renders the parts of a textarea control for several markup technologies: paging links, a page
 * counter, word-wrapped rows, a required-field mark, the child link/label/br tags and an inline
 * style string. Page state is read from ControlPage keyed by the textarea id and context. As a
 * result, the previous link, the next link and the counter all reflect the same current page.
 * getTokens produces the rows whose count, with the grid row count, feeds the next-page and
 * total-page checks. Output goes to wd.out, except for getTokens and getStylesTextarea, which
 * return their results.
 */
package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.server.lc.paging.ControlPage;
import org.vallerio.tidmobile.server.litmsg.LiteralsManager;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.LinkTag;
import org.vallerio.tidmobile.tags.TextareaTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.util.MiscUtilities;

public class TextareaUtil
{

	/**
	 * Put the label "Previous"
	 * 
	 * @param wd
	 *            WriterData
	 * @param textareaTag
	 *            the TextareaTag
	 */
	public static void putPreviousPageLabel(WriterData wd, TextareaTag textareaTag) throws IOException
	{
		// When there is no previous page, a placeholder keeps the slot in the layout. WML gets the
		// "&nbsp;" entity, other technologies a plain space.
		final String NBSP = "wml_1".equals(wd.getTech()) ? "&nbsp;" : " ";
		if (ControlPage.previousPageExists(wd.getContext(), textareaTag.getId(), textareaTag.isPaginate()))
		{
			// The link carries this textarea's id as _C and the previous-page event as _E;
			// WriterUtil.getURL turns them into the href, and the label text is looked up for the
			// current context through LiteralsManager.
			Map params = new HashMap();
			params.put("_C", textareaTag.getId());
			params.put("_E", "_e_ppg");
			wd.out.append("<a href=\"").append(WriterUtil.getURL(wd, params)).append("\">").append(LiteralsManager.getInstance().getLiteral("Previous", wd.getContext())).append("</a>");
		}
		else
		{
			wd.out.append(NBSP);
		}
	}

	/**
	 * Put the label "Next"
	 * 
	 * @param wd
	 *            Writerdata
	 * @param textareaTag
	 *            TextareaTag
	 * @param tokens
	 *            String[] of the textarea
	 * @param maxrows
	 *            the grid rows
	 */
	public static void putNextPageLabel(WriterData wd, TextareaTag textareaTag, String[] tokens, int maxrows) throws IOException
	{
		final String NBSP = "wml_1".equals(wd.getTech()) ? "&nbsp;" : " ";
		// ControlPage decides from the token count and the grid row count whether rows remain, so
		// tokens should be the same rows used to render the page.
		if (ControlPage.nextPageExists(wd.getContext(), textareaTag.getId(), textareaTag.isPaginate(), tokens.length, maxrows))
		{
			Map params = new HashMap();
			params.put("_C", textareaTag.getId());
			// Same link shape as the Previous label, but with the next-page event name.
			params.put("_E", "_e_npg");
			wd.out.append("<a href=\"").append(WriterUtil.getURL(wd, params)).append("\">").append(LiteralsManager.getInstance().getLiteral("Next", wd.getContext())).append("</a>");
		}
		else
		{
			wd.out.append(NBSP);
		}
	}

	/**
	 * <ol>
	 * <li>Put the number of pages in a paginated <tt>Textarea</tt></li>
	 * </ol>
	 * 
	 * @param wd
	 *            <tt>WriterData</tt>
	 * @param textareaTag
	 *            <tt>TextareaTag</tt>
	 * @param tokens
	 *            String[] of the textarea
	 * @param maxrows
	 *            the grid rows
	 * @exception IOException
	 */
	public static void putNumberPageLabel(WriterData wd, TextareaTag textareaTag, String[] tokens, int maxrows) throws IOException
	{
		// Writes " current / total " with surrounding spaces; the current page comes from the
		// context for this id, the total from the row count and rows per page.
		wd.out.append(" ").append(Integer.toString(ControlPage.getPageNumber(wd.getContext(), textareaTag.getId(), textareaTag.isPaginate()))).append(" / ").append(Integer.toString(ControlPage.getTotalPages(wd.getContext(), textareaTag.isPaginate(), tokens.length, maxrows))).append(" ");
	}

	/**
	 * <ol>
	 * <li>Put the String in lines that not exceed a number of characters
	 * passed</li>
	 * </ol>
	 * 
	 * @param text
	 *            the String
	 * @param cols
	 *            the number of characters
	 * @return String[]
	 */
	public static String[] getTokens(String text, int cols)
	{
		// A width below 1 is treated as 1, so zero or negative cols still produce rows.
		if (cols < 1)
		{
			cols = 1;
		}
		List words = new ArrayList();
		List rows = new ArrayList();
		// A null text yields an empty array rather than null.
		if (text != null)
		{

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < text.length(); i++)
			{

				char c = text.charAt(i);
				sb.append(c);
				// Separators stay at the end of the word they close, so "Hi, you." splits into
				// "Hi,", " " and "you.".
				if (c == ' ' || c == '\n' || c == '.' || c == ',')
				{
					words.add(sb.toString());
					sb = new StringBuffer();
				}
			}
			// Characters after the last separator form a final word.
			if (sb.length() > 0)
			{
				words.add(sb.toString());
			}
			sb = new StringBuffer();
			int cont = 0;
			String word;
			for (int i = 0; i < words.size(); i++)
			{
				word = (String) words.get(i);
				// The check runs before the word is added, so a row is closed only once it already
				// holds more than cols characters; with cols 2 and words "ab ", "cd ", "ef" the
				// rows are "ab ", "cd ", "ef".
				if (cont > cols)
				{
					rows.add(sb.toString());
					sb = new StringBuffer();
					cont = 0;
				}
				cont += word.length();
				sb.append(word);
			}

			// The last row is kept even when it is shorter than cols.
			if (sb.length() > 0)
			{
				rows.add(sb.toString());
			}

		}
		String[] out = new String[rows.size()];
		for (int i = 0; i < out.length; i++)
		{
			out[i] = (String) rows.get(i);
		}
		return out;
	}

	/**
	 * Put the required mark in the textarea if it is required.
	 * 
	 * @param textareaTag
	 *            <tt>TextareaTag</tt>
	 * @param wd
	 *            <tt>WriterData</tt>
	 */
	public static void putRequiredMark(TextareaTag textareaTag, WriterData wd)
	{
		// Nothing is written unless the required-mark style is true.
		boolean req = textareaTag.getStyleValueAsBoolean("required-mark");
		if (req)
		{
			String color = textareaTag.getStyleValue("required-mark-color");
			String mark = textareaTag.getCharacter_mark();
			String technology = wd.getTech();
			try
			{
				// HTML 3.2 and i-mode use a font tag, xhtml_mp a span style, and both convert the
				// configured color with rgbToHex first.
				if ("html_wi_imode".equals(technology) || technology.equals("html_web_3_2"))
				{
					wd.out.append("<font color=\"").append(MiscUtilities.rgbToHex(color)).append("\">").append(mark).append("</font>");
				}
				else if ("xhtml_mp".equals(technology))
				{
					wd.out.append("<span style=\"color:").append(MiscUtilities.rgbToHex(color)).append("\">").append(mark).append("</span>");
				}
				else if ("html_web_3_2".equals(technology))
				{
					wd.out.append("<font color=\"").append(color).append("\">").append(mark).append("</font>");
				}
				else if ("wml_1".equals(technology))
				{
					// WML gets the bare mark with no color; technologies not named here write
					// nothing.
					wd.out.append(mark);
				}
			}
			catch (IOException e)
			{
				// Write failures are logged at debug level and swallowed, so unlike the other put
				// methods this one declares no IOException.
				Logger.getLogger(TextareaUtil.class.getName()).debug(e.getMessage());
			}
		}
	}

	/**
	 * Put the elements of the textarea.
	 * 
	 * @param wd
	 *            <tt>WriterData</tt>
	 * @param textareaTag
	 *            <tt>TextareaTag</tt>
	 * @exception IOException
	 */
	public static void putElementsOfTextarea(WriterData wd, TextareaTag textareaTag) throws IOException
	{

		LinkTag linktag;
		LabelTag labeltag;
		BrTag brtag;
		TidMobileTag child;
		String technology = wd.getTech();

		if ("html_wi_imode".equals(technology))
		{

			// In every branch only link, label and br children are written, in list order; any
			// other child tag is skipped, and an unrecognised technology writes no children at
			// all.
			for (int i = 0; i < textareaTag.getTags().size(); i++)
			{
				child = (TidMobileTag) textareaTag.getTags().get(i);
				if (child.getTmTag() == TidMobileTag.TAG_LINK)
				{
					linktag = (LinkTag) child;
					linktag.write_html_wi_imode(wd);
				}
				else if (child.getTmTag() == TidMobileTag.TAG_LABEL)
				{
					labeltag = (LabelTag) child;
					labeltag.write_html_wi_imode(wd);
				}
				else if (child.getTmTag() == TidMobileTag.TAG_BR)
				{
					brtag = (BrTag) child;
					brtag.write_html_wi_imode(wd);
				}
			}
		}
		else if ("wml_1".equals(technology))
		{

			for (int i = 0; i < textareaTag.getTags().size(); i++)
			{
				child = (TidMobileTag) textareaTag.getTags().get(i);
				if (child.getTmTag() == TidMobileTag.TAG_LINK)
				{
					linktag = (LinkTag) child;
					linktag.write_wml_1(wd);
				}
				else if (child.getTmTag() == TidMobileTag.TAG_LABEL)
				{
					labeltag = (LabelTag) child;
					labeltag.write_wml_1(wd);
				}
				else if (child.getTmTag() == TidMobileTag.TAG_BR)
				{
					brtag = (BrTag) child;
					brtag.write_wml_1(wd);
				}
			}
		}
		else if ("html_web_3_2".equals(technology))
		{

			for (int i = 0; i < textareaTag.getTags().size(); i++)
			{
				child = (TidMobileTag) textareaTag.getTags().get(i);
				if (child.getTmTag() == TidMobileTag.TAG_LINK)
				{
					linktag = (LinkTag) child;
					linktag.write_html_web_3_2(wd);
				}
				else if (child.getTmTag() == TidMobileTag.TAG_LABEL)
				{
					labeltag = (LabelTag) child;
					labeltag.write_html_web_3_2(wd);
				}
				else if (child.getTmTag() == TidMobileTag.TAG_BR)
				{
					brtag = (BrTag) child;
					brtag.write_html_web_3_2(wd);
				}
			}
		}
		else if ("xhtml_mp".equals(technology))
		{

			for (int i = 0; i < textareaTag.getTags().size(); i++)
			{
				child = (TidMobileTag) textareaTag.getTags().get(i);
				if (child.getTmTag() == TidMobileTag.TAG_LINK)
				{
					linktag = (LinkTag) child;
					linktag.write_xhtml_mp(wd);
				}
				else if (child.getTmTag() == TidMobileTag.TAG_LABEL)
				{
					labeltag = (LabelTag) child;
					labeltag.write_xhtml_mp(wd);
				}
				else if (child.getTmTag() == TidMobileTag.TAG_BR)
				{
					brtag = (BrTag) child;
					brtag.write_xhtml_mp(wd);
				}
			}
		}
	}

	/**
	 * Put the styles of the text area.
	 * 
	 * @param wd
	 * @param textareaTag
	 * @return a String with all the styles of the text area.
	 */
	public static String getStylesTextarea(WriterData wd, TextareaTag textareaTag)
	{
		String out = "";
		String common = WriterUtil.styleTagForXhtml(wd, textareaTag);
		// The WAP-specific property wins; input-format is only the fallback, and either value is
		// emitted under the -wap-input-format name.
		String format = textareaTag.getStyleValue("-wap-input-format");
		if (!TidMobileTag.isDefined(format))
		{
			format = textareaTag.getStyleValue("input-format");
		}
		String height = textareaTag.getStyleValue("height");
		String width = textareaTag.getStyleValue("width");
		String border_style = textareaTag.getStyleValue("border-style");

		// Put the styles
		StringBuffer buf = new StringBuffer();
		// Properties are appended in a fixed order, each ending in ";": common styles, input
		// format, height, width, border-style.
		if (TidMobileTag.isDefined(common))
		{
			buf.append(common);
		}
		if (TidMobileTag.isDefined(format))
		{
			buf.append("-wap-input-format:").append(format).append(";");
		}
		if (TidMobileTag.isDefined(height))
		{
			buf.append("height:").append(height).append(";");
		}
		if (TidMobileTag.isDefined(width))
		{
			buf.append("width:").append(width).append(";");
		}
		if (TidMobileTag.isDefined(border_style))
		{
			buf.append("border-style:").append(border_style).append(";");
		}
		// When no style is defined the result is the empty string, not null.
		if (buf.length() > 0)
		{
			out = buf.toString();
		}
		return out;
	}

}
