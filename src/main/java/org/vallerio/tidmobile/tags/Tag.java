package org.vallerio.tidmobile.tags;

/**
 * What every tag of a presentation is to its containers and writers: its kind, its parent and
 * its styles.
 */
public interface Tag {

	/**
	 * Gets the kind of this tag, one of the TidMobileTag.TAG_ constants.
	 * @return the tag kind
	 */
	public int getTmTag();

	/**
	 * Links this tag to the tag it is nested in.
	 * @param parentTag the parent tag
	 */
	public void setParentTag(TidMobileTag parentTag);

	/**
	 * Gets a style value, inherited from the ancestors when this tag does not set it.
	 * @param stName style name
	 * @return the value, or null when no tag sets it
	 */
	public String getStyleValue(String stName);

	/**
	 * Gets a style value as an int, -1 when it is not set or is not a number.
	 * @param stName style name
	 * @return the value
	 */
	public int getStyleValueAsInt(String stName);

	/**
	 * Gets a style value as a boolean, false when it is not set.
	 * @param stName style name
	 * @return the value
	 */
	public boolean getStyleValueAsBoolean(String stName);

	/**
	 * Tells whether the style has a value for this tag.
	 * @param stName style name
	 * @return true when getStyleValue gives a value
	 */
	public boolean isStyle(String stName);
}
