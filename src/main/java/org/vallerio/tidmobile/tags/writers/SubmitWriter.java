/*
 * Writes the markup for a submit control in three dialects: WML 1, i-mode HTML and XHTML MP. Each
 * method writes into the out buffer of the shared WriterData, and takes visibility and device
 * capabilities from its context. All three public methods write nothing for a hidden tag. In WML
 * the submit becomes either a softkey do element or, inline, a LinkTag handed to LinkWriter. The
 * HTML dialects emit an input element that an image built from the tag's resource id can flank or
 * replace. The private xhtml_mp_input helper holds the shared input code and also serves the
 * i-mode "both" case.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.LinkTag;
import org.vallerio.tidmobile.tags.SubmitTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.ImageUtil;
import org.vallerio.tidmobile.tags.writers.common.LabelUtil;
import org.vallerio.tidmobile.tags.writers.common.SubmitUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

/**
 * 
 *         This class is responsible for writing markup code of SubmitTag.
 *         
 */
public class SubmitWriter {
	
        /**
         * Values for the wml_zone argument of wml_1: 0 writes a softkey do element, 1 writes an
         * inline link, and any other value writes nothing.
         */
        public static int WML_OUTLINE_SUBMIT=0, WML_INLINE_SUBMIT=1;
        
        public static void wml_1( WriterData wd, SubmitTag submitTag, int wml_zone ) throws IOException {
                if ( submitTag.isVisible(wd.getContext()) ) {
                        boolean support_softkey = ContextUtil.getUserDeviceCapabilityAsInt("numberOfSoftKeys", wd.getContext()) > 0;
                        support_softkey = true; // softkeys are always assumed to be available
                        // Outline zone: a principal submit becomes an "accept" do element and any
                        // other becomes "options". For example, a principal tag with id "send"
                        // gives do type="accept" name="send" id="send".
                        if ( (wml_zone==WML_OUTLINE_SUBMIT) && support_softkey) {
			        wd.out.append("<do type=\"");
                                wd.out.append(submitTag.isPrincipal()?"accept":"options");
		                wd.out.append("\" label=\"");
                                // The label attribute is rendered through a throwaway LabelTag, so
                                // text lookup and translation follow the same rules as visible
                                // labels. A null value yields an empty label rather than the text
                                // "null".
                                LabelTag lb = new LabelTag();
                                if (submitTag.getValue()!=null) 
                                     lb.setText(submitTag.getValue(), submitTag.isObtainTxtFromContext(), submitTag.isTranslateText() );
                                else 
                                     lb.setText("", false, false);
			        // MODE_ONLY_LABEL_TEXT is used because the output lands inside the label="..."
			        // attribute opened just above.
			        LabelWriter.wml_1( wd, lb, LabelUtil.MODE_ONLY_LABEL_TEXT );      
                                wd.out.append("\"");                                                        
                                wd.out.append(" name=\"").append(submitTag.getId()).append("\"");
                                wd.out.append(" id=\"").append(submitTag.getId()).append("\">");
                                // The go target is the fragment "_MYMW_" plus the tag id, and the
                                // inline branch below links to the same fragment. Both zones
                                // therefore lead to one destination, and renaming the prefix here
                                // means changing it there too.
                                wd.out.append("<go href=\"#").append("_MYMW_").append(submitTag.getId()).append("\">");
                                wd.out.append("</go>");
                                wd.out.append("</do>");
                       } else if ( wml_zone==WML_INLINE_SUBMIT ) {
                                // Transform to LINK
                                LinkTag lt = new LinkTag(submitTag.getId());
                                // Setting the submit as parent links the generated link into the
                                // tag tree. It takes the submit's resource id and text settings,
                                // so LinkWriter renders it as this submit.
                                lt.setParentTag(submitTag);
                                lt.setHref("#_MYMW_" + submitTag.getId());
                                lt.setResourceid(submitTag.getResourceid());
                                lt.setText(submitTag.getValue(),submitTag.isObtainTxtFromContext(),submitTag.isTranslateText());
                                // The generated link reuses the anchor target written by the
                                // outline branch.
                                LinkWriter.wml_1( wd, lt, -1 );                                                                        
                        }                                       
                }
        } //caso wml1

        
        /**
         * Writes the submit for i-mode HTML. Without a resource id, or when img-display is "none"
         * or any value other than "both", it writes a plain submit input with an optional
         * accesskey. When img-display is "both", it places the image to the left or right of an
         * input written by xhtml_mp_input. That input has no accesskey but may carry a style
         * attribute.
         */
        public static void html_wi_imode( WriterData wd, SubmitTag submitTag ) throws IOException {
                if ( submitTag.isVisible(wd.getContext()) ) {
                        String imgposition = submitTag.getStyleValue("img-position");        
                        String imgDisplay = submitTag.getStyleValue("img-display");
                        ImageTag it = null;
                        if ( TidMobileTag.isDefined(submitTag.getResourceid()) ) {
                               // The image id is the submit id plus "_img"; for example, "send"
                               // gives "send_img". It takes the submit's image styles and is
                               // always centred.
                               it = new ImageTag(submitTag.getId()+"_img",submitTag.getId());
                               it.setStyleValues(submitTag.getStylesImage()); 
                               it.setResourceid(submitTag.getResourceid());
                               it.setStyleValue("align", "center");
                               if ( "both".equals(imgDisplay) ) {
                                        if ( "left".equals(imgposition) && it!=null )
                                                ImageWriter.html_wi_imode( wd, it);                                 
                                        // With any img-position other than "left" or "right", only
                                        // the button is written and the image is dropped.
                                        xhtml_mp_input( wd, submitTag,"", false );
                                        if ( "right".equals(imgposition) && it!=null )
                                                ImageWriter.html_wi_imode( wd, it);
                               } else if ( "none".equals(imgDisplay) ) {
                                        wd.out.append("<input type=\"submit\"");
                                        String accesskey = submitTag.getStyleValue("wap-accesskey");
                                        if (accesskey!=null) wd.out.append(" accesskey=\"").append(accesskey).append("\"");
                                        // The field name is "_CM_SBMT_" plus the id; for example,
                                        // "send" gives "_CM_SBMT_send". The xhtml_mp_input helper
                                        // uses the same prefix, so every dialect's input shares
                                        // one naming scheme.
                                        wd.out.append(" name=\"").append("_CM_SBMT_").append(submitTag.getId()).append("\"");
                                        if (TidMobileTag.isDefined(submitTag.getValue())) {
                                             wd.out.append(" value=\"");
                                             // putText writes the value text straight into the
                                             // buffer, between the quotes opened just before.
                                             submitTag.putText(wd);
                                             wd.out.append("\"");
                                        }                               
                                        wd.out.append("/>");                                                
                               } else {
                                        wd.out.append("<input type=\"submit\"");
                                        String accesskey = submitTag.getStyleValue("wap-accesskey");
                                        if (accesskey!=null) wd.out.append(" accesskey=\"").append(accesskey).append("\"");
                                        wd.out.append(" name=\"").append("_CM_SBMT_").append(submitTag.getId()).append("\"");
                                        if (TidMobileTag.isDefined(submitTag.getValue())) {
                                             wd.out.append(" value=\"");
                                             submitTag.putText(wd);
                                             wd.out.append("\"");
                                        }                               
                                        wd.out.append("/>");                                                
                               }
                        } else {
                                        wd.out.append("<input type=\"submit\"");
                                        String accesskey = submitTag.getStyleValue("wap-accesskey");
                                        if (accesskey!=null) wd.out.append(" accesskey=\"").append(accesskey).append("\"");
                                        wd.out.append(" name=\"").append("_CM_SBMT_").append(submitTag.getId()).append("\"");
                                        if (TidMobileTag.isDefined(submitTag.getValue())) {
                                             wd.out.append(" value=\"");
                                             submitTag.putText(wd);
                                             wd.out.append("\"");
                                        }                               
                                        wd.out.append("/>");
                        }
                } // isVisible 
        }

        
        /**
         * Writes the submit for XHTML MP. An image is built only when the tag has a resource id or
         * a "localsrc" style. If neither is present, a plain submit input is written.
         */
        public static void xhtml_mp( WriterData wd, SubmitTag submitTag ) throws IOException {  
                if ( submitTag.isVisible(wd.getContext()) )  {
                        String imgposition = submitTag.getStyleValue("img-position");        
                        String imgDisplay = submitTag.getStyleValue("img-display");
                        String localsrc = submitTag.getStyleValue("localsrc");                  
                        ImageTag it = null;
                        
                        if ( ! TidMobileTag.isDefined(submitTag.getResourceid()) && localsrc==null ) {
                               xhtml_mp_input( wd, submitTag,"", false );
                        } else {
                               it = new ImageTag(submitTag.getId()+"_img",submitTag.getId());
                               it.setStyleValues(submitTag.getStylesImage()); 
                               it.setResourceid(submitTag.getResourceid());
                               // A localsrc style on the submit is copied onto the image, so that
                               // style alone is enough to enter this branch.
                               if (localsrc!=null) it.setStyleValue("localsrc", localsrc);                            
                               it.setStyleValue("align", "center");                                   
                         
                               if ( "both".equals(imgDisplay) ) {
                                        if ( "left".equals(imgposition) && it!=null )
                                                ImageWriter.xhtml_mp( wd, it);                                 
                                        xhtml_mp_input( wd, submitTag,"", false );
                                        if ( "right".equals(imgposition) && it!=null )
                                                ImageWriter.xhtml_mp( wd, it);
                               } else if ( "none".equals(imgDisplay) ) {
                                        // "none" keeps the plain button; the image built above is
                                        // not written.
                                        xhtml_mp_input( wd, submitTag,"", false );
                               } else {
                                        // Any other img-display value, including an unset one,
                                        // makes the button itself an image input whose src comes
                                        // from ImageUtil.getImgTarget. If that returns null, the
                                        // helper falls back to a plain submit.
                                        xhtml_mp_input( wd, submitTag, ImageUtil.getImgTarget(wd, submitTag.getResourceid(), it), true );
                               }                        
                        }                          
                }
        }
        
	
	/**
	 * The input is an image button, with its src, only when image is true and imgSrc is not null;
	 * the text callers pass "" with false, so they always get a plain submit.
	 */
	private static void xhtml_mp_input(WriterData wd, SubmitTag submitTag, String imgSrc, boolean image) throws IOException {
		// The null check on imgSrc lets a failed image lookup degrade to a plain submit instead of
		// writing src="null".
		wd.out.append((imgSrc!=null && image) ? "<input type=\"image\"" : "<input type=\"submit\"");
                if (imgSrc!=null && image) 
                      wd.out.append(" src=\"").append(imgSrc).append("\"");                   
		wd.out.append(" name=\"").append("_CM_SBMT_").append(submitTag.getId()).append("\"");
		if (TidMobileTag.isDefined(submitTag.getValue())) {
			wd.out.append(" value=\"");
                        submitTag.putText(wd);
                        wd.out.append("\"");
		}			
		// Style text is computed by SubmitUtil and written only when defined, so an empty result
		// leaves no style attribute.
		String style=SubmitUtil.getStylesSubmit(wd, submitTag);
		if (TidMobileTag.isDefined(style)) wd.out.append(" style=\"").append(style).append("\"");
		wd.out.append("/>");
	}
}
