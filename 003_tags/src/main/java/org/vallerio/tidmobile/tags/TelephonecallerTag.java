package org.vallerio.tidmobile.tags;

import java.io.IOException;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.tags.writers.TelephonecallerWriter;
import org.vallerio.tidmobile.tags.writers.common.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.TelephonecallerHtmlWriter;

/**
 * Link that calls a phone number. The text is the link text (the number is shown when it is not
 * defined); cti is the cti attribute written on "tel:" links.
 */
public class TelephonecallerTag extends TidMobileTextTag {

	private String id;
	private String style;
	private String text;
	private String number;
	private String cti;
	private boolean obtainTxtFromContextNumber = false;

	public TelephonecallerTag() {
		super();
		tm_tag = TAG_TELEPHONECALLER;
		id = "";
		style = "";
		text = "";
		number = "";
		cti = "";
	}

	public TelephonecallerTag(String id_in) {
		this();
		id = id_in;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		setText(text, false, false);
	}

	public void setText(String text, boolean getFromContext, boolean translatable) {
		this.text = text;
		this.obtainTxtFromContext = getFromContext;
		this.translateText = translatable;
	}

	/**
	 * A "cms:" text is read from the content repository; any other text goes through the E.L.
	 * handler, which reads it from the context and translates it as the flags say.
	 */
	public String getText(WriterData wd) {
		String text = getText();
		if (CMSInfoParser.isCMSDir(text)) {
			text = getTextFromCMS(text, wd, obtainTxtFromContext);
		} else {
			text = InternalContextUtil.handleELText(wd, getText(), this);
		}
		return text;
	}

	public void putText(WriterData wd) throws IOException {
		wd.writeText(getText(wd));
	}

	public String getNumber() {
		return number;
	}

	/**
	 * The one-argument form clears the number's context flag.
	 */
	public void setNumber(String number) {
		setNumber(number, false);
	}

	public void setNumber(String number, boolean getFromContext) {
		this.number = number;
		obtainTxtFromContextNumber = getFromContext;
	}

	/**
	 * A CMS reference wins over the context flag. If context evaluation throws a ServletException,
	 * the raw number is returned.
	 */
	public String getNumber(WriterData wd) {
		String number = getNumber();
		if (CMSInfoParser.isCMSDir(number)) {
			number = getTextFromCMS(number, wd, obtainTxtFromContextNumber);
		} else if (obtainTxtFromContextNumber) {
			try {
				number = org.vallerio.tidmobile.server.util.InternalContextUtil.getTextsOnlyContext(getNumber(),
						wd.getContext());
			} catch (ServletException e) {
				number = getNumber();
			}
		}
		return number;
	}

	public void putNumber(WriterData wd) throws IOException {
		wd.writeText(getNumber(wd));
	}

	public String getCti() {
		return cti;
	}

	public void setCti(String cti) {
		this.cti = cti;
	}

	public void write_html_web_3_2(WriterData wd) throws IOException {
		TelephonecallerHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		TelephonecallerWriter.html_wi_imode(wd, this);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		TelephonecallerWriter.wml_1(wd, this);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		TelephonecallerWriter.xhtml_mp(wd, this);
	}
}
