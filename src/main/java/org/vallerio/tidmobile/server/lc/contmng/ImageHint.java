package org.vallerio.tidmobile.server.lc.contmng;

/**
 * What an image is wanted for: the size available for it (-1 when not asked), the largest size
 * the device shows (its display), the quality of its compression (null when not asked) and
 * whether a scaled image keeps its proportions.
 */
public class ImageHint {

	/**
	 * -1 means not asked; ContentAdapter then uses maxWidth, and -1 there means no limit.
	 */
	private int availableWidth = -1;

	private int availableHeight = -1;

	private int maxWidth = -1;

	private int maxHeight = -1;

	/**
	 * null, not 0, means no quality asked.
	 */
	private Float quality = null;

	/**
	 * false by default: a scaled image may change its proportions.
	 */
	private boolean aspectRatio = false;

	public int getAvailableWidth() {
		return availableWidth;
	}

	public void setAvailableWidth(int availableWidth) {
		this.availableWidth = availableWidth;
	}

	public int getAvailableHeight() {
		return availableHeight;
	}

	public void setAvailableHeight(int availableHeight) {
		this.availableHeight = availableHeight;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public Float getQuality() {
		return quality;
	}

	public void setQuality(Float quality) {
		this.quality = quality;
	}

	public boolean isAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(boolean aspectRatio) {
		this.aspectRatio = aspectRatio;
	}
}
