package org.vallerio.tidmobile.server.lc.contmng;

/**
 * What a video is wanted for: the size available for it, -1 when not asked.
 */
public class VideoHint {

	private int availableWidth = -1;

	private int availableHeight = -1;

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
}
