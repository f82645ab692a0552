/*
 * Builds the opening anchor markup and the target URLs for link tags in the page writers.
 * putAnchor asks getHref for a target. getHref takes a media target from the link's type prefix
 * (audio, video, image or ringtone), or else the explicit href, or else a URL carrying control and
 * event parameters for chained-menu, menu or stand-alone links. Every media resolver follows the
 * same path. A "$" in a CMS path gets context text substituted, and if the adapter lookup throws,
 * the code falls back to the CMS facade. A target ending in "nonInstance" is emptied, and any
 * other target is completed through URLManager. getImage and printLongTitle build the link's inner
 * image and trailing long title separately.
 */
package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.cms.CMSFacade;
import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.lc.URLManager;
import org.vallerio.tidmobile.server.lc.contmng.AudioHint;
import org.vallerio.tidmobile.server.lc.contmng.ContentAdapterFactory;
import org.vallerio.tidmobile.server.lc.contmng.ImageHint;
import org.vallerio.tidmobile.server.lc.contmng.VideoHint;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.ChainedMenuTag;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LinkTag;
import org.vallerio.tidmobile.tags.MenuTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TitleTag;
import org.vallerio.tidmobile.tags.writers.BrWriter;
import org.vallerio.tidmobile.tags.writers.LabelWriter;
import org.vallerio.tidmobile.tags.writers.html.BrHtmlWriter;
import org.vallerio.tidmobile.tags.writers.html.LabelHtmlWriter;
import org.vallerio.tidmobile.util.MiscUtilities;

public class LinkUtil {
    /**
     * getHref compares these prefixes with startsWith against the link type, so both a bare
     * category and a full MIME type match.
     */
    private static final String PREFIX_IMAGE_MIMETYPE = "image";
    private static final String PREFIX_AUDIO_MIMETYPE = "audio";
    private static final String PREFIX_VIDEO_MIMETYPE = "video";
    private static final String PREFIX_RINGTONE_MIMETYPE = "ringtone";
    
    
    /**
     * Picks the first defined image source, in order: resource id, src, then the "localsrc" style.
     * Returns null when none is defined. Each branch applies the link's image styles first and
     * then forces centre alignment and the link's border-width, so those two override values from
     * getStylesImage. The id is "img" plus the link id, so link 7 gives "img7".
     */
    public static ImageTag getImage(LinkTag linkTag){
        ImageTag imageTag = null;
        if (TidMobileTag.isDefined(linkTag.getResourceid())){
            imageTag=new ImageTag("img"+linkTag.getId(), linkTag.getId());
            imageTag.setResourceid(linkTag.getResourceid());
            imageTag.setStyleValues(linkTag.getStylesImage());
            imageTag.setStyleValue("align", "center");
            imageTag.setStyleValue("border-width", linkTag.getStyleValue("border-width"));
        } else if (TidMobileTag.isDefined(linkTag.getSrc())){
            imageTag=new ImageTag("img"+linkTag.getId(), linkTag.getId());
            imageTag.setSrc(linkTag.getSrc());
            imageTag.setObtainTxtFromContextSrc(linkTag.isObtainTxtFromContext());
            imageTag.setStyleValues(linkTag.getStylesImage());
            imageTag.setStyleValue("align", "center");
            imageTag.setStyleValue("border-width", linkTag.getStyleValue("border-width"));
        } else if (TidMobileTag.isDefined(linkTag.getStyleValue("localsrc"))){
            imageTag=new ImageTag("img"+linkTag.getId(), linkTag.getId());
            imageTag.setStyleValue("localsrc", linkTag.getStyleValue("localsrc"));
            imageTag.setAlt("");
            imageTag.setStyleValues(linkTag.getStylesImage());            
            imageTag.setStyleValue("align", "center");
            imageTag.setStyleValue("border-width", linkTag.getStyleValue("border-width"));
        }
        return imageTag;
    }
    
    /**
     * A defined type takes priority over everything else. When the type matches no prefix, or the
     * tech is "wml_1", the target stays empty and the href and menu URLs are never tried. Without
     * a type, the order is: explicit href, a menu parent that is chained, a menu link, and finally
     * a stand-alone link.
     */
    private static String getHref (WriterData wd, LinkTag linkTag, int accesskey) throws IOException {
        String target="";        
        String type = linkTag.getType();
        boolean isDefinedType = TidMobileTag.isDefined(type);
        
        if (isDefinedType){
            if (!"wml_1".equals(wd.getTech())){
                // The type starts with the category word: "audio" and "audio/mpeg" match here.
                if (type.startsWith(PREFIX_AUDIO_MIMETYPE)){
                    target = getAudioTarget(wd, linkTag);
                } else if (type.startsWith(PREFIX_VIDEO_MIMETYPE)){
                    target = getVideoTarget(wd, linkTag);
                } else if (type.startsWith(PREFIX_IMAGE_MIMETYPE)){
                    target = getImageTarget(wd, linkTag);
                } else if (type.startsWith(PREFIX_RINGTONE_MIMETYPE)){
                    target = getRingtoneTarget(wd, linkTag);
                }
            }  
        } else if (TidMobileTag.isDefined(linkTag.getHref())){
            target = linkTag.getHref(wd);            
        } else if (linkTag.getParentTag().getTmTag() == TidMobileTag.TAG_MENU && ((MenuTag)linkTag.getParentTag()).isChainedMenu()){
            target = getChainedMenuLinkURL(wd, linkTag);
        } else if (linkTag.isMenuLink()){            
			target = getMenuLinkURL(wd, linkTag);
        } else {
            target = getStandAloneURL(wd, linkTag);
        }
        return target;
    }
    
        
    /**
     * Writes only the opening tag and its attributes, and returns true so the caller can write the
     * content and the closing tag. When no href resolves, it writes nothing and returns false. The
     * title attribute comes from the link title if defined, otherwise from the label text.
     */
    public static boolean putAnchor(WriterData wd, LinkTag linkTag, int accesskey) throws IOException{
        boolean written = false;
        String href = getHref(wd, linkTag, accesskey);
        if (TidMobileTag.isDefined(href)){                       
            wd.out.append("<a");
            if (!"wml_1".equals(wd.getTech())){
                // Outputs other than wml_1 get an id of "l" plus the link id, so link 3 gives
                // id="l3".
                wd.out.append(" id=\"l").append(linkTag.getId()).append("\"");
            }
            // Only single digits 0 to 9 become an accesskey; a negative value suppresses the
            // attribute.
            if (accesskey>=0 && accesskey<=9){
                wd.out.append(" accesskey=\"").append(Integer.toString(accesskey)).append("\"");
            }
            wd.out.append(" href=\"").append(href).append("\" title=\"");
            if (TidMobileTag.isDefined(linkTag.getTitle())){
                linkTag.putTitle(wd);
            } else {
    			linkTag.getLabelTag().putText(wd);
    		}
            wd.out.append("\">");
            written = true;
        }
        return written;
    }
    
    
    /**
     * _C is the parent menu id. _E is "onfinish" when getPositionNextMenuToURL returns -1 and
     * "onchange" otherwise. "<menuId>_VAL" carries the chosen link id. For example, menu m1, link
     * a and next position 2 give _C=m1, _E=onchange, m1_VAL=a, _P_idchmen set to the chained menu
     * id, _P_posmen_m1=2 and _P_idmen_m1 set to the id of menu 2.
     */
    public static String getChainedMenuLinkURL(WriterData wd, LinkTag linkTag){
        int next_menu= ChainedMenuUtil.getPositionNextMenuToURL(wd, (ChainedMenuTag)(linkTag.getParentTag().getParentTag()),(MenuTag)(linkTag.getParentTag()));
        
        Map params = new HashMap();
        params.put("_C", ((MenuTag)linkTag.getParentTag()).getId());
        if (next_menu==-1)
            params.put("_E", "onfinish");
        else
            params.put("_E", "onchange");
        
        params.put(new StringBuffer(((MenuTag)linkTag.getParentTag()).getId()).append("_VAL").toString(), linkTag.getId());
        // When there is no next menu, getMenu is called with -1. The position and id parameters
        // are added only when a menu comes back.
        MenuTag menu = ((ChainedMenuTag)linkTag.getParentTag().getParentTag()).getMenu(next_menu);
        
        params.put(new StringBuffer("_P_").append("idchmen").toString(), ((ChainedMenuTag)linkTag.getParentTag().getParentTag()).getId());
        if (menu != null){
            params.put(new StringBuffer("_P_").append("posmen_").append(((MenuTag)linkTag.getParentTag()).getId()).toString(),  Integer.toString(next_menu) );
            params.put(new StringBuffer("_P_").append("idmen_").append(((MenuTag)linkTag.getParentTag()).getId()).toString(),  menu.getId());
        }  
        return WriterUtil.getURL(wd,params).trim();
    }
    
    
    /**
     * A plain menu link posts onclick with the menu as control and the link id as its "_VAL"
     * value; the built URL is trimmed.
     */
    public static String getMenuLinkURL(WriterData wd, LinkTag linkTag){
        Map params = new HashMap();
        params.put("_C", ((MenuTag)linkTag.getParentTag()).getId());
        params.put("_E", "onclick");
        params.put(new StringBuffer(((MenuTag)linkTag.getParentTag()).getId()).append("_VAL").toString(), linkTag.getId());
       
        return WriterUtil.getURL(wd,params).trim();
    }
    
    
    /**
     * A stand-alone link is its own control, so _C is the link id itself.
     */
    public static String getStandAloneURL(WriterData wd, LinkTag linkTag){
        Map params = new HashMap();
        params.put("_C", linkTag.getId());
        params.put("_E", "onclick");
        
        return WriterUtil.getURL(wd,params).trim();
    }
    
    /**
     * Acts only for menu links with a defined long title whose title tag has "include" set to
     * true. It writes a line break and then the label text. Only html_web_3_2 and xhtml_mp produce
     * output, and only the HTML branch bumps the output line counter.
     */
    public static void printLongTitle(WriterData wd, LinkTag linkTag) throws IOException{
  
        if (linkTag.isMenuLink() && TidMobileTag.isDefined(linkTag.getLongTitle())){ 
            
            TitleTag title =linkTag.getLongTitleTag();
            
            if ((title.getStyleValueAsBoolean("include"))){
                String technology = wd.getTech();
                if ("html_web_3_2".equals(technology)){
                    BrHtmlWriter.write(wd,BrTag.getPlainInstance());
                    wd.out.incLines();
                    LabelHtmlWriter.write(wd, WriterUtil.getLabelTag(title),LabelUtil.MODE_GENERATE_ALL);
                } else if ("xhtml_mp".equals(technology)){
                    BrWriter.xhtml_mp(wd,BrTag.getPlainInstance());
                    LabelWriter.xhtml_mp(wd, WriterUtil.getLabelTag(title),LabelUtil.MODE_GENERATE_ALL);
                }
            }
        }
    }
        
    
    
    /**
     * For a CMS directory path, the audio adapter is asked for the best URL given the device, the
     * hint and the user language, and any Throwable from it falls back to the CMS facade URL. A
     * non-CMS href is sent to the adapter only when it contains no dot, so "song.mp3" leaves the
     * target empty. Unlike video and ringtone, there is no device capability check here.
     */
    private static String getAudioTarget(WriterData wd, LinkTag linkTag){
        
        String audioTarget = "";
        
        try{
            AudioHint hint = new AudioHint();

            String href = linkTag.getHref();

            if (TidMobileTag.isDefined(href)){

                if (CMSInfoParser.isCMSDir(href)){
                    if (href.indexOf("$")!=-1)
                        href = org.vallerio.tidmobile.server.util.InternalContextUtil.getTextsOnlyContext(href, wd.getContext());
                    
                    try{
                        audioTarget = ContentAdapterFactory.getInstance().newAudioAdapter().getBestURLForResource(href, wd.getDevice(), hint, ContextUtil.getUserLanguage(wd.getContext()),true);
                    }catch (Throwable e){
                        audioTarget = CMSFacade.getInstance().getURL(href, true);
                    }

                } else { 
                     if (href.indexOf(".")==-1){
                        audioTarget = ContentAdapterFactory.getInstance().newAudioAdapter().getBestURLForResource(href, wd.getDevice(), hint, ContextUtil.getUserLanguage(wd.getContext()),true);
                     }
                }
                if(!LinkUtil.isTargetWellFormed(audioTarget)){
                    audioTarget = "";
                }else{
                    audioTarget = URLManager.getInstance().getCompletedURL(audioTarget, wd.getContext());
                }
            }
        }catch (Throwable e){
            // Only the message is logged. The method returns whatever value was assigned before
            // the failure, for example an uncompleted adapter URL if completion threw.
            Logger.getLogger(LinkUtil.class.getName()).error(e.getMessage());
        }        
        return audioTarget;
    }
    
    
    /**
     * Same flow as audio, but only runs when the device reports "ringtoneSupport", and it uses the
     * ringtone adapter with an audio hint.
     */
    private static String getRingtoneTarget(WriterData wd, LinkTag linkTag){
        
        String ringtoneTarget = "";
        
        try{
            if (wd.getDevice().getCapabilityValueAsBoolean("ringtoneSupport")){
                AudioHint hint = new AudioHint();
                String href = linkTag.getHref();
                if (TidMobileTag.isDefined(href)){

                    if (CMSInfoParser.isCMSDir(href)){
                        if (href.indexOf("$")!=-1)
                            href = org.vallerio.tidmobile.server.util.InternalContextUtil.getTextsOnlyContext(href, wd.getContext());

                        try{
                            ringtoneTarget = ContentAdapterFactory.getInstance().newRingtoneAdapter().getBestURLForResource(href, wd.getDevice(), hint, ContextUtil.getUserLanguage(wd.getContext()),true);
                        }catch (Throwable e){
                            ringtoneTarget = CMSFacade.getInstance().getURL(href, true);
                        }

                    } else {
                         if (href.indexOf(".")==-1){
                            ringtoneTarget = ContentAdapterFactory.getInstance().newRingtoneAdapter().getBestURLForResource(href, wd.getDevice(), hint, ContextUtil.getUserLanguage(wd.getContext()),true);
                         }
                    }

                    if(!LinkUtil.isTargetWellFormed(ringtoneTarget)){
                        ringtoneTarget = "";
                    }else{
                        ringtoneTarget = URLManager.getInstance().getCompletedURL(ringtoneTarget, wd.getContext());
                    }
                }
            }
        }catch (Throwable e){
            Logger.getLogger(LinkUtil.class.getName()).error(e.getMessage());
        }
        return ringtoneTarget;
    }
    
    
    
    /**
     * Same flow as audio, but only runs when the device reports "videoSupport", and the size hint
     * comes from getVideoHint.
     */
    private static String getVideoTarget(WriterData wd, LinkTag linkTag){
        
        String videoTarget = "";
        
        try{
            if (wd.getDevice().getCapabilityValueAsBoolean("videoSupport")){
                VideoHint hint = getVideoHint(linkTag, wd.getContext());
                String href = linkTag.getHref();
                if (TidMobileTag.isDefined(href)){

                    if (CMSInfoParser.isCMSDir(href)){
                        if (href.indexOf("$")!=-1)
                            href = org.vallerio.tidmobile.server.util.InternalContextUtil.getTextsOnlyContext(href, wd.getContext());

                        try{
                            videoTarget = ContentAdapterFactory.getInstance().newVideoAdapter().getBestURLForResource(href, wd.getDevice(), hint, ContextUtil.getUserLanguage(wd.getContext()),true);
                        }catch (Throwable e){
                            videoTarget = CMSFacade.getInstance().getURL(href, true);
                        }

                    } else {
                         if (href.indexOf(".")==-1){
                            videoTarget = ContentAdapterFactory.getInstance().newVideoAdapter().getBestURLForResource(href, wd.getDevice(), hint, ContextUtil.getUserLanguage(wd.getContext()),true);
                         }
                    }
                    if(!LinkUtil.isTargetWellFormed(videoTarget)){
                        videoTarget = "";
                    }else{
                        videoTarget = URLManager.getInstance().getCompletedURL(videoTarget, wd.getContext());
                    }
                }
            }
        }catch (Throwable e){
            Logger.getLogger(LinkUtil.class.getName()).error(e.getMessage());
        }
        return videoTarget;
    }
    
    /**
     * Transcoding is on when either the tag flag or the "transcode" style is true. A non-CMS href
     * with no dot goes to the image adapter; with a dot, it is kept only when
     * ImageUtil.supportsImage accepts it. With transcoding, the final target is wrapped into a
     * transcoder query. Otherwise, absolute URLs go through the image content retriever and
     * relative ones are completed.
     */
    public static String getImageTarget(WriterData wd, LinkTag linkTag){
        String imageTarget="";
        try{
            ImageHint hint = ImageUtil.getImageHint(linkTag, wd.getDevice(), true);
            boolean isTranscode=linkTag.isTranscode() || linkTag.getStyleValueAsBoolean("transcode");
            String href = linkTag.getHref();
            if (TidMobileTag.isDefined(href)){
                if (CMSInfoParser.isCMSDir(href)){
                    if (href.indexOf("$")!=-1)
                        href = org.vallerio.tidmobile.server.util.InternalContextUtil.getTextsOnlyContext(href, wd.getContext());
                    try{
                        imageTarget = ContentAdapterFactory.getInstance().newImageAdapter().getBestURLForResource(href, wd.getDevice(), hint, ContextUtil.getUserLanguage(wd.getContext()),true);
                        if (isTranscode && LinkUtil.isTargetWellFormed(imageTarget)) // rebuild the target from the CMS path and the adapted file name
                        {
                            // The URL is decoded before slicing so the appended file name is
                            // unescaped. For example, an adapter URL ending "/x/logo_s.png" with
                            // href H gives H + "/logo_s.png". If the decoded URL has no "/",
                            // substring(-1) throws, and the catch below falls back to the raw
                            // href.
                            imageTarget=URLDecoder.decode(imageTarget,"UTF-8");
                            imageTarget=href+imageTarget.substring(imageTarget.lastIndexOf("/"),imageTarget.length());
                        }
                    }catch (Throwable e){
                        // Without transcoding the fallback is the CMS facade URL. With transcoding
                        // it is the CMS href itself, which is then wrapped by the transcoder
                        // below.
                        if(!isTranscode){
                            imageTarget = CMSFacade.getInstance().getURL(href, true);
                        }else{
                            imageTarget = href;
                        }
                    }
                } else {
                    if (href.indexOf(".")==-1){
                        imageTarget = ContentAdapterFactory.getInstance().newImageAdapter().getBestURLForResource(href, wd.getDevice(), hint, ContextUtil.getUserLanguage(wd.getContext()),true);
                    } else {
                        if (ImageUtil.supportsImage(wd,href))
                            imageTarget = href;
                    }
                }
                
                if(!LinkUtil.isTargetWellFormed(imageTarget)){
                    imageTarget = "";
                }else{
                    if (isTranscode){
                        final String AMP = "&";
                        StringBuffer buffer = new StringBuffer();
                        // For target "a.png" with an available width of 120 and height of 90, the
                        // query is "url=a.png&width=120&height=90"; the url value is appended
                        // without encoding here.
                        buffer.append("url=").append(imageTarget).append(AMP)
                            .append("width=").append(hint.getAvailableWidth()).append(AMP)
                            .append("height=").append(hint.getAvailableHeight());
                        imageTarget=URLManager.getInstance().getTranscoderURL(buffer.toString(), wd.getContext() , wd.getRequest().getSession(), true);
                    }else{
                        if (MiscUtilities.isAbsolute(imageTarget)){
                            imageTarget = URLManager.getInstance().getImageContentRetrieverURL(imageTarget, wd.getContext(), wd.getRequest().getSession());
                        }else{
                            imageTarget = URLManager.getInstance().getCompletedURL(imageTarget, wd.getContext());
                        }
                    }
                }
            }
        }catch (Throwable e){
            Logger.getLogger(LinkUtil.class.getName()).error(e.getMessage());
        }
        return imageTarget;
    }

    /**
     * Returns true for null and for any string not ending in "nonInstance"; that suffix is the
     * only one that marks an adapter result as unusable.
     */
    public static boolean isTargetWellFormed(String href) {
        boolean wellFormed=true;
        if(href!=null && href.endsWith("nonInstance")){
            wellFormed=false;
        }

        return wellFormed;
    }
        
    /**
     * The base size is the preferred video width and height, falling back to the display width and
     * height when a value is 0. A "weight-width" style is a percentage of the base and wins over
     * "width". With neither style set, no width goes on the hint. For example, preferred width 0,
     * display width 176 and weight-width 50 give 88, with integer division truncating. Height is
     * resolved the same way, independently.
     */
    private static VideoHint getVideoHint(LinkTag tag, Context ctx){
        int videoWidth = ContextUtil.getUserDeviceCapabilityAsInt("preferredVideoWidth", ctx);
        int videoHeight = ContextUtil.getUserDeviceCapabilityAsInt("preferredVideoHeight", ctx);
        
        if (videoWidth == 0)
            videoWidth = ContextUtil.getUserDeviceCapabilityAsInt("displayWidth", ctx);
        
        if (videoHeight == 0)
            videoHeight = ContextUtil.getUserDeviceCapabilityAsInt("displayHeight", ctx);
                      
        
        VideoHint videoh = new VideoHint();
        
        int desiredWidth = -1;
        if (tag.isStyle("width"))
            desiredWidth =  tag.getStyleValueAsInt("width");
        
        int desiredHeight = -1;
        if (tag.isStyle("height"))
            desiredHeight = tag.getStyleValueAsInt("height");
        
        int weightWidth = -1;
        if (tag.isStyle("weight-width"))
            weightWidth = tag.getStyleValueAsInt("weight-width");
        
        int weightHeight = -1;
        if (tag.isStyle("weight-height"))
            weightHeight = tag.getStyleValueAsInt("weight-height");
        
        if (weightWidth != -1)
            videoh.setAvailableWidth(videoWidth * weightWidth / 100);
        else if (desiredWidth != -1)
            videoh.setAvailableWidth(desiredWidth);
         
        if (weightHeight != -1)
            videoh.setAvailableHeight(videoHeight * weightHeight / 100);
        else if (desiredHeight != -1)
            videoh.setAvailableHeight(desiredHeight);
        
        return videoh;
    }
}
