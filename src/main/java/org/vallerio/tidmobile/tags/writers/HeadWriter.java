/*
 * Writes the document head for WML, i-mode style HTML and XHTML MP, passing the title, metas and
 * scripts to their own writers in a fixed order inside the head element.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;
import java.util.List;

import org.vallerio.tidmobile.tags.HeadTag;
import org.vallerio.tidmobile.tags.MetaTag;
import org.vallerio.tidmobile.tags.ScriptTag;
import org.vallerio.tidmobile.tags.writers.common.HeadUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class HeadWriter {

    public static void wml_1(WriterData wd, HeadTag headTag) throws IOException {

	wd.out.append("<head>");		
	// In WML a fixed meta element is always written first, before the title and any metas from the
	// tag.
	wd.out.append("<meta name=\"cmtTech\" content=\"CMT\" />");
		
	if (headTag.getTitle() != null) {
		TitleWriter.wml_1(wd, headTag.getTitle());
	}

	// putting metas
	if (headTag.getMetas() != null && headTag.getMetas().size() > 0) {
	  
	    // The metas list is read untyped, so each entry must be a MetaTag or the cast fails.
	    for (int i = 0; i < headTag.getMetas().size(); i++) {
	    	MetaWriter.wml_1(wd, (MetaTag) headTag.getMetas().get(i));
	    }
	}

    wd.out.append("</head>");
    }

    public static void html_wi_imode(WriterData wd, HeadTag headTag)
            throws IOException {

	wd.out.append("<head>");

	if (headTag.getTitle() != null) {
		TitleWriter.html_wi_imode(wd, headTag.getTitle());
	}

	// Metas here come from MetaWriter called with null, not from the tag's own list.
	MetaWriter.html_wi_imode(wd, null);

	wd.out.append("</head>");
    }

    public static void xhtml_mp(WriterData wd, HeadTag headTag)
            throws IOException {

	wd.out.append("<head>");

	// shortcut icon
	wd.out.append(HeadUtil.getLinkShortcutIcon());


	// alternate handheld link
	wd.out.append(HeadUtil.getLinkAlternateHandheld(wd, headTag.getTitle()));


	if (headTag.getTitle() != null) {
		TitleWriter.xhtml_mp(wd, headTag.getTitle());
	}

	// SCRIPTS

	List scripts = headTag.getScripts();

	// getScripts must not return null here, since size is called on it directly; scripts go after
	// the title and before the metas.
	for(int i=0; i < scripts.size(); i++) {

		ScriptWriter.xhtml_mp(wd, (ScriptTag)scripts.get(i));

	}


	MetaWriter.xhtml_mp(wd, null);

	wd.out.append("</head>");
    }

}
