/*
 * Resolves the URL under which an image tag's picture is served to the current device, and works
 * out its pixel size, caching sizes per target path. doGetImgTarget chooses the source: a src that
 * is transcoded, taken from the CMS, or used as-is if the device supports its format, or else the
 * best adaptation of a resource id. getImgTarget and getImageInfo then turn an absolute target
 * into a retriever URL and complete a relative one. getImageInfo also leaves out size and path
 * when the image would exceed the display. getImageHint turns device capabilities and tag styles
 * into the scaling hint used for transcoding and adaptation.
 */
package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.cms.CMSFacade;
import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.server.lc.URLManager;
import org.vallerio.tidmobile.server.lc.contmng.CTypeFormatMappings;
import org.vallerio.tidmobile.server.lc.contmng.ContentAdapterFactory;
import org.vallerio.tidmobile.server.lc.contmng.ImageAnalyzer;
import org.vallerio.tidmobile.server.lc.contmng.ImageHint;
import org.vallerio.tidmobile.server.lc.contmng.Instance;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.Tag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.transcd.ImgTranscoderFactory;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * This class contains the different methods
 * to obtain the parameters owned by an image based
 * on the features of the device.
 * 
 */
public class ImageUtil {
	/**Path to the image */
	public static final String IMAGE_PATH ="path";
	/**
	 * Cache from image target path to a map with width and height keys. Nothing in this class
	 * removes entries, and a failed size lookup is cached as an empty or partial map.
	 */
	private static Map imgMap = Collections.synchronizedMap(new HashMap());
	


	/**
	 * Returns null when no usable target was found. Otherwise an absolute target is routed through
	 * the image content retriever URL tied to the request session, and a relative one is completed
	 * against the context.
	 */
	public static String getImgTarget(WriterData wd, String resourceId, ImageTag imageTag) throws IOException {
		String ret = doGetImgTarget(wd, resourceId, imageTag);
		if (ret != null) {
			if (MiscUtilities.isAbsolute(ret)) {
				ret = URLManager.getInstance().getImageContentRetrieverURL(ret,
						wd.getContext(), wd.getRequest().getSession());
	
			} else {
				ret = URLManager.getInstance().getCompletedURL(ret, wd.getContext());
			}
		}
		return ret;
	}
	
	public static String getImgTarget(WriterData wd, ImageTag imageTag) throws IOException {
		// Convenience form that takes the resource id from the tag itself.
		return getImgTarget(wd, imageTag.getResourceid(wd), imageTag);
	}

	public static Instance getImageInfo(WriterData wd,
			ImageTag imageTag) throws IOException {
		// The Instance always carries the tag id. Features and path are set only when the target
		// is well formed and the image fits the display, so callers must handle an Instance with
		// neither.
		Instance dev = new Instance(
				imageTag.getId(), null);
		String imgTarget = doGetImgTarget(wd, imageTag.getResourceid(wd), imageTag);
		if (LinkUtil.isTargetWellFormed(imgTarget)) {
			// The cache key is the raw target, before it is turned into a retriever or completed
			// URL.
			Map features = getSizes(wd, imageTag, imgTarget);
			if (!discardImage(wd,imageTag,features)){
				dev.setFeatures(features);
				if (MiscUtilities.isAbsolute(imgTarget)){
					dev.setPath(URLManager.getInstance().getImageContentRetrieverURL(imgTarget,
							wd.getContext(), wd.getRequest().getSession()));
	
				} else {
					dev.setPath(URLManager.getInstance().getCompletedURL(imgTarget,
							wd.getContext()));
				}
			}
		}
		return dev;
	}
	/**
	 * Determines if discards an image because is bigger than the device
	 * @param wd	WriterData for obtaining the device
	 * @param img		the tag to discard
	 * @param features	the image's feature
	 * @return
	 * @throws IOException
	 */
	private static boolean discardImage(WriterData wd,ImageTag img, Map features) throws IOException {
		// An image is discarded when its width exceeds the display width, or else when its height
		// exceeds the display height. Example: a 300-wide image on a 240-wide display returns
		// true. A value that does not parse as an integer makes the whole check return false
		// rather than throw.
		boolean out =false;
		String width= (String) features.get("width");
		String height=(String) features.get("height");
		try {
			if (TidMobileTag.isDefined(width) && 
				ContextUtil.getUserDeviceCapabilityAsInt("displayWidth", wd.getContext())
					< Integer.parseInt(width)){
				out = true;
			}
			else if (TidMobileTag.isDefined(height) && 
					ContextUtil.getUserDeviceCapabilityAsInt("displayHeight", wd.getContext())
						< Integer.parseInt(height)){
					out = true;
				}
		} catch (NumberFormatException nfe){
			out = false;
		}
		return out;
	}
	private static Map getSizes(WriterData wd,ImageTag imageTag,String path) {
		// The map is synchronized. doGetSizes checks again under the class lock, so a path is
		// computed and stored by one thread at a time.
		Map dev= (Map) imgMap.get(path);
		if (dev == null){
			dev =  doGetSizes(wd,imageTag,path);
		}
		return dev;
	}
	
	/** Gets the size of an image.*/
	private synchronized static Map doGetSizes(WriterData wd,ImageTag tag,String path) {
		Map dev = (Map) imgMap.get(path);
		if (dev == null){
				dev = new HashMap();
				try {
					String src= tag.getSrc(wd);
					String resourceId= tag.getResourceid(wd);
					// Sizes are looked up in this order. A transcoded image is measured from the
					// document root joined with the target path. A src is measured from its CMS
					// binary content, or else from its file or URL. Otherwise a resource id is
					// measured by its best adapted instance for the device and user language.
					if (tag.isTranscode() || tag.getStyleValueAsBoolean("transcode")){
						StringBuffer buf = new StringBuffer();
						buf.append(ContextUtil.getApplDocumentRoot(wd.getContext())).append(path);
						Map features = ImageAnalyzer.getFeatures(buf.toString());
							dev.put("width", features.get("width"));
							dev.put("height",features.get("height"));
					}else if (TidMobileTag.isDefined(src)) {
						if(CMSInfoParser.isCMSDir(src)) {
							InputStream input =CMSFacade.getInstance().getBinaryContent(src,
									"jcr:content/jcr:data");
							try {
								Map features = ImageAnalyzer.getFeatures(input);
								dev.put("width", features.get("width"));
								dev.put("height",features.get("height"));
							} finally {
								// The CMS stream is closed even when analysis fails.
								input.close();
							}
						}else{
							StringBuffer buf = new StringBuffer();
							// The absoluteness test is made on the target path, while the text
							// appended to the document root is src.
							if ((!MiscUtilities.isURL(src)) && (!MiscUtilities.isAbsolute(path))){
								buf.append(ContextUtil.getApplDocumentRoot(wd.getContext())).append(src);
							}else {
								buf.append(src);
							}
							Map features = ImageAnalyzer.getFeatures(buf.toString());
							dev.put("width", features.get("width"));
							dev.put("height",features.get("height"));
						}

					} else if (TidMobileTag.isDefined(resourceId))  {
						Instance instance =
							ContentAdapterFactory.getInstance().newImageAdapter()
								.getBestInstanceForResource(resourceId,
										wd.getDevice(), getImageHint(tag, wd.getDevice(), false),
										ContextUtil.getUserLanguage(wd.getContext()));
						dev.put("width",instance.getFeature("width"));
						dev.put("height",instance.getFeature("height"));
					}
				} catch (Throwable e) {
					// Any failure is only logged, without stack trace, and the empty or partial
					// map is still cached below, so later calls for this path do not retry.
					Logger.getLogger(ImageUtil.class.getName()).error(e.getMessage());
				}

			imgMap.put(path, dev);
		}
		return dev;
	}

	
	/**Retrieve a url of the image to put in the response
	 * 
	 * @param wd 	write data
	 * @param resourceId the id of the resource for the image
	 * @param tag
	 * @return 
	 */
	private static String doGetImgTarget(WriterData wd, String resourceId, ImageTag tag){
		String imgTarget = null;
		try {
			ImageHint hint=null;
			if(tag != null)
				hint = getImageHint(tag, wd.getDevice(), false);
			else
				hint = new ImageHint();
			
			String src= tag.getSrc(wd);
			if (TidMobileTag.isDefined(src)) {
				// With transcoding on, a root-relative src that has a query string goes to the
				// transcoder servlet URL as url, width and height parameters taken from the hint,
				// e.g. url=/img?id=1&width=120&height=160. Every other src goes through the
				// transcoder plugin.
				if (tag.isTranscode() || tag.getStyleValueAsBoolean("transcode")) {
					if (src.startsWith("/") && src.indexOf("?") != -1) {// transcoderServlet
						String AMP ="&";
						StringBuffer buffer= new StringBuffer();
						buffer.append("url=").append(src)
							.append(AMP).append("width=").append(hint.getAvailableWidth())
							.append(AMP).append("height=").append(hint.getAvailableHeight());
							imgTarget = URLManager.getInstance().
								getTranscoderURL(buffer.toString(),
									wd.getContext(), wd.getRequest().getSession(),false);
					} else {
						imgTarget = ImgTranscoderFactory.getInstance().getPlugin().
							getURL(src, hint,wd.getDevice());
					}
				} else {
					if(CMSInfoParser.isCMSDir(src)) { //from the CMS repository
						imgTarget = CMSFacade.getInstance().getURL(src,true);
					}else{ //Check is concordance with te dev tech
						// A plain src is used only if the device's image format support includes
						// the file's format; otherwise the target stays null.
						if (supportsImage(wd,src))//supports the image
							imgTarget = src;
					}
				}
			}else if(TidMobileTag.isDefined(resourceId)) {
				// For a resource id, the best adapted URL is chosen for the device, hint and user
				// language, then it is optionally passed through the transcoder plugin.
				imgTarget =
					ContentAdapterFactory.getInstance().newImageAdapter()
						.getBestURLForResource(resourceId,wd.getDevice(),
								hint, ContextUtil.getUserLanguage(wd.getContext()),
								true);
				if (tag.isTranscode() || tag.getStyleValueAsBoolean("transcode")) {
					imgTarget = ImgTranscoderFactory.getInstance()
							.getPlugin().getURL(imgTarget, hint,wd.getDevice());
				}
			}
			// A target that fails the well-formedness check becomes null, as does any target whose
			// lookup throws.
			if (!LinkUtil.isTargetWellFormed(imgTarget)) {
				imgTarget = null;
			}
		} catch (Throwable e) {
			Logger.getLogger(ImageUtil.class.getName()).error(e.getMessage());
		}
		return imgTarget;
	}
	/** this method obtains the image hint*/
	public static ImageHint getImageHint(Tag tag, Device device, boolean bigger)
	throws Throwable {
		// The maximum size is always the display size. Available size comes from percentage
		// weights first, then from absolute width or height styles. Example: on a 240x320 display,
		// weight-width 50 gives available width 240*50/100 = 120, and a width style is then
		// ignored.
		int deviceWidth = device.getCapabilityValueAsInt("displayWidth");
		int deviceHeight = device.getCapabilityValueAsInt("displayHeight");

		ImageHint imgh = new ImageHint();
		imgh.setMaxHeight(deviceHeight);
		imgh.setMaxWidth(deviceWidth);
		// here we treat the image scaling
		int desiredWidth = -1;
		if (tag.isStyle("width")) {
			desiredWidth = tag.getStyleValueAsInt("width");
		}

		int desiredHeight = -1;
		if (tag.isStyle("height")) {
			desiredHeight = tag.getStyleValueAsInt("height");
		}

		int weightWidth = -1;
		if (tag.isStyle("weight-width")) {
			weightWidth = tag.getStyleValueAsInt("weight-width");
		}

		int weightHeight = -1;
		if (tag.isStyle("weight-height")) {
			weightHeight = tag.getStyleValueAsInt("weight-height");
		}

		if (weightWidth != -1) {
			imgh.setAvailableWidth(deviceWidth * weightWidth / 100);
		} else if (desiredWidth != -1) {
			imgh.setAvailableWidth(desiredWidth);
		}

		if (weightHeight != -1) {
			imgh.setAvailableHeight(deviceHeight * weightHeight / 100);
		} else if (desiredHeight != -1) {
			imgh.setAvailableHeight(desiredHeight);
		}

		// With bigger set and no size requested, only the larger display dimension is constrained;
		// e.g. on a 320x240 display the available width is set to 320.
		if (bigger && (imgh.getAvailableHeight() == -1)
				&& (imgh.getAvailableWidth() == -1)) {
			if (deviceWidth > deviceHeight) {
				imgh.setAvailableWidth(deviceWidth);
			} else {
				imgh.setAvailableHeight(deviceHeight);
			}
		}

		if (tag.isStyle("quality")) {
			try {
				// A quality that is not a number is only logged at debug level and left unset.
				imgh.setQuality(new Float(tag.getStyleValue("quality")));
			} catch (NumberFormatException e) {
				Logger
						.getLogger(ImageUtil.class.getName())
						.debug("The quality style is not a float number");
			}
		}
		imgh.setAspectRatio(tag.getStyleValueAsBoolean("aspect-ratio"));

		return imgh;
	}

	/** Generates styles for the image tag.*/
	public static String getStylesImage(WriterData wd, ImageTag imageTag) {
		String out = "";
		String common = WriterUtil.styleTagForXhtml(wd, imageTag);
		String align = imageTag.getStyleValue("align");
		StringBuffer buf = new StringBuffer();
		if (TidMobileTag.isDefined(common)) {
			buf.append(common);
		}
		if (TidMobileTag.isDefined(align)) {
			// text-align is appended without a trailing semicolon, so it has to stay the last
			// declaration.
			buf.append("text-align:").append(align);
		}
		if (buf.length() > 0) {
			out = buf.toString();
		}
		return out;
	}
	/** Determines if the device support a particular format of the image path.*/
	public static boolean supportsImage(WriterData wd, String imgPath) throws Throwable {

		boolean dev= false;
		String path=imgPath;
		// Relative paths are resolved against the application document root before the file is
		// analysed.
		if ((!MiscUtilities.isURL(path)) && (!MiscUtilities.isAbsolute(path))){
			path = ContextUtil.getApplDocumentRoot(wd.getContext()) + path;
		}
		Map imageFormatSupport = wd.getDevice().getCapabilityGroupValues("imageFormatSupport");
		Map features = ImageAnalyzer.getFeatures(path);
		String ictype = (String) features.get("contentType");
		// The image's content type is mapped to a key of the imageFormatSupport group; an unmapped
		// type means unsupported.
		String format = CTypeFormatMappings.getFormatSupportValue(ictype);
		if ((format != null) && imageFormatSupport.containsKey(format)){
			dev= true;
		}
		return dev;
	}// method supportsImage
}//class ImageUtil
