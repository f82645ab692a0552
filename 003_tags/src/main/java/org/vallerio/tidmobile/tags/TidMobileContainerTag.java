package org.vallerio.tidmobile.tags;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;

/**
 * Base of the tags that hold other tags. Each container decides in addDescendantTag_Impl which
 * children it takes and where it keeps them, and throws DynPresException for the others.
 */
public abstract class TidMobileContainerTag extends TidMobileTag {

	private TitleTag titleTag;

	public TidMobileContainerTag() {
		super();
		this.titleTag = null;
	}

	/**
	 * Adds a child tag while the presentation is built.
	 * @param tag the child
	 * @throws DynPresException when this container does not take that tag
	 */
	public void addDescendantTag(Tag tag) throws DynPresException {
		addDescendantTag_Impl(tag);
	}

	/**
	 * Adds a child tag that depends on the user's context.
	 * @param ctx the user's context
	 * @param tag the child
	 * @throws DynPresException when this container does not take that tag
	 */
	public void addDescendantTag(Context ctx, Tag tag) throws DynPresException {
		addDescendantTag_Impl(ctx, tag);
	}

	protected abstract void addDescendantTag_Impl(Tag tag) throws DynPresException;

	protected abstract void addDescendantTag_Impl(Context ctx, Tag tag) throws DynPresException;

	/**
	 * Sets the title given as a nested &lt;title&gt; tag. A null title is ignored.
	 */
	public void addTitleTag(TitleTag title) {
		if (title != null) {
			this.titleTag = title;
		}
	}

	public TitleTag getTitleTag() {
		return titleTag;
	}
}
