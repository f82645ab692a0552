/*
 * Renders a DocumentTag as i-mode HTML, XHTML Mobile Profile or WML 1.1 markup by appending text
 * to the WriterData output buffer. Each entry point first stores paging and chained-menu variables
 * in the request context through DocumentUtil, then writes the root element and hands the head and
 * body to HeadWriter and BodyWriter. The WML variant also puts a map of displayed controls into
 * the context before the body is written and reads it back afterwards. It then adds extra cards
 * that route every submit, select choice, paragraph-paging request and reset through one hidden
 * card that posts the form values.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.vallerio.tidmobile.server.lc.paging.ControlPagPar;
import org.vallerio.tidmobile.server.lc.paging.ControlPage;
import org.vallerio.tidmobile.server.litmsg.LiteralsManager;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.DatefieldTag;
import org.vallerio.tidmobile.tags.DocumentTag;
import org.vallerio.tidmobile.tags.EntryfieldTag;
import org.vallerio.tidmobile.tags.OptionTag;
import org.vallerio.tidmobile.tags.PanelTag;
import org.vallerio.tidmobile.tags.SelectTag;
import org.vallerio.tidmobile.tags.SubmitTag;
import org.vallerio.tidmobile.tags.TextareaTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TimefieldTag;
import org.vallerio.tidmobile.tags.writers.common.DatefieldUtil;
import org.vallerio.tidmobile.tags.writers.common.DocumentUtil;
import org.vallerio.tidmobile.tags.writers.common.TimefieldUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;
import org.vallerio.tidmobile.util.DateTimeUtil;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Stateless holder of static writers, one per target markup; all output goes through the
 * WriterData passed in, so a caller picks the method that matches the device markup.
 */
public class DocumentWriter {

    /**
     * Writes the document as plain i-mode HTML with no DOCTYPE. The paging and chained-menu
     * context variables are stored before the head and body writers run, so they are in place for
     * the whole render.
     */
    public static void html_wi_imode( WriterData wd, DocumentTag documentTag )
        throws IOException {

        // Set in context some variables necessary to implement paging and
        // paragraph paging.
        DocumentUtil.setContextVarPagPar( documentTag, wd );

        // Set in context a variable with chained menu identifier list
        DocumentUtil.setContextVarChainedMenu( documentTag, wd );

        // No DOCTYPE is emitted for this markup; the output starts directly with the root element.
        wd.out.append( "<html>" );

        // Head and body are both optional; a null section is skipped, so a document with neither
        // still yields "<html></html>".
        if( documentTag.getHead() != null )
            HeadWriter.html_wi_imode( wd, documentTag.getHead() );

        if( documentTag.getBody() != null )
            BodyWriter.html_wi_imode( wd, documentTag.getBody() );

        wd.out.append( "</html>" );

    }

    /**
     * Writes XHTML MP output, choosing the DOCTYPE from device capabilities before writing the
     * namespaced root, head and body.
     */
    public static void xhtml_mp( WriterData wd, DocumentTag documentTag )
        throws IOException {

        // Set in context some variables necessary to implement paging and
        // paragraph paging.
        DocumentUtil.setContextVarPagPar( documentTag, wd );

        // Set in context a variable with chained menu identifier list
        DocumentUtil.setContextVarChainedMenu( documentTag, wd );

	// The preferred markup name is read here but only consulted by the i-XHTML branch below.
	String pref_markup =
	    ContextUtil.getUserDeviceCapability( "preferredPageMarkupLanguage",
                                                 wd.getContext() );

	// The DOCTYPE branches are tested in order and the first match wins. A device reporting
	// Openwave XHTML support gets the Openwave DTD even if its preferred markup is
	// "html_wi_imode_htmlx_1". Only after that come i-XHTML, then XHTML MP 1.2, and finally the
	// WAP Forum XHTML MP 1.0 default.
	if( ContextUtil.getUserDeviceCapabilityAsBoolean( "openWaveExtensionsXhtmlSupport",
		                                          wd.getContext() ) )
	    wd.out.append( "<!DOCTYPE html PUBLIC \"-//OPENWAVE//DTD XHTML Mobile 1.0//EN\" " +
	                   "\"http://www.openwave.com/dtd/xhtml-mobile10.dtd\">" );
	else if( pref_markup.equals( "html_wi_imode_htmlx_1" ) ||
                 pref_markup.equals( "html_wi_imode_htmlx_1_1" ) ) {
            // The i-XHTML DOCTYPE is chosen only for the two listed preferred-markup values.
            wd.out.append( "<!DOCTYPE html PUBLIC \"-//i-mode group (ja)//DTD XHTML i-XHTML" +
                           "(Locale/Ver.=ja/1.0) 1.0//EN\" " +
                           "\"i-xhtml_4ja_10.dtd\">" );
        } else if( WriterUtil.isXHTML_MP_1_2( wd.getContext() ) )
	    wd.out.append( "<!DOCTYPE html PUBLIC \"-//OMA//DTD XHTML Mobile 1.2//EN\" " +
                           "\"http://www.openmobilealliance.org/tech/DTD/" +
                           "xhtml-mobile12.dtd\">" );
	else 
	    wd.out.append( "<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" " +
	                   "\"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">" );

        // The root always declares the XHTML namespace and a fixed xml:lang of "en", whatever
        // DOCTYPE was chosen.
        wd.out.append( "<html xmlns=\"" ).append( "http://www.w3.org/1999/xhtml" ).append( "\"" ).
            append( " xml:lang=\"en\">" );

        if( documentTag.getHead() != null )
            HeadWriter.xhtml_mp( wd, documentTag.getHead() );

        if( documentTag.getBody() != null )
            BodyWriter.xhtml_mp( wd, documentTag.getBody() );

        wd.out.append( "</html>" );

    }

    /**
     * Writes a WML 1.1 deck: the DOCTYPE, head and body, then a hidden card that posts all form
     * values. It also writes one card per paragraph-paging request, visible submit and visible
     * single select, plus an optional reset card. Submit and select cards set the WML variables _C
     * and _E and jump to the hidden card, which is the single place a form post leaves the device.
     */
    public static void wml_1( WriterData wd, DocumentTag documentTag )
        throws IOException {

        // Set in context some variables necessary to implement paging and
        // paragraph paging.
        DocumentUtil.setContextVarPagPar( documentTag, wd );

        // Set in context a variable with chained menu identifier list
        DocumentUtil.setContextVarChainedMenu( documentTag, wd );

        // A fresh map is stored in the context before the body is written. After the body writers
        // run, whatever is under this key is read back, and its keys decide which controls get
        // postfields and reset setvars.
        Map mapDisplayedControls = new HashMap();
        wd.getContext().setElement( "MYMW_WML_CNT_F_VLDTN",
                                    mapDisplayedControls );

	// An Openwave WML capability selects the Openwave WML 1.1 DTD; every other device gets the WAP
	// Forum WML 1.1 DTD.
	if( ContextUtil.getUserDeviceCapabilityAsBoolean( "openWaveExtensionsWmlSupport",
		                                          wd.getContext() ) )
	    wd.out.append( "<!DOCTYPE wml PUBLIC \"-//PHONE.COM//DTD WML 1.1//EN\" " +
	                   "\"http://www.openwave.com/dtd/wml11.dtd\">" );
	else 
	    wd.out.append( "<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" " +
	                   "\"http://www.wapforum.org/DTD/wml_1.1.xml\">" );
                        
        // The head and body writers run between this tag and the extra cards, so all body cards
        // come before the hidden submission card.
        wd.out.append( "<wml>" );

        // <head>

        if( documentTag.getHead() != null )
            HeadWriter.wml_1( wd, documentTag.getHead() );

        // </head>

        if( documentTag.getBody() != null ) {

            // <body>

            BodyWriter.wml_1( wd, documentTag.getBody() );

            // </body>

        }

        // Dummy card to write other cards with different contexts

        wd.out.append( "<card id=\"" ).append( "_MYMW_SUB_CD" ).
            append( "\">" ).append( "<onevent type=\"onenterforward\">" );

        // The hidden card's go posts to the document URL built with no extra parameters. The
        // postfields _C and _E send the values of the WML variables $(_C) and $(_E), which the
        // submit and select cards set with setvar just before jumping here.
        wd.out.append( "<go method=\"post\" href=\"" ).
            append( WriterUtil.getURL( wd, new HashMap() ) ).
            append( "\">" ).
            append( "<postfield name=\"" ).append( "_C" ).
            append( "\" value=\"$(" ).
            append( "_C" ).
            append( ")\"/>" ).
            append( "<postfield name=\"" ).append( "_E" ).
            append( "\" value=\"$(" ).
            append( "_E" ).
            append( ")\"/>" );

        // Write a postfield tag within the go tag for every input control.

        // ------->>> Begin Entryfield Iteration

        mapDisplayedControls =
            (Map)wd.getContext().getElement( "MYMW_WML_CNT_F_VLDTN" );

        // Entryfields post their live WML variable. For an entryfield with id "name" the output is
        // <postfield name="name_VAL" value="$(name)"/>.
        for( int i=0; i < documentTag.getEntryfieldsReferences().size(); i++ ) {

            // The reference lists are untyped, so each element is cast to the expected tag class.
            EntryfieldTag t = (EntryfieldTag)documentTag.getEntryfieldsReferences().get( i );

            // A postfield is written only when all three tests pass: the control is visible
            // through its ancestors, it is not styled disabled, and the displayed-controls map
            // holds its id.
            if( t.isInheritedVisible( wd.getContext() ) &&
                ! t.getStyleValueAsBoolean( "disabled" ) &&
                mapDisplayedControls.containsKey( t.getId() ) )
                wd.out.append( "<postfield name=\"" ).append( t.getId() + "_VAL" ).
                    append( "\" value=\"$(" ).
                    append( t.getId() ).
                    append( ")\"/>" );

        }

        // ------->>> End Entryfield Iteration

        // ------->>> Begin Datefield Iteration

        for( int i=0; i < documentTag.getDatefieldsReferences().size(); i++ ) {

            // Datefields have no disabled test here, unlike entryfields and textareas.
            DatefieldTag t = (DatefieldTag)documentTag.getDatefieldsReferences().get( i );

            if( t.isInheritedVisible( wd.getContext() ) &&
                mapDisplayedControls.containsKey( t.getId() ) ) {

                // The "display-as" style chooses between per-component text inputs and a single
                // value taken from the bound context data.
                String display = t.getStyleValue( "display-as" );

                // In "textfields" mode one postfield is written per component that the Java date
                // mask defines. For id "d" with a mask defining day and month but no year, only
                // _MYMW_DATE_DAY_d_VAL and _MYMW_DATE_MON_d_VAL are posted.
                if( "textfields".equals(display) ) {
                    String javaDateMask = t.getStyleValue( "java-date-mask" );
                    if( DateTimeUtil.isDefinedDay( javaDateMask ) )
                        wd.out.append( "<postfield name=\"" ).append( "_MYMW_DATE_DAY_" ).append( t.getId() + "_VAL" ).
                            append( "\" value=\"$(" ).
                            append( "_MYMW_DATE_DAY_" ).append( t.getId() ).
                            append( ")\"/>" );
                    if( DateTimeUtil.isDefinedMonth( javaDateMask ) )
                        wd.out.append( "<postfield name=\"" ).append( "_MYMW_DATE_MON_" ).append( t.getId() + "_VAL" ).
                            append( "\" value=\"$(" ).
                            append( "_MYMW_DATE_MON_" ).append( t.getId() ).
                            append( ")\"/>" );
                    if( DateTimeUtil.isDefinedYear( javaDateMask ) )
                        wd.out.append( "<postfield name=\"" ).append( "_MYMW_DATE_YEA_" ).append( t.getId() + "_VAL" ).
                            append( "\" value=\"$(" ).
                            append( "_MYMW_DATE_YEA_" ).append( t.getId() ).
                            append( ")\"/>" );
                } else {
                    // The context key is built by dropping the first two characters and the last
                    // character of the bind, removing whitespace and prefixing "MYMW_". A bind of
                    // "${ a.b }" gives the key "MYMW_a.b". The bind must therefore be at least
                    // three characters long.
                    Object val =
                        wd.getContext().getOptionalElement( "MYMW_" +
                                                            MiscUtilities.deleteWhiteSpaces( t.getBind().
                                                                                             substring( 2, t.getBind().length()-1 ) ) );

                    // Here the postfield carries a fixed formatted value computed on the server
                    // rather than a $(...) WML variable reference, and it is skipped when the
                    // formatter returns an undefined value.
                    String value = DatefieldUtil.getDateAsString( val, t );

                    if( TidMobileTag.isDefined( value ) )
                        wd.out.append( "<postfield name=\"" ).append( t.getId() + "_VAL" ).append( "\" value=\"" ).
                            append( value ).
                            append( "\"/>" );
                }

            }

        }

        // ------->>> End Datefield Iteration

        // ------->>> Begin Timefield Iteration

        for( int i=0; i < documentTag.getTimefieldsReferences().size(); i++ ) {

            // Timefields follow the datefield logic: hour, minute and second postfields come from
            // the Java time mask in "textfields" mode, and otherwise one formatted value comes
            // from the bound context data.
            TimefieldTag t = (TimefieldTag)documentTag.getTimefieldsReferences().get( i );

            if( t.isInheritedVisible( wd.getContext() ) &&
                mapDisplayedControls.containsKey( t.getId() ) ) {

                String display = t.getStyleValue( "display-as" );

                if( "textfields".equals(display) ) {
                    String javaTimeMask = t.getStyleValue( "java-time-mask" );
                    if( DateTimeUtil.isDefinedHour( javaTimeMask ) )
                        wd.out.append( "<postfield name=\"" ).append( "_MYMW_TIME_HOU_" ).append( t.getId() + "_VAL" ).
                            append( "\" value=\"$(" ).
                            append( "_MYMW_TIME_HOU_" ).append( t.getId() ).
                            append( ")\"/>" );
                    if( DateTimeUtil.isDefinedMinute( javaTimeMask ) )
                        wd.out.append( "<postfield name=\"" ).append( "_MYMW_TIME_MIN_" ).append( t.getId() + "_VAL" ).
                            append( "\" value=\"$(" ).
                            append( "_MYMW_TIME_MIN_" ).append( t.getId() ).
                            append( ")\"/>" );
                    if( DateTimeUtil.isDefinedSecond( javaTimeMask ) )
                        wd.out.append( "<postfield name=\"" ).append( "_MYMW_TIME_SEC_" ).append( t.getId() + "_VAL" ).
                            append( "\" value=\"$(" ).
                            append( "_MYMW_TIME_SEC_" ).append( t.getId() ).
                            append( ")\"/>" );
                } else {
                    Object val =
                        wd.getContext().getOptionalElement( "MYMW_" +
                                                            MiscUtilities.deleteWhiteSpaces( t.getBind().
                                                                                             substring( 2, t.getBind().length()-1 ) ) );

                    String value = TimefieldUtil.getTimeAsString( val, t );

                    if( TidMobileTag.isDefined( value ) )
                        wd.out.append( "<postfield name=\"" ).append( t.getId() + "_VAL" ).append( "\" value=\"" ).
                            append( value ).
                            append( "\"/>" );
                }

            }

        }

        // ------->>> End Timefield Iteration

        // ------->>> Begin TextArea Iteration

        for( int i=0; i < documentTag.getTextareasReferences().size(); i++ ) {

            // Textareas use the same three conditions and naming as entryfields: id plus "_VAL"
            // carrying $(id).
            TextareaTag t = (TextareaTag)documentTag.getTextareasReferences().get( i );

            if( t.isInheritedVisible( wd.getContext() ) &&
                ! t.getStyleValueAsBoolean( "disabled" ) &&
                mapDisplayedControls.containsKey( t.getId() ) )
                wd.out.append( "<postfield name=\"" ).append( t.getId() + "_VAL" ).
                    append( "\" value=\"$(" ).
                    append( t.getId() ).
                    append( ")\"/>" );

        }

        // ------->>> End TextArea Iteration

        // ------->>> Begin Select Iteration

        for( int i=0; i < documentTag.getSelectReferences().size(); i++ ) {

            // Select controls post $(id), which the option anchors in the select cards below set
            // with setvar.
            SelectTag t = (SelectTag)documentTag.getSelectReferences().get( i );

            // Selects have no disabled test; visibility and presence in the displayed-controls map
            // are enough.
            if( t.isInheritedVisible( wd.getContext() ) &&
                mapDisplayedControls.containsKey( t.getId() ) ) {
                wd.out.append( "<postfield name=\"" ).append( t.getId() + "_VAL" ).
                    append( "\" value=\"$(" ).
                    append( t.getId() ).
                    append( ")\"/>" );
            }

        }

        // ------->>> End Select Iteration

        wd.getContext().removeElement( "MYMW_WML_CNT_F_VLDTN" );

        // paragraph paging
        if( documentTag.getParPaginateReferences().size() > 0 ) {
            // Paragraph-paging postfields are written only when the document has
            // paragraph-paginate references. _P_nxtp is always 1, and the current and next control
            // and paragraph positions come from ControlPagPar in the context.
            wd.out.append( "<postfield name=\"" ).append( "_P_" ).append( "nxtp" ).append( "\" value=\"1\"/>" );
            wd.out.append( "<postfield name=\"" ).append( "_P_" ).append( "curct" ).append( "\" value=\"" ).
                append( Integer.toString( ControlPagPar.getCurrentControl( wd.getContext() ) ) ).append( "\"/>" );
            wd.out.append( "<postfield name=\"" ).append( "_P_" ).append( "curct_p" ).append( "\" value=\"" ).
                append( ControlPagPar.getCurrentParagraph( wd.getContext() ) ).append( "\"/>" );
            wd.out.append( "<postfield name=\"" ).append( "_P_" ).append( "nxtct" ).append( "\" value=\"" ).
                append( Integer.toString( ControlPagPar.getNextControl( wd.getContext() ) ) ).append( "\"/>" );
            wd.out.append( "<postfield name=\"" ).append( "_P_" ).append( "nxtct_p" ).append( "\" value=\"" ).
                append( ControlPagPar.getNextParagraph( wd.getContext() ) ).append( "\"/>" );
        }

        // Closes the hidden card, which must stay complete before the routing cards that jump to
        // it.
        wd.out.append( "</go></onevent></card>" );

        if( documentTag.getParPaginateReferences().size() > 0 ) {
            // Card "_MYMW__smt_npr" (two underscores, because "_MYMW_" is concatenated with
            // "_smt_npr") sets _C to "_smt_npr" and _E to "onsubmit" and then enters the hidden
            // card, which posts them.
            wd.out.append( "<card id=\"" ).append( "_MYMW_" ).append( "_smt_npr" ).
            append( "\"><onevent type=\"onenterforward\"><go href=\"#" ).append( "_MYMW_SUB_CD" ).append( "\">" ).
            append( "<setvar name=\"" ).append( "_C" ).append( "\" value=\"" ).
            append( "_smt_npr" ).append( "\"/>" ).
            append( "<setvar name=\"" ).append( "_E" ).append( "\" value=\"" ).
            append( "onsubmit" ).append( "\"/>" ).append( "</go></onevent></card>" );
        }
        
        // <submit> elements ->>> cards
        
        for( int i=0; i < documentTag.getSubmitsReferences().size(); i++ ) {

            // Each visible submit gets its own card. For a submit with id "ok" the card id is
            // "_MYMW_ok"; entering it sets _C="ok" and _E="onsubmit" and then goes to
            // #_MYMW_SUB_CD to post.
            SubmitTag s = (SubmitTag)documentTag.getSubmitsReferences().get( i );

            if( s.isInheritedVisible( wd.getContext() ) ) {

                wd.out.append( "<card id=\"" ).append( "_MYMW_" ).append( s.getId() ).
                append( "\"><onevent type=\"onenterforward\"><go href=\"#" ).append( "_MYMW_SUB_CD" ).append( "\">" ).
                append( "<setvar name=\"" ).append( "_C" ).append( "\" value=\"" ).
                append( s.getId() ).append( "\"/>" ).
                append( "<setvar name=\"" ).append( "_E" ).append( "\" value=\"" ).
                append( "onsubmit" ).append( "\"/>" ).append( "</go></onevent></card>" );

            }

        }

        // ------->>> Begin Select Iteration
        // <select> elements ->>> cards

        for( int i=0; i < documentTag.getSelectReferences().size(); i++ ) {

            // Each visible single-choice select gets a card with id "_sel_" plus its id, listing
            // options as anchors. The max-rows style is read for every select, including ones
            // skipped below.
            SelectTag t = (SelectTag)documentTag.getSelectReferences().get( i );
            int maxrows = t.getStyleValueAsInt( "max-rows" );

            // mapDisplayedControls still refers to the map read earlier, although its context
            // entry has been removed, so these checks still see the controls the body displayed.
            // Multiple selects get no card.
            if( t.isInheritedVisible( wd.getContext() ) &&
                mapDisplayedControls.containsKey( t.getId() ) &&
                ! t.getStyleValueAsBoolean( "multiple" ) ) {

                // An empty label falls back to the select id as the title; either way the title
                // goes through LiteralsManager.
                String title = t.getLabel();

                if( "".equals(title) )
                    title = t.getId();

                // Begin select card

                wd.out.append( "<card id=\"" ).append( "_sel_" ).append( t.getId() ).append( "\" " ).
                    append( " title=\"" ).append( LiteralsManager.getInstance().getLiteral( title, wd.getContext() ) ).
                    append( "\">" ).
                    append( "<do label=\"" ).append( LiteralsManager.getInstance().getLiteral( "Back", wd.getContext() ) ).
                    append( "\" type=\"options\" name=\"" ).append( t.getId() ).append( "\">" ).
                    append( "<go href=\"#" );

                // The return target is card "p_" plus the id of the grandparent if it is a panel,
                // otherwise "p_" plus the document root id. This needs both the parent and the
                // grandparent to be non-null.
                if( t.getParentTag().getParentTag().tm_tag == TidMobileTag.TAG_PANEL )
                    wd.out.append( "p_" ).
                        append( ( (PanelTag)t.getParentTag().getParentTag() ).getId() );
                else
                    wd.out.append( "p_" ).
                        append( t.getDocumentRoot().getId() );
                
                wd.out.append( "\" />" ).append( "</do>" );

                String align = t.getStyleValue( "align" );

                boolean ACCESS_KEY_SUPPORT = ContextUtil.getUserDeviceCapabilityAsBoolean( "accesskeySupport",
                                                                                           wd.getContext() );
                // Access keys run 1 to 9 and then 0 for the tenth option (10 % 10 = 0); from the
                // eleventh written option on, no key or number prefix is emitted.
                int access_key = 1; // Used with the modulus 10 of the result to know in each moment the key to use.

                List options[] = wd.getSelectOptions( t );
                int totalOptions = SelectTag.getNumberOfOptions( wd, t );

                if( t.isStyle( "dummy-option" ) )
                    totalOptions--;

                // A select counts as empty when it has no option list or only one option with an
                // empty value; no options and no opening paragraph are written then.
                if( options[0] == null ||
                    ( options[0].size() == 1  &&
                      ((OptionTag)options[0].get(0)).getValue().equals( "" ) ) ) {
                    // nothing - empty select
                } else {

                    // When paginated, the previous-page link sits in its own left-aligned
                    // paragraph.
                    if( t.isPaginate() )
                        wd.out.append( "<p align=\"left\">" );

                    // Write Previous Page option if appropriate.
                    if( ControlPage.previousPageExists( wd.getContext(), t.getId(), t.isPaginate() ) ) {
                        // The previous-page link posts _C as the select id and _E as "_e_ppg"
                        // through the document URL; the same label is used as title and link text.
                        wd.out.append( "<small><a title=\"" ).append( DocumentUtil.getPreviousLabel( wd ) ).
                            append( "\" href=\"" );

                        Map params = new HashMap();
                        params.put( "_C", t.getId() );
                        params.put( "_E", "_e_ppg" );

                        wd.out.append( WriterUtil.getURL( wd, params ) ).
                            append( "\">" ).
                            append( DocumentUtil.getPreviousLabel( wd ) ).
                            append( "</a></small>" );
                    }
                    
                    if( t.isPaginate() )
                        wd.out.append( "</p>" );

                    // Options sit in one nowrap paragraph aligned by the "align" style, defaulting
                    // to "left".
                    wd.out.append( "<p mode=\"nowrap\" " ).append( "align=\"" );
                    if( align != null )
                        wd.out.append( align );
                    else
                        wd.out.append( "left" );

                    wd.out.append("\">");

                    // With "dummy-option" the first option is skipped, and the page window below
                    // is shifted by one. For first and last row indexes 0 and 4, options 1 to 5
                    // are written.
                    int index = 0;
                    if( t.isStyle( "dummy-option" ) )
                        index = 1;

                    for( int k=index; k < options[0].size(); k++ ) {

                        // The page window is taken from ControlPage on each iteration using the
                        // select id, paginate flag, option count and max-rows.
                        if( k >= ControlPage.getFirstRowIndex( wd.getContext(), t.getId(), t.isPaginate(), options[0].size(), maxrows ) + index &&
                            k <= ControlPage.getLastRowIndex( wd.getContext(), t.getId(), t.isPaginate(), options[0].size(), maxrows ) + index ) {
                            // Write this option in this page

                            OptionTag option = (OptionTag)options[0].get( k );

                            // Options with an empty value are never written and do not use up an
                            // access key.
                            if( ! option.getValue().equals( "" ) ) {

                                // With access-key support each written option gets a visible digit
                                // prefix such as "1." that matches its accesskey attribute.
                                if( ACCESS_KEY_SUPPORT && access_key <= 10 )
                                    wd.out.append( Integer.toString( access_key % 10 ) ).append( "." );

                                wd.out.append( "<anchor"  );

                                if( ACCESS_KEY_SUPPORT && access_key <= 10 )
                                    wd.out.append( " accesskey=\"" ).append( Integer.toString( access_key % 10 ) ).
                                        append( "\"" );

                                wd.out.append( ">" );

                                // The option text is the anchor label and later also the value of
                                // the id plus "_sel" variable.
                                option.putText( wd );

                                // Choosing an option returns to the same panel or document card
                                // chosen for the Back action.
                                wd.out.append( "<go href=\"#" );

                                if( t.getParentTag().getParentTag().tm_tag == TidMobileTag.TAG_PANEL )
                                    wd.out.append( "p_" ).
                                        append( ( (PanelTag)t.getParentTag().getParentTag() ).getId() );
                                else
                                    wd.out.append( "p_" ).
                                        append( t.getDocumentRoot().getId() );

                                wd.out.append( "\">" ).
                                    append( "<setvar name=\"" ).
                                    append( t.getId() ).
                                    append( "\" value=\"" );

                                // The select variable receives the option value, which the hidden
                                // card later posts as $(id) in the id plus "_VAL" postfield.
                                wd.writeText( option.getValue() );

                                wd.out.append( "\"/>" ).
                                    append( "<setvar name=\"" ).
                                    append( t.getId() ).
                                    append( "_sel\" value=\"" );

                                option.putText( wd );

                                // A line break follows each option except the last one in the
                                // current page window and the last option of the list.
                                wd.out.append( "\"/>" ).
                                    append( "</go>" ).
                                    append( "</anchor>" );

                                // if this is not the last element in this page
                                if( k < ControlPage.getLastRowIndex( wd.getContext(), t.getId(), t.isPaginate(), options[0].size(), maxrows ) + index &&
                                    k < options[0].size() - 1 )
                                    BrWriter.wml_1( wd, BrTag.getPlainInstance() );

                                // Increase access_key if access_key support
                                access_key++;

                            }

                        }

                    }

                }
                

                // Closes the options paragraph before the next-page link is written.
                wd.out.append( "</p>" );

                if( t.isPaginate() )
                    wd.out.append( "<p align=\"left\">" );

                // Write Next Page option if appropriate.
                if( options[0] != null && ControlPage.nextPageExists( wd.getContext(), t.getId(), t.isPaginate(), options[0].size(), t.getNumberOfStaticOptions(), t.getOptionsbind(), t.getKeymember(), maxrows ) ) {
                    // The next-page link is written only when an option list exists and
                    // ControlPage reports a further page; it posts _C as the select id and _E as
                    // "_e_npg".
                    wd.out.append( "<small><a title=\"" ).append( DocumentUtil.getNextLabel( wd ) ).
                        append( "\" " ).append( "href=\"" );

                    Map params = new HashMap();
                    params.put( "_C", t.getId() );
                    params.put( "_E", "_e_npg" );

                    wd.out.append( WriterUtil.getURL( wd, params ) ).
                        append( "\">" ).
                        append( DocumentUtil.getNextLabel( wd ) ).
                        append( "</a></small>" );
                }

                if( t.isPaginate() )
                    wd.out.append( "</p>" );

                // End select card
                wd.out.append( "</card>" );

            }
        }
        // ------->>> End Select Iteration

        if( documentTag.isReset() ) {
            // The reset card clears the WML variables of each displayed, enabled entryfield and
            // textarea on entry and then returns to the previous card. Date, time and select
            // values are not cleared.
            wd.out.append( "<card id=\"" ).append( "_MYMW_reset" ).
            append( "\">" ).
            append( "<onevent type=\"onenterforward\"><prev>" );

            // Uses the same three conditions as the entryfield postfields, so only fields that
            // were posted are reset.
            for( int i=0; i < documentTag.getEntryfieldsReferences().size(); i++ ) {

                EntryfieldTag t = (EntryfieldTag)documentTag.getEntryfieldsReferences().get( i );

                if( t.isInheritedVisible( wd.getContext() ) &&
                    ! t.getStyleValueAsBoolean( "disabled" ) &&
                    mapDisplayedControls.containsKey( t.getId() ) )

                    wd.out.append( "<setvar name=\"" ).append( t.getId() ).
                        append( "\" value=\"\"/>" );

            }

            // Textareas are cleared under the same conditions as entryfields.
            for( int i=0; i < documentTag.getTextareasReferences().size(); i++ ) {

                TextareaTag t = (TextareaTag)documentTag.getTextareasReferences().get( i );

                if( t.isInheritedVisible( wd.getContext() ) &&
                    ! t.getStyleValueAsBoolean( "disabled" ) &&
                    mapDisplayedControls.containsKey( t.getId() ) )

                    wd.out.append( "<setvar name=\"" ).append( t.getId() ).
                        append( "\" value=\"\"/>" );

            }

            // Closes the prev task and the reset card.
            wd.out.append( "</prev></onevent></card>" );
        }

        // The deck closes only after every routing, select and reset card has been written.
        wd.out.append( "</wml>" );

    }

}
