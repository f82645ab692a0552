/*
 * Writes an object tag as either an object element or a fallback image built by
 * ObjectUtil.getImage. For WML, only types beginning "image/" are written, as an image, and
 * anything else produces nothing. XHTML-MP emits an object element, except for SVG that the device
 * cannot show with the "transcode" style set, which becomes an image. The HTML/i-mode method first
 * checks the html_wi_imode_html_3 device capability and then follows one of two branches.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.ObjectTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.ObjectUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class ObjectWriter {


	public static void wml_1( WriterData wd, ObjectTag objectTag )	throws IOException {

		if( objectTag.isVisible(wd.getContext()) ) {
			// isDefined is checked first so startsWith is only called on a defined type.
			if( TidMobileTag.isDefined(objectTag.getType()) && objectTag.getType().startsWith("image/") ){
				ImageTag it = ObjectUtil.getImage(wd, objectTag);
				it.write_wml_1(wd);
			}

		}
	}

	public static void xhtml_mp( WriterData wd, ObjectTag objectTag )	throws IOException {

	  if( objectTag.isVisible(wd.getContext()) ) {

		String type=objectTag.getType();
		boolean definedType=TidMobileTag.isDefined(objectTag.getType());
		boolean transcode =objectTag.getStyleValueAsBoolean("transcode");

		// The type test uses endsWith("svg+xml"), so any type with that suffix counts as SVG.
		if(definedType && type.endsWith("svg+xml") && ObjectUtil.supportSVG(wd.getContext(), objectTag)){
			wd.out.append("<object data=\"")
			   .append(ObjectUtil.getData(wd, objectTag))
			   .append("\"");
			wd.out.append(ObjectUtil.getAttributesObject(objectTag));
			wd.out.append(ObjectUtil.getStyleObject(objectTag));
			wd.out.append("/>");
		}else if (definedType && type.endsWith("svg+xml") && !ObjectUtil.supportSVG(wd.getContext(), objectTag) && transcode){
			ImageTag it = ObjectUtil.getImage(wd, objectTag);
			it.write_xhtml_mp(wd);
		}else{
			wd.out.append("<object data=\"")
			   .append(ObjectUtil.getData(wd, objectTag))
			   .append("\"");
			wd.out.append(ObjectUtil.getAttributesObject(objectTag));
			wd.out.append(ObjectUtil.getStyleObject(objectTag));
			wd.out.append("/>");
		}
	  }
	}


	public static void html_wi_imode( WriterData wd, ObjectTag objectTag )	throws IOException {

	  if( objectTag.isVisible(wd.getContext()) ) {
	    String type=objectTag.getType();
	    boolean definedType=TidMobileTag.isDefined(objectTag.getType());
	    boolean transcode =objectTag.getStyleValueAsBoolean("transcode");

	    // HTML 3 devices get the XHTML-MP treatment minus the separate SVG-supported branch: SVG
	    // they cannot show, with transcode set, becomes an image, and everything else becomes an
	    // object element.
	    if (ContextUtil.getUserDeviceCapabilityAsBoolean("html_wi_imode_html_3", wd.getContext())){//HTML 3
		if (definedType && type.endsWith("svg+xml") && !ObjectUtil.supportSVG(wd.getContext(), objectTag) && transcode){
			ImageTag it = ObjectUtil.getImage(wd, objectTag);

			it.write_html_wi_imode(wd);
		}else{
			wd.out.append("<object data=\"")
			   .append(ObjectUtil.getData(wd, objectTag))
			   .append("\"");

			wd.out.append(ObjectUtil.getAttributesObject(objectTag));
			wd.out.append(ObjectUtil.getStyleObject(objectTag));
			wd.out.append("/>");
		}

	    }else{//no HTML 3: images only
		// Without HTML 3, non-image types write nothing.
		if(definedType && type.startsWith("image/")){
		    ImageTag it = ObjectUtil.getImage(wd, objectTag);
		    it.write_html_wi_imode(wd);
		}
	    }
	  }
	}
}
