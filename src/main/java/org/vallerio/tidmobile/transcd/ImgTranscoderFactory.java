package org.vallerio.tidmobile.transcd;

/**
 * Gives the image transcoder plugin that the image tags use to scale images for the device.
 */
public class ImgTranscoderFactory {

	/**
	 * A single shared factory, so every caller gets the same plugin instance, created once at
	 * class load.
	 */
	private static ImgTranscoderFactory instance = new ImgTranscoderFactory();

	private ImgTranscoderPlugin plugin = new ImgTranscoderPlugin();

	public static ImgTranscoderFactory getInstance() {
		return instance;
	}

	public ImgTranscoderPlugin getPlugin() {
		return plugin;
	}
}
