/*
 * Renders an ActionTag for three markup targets and writes nothing when the tag is not visible in
 * the writer's context. The WML method takes a zone and writes only when that zone matches the
 * tag's display-as style: a do/go softkey for buttons in the outline zone, or a delegated LinkTag
 * in the inline zone. Callers can therefore pass the same tag once per zone without duplicate
 * output. The other two methods build an href, either a fragment anchor from go or ActionUtil's
 * link, and place an optional ImageTag before or after the link according to img-position. All
 * output goes to the shared wd.out buffer.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.vallerio.tidmobile.tags.ActionTag;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.LinkTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.ActionUtil;
import org.vallerio.tidmobile.tags.writers.common.LabelUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;

public class ActionWriter
{
    /**
     * Output needs zone and display-as to agree; any other pairing, such as the outline zone with
     * display-as unset, writes nothing.
     */
    public static void wml_1(WriterData wd, ActionTag actionTag, int wml_zone) throws IOException
    {
        if(actionTag.isVisible(wd.getContext())){
            String display_as = actionTag.getStyleValue("display-as");

            if(wml_zone == ActionUtil.WML_OUTLINE_ACTION && "button".equals(display_as)){
                wd.out.append("<do type=\"");
                // Any wml-do-type other than accept, including an unset one, falls back to
                // options.
                if ("accept".equals(actionTag.getStyleValue("wml-do-type")))
                    wd.out.append("accept");
                else wd.out.append("options");

                wd.out.append("\" label=\"");
                // A temporary LabelTag reuses the label writer's text resolution (context lookup
                // and translation), so the attribute gets the same text a visible label would. An
                // undefined value gives an empty label.
                LabelTag lb = new LabelTag();
                if (TidMobileTag.isDefined(actionTag.getValue()))
                    lb.setText(actionTag.getValue(),
                               actionTag.isObtainTxtFromContextValue(),
                               actionTag.isTranslateTextValue());
                else
                    lb.setText("",false,false);

                // Only the label text is written, so nothing but text lands inside the open label
                // attribute quotes.
                LabelWriter.wml_1(wd, lb, LabelUtil.MODE_ONLY_LABEL_TEXT);
                wd.out.append("\"")
                    .append(" name=\"").append(actionTag.getId()).append("\"")
                    .append(" id=\"").append(actionTag.getId()).append("\">");

                wd.out.append("<go href=\"");
                // A go target becomes a same-deck fragment link. Otherwise the action posts back
                // through a URL that carries the action id as _C and onclick as _E.
                if(TidMobileTag.isDefined(actionTag.getGo()))
                    wd.out.append("#").append(actionTag.getGo());
                else {
                    Map params = new HashMap();
                    params.put("_C", actionTag.getId());
                    params.put("_E", "onclick");
                    wd.out.append(WriterUtil.getURL(wd,params));
            	}
                
                wd.out.append("\">")
                    .append("</go>")
                .append("</do>");
            }
            else if(wml_zone == ActionUtil.WML_INLINE_ACTION && (display_as == null || "link".equals(display_as))){
                // The link copies the action's resource id and styles so it keeps the action's
                // look. The action value serves as both the link text and its title.
                LinkTag link = new LinkTag(actionTag.getId());
                link.setParentTag(actionTag);
                link.setResourceid(actionTag.getResourceid());
                link.setStyleValues(actionTag.getStyleValues());
                link.setText(actionTag.getValue(),
                             actionTag.isObtainTxtFromContextValue(),
                             actionTag.isTranslateTextValue());
                link.setTitle(actionTag.getValue(),
                              actionTag.isObtainTxtFromContextValue(),
                              actionTag.isTranslateTextValue());
                link.write_wml_1(wd);
            }
        }
    }

    public static void html_wi_imode(WriterData wd, ActionTag actionTag) throws IOException
    {
        if(actionTag.isVisible(wd.getContext())){
            String imgposition = actionTag.getStyleValue("img-position");
            ImageTag it = null;
            // An image is built only when a resource id is defined. Its id is the action id plus
            // _img, and align is set to center after the image styles are copied.
            if(TidMobileTag.isDefined(actionTag.getResourceid())){
                it = new ImageTag(actionTag.getId() + "_img", actionTag.getId());
                it.setStyleValues(actionTag.getStylesImage());
                it.setResourceid(actionTag.getResourceid());
                it.setStyleValue("align", "center");
            }

            // With img-position unset or anything other than left or right, the image is built but
            // never written.
            if("left".equals(imgposition) && it!=null)
                ImageWriter.html_wi_imode(wd, it);

            StringBuffer href = new StringBuffer();
            // Same href rule as the WML button: a defined go gives a fragment, otherwise
            // ActionUtil supplies the link.
            if (TidMobileTag.isDefined(actionTag.getGo()))
                href = href.append("#").append(actionTag.getGo());
            else href = href.append(ActionUtil.getLink(wd, actionTag));

            LinkTag link = new LinkTag(actionTag.getId());
            link.setMenuLink(false);
            link.setHref(href.toString());
            link.setStyle(actionTag.getStyle());
            link.setId(actionTag.getId());
            link.setText(actionTag.getValue(),
                         actionTag.isObtainTxtFromContextValue(),
                         actionTag.isTranslateTextValue());
            // The link's parent is the action's parent rather than the action itself, unlike the
            // WML inline path.
            link.setParentTag(actionTag.getParentTag());
            link.write_html_wi_imode(wd);

            if("right".equals(imgposition) && it!=null)
                ImageWriter.html_wi_imode(wd, it);
        }
    }

    public static void xhtml_mp(WriterData wd, ActionTag actionTag) throws IOException
    {
        if(actionTag.isVisible(wd.getContext())){
            String type = actionTag.getStyleValue("display-as");
            String imgposition = actionTag.getStyleValue("img-position");
            ImageTag it = null;
            String localsrc = actionTag.getStyleValue("localsrc");
            // Unlike the imode path, a localsrc style alone is enough to create the image, even
            // with no resource id.
            if(TidMobileTag.isDefined(actionTag.getResourceid()) || localsrc != null){
                it = new ImageTag(actionTag.getId() + "_img", actionTag.getId());
                it.setResourceid(actionTag.getResourceid());
                if(localsrc != null)
                    it.setStyleValue("localsrc", localsrc);
                it.setStyleValues(actionTag.getStylesImage());
                it.setStyleValue("align", "center");
            }

            if("left".equals(imgposition) && it!=null)
                ImageWriter.xhtml_mp(wd, it);

            StringBuffer href = new StringBuffer();
            if (TidMobileTag.isDefined(actionTag.getGo()))
                href = href.append("#").append(actionTag.getGo());
            else href = href.append(ActionUtil.getLink(wd, actionTag));

            if("button".equals(type)){
                wd.out.append("No style: BUTTON");
            }
            else if("link".equals(type)){
                LinkTag link = new LinkTag(actionTag.getId());
                link.setMenuLink(false);
                link.setHref(href.toString());
                link.setStyle(actionTag.getStyle());
                link.setId(actionTag.getId());
                link.setText(actionTag.getValue(),
                             actionTag.isObtainTxtFromContextValue(),
                             actionTag.isTranslateTextValue());
                link.setParentTag(actionTag.getParentTag());
                link.write_html_web_3_2(wd);
            }

            if("right".equals(imgposition) && it!=null)
                ImageWriter.xhtml_mp(wd, it);
        }
    }
}
