/*
 * Checked exception that the CSS parser and sheet classes throw on configuration, file or parse
 * failures, with an optional message.
 */
package org.vallerio.tidmobile.styles.css;

/**
 * Exeption for CMT_CSSSheet  class
 */
public class CMT_CSSException extends Exception {

	/**
	 * Fixed serialization version for this exception class.
	 */
	static final long serialVersionUID=0x0l;

        /**
         * Constructor1
         */
        public CMT_CSSException() {    }

        /**
         * Constructor2
         */
        public CMT_CSSException(String msge)
        {    super(msge);  }

}
