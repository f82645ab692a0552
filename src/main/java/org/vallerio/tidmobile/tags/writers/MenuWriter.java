/*
 * Renders a menu tag, whose entries are link tags, as markup for WML devices (wml_1), XHTML/MP
 * devices (xhtml_mp) and i-mode devices (html_wi_imode). Each public entry point first checks
 * visibility and fetches the links through MenuTag.getLinksFromContext. It then prints the title
 * through MenuUtil and either hands off to MenuUtil's combo rendering or writes the links itself.
 * xhtml_mp picks putMenuTableXhtml or putMenuWithoutTableXhtml from the rendersTablesForLayout
 * capability, and html_wi_imode uses putMenuImode. All markup goes to the shared wd.out writer,
 * whose line counter is bumped after rows, list items or breaks. Pagination is built around the
 * links: with pagination-type pagingheader, a header is placed before or after the menu; otherwise
 * previous and next links are placed inside it, and a running contRow counter supplies access key
 * digits and the parity for alternating row colours.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.EntryfieldTag;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LinkTag;
import org.vallerio.tidmobile.tags.MenuTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.LinkUtil;
import org.vallerio.tidmobile.tags.writers.common.MenuUtil;
import org.vallerio.tidmobile.tags.writers.common.PaginationHeaderUtil;
import org.vallerio.tidmobile.tags.writers.common.SelectUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * This class puts the menu information into the corresponding page sent to the user agent.
 */
public class MenuWriter {

    /**
     * Method to put the menu information into the page sent to WAP 1.3 user agents.
     *
     * @param wd            The context for data writing
     * @param menuTag       The tag object associated to the menu to write in the page.
     * @param incNumLines   True if the number of output lines must be incremented them. It can be already
     *                      incremented by other writers calls.
     * @throws IOException  If an input-output error occurs
     */
    public static void wml_1(final WriterData wd, final MenuTag menuTag, final boolean incNumLines) throws IOException {
        // Nothing is written for an invisible menu; visibility is evaluated against the request
        // context carried by wd.
        if (menuTag.isVisible(wd.getContext())) {

            // The two false flags are passed unchanged to MenuTag.getLinksFromContext; a null or
            // empty result makes the method write nothing at all, not even the title.
            List linkSet = MenuTag.getLinksFromContext(wd, menuTag, false, false);
            // max-rows is read once from the style and reused for isPaging and nextPageExists, so
            // both paging decisions use the same limit.
            int maxrows = menuTag.getStyleValueAsInt("max-rows");

            if (menuTag != null && linkSet != null && linkSet.size() > 0) {

                // Title
                MenuUtil.printTitle(wd, menuTag);

                // For menus chained disabled, we want/need to print just the value of the variable
                if (menuTag.isChainedMenuDisabled()) {
                    Object selectBind;

                    // The bind is evaluated as an EL expression against the context; any exception
                    // leaves selectBind null, which is then handed to SelectUtil.getSelectedByBind
                    // instead of aborting the page.
                    try {
                        selectBind = InternalContextUtil.getELObject(menuTag.getBind(), wd.getContext());
                    } catch (Exception e) {
                        selectBind = null;
                    }

                    String selectedByBind[] = SelectUtil.getSelectedByBind(selectBind);

                    // Bye bye select/option elements, here comes the unique and gentle entryfield
                    EntryfieldTag entry = new EntryfieldTag(menuTag.getId());
                    // Only the first selected value is shown; an empty array leaves the entry
                    // field without a preset value.
                    if (selectedByBind.length > 0) {
                        entry.setValue(selectedByBind[0]);
                    }
                    // The replacement field reuses the menu id and bind, so it names the same
                    // variable, and is marked disabled with display-as simulated-disabled. It is
                    // written by EntryfieldTag's own WML writer, so this branch emits no option or
                    // anchor markup.
                    entry.setBind(menuTag.getBind());
                    entry.setStyleValue("disabled", true);
                    entry.setStyleValue("display-as", "simulated-disabled");
                    entry.write_wml_1(wd);

                } else {

                    // Check if we show the menu the good (and old) way (as a set of anchors)
                    // or a modern way: as a select element
                    boolean SHOW_MENU_AS_SELECT =
                        ContextUtil.getUserDeviceCapabilityAsBoolean(
                                "menuWithSelectElementRecommended",
                                wd.getContext());

                    // Openwave extensions only matter in select mode, where they allow an image to
                    // be placed before an option label.
                    boolean OPWV_EXTENSIONS =
                        ContextUtil.getUserDeviceCapabilityAsBoolean(
                                "openWaveExtensionsWmlSupport",
                                wd.getContext());

                    // When true and the layout is not horizontal, a plain br follows each anchor
                    // item; otherwise anchors stay on one line separated by spaces.
                    boolean BREAK_LIST_WITH_BR =
                        ContextUtil.getUserDeviceCapabilityAsBoolean("breakListOfLinksWithBrElementRecommended",
                                wd.getContext());

                    // With access key support, the previous and next anchors get a visible digit
                    // prefix, and that digit is also passed as their access key, while contRow is
                    // at most 10.
                    boolean ACCESS_KEY_SUPPORT =
                        ContextUtil.getUserDeviceCapabilityAsBoolean("accesskeySupport",
                                wd.getContext());

                    // pagination-type pagingheader replaces the inline previous and next entries
                    // with a header block placed by page-position; any other value keeps the
                    // inline entries.
                    boolean pagingHeader = "pagingheader".equals(menuTag.getStyleValue("pagination-type"));
                    // totalSize, numStaticsItems and maxrows are passed together to every
                    // PaginationHeaderUtil call below, so the header, previous and next decisions
                    // all work from the same figures.
                    int totalSize = MenuTag.getNumberOfLinks(wd, menuTag);

                    boolean headerTop = "top".equals(menuTag.getStyleValue("page-position"));

                    // Estalecemos el numero de Static Items
                    final int numStaticsItems = menuTag.getNumberOfStaticItems(wd);

                    // Print paging header menu (pagingheader)
                    // The header pagination is put only if there are enough elements in the menu
                    boolean isPaging = PaginationHeaderUtil.isPaging(wd.getContext(), menuTag.getId(), menuTag.isPaginate(),
                            numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), totalSize, maxrows);

                    // The header goes above the menu only when paging is active, header mode is
                    // selected and page-position is top; the mirror check at the end writes it
                    // below for any other page-position.
                    if (isPaging && pagingHeader && headerTop) {
                        PaginationHeaderUtil.putPaginationHeaderWml_1(wd, menuTag, menuTag.getId(), menuTag.isPaginate(),
                                totalSize, numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), maxrows);
                    }

                    // Let's start with the show
                    if (SHOW_MENU_AS_SELECT) {
                        // In select mode every entry, including the previous and next ones,
                        // becomes an option of this single select, which is closed after the
                        // next-page entry.
                        wd.out.append("<select>");
                    }

                    // contRow numbers written entries from 1, and its value modulo 10 serves as
                    // the access key digit. The previous entry also advances it: with a previous
                    // entry, that entry takes 1 and the first menu link takes 2.
                    int contRow = 1;

                    // First item in the list - preview page button
                    if (!pagingHeader && PaginationHeaderUtil.previousPageExists(wd.getContext(), menuTag.getId(), menuTag.isPaginate())) {

                        // This entry is written only in inline mode, and only when
                        // PaginationHeaderUtil reports a previous page for this menu id.
                        if (SHOW_MENU_AS_SELECT) {
                            // Put it as an option element
                            Map params = new HashMap ();
                            // The option URL is built by WriterUtil.getURL from a map holding the
                            // menu id under _C and a fixed _E value, instead of going through
                            // putPreviousLink as the anchor branch does.
                            params.put("_C", menuTag.getId());
                            params.put("_E", "_e_ppg");
                            wd.out.append("<option onpick=\"")
                                 .append(WriterUtil.getURL(wd, params))
                                 .append("\">")
                                 .append(PaginationHeaderUtil.getPreviousLabel(wd));
                            wd.out.append("</option>");
                        } else {
                            // Print as a common anchor
                            if (ACCESS_KEY_SUPPORT && contRow <= 10) {
                                // The digit and dot are printed as plain text and the same digit
                                // is passed to putPreviousLink; contRow 1 prints 1., and contRow
                                // 10 would print 0.
                                wd.out.append(Integer.toString(contRow % 10)).append(".");
                                PaginationHeaderUtil.putPreviousLink(wd, menuTag, menuTag.getId(), Integer.toString(contRow % 10));
                            } else {
                                PaginationHeaderUtil.putPreviousLink(wd, menuTag, menuTag.getId(), null);
                            }

                            // Break
                            if (!"horizontal".equals(menuTag.getLayout()) && BREAK_LIST_WITH_BR) {
                                // incNumLines lets a caller whose own writers already count these
                                // lines skip counting the br a second time.
                                BrWriter.wml_1(wd, BrTag.getPlainInstance());
                                if (incNumLines) { wd.out.incLines(); }
                            }
                        }

                        contRow ++;
                    }

                    // showSeparator is true only for horizontal layouts with show-menu-separator
                    // set; the separator text always comes from menu-separator-char-vertical.
                    boolean isHorizontal = "horizontal".equals(menuTag.getLayout());
                    boolean showSeparator = isHorizontal && menuTag.getStyleValueAsBoolean("show-menu-separator");
                    String separator = menuTag.getStyleValue("menu-separator-char-vertical");

                    int size = linkSet.size();

                    for (int i=0; i < size; i++) {
                        LinkTag link = (LinkTag)linkSet.get(i);
                        // Invisible links are skipped entirely and do not advance contRow, so
                        // access key digits stay consecutive among the visible entries.
                        if (link.isVisible(wd.getContext())) {

                            if (SHOW_MENU_AS_SELECT) {
                                // Create an option child-element
                                wd.out.append("<option onpick=\"");
                                // Option target precedence: an explicit href on the link comes
                                // first, then the chained-menu URL, then the ordinary menu link
                                // URL built by LinkUtil.
                                if (TidMobileTag.isDefined(link.getHref())) {
                                    link.putHref(wd);
                                } else if (menuTag.isChainedMenu()) {
                                    wd.out.append(LinkUtil.getChainedMenuLinkURL(wd, link));
                                } else {
                                    wd.out.append(LinkUtil.getMenuLinkURL(wd, link));
                                }
                                wd.out.append("\">");

                                // Check if the option has its own image (added by openwave extensions)
                                String localsrc = link.getStyleValue("localsrc");
                                // An image is placed inside the option only with Openwave
                                // extensions and when the link has a resourceid, a localsrc style
                                // or a src. The first of these that is defined, checked in that
                                // order, is copied onto the image obtained from LinkUtil.getImage.
                                if (OPWV_EXTENSIONS && (TidMobileTag.isDefined(link.getResourceid()) ||
                                                        TidMobileTag.isDefined(localsrc) ||
                                                        TidMobileTag.isDefined(link.getSrc()))) {

                                    ImageTag image = LinkUtil.getImage(link);
                                    if (TidMobileTag.isDefined(link.getResourceid())) {
                                        image.setResourceid(link.getResourceid());
                                    } else if (TidMobileTag.isDefined(localsrc)) {
                                        image.setStyleValue("localsrc", localsrc);
                                    } else {
                                        image.setSrc(link.getSrc());
                                    }

                                    ImageWriter.wml_1(wd, image);
                                }

                                // Put option label (and don't forget to close the element)
                                link.getLabelTag().putText(wd);
                                wd.out.append("</option>");
                            } else {
                                // Let the LinkWriter do the hard job
                                LinkWriter.wml_1(wd, link, contRow % 10);

                                // The three standard ways of putting menu items separator:
                                // 1- Breaking line (with the <br/>)
                                // 2- Show a vertical bar between the elements
                                // 3- No separator is shown
                                if (!"horizontal".equals(menuTag.getLayout()) && BREAK_LIST_WITH_BR) {
                                    // Vertical layouts on devices that recommend it get a br after
                                    // each anchor; otherwise a horizontal menu with separators
                                    // gets the separator between anchors.
                                    BrWriter.wml_1(wd, BrTag.getPlainInstance());
                                    if (incNumLines) { wd.out.incLines(); }
                                } else if (showSeparator && i < size - 1) {
                                    // The separator is left out after the last element of linkSet;
                                    // with three links it appears twice, after the first and after
                                    // the second.
                                    wd.out.append(" ")
                                          .append(separator);
                                }
                                // A space follows every anchor in this branch, whether or not a br
                                // or separator was written.
                                wd.out.append(" ");
                            }

                            // Only links that passed the visibility check reach this increment.
                            contRow ++;
                        }
                    }

                    // Link for the next page
                    if (!pagingHeader &&
                            PaginationHeaderUtil.nextPageExists(wd.getContext(), menuTag.getId(), menuTag.isPaginate(),
                                    numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), totalSize, maxrows)) {

                        // The next entry mirrors the previous one. For example, with a previous
                        // entry and eight visible links, contRow is 10 here and the next anchor
                        // gets the digit 0.
                        if (SHOW_MENU_AS_SELECT) {
                            Map params = new HashMap ();
                            params.put("_C", menuTag.getId());
                            params.put("_E", "_e_npg");
                            wd.out.append("<option onpick=\"")
                                 .append(WriterUtil.getURL(wd, params))
                                 .append("\">")
                                 .append(PaginationHeaderUtil.getNextLabel(wd));
                            wd.out.append("</option>");
                        } else if (ACCESS_KEY_SUPPORT && contRow <= 10) {
                            wd.out.append(Integer.toString(contRow % 10)).append(".");
                            PaginationHeaderUtil.putNextLink(wd, menuTag, menuTag.getId(), Integer.toString(contRow % 10));
                        } else {
                            PaginationHeaderUtil.putNextLink(wd, menuTag, menuTag.getId(), null);
                        }

                        contRow ++;
                    }

                    // Place select end-tag if needed
                    if (SHOW_MENU_AS_SELECT) {
                        // The select is closed before the bottom header is written, so the header
                        // stays outside the select.
                        wd.out.append("</select>");
                    }

                    // The bottom header is written when paging is active in header mode and
                    // page-position is anything other than top.
                    if (isPaging && pagingHeader && !headerTop) {
                        PaginationHeaderUtil.putPaginationHeaderWml_1(wd, menuTag, menuTag.getId(), menuTag.isPaginate(),
                                totalSize, numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), maxrows);
                    }
                }
            }
        }
    }

    /**
     * Method to put the menu information into the page sent to XHTML/MP user agents.
     *
     * @param wd            The context for data writing
     * @param menuTag       The tag object associated to the menu to write in the page.
     * @throws IOException  If an input-output error occurs
     */
    public static void xhtml_mp(final WriterData wd, final MenuTag menuTag) throws IOException{
        // Same visibility and non-empty link checks as wml_1, followed by optional colour
        // resolution and a choice of layout helper.
        if (menuTag.isVisible(wd.getContext())) {

            List linkSet = MenuTag.getLinksFromContext(wd, menuTag, false, false);

            if (menuTag!=null && linkSet!=null && linkSet.size()>0) {

                // Title
                if (!MenuUtil.isHidden(wd, menuTag)) {
                    // Unlike the WML and i-mode writers, the title is skipped when
                    // MenuUtil.isHidden reports the menu as hidden.
                    MenuUtil.printTitle(wd, menuTag);
                }

                // With colored set, rows alternate between two background and foreground pairs.
                // When colored is false, all four values stay null; both helpers read them only
                // when isColored is true.
                boolean isColored = menuTag.getStyleValueAsBoolean("colored");
                String bgcolor1 = null, bgcolor2 = null, color1 = null, color2 = null;
                if(isColored){

                    bgcolor1 = menuTag.getStyleValue("background-color1");
                    color1 = menuTag.getStyleValue("color1");

                    // This attributes are only defined if they have some value
                    if (bgcolor1 == null) {
                        // The device capability supplies the first background only when the style
                        // leaves it unset; an empty string is the last resort.
                        bgcolor1 = ContextUtil.getUserDeviceCapability("readableBackgroundColor1",
                                                               wd.getContext());
                    }

                    // If they are null, menu links colors will look like links color
                    if (bgcolor1 == null) {
                        bgcolor1 = "";
                    }

                    if (color1 == null) {
                        color1 = "";
                    }

                    // The second pair is resolved the same way and is used for rows where contRow
                    // is even; the first pair is used where it is odd.
                    bgcolor2 = menuTag.getStyleValue("background-color2");
                    color2 = menuTag.getStyleValue("color2");

                    if (bgcolor2 == null) {
                        bgcolor2 = ContextUtil.getUserDeviceCapability("readableBackgroundColor2",
                                                               wd.getContext());
                    }

                    if (bgcolor2 == null) {
                        bgcolor2 = "";
                    }

                    if (color2 == null) {
                        color2 = "";
                    }
                }

                // contRow starts at 1 and is passed by value, so each helper keeps its own running
                // copy.
                int contRow = 1;
                // display-as chooses the rendering: combo and combo-button go to MenuUtil.
                // Otherwise a table is used when the device renders tables for layout and the menu
                // is not horizontal, and plain div and list markup in every other case.
                String display_as = menuTag.getStyleValue("display-as");

                if ("combo".equals(display_as)) {

                    // A data binding error is logged, not propagated. The menu is left out and the
                    // rest of the page is still written.
                    try {
                        MenuUtil.putMenuAsCombo(wd, menuTag, false);
                    } catch (DynPresException e) {
                        // Data binding error
                        Logger.getLogger(MenuWriter.class.getName()).error(e.getMessage(), e);
                    }

                } else if ("combo-button".equals(display_as)) {

                    // Binding errors are handled as in the combo case: they are logged, and only
                    // this menu is left out.
                    try {
                        MenuUtil.putMenuAsComboButton(wd, menuTag);
                    } catch (DynPresException e) {
                        // Data binding error
                        Logger.getLogger(MenuWriter.class.getName()).error(e.getMessage(), e);
                    }

                } else if (ContextUtil.getUserDeviceCapabilityAsBoolean(
                        "rendersTablesForLayout", wd.getContext())
                        && !"horizontal".equals(menuTag.getLayout())) {

                    // Place menu links but always inside a table
                    putMenuTableXhtml(wd, menuTag, bgcolor1, bgcolor2, color1,
                            color2, isColored, linkSet, contRow);

                } else {

                    // Place menu links but no table will be used to display them
                    putMenuWithoutTableXhtml(wd, menuTag, bgcolor1, bgcolor2, color1, color2, isColored, linkSet,
                            contRow);
                }
            }
        }
    }

    /**
     * Method to put the menu information into the page sent to i-mode user agents.
     *
     * @param wd            The context for data writing
     * @param menuTag       The tag object associated to the menu to write in the page.
     * @throws IOException  If an input-output error occurs
     */
    public static void html_wi_imode(final WriterData wd, final MenuTag menuTag) throws IOException{
        // Same flow as xhtml_mp but with no colours and no table option: the title is printed
        // unconditionally, combo modes go to MenuUtil, and everything else goes to putMenuImode.
        if (menuTag.isVisible(wd.getContext())) {

            List linkSet = MenuTag.getLinksFromContext(wd, menuTag, false, false);

            if (menuTag!=null && linkSet!=null && linkSet.size()>0) {

                // Title
                MenuUtil.printTitle(wd, menuTag);

                int contRow = 1;
                String display_as = menuTag.getStyleValue("display-as");

                if ("combo".equals(display_as)) {

                    // A binding error is logged and the menu omitted, so the rest of the page is
                    // still written.
                    try {
                        MenuUtil.putMenuAsCombo(wd, menuTag, false);
                    } catch (DynPresException e) {
                        // Data binding error
                        Logger.getLogger(MenuWriter.class.getName()).error(e.getMessage(), e);
                    }

                } else if ("combo-button".equals(display_as)) {

                    try {
                        MenuUtil.putMenuAsComboButton(wd, menuTag);
                    } catch (DynPresException e) {
                        // Data binding error
                        Logger.getLogger(MenuWriter.class.getName()).error(e.getMessage(), e);
                    }

                } else {

                    // Place menu links
                    putMenuImode(wd, menuTag, linkSet, contRow);
                }
            }
        }
    }

    /**
     * Writes an i-mode menu inside a div, with the same header or inline previous and next links
     * as the other writers. Grid layouts break after every getCols() links; other layouts use ul
     * or ol items. Ordered menus on devices with chtmlDisplayAccesskey or emoji get a br per item
     * instead of list markup, and emoji devices without chtmlDisplayAccesskey get a keypad emoji
     * before each of the first digits.
     */
    private static void putMenuImode(final WriterData wd, final MenuTag menuTag, final List linkSet, int contRow)
            throws IOException {
        // imode_region stays null unless the device supports emoji; it is read only when an emoji
        // is chosen.
        String imode_region = null;
        int maxrows = menuTag.getStyleValueAsInt("max-rows");
        boolean pagingHeader = "pagingheader".equals(menuTag.getStyleValue("pagination-type"));
        int totalSize = MenuTag.getNumberOfLinks(wd, menuTag);

        final int numStaticsItems = menuTag.getNumberOfStaticItems(wd);

        boolean isPaging = PaginationHeaderUtil.isPaging(wd.getContext(), menuTag.getId(), menuTag.isPaginate(),
                numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), totalSize, maxrows);

        boolean headerTop = "top".equals(menuTag.getStyleValue("page-position"));

        if (isPaging && pagingHeader && headerTop) {
            PaginationHeaderUtil.putPaginationHeaderHtml_wi_imode(wd, menuTag, menuTag.getId(), menuTag.isPaginate(), totalSize,
                    numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), maxrows);
        }

        // The align and optional bgcolor attributes share the quote opened here, which is closed
        // after the if; the colour goes through MiscUtilities.rgbToHex.
        wd.out.append("<div align=\"").append(menuTag.getAlign());
        String bgc = menuTag.getStyleValue("background-color");
        if (TidMobileTag.isDefined(bgc)) {
            wd.out.append("\" bgcolor=\"").append(MiscUtilities.rgbToHex(bgc));
        }
        wd.out.append("\">");

        // If necessary place a link to the previous list of items
        if (!pagingHeader && PaginationHeaderUtil.previousPageExists(wd.getContext(), menuTag.getId(),
                menuTag.isPaginate())) {
            PaginationHeaderUtil.putPreviousLink(wd, menuTag, menuTag.getId(), null);

            // Let's break it
            if (!"horizontal".equals(menuTag.getLayout())) {
                BrWriter.html_wi_imode(wd, BrTag.getPlainInstance());
                // Unlike wml_1, the line counter is incremented here without any caller flag.
                wd.out.incLines();
            }
        }

        // rows counts the grid rows started in the loop; it feeds
        // getItemsDisplayedForMenuLayoutGrid when deciding whether to write the next link.
        int rows = 0;
        boolean isHorizontal = "horizontal".equals(menuTag.getLayout());
        boolean showSeparator = isHorizontal && menuTag.getStyleValueAsBoolean("show-menu-separator");
        String separator = menuTag.getStyleValue("menu-separator-char-vertical");
        // The region is looked up only for emoji devices, because getEmoji is reached only on
        // those devices.
        if (ContextUtil.getUserDeviceCapabilityAsBoolean("emoji", wd.getContext()))
            imode_region = ContextUtil.getUserDeviceCapability("imodeRegion", wd.getContext());

        int size = linkSet.size();
        for (int i = 0; i < size ; i++) {
            LinkTag link = (LinkTag) linkSet.get(i);
            if (link.isVisible(wd.getContext())) {
                if (menuTag.getLayout() != null && "grid".equals(menuTag.getLayout())) {
                    // A grid row starts whenever contRow - 1 is a multiple of getCols(); with 3
                    // columns, contRow 1, 4 and 7 start rows.
                    if (((contRow - 1) % menuTag.getCols()) == 0) {
                        rows++;
                    }

                    // Here the previous link does not advance contRow, so with a previous link the
                    // first menu link gets the digit 0 and the second gets 1; without one, the
                    // first gets 1.
                    if (!pagingHeader && PaginationHeaderUtil.previousPageExists(wd.getContext(), menuTag.getId(),
                            menuTag.isPaginate())) {
                        LinkWriter.html_wi_imode(wd, link, (contRow - 1) % 10);
                    } else {
                        LinkWriter.html_wi_imode(wd, link, contRow % 10);
                    }
                    wd.out.append(" ");

                    contRow++;
                    // contRow is advanced before the check, so the br follows the last link of a
                    // full row: with 3 columns, the third link raises contRow to 4, and (4 - 1) %
                    // 3 is 0.
                    if (((contRow - 1) % menuTag.getCols()) == 0) {
                        BrWriter.html_wi_imode(wd, BrTag.getPlainInstance());
                    }
                } else {
                    // The list is opened only while handling index 0 of linkSet. That happens only
                    // if that element is visible, has no resourceid and the layout is not
                    // horizontal.
                    if (i == 0) {
                        if (!TidMobileTag.isDefined(link.getResourceid())
                                && !isHorizontal) {
                            // Para dispositivo i-mode
                            if (menuTag.getStyleValueAsBoolean("ordered-list")) {
                                    // An ol is used only on devices with neither
                                    // chtmlDisplayAccesskey nor emoji; on those devices the
                                    // numbering comes from access key display or emoji, and each
                                    // item ends with a br instead.
                                    if (!ContextUtil
                                            .getUserDeviceCapabilityAsBoolean(
                                                    "chtmlDisplayAccesskey",
                                                    wd.getContext())
                                            && !ContextUtil
                                                    .getUserDeviceCapabilityAsBoolean(
                                                            "emoji",
                                                            wd.getContext())) {

                                        wd.out.append("<ol>");
                                    }

                            } else {
                                wd.out.append("<ul>");
                            }
                        }

                    }

                    // ordered is read for each link and governs the opening markup, the emoji, the
                    // closing tags and the br below.
                    boolean ordered = menuTag
                            .getStyleValueAsBoolean("ordered-list");

                    // Per-item list markup applies only to links without a resourceid in layouts
                    // that are not horizontal.
                    if (!TidMobileTag.isDefined(link.getResourceid()) && !isHorizontal) {

                        if (ordered) {
                            if (!ContextUtil.getUserDeviceCapabilityAsBoolean(
                                    "chtmlDisplayAccesskey", wd.getContext())) {
                                if (!ContextUtil
                                        .getUserDeviceCapabilityAsBoolean(
                                                "emoji", wd.getContext()))
                                    wd.out.append("<li>");
                                else {
                                    String emoticon = null;
                                    String keyDigit = null;
                                    // With an inline previous link, the emoji digit is contRow -
                                    // 1, matching the access key passed to LinkWriter; without one
                                    // it is contRow. Without a previous link, items at contRow 1
                                    // to 9 get emojis 1 to 9 and later items get none; with one,
                                    // the digits run from 0 to 9.
                                    if (!pagingHeader
                                            && PaginationHeaderUtil
                                                    .previousPageExists(wd
                                                            .getContext(), menuTag
                                                            .getId(), menuTag
                                                            .isPaginate())) {
                                        if ((contRow - 1) < 10) {
                                            keyDigit = Integer
                                                    .toString((contRow - 1) % 10);
                                            emoticon = MiscUtilities.getEmoji(
                                                    keyDigit, imode_region);
                                            wd.out.append(emoticon).append(" ");
                                        }

                                    }

                                    else {
                                        if ((contRow) < 10) {
                                            keyDigit = Integer.toString(contRow % 10);
                                            emoticon = MiscUtilities.getEmoji(
                                                    keyDigit, imode_region);
                                            wd.out.append(emoticon).append(" ");
                                        }
                                    }

                                }
                            }
                        } else {
                            wd.out.append("<li>");
                        }
                    }

                    // Link
                    if (!pagingHeader
                            && PaginationHeaderUtil.previousPageExists(wd
                                    .getContext(), menuTag.getId(), menuTag
                                    .isPaginate())) {

                        // The access key digit follows the same shift as in the grid branch.
                        LinkWriter.html_wi_imode(wd, link, (contRow - 1) % 10);
                    } else
                        LinkWriter.html_wi_imode(wd, link, contRow % 10);

                    // Acaba
                    if (!TidMobileTag.isDefined(link.getResourceid())
                            && !isHorizontal) {

                        // The closing li mirrors the opening: it is written for unordered lists
                        // and for ordered lists on devices lacking both capabilities, and each
                        // closing tag is counted as a line.
                        if (ordered) {
                            // Para dispositivo i-mode
                            if (!ContextUtil.getUserDeviceCapabilityAsBoolean(
                                    "chtmlDisplayAccesskey", wd.getContext())) {
                                // Para dispositivo i-mode
                                if (!ContextUtil.getUserDeviceCapabilityAsBoolean(
                                                "emoji", wd.getContext())) {
                                    wd.out.append("</li>");
                                    wd.out.incLines();
                                }
                            }
                        } else {
                            wd.out.append("</li>");
                            wd.out.incLines();
                        }
                    }


                    // Horizontal menus with separators get space, separator, space between
                    // elements of linkSet; all other cases get a single space.
                    if (showSeparator && i < (size - 1)) {
                        wd.out.append(" ")
                              .append(separator)
                              .append(" ");
                    } else {
                        wd.out.append(" ");
                    }
                    contRow++;

                    // Para dispositivo i-mode
                    if (!"horizontal".equals(menuTag.getLayout())) {
                        // A br, not counted as a line, follows each non-horizontal item that is
                        // not wrapped in an li closed above. This covers ordered items on devices
                        // with chtmlDisplayAccesskey or emoji, and any link carrying a resourceid.
                        if ((ordered && (ContextUtil
                                .getUserDeviceCapabilityAsBoolean(
                                        "chtmlDisplayAccesskey",
                                        wd.getContext()) || ContextUtil
                                .getUserDeviceCapabilityAsBoolean("emoji",
                                        wd.getContext())))
                                || TidMobileTag.isDefined(link
                                        .getResourceid())) {
                            BrWriter.html_wi_imode(wd, BrTag.getPlainInstance());
                        }

                    }

                    // Close the list
                    if (i + 1 == size && !TidMobileTag.isDefined(link.getResourceid()) && !isHorizontal) {
                        // The list is closed while handling the last entry of linkSet. It is not
                        // closed in a horizontal menu or when that entry has a resourceid.
                        if (ordered) {
                            // Para dispositivo i-mode
                            if (!ContextUtil.getUserDeviceCapabilityAsBoolean(
                                    "chtmlDisplayAccesskey", wd.getContext())) {
                                // Para dispositivo i-mode
                                if (!ContextUtil.getUserDeviceCapabilityAsBoolean(
                                                "emoji", wd.getContext())) {
                                    // The closing tag is chosen by the same ordered and capability
                                    // tests as the opening, so ol and ul pair up.
                                    wd.out.append("</ol>");
                                }
                            }

                        } else {
                            wd.out.append("</ul>");
                        }
                    }

                }

            }
        }

        // If necessary place a link to the next list of items
        if (!pagingHeader && PaginationHeaderUtil.nextPageExists(wd.getContext(), menuTag.getId(), menuTag.isPaginate(),
                numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), totalSize, maxrows) &&
                (!"grid".equals(menuTag.getLayout()) || ("grid".equals(menuTag.getLayout()) && (PaginationHeaderUtil.getItemsDisplayedForMenuLayoutGrid(wd,
                        menuTag, totalSize, rows, maxrows) < totalSize)))) {
            // Written only in inline mode when a next page exists. For grid layouts it also
            // requires getItemsDisplayedForMenuLayoutGrid, given the rows counted above, to be
            // below totalSize.
            PaginationHeaderUtil.putNextLink(wd, menuTag, menuTag.getId(), null);
        }

        contRow++;

        // A horizontal menu ends with a counted br before the div is closed.
        if ("horizontal".equals(menuTag.getLayout())) {
            BrWriter.html_wi_imode(wd, BrTag.getPlainInstance());
            wd.out.incLines();
        }

        wd.out.append("</div>");
        // The bottom header is placed after the div is closed, mirroring the top header check at
        // the start.
        if (isPaging && pagingHeader && !headerTop) {
            PaginationHeaderUtil.putPaginationHeaderHtml_wi_imode(wd, menuTag, menuTag.getId(), menuTag.isPaginate(), totalSize,
                    numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), maxrows);
        }
    }

    /**
     * Writes XHTML/MP menu links inside a div without a table. Grid layouts emit rows of getCols()
     * links separated by br; other layouts use ul or ol items, or links followed by br where list
     * markup is not used. Paging and access key digits follow putMenuImode; with colours, each
     * list and item background and each link colour alternate on contRow parity.
     */
    private static void putMenuWithoutTableXhtml(final WriterData wd, final MenuTag menuTag,
            final String bgcolor1, final String bgcolor2, final String color1,
            final String color2, final boolean isColored, final List linkSet, int cont)
            throws IOException {
        int contRow = cont;
        // Unlike wml_1 and putMenuImode, the row limit here comes from MenuUtil.getMaxRows rather
        // than straight from the max-rows style.
        int maxrows = MenuUtil.getMaxRows(wd, menuTag);
        boolean pagingHeader = "pagingheader".equals(menuTag.getStyleValue("pagination-type"));
        int totalSize = MenuTag.getNumberOfLinks(wd, menuTag);

        final int numStaticsItems = menuTag.getNumberOfStaticItems(wd);

        boolean isPaging = PaginationHeaderUtil.isPaging(wd.getContext(), menuTag.getId(), menuTag.isPaginate(),
                numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), totalSize, maxrows);

        boolean headerTop = "top".equals(menuTag.getStyleValue("page-position"));

        if (isPaging && pagingHeader && headerTop) {
            PaginationHeaderUtil.putPaginationHeaderXHtml_mp(wd, menuTag, menuTag.getId(), menuTag.isPaginate(), totalSize,
                    numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), maxrows);
        }

        // When the device displays access keys, ordered lists are written without ol and li
        // markup, leaving the links separated only by spaces.
        boolean XHTML_DISPLAY_ACCESSKEY = ContextUtil.getUserDeviceCapabilityAsBoolean("displayAccesskey",
                wd.getContext());

        // Alignment and the optional background colour form one style attribute; the quote opened
        // here is closed after the colour.
        wd.out.append("<div style=\"text-align:").append(menuTag.getAlign());
        String backcolor = menuTag.getStyleValue("background-color");
        if (TidMobileTag.isDefined(backcolor)) {
            wd.out.append(";")
                  .append("background-color:").append(MiscUtilities.rgbToHex(backcolor));
        }
        wd.out.append("\">");

        // If necessary place a link to the previous list of items
        if (!pagingHeader && PaginationHeaderUtil.previousPageExists(wd.getContext(), menuTag.getId(), menuTag.isPaginate())) {
            PaginationHeaderUtil.putPreviousLink(wd, menuTag, menuTag.getId(), null);

            // Let's break it
            if (!"horizontal".equals(menuTag.getLayout())) {
                BrWriter.xhtml_mp(wd, BrTag.getPlainInstance());
                wd.out.incLines();
            }
        }

        // rows counts the grid rows started, for the next-link decision after the loop.
        int rows = 0;
        boolean isHorizontal = "horizontal".equals(menuTag.getLayout());
        boolean showSeparator = isHorizontal && menuTag.getStyleValueAsBoolean("show-menu-separator");
        String separator = menuTag.getStyleValue("menu-separator-char-vertical");

        int size = linkSet.size();
        for (int i = 0; i < size ; i++) {
            LinkTag link = (LinkTag) linkSet.get(i);
            if (link.isVisible(wd.getContext())) {
                if (menuTag.getLayout() != null && "grid".equals(menuTag.getLayout())){
                    //Estamos mandando en la misma linea los links
                    if (((contRow - 1) % menuTag.getCols()) == 0){
                        rows++;
                    }

                    if (!pagingHeader && PaginationHeaderUtil.previousPageExists(wd.getContext(), menuTag.getId(), menuTag.isPaginate())) {
                        LinkWriter.xhtml_mp(wd, link, (contRow - 1) % 10);
                    } else {
                        LinkWriter.xhtml_mp(wd, link, contRow % 10);
                    }
                    wd.out.append(" ");

                    contRow++;
                    if (((contRow - 1) % menuTag.getCols()) == 0){
                        BrWriter.xhtml_mp(wd, BrTag.getPlainInstance());
                    }
                } else {
                    // Open the list if it is necessary
                    if (i == 0 && !TidMobileTag.isDefined(link.getResourceid()) && !menuTag.isLongTitle() && !isHorizontal){
                        if(menuTag.getStyleValueAsBoolean("ordered-list")){
                            // The order element is rendered only if it isn't an XHTML/MP device
                            if (!XHTML_DISPLAY_ACCESSKEY) {
                                wd.out.append("<ol");
                                if(isColored) {
                                    wd.out.append(" style=\"background-color:" + (((contRow % 2) == 0) ? MiscUtilities.rgbToHex(bgcolor2) : MiscUtilities.rgbToHex(bgcolor1)) + "\"");
                                }
                                wd.out.append(">");
                            }
                        } else {
                            wd.out.append("<ul");
                            if(isColored) {
                                wd.out.append(" style=\"background-color:" + (((contRow % 2) == 0) ? MiscUtilities.rgbToHex(bgcolor2) : MiscUtilities.rgbToHex(bgcolor1)) + "\"");
                            }
                            wd.out.append(">");
                        }
                    }

                    // List item
                    if (!TidMobileTag.isDefined(link.getResourceid()) && !menuTag.isLongTitle() && !isHorizontal) {
                        if(menuTag.getStyleValueAsBoolean("ordered-list")){
                            if (!XHTML_DISPLAY_ACCESSKEY) {
                                wd.out.append("<li");
                                if(isColored) {
                                    wd.out.append(" style=\"background-color:" + (((contRow % 2) == 0) ? MiscUtilities.rgbToHex(bgcolor2) : MiscUtilities.rgbToHex(bgcolor1)) + "\"");
                                }
                                wd.out.append(">");
                            }
                        } else {
                            wd.out.append("<li");
                            if(isColored) {
                                wd.out.append(" style=\"background-color:" + (((contRow % 2) == 0) ? MiscUtilities.rgbToHex(bgcolor2) : MiscUtilities.rgbToHex(bgcolor1)) + "\"");
                            }
                            wd.out.append(">");
                        }
                    }

                    // The link's color style is set on the LinkTag before it is written,
                    // alternating color1 and color2 with the same parity as the background.
                    if (isColored) {
                        String color = (contRow % 2) == 0 ? MiscUtilities.rgbToHex(color2) : MiscUtilities.rgbToHex(color1);
                        link.setStyleValue("color", color);
                    }

                    // With an inline previous link the access key digit is contRow - 1, so the
                    // first link gets 0; otherwise the first link gets 1.
                    if (!pagingHeader && PaginationHeaderUtil.previousPageExists(wd.getContext(), menuTag.getId(), menuTag.isPaginate())) {
                        LinkWriter.xhtml_mp(wd, link, (contRow - 1) % 10);
                    } else {
                        LinkWriter.xhtml_mp(wd, link, contRow % 10);
                    }

                    // Close list item
                    if (!TidMobileTag.isDefined(link.getResourceid()) && !menuTag.isLongTitle() && !isHorizontal) {
                        if (menuTag.getStyleValueAsBoolean("ordered-list")) {
                            if (!XHTML_DISPLAY_ACCESSKEY) {
                                wd.out.append("</li>");
                                wd.out.incLines();
                            }
                        } else {
                            wd.out.append("</li>");
                            wd.out.incLines();
                        }
                    } else if (!"horizontal".equals(menuTag.getLayout())) {
                        BrWriter.xhtml_mp(wd, BrTag.getPlainInstance());
                    }

                    if (showSeparator && i < (size - 1)) {
                        wd.out.append(" ")
                              .append(separator);
                    }

                    wd.out.append(" ");
                    contRow ++;

                    // Close the list
                    if (i+1 == size && !TidMobileTag.isDefined(link.getResourceid()) && !menuTag.isLongTitle() && !isHorizontal) {
                        // Closing depends on the last index of linkSet: it happens only if that
                        // link is visible and passes the same resourceid, long title and layout
                        // tests, and it uses the same tag choice as the opening.
                        if(menuTag.getStyleValueAsBoolean("ordered-list")){
                            if (!XHTML_DISPLAY_ACCESSKEY) {
                                wd.out.append("</ol>");
                            }
                        } else {
                            wd.out.append("</ul>");
                        }
                    }
                }
            }
        }

        // If necessary place a link to the next list of items
        if (!pagingHeader && PaginationHeaderUtil.nextPageExists(wd.getContext(), menuTag.getId(), menuTag.isPaginate(),
                numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), totalSize, maxrows) && 
                (!"grid".equals(menuTag.getLayout()) || ("grid".equals(menuTag.getLayout()) && (PaginationHeaderUtil.getItemsDisplayedForMenuLayoutGrid(wd,
                        menuTag, totalSize, rows, maxrows) < totalSize)))) {
            // In grid layouts the next link is also withheld unless
            // getItemsDisplayedForMenuLayoutGrid, given the counted rows, is below totalSize.
            PaginationHeaderUtil.putNextLink(wd, menuTag, menuTag.getId(), null);
        }

        // The bottom header is placed after the div is closed.
        wd.out.append("</div>");
        if (isPaging && pagingHeader && !headerTop) {
            PaginationHeaderUtil.putPaginationHeaderXHtml_mp(wd, menuTag, menuTag.getId(), menuTag.isPaginate(), totalSize,
                    numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), maxrows);
        }
    }

    /**
     * Writes XHTML/MP menu links as a table inside a div: vertical layouts get one row per link,
     * horizontal layouts a single row and grid layouts rows of getCols() cells. Inline previous
     * and next links get their own cells, except in grid layouts, where they are placed outside
     * the table. Headers, digits and colour alternation follow putMenuWithoutTableXhtml.
     */
    private static void putMenuTableXhtml(final WriterData wd, final MenuTag menuTag,
            final String bgcolor1, final String bgcolor2, final String color1,
            final String color2, final boolean isColored, final List linkSet, int cont)
            throws IOException {
        // white-space comes from the parent tag's style and is copied into cell styles; a null
        // value adds nothing.
        String white = menuTag.getParentTag().getStyleValue("white-space");
        // padding sets the table padding for non-horizontal layouts; a negative value falls back
        // to 3.
        int padding = menuTag.getStyleValueAsInt("padding");
        int contRow = cont;
        int maxrows = MenuUtil.getMaxRows(wd, menuTag);
        boolean pagingHeader = "pagingheader".equals(menuTag.getStyleValue("pagination-type"));
        int totalSize = MenuTag.getNumberOfLinks(wd, menuTag);

        final int numStaticsItems = menuTag.getNumberOfStaticItems(wd);

        boolean isPaging = PaginationHeaderUtil.isPaging(wd.getContext(), menuTag.getId(), menuTag.isPaginate(),
                numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), totalSize, maxrows);

        boolean headerTop = "top".equals(menuTag.getStyleValue("page-position"));

        if (isPaging && pagingHeader && headerTop) {
            PaginationHeaderUtil.putPaginationHeaderXHtml_mp(wd, menuTag, menuTag.getId(), menuTag.isPaginate(), totalSize,
                    numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), maxrows);
        }

        // Images are an special case. If a menu contain an image link it is necessary to add an extra
        // column in the table of the menu.
        boolean colspan = false;
        // Only the first element of linkSet is inspected: if it has a resourceid or a src, the
        // previous and next cells span two columns.
        if (linkSet != null && linkSet.size() > 0) {
            LinkTag link = (LinkTag) linkSet.get(0);
            if (TidMobileTag.isDefined(link.getResourceid()) || TidMobileTag.isDefined(link.getSrc())) {
                colspan = true;
            }
        }

        // Computed once and reused for both placements of the previous link: before the table for
        // grids, or as a cell otherwise.
        boolean hasPreviousPage = !pagingHeader &&
            PaginationHeaderUtil.previousPageExists(wd.getContext(), menuTag.getId(), menuTag.isPaginate());

        String layout = menuTag.getLayout();

        wd.out.append("<div style=\"text-align:")
              .append(menuTag.getAlign()).append("\">");
        if (hasPreviousPage && "grid".equals(layout)) {
            PaginationHeaderUtil.putPreviousLink(wd, menuTag, menuTag.getId(), null);
        }

        // If it is a vertical menu it is necessary to create a new row for each link
        // Otherwise (horizontal) a new row is only created at the beginning of the list
        wd.out.append("<table style=\"border-collapse:collapse;text-align:").append(menuTag.getAlign());
        // Non-horizontal tables take the full width and a padding; padding 5 yields padding:5, and
        // a negative padding yields padding:3.
        if (!"horizontal".equals(layout)) {
            wd.out.append(";width:100%");
        }
        wd.out.append(";border:0");
        if (!"horizontal".equals(layout)) {
            if (padding >= 0) {
                wd.out.append(";padding:").append(Integer.toString(padding));
            } else {
                wd.out.append(";padding:3");
            }
        } else {
            wd.out.append("0");
        }
        String backcolor = menuTag.getStyleValue("background-color");
        if (TidMobileTag.isDefined(backcolor)) {
            wd.out.append(";")
                  .append("background-color:").append(MiscUtilities.rgbToHex(backcolor));
        }
        wd.out.append("\">");

        // Horizontal menus open one row here, closed after the next-page cell, so every cell,
        // including previous and next, lands in it.
        if ("horizontal".equals(layout)) {
            wd.out.append("<tr>");
        }

        // If necessary place a link to the preview list of items
        if (hasPreviousPage && !"grid".equals(layout)) {
            // The previous cell gets its own row unless the layout is horizontal. It is coloured
            // from the current contRow and then advances contRow, so with colours the first link
            // takes bgcolor2 and its access key digit is (2 - 1) % 10, which is 1.
            if (!"horizontal".equals(layout)) {
                wd.out.append("<tr>");
            }
            wd.out.append("<td");
            if (colspan) {
                wd.out.append(" colspan=\"2\"");
            }
            wd.out.append(" align=\"").append(menuTag.getAlign()).append("\" ");

            // If necessary put a white-space style and/or a background-color
            StringBuffer style = new StringBuffer();
            if (white != null) {
                style.append("white-space:").append(white).append("; ");
            }
            if(isColored) {
                style.append("background-color:" + (((contRow % 2) == 0) ? MiscUtilities.rgbToHex(bgcolor2) : MiscUtilities.rgbToHex(bgcolor1)));
            }
            if (style.length() > 0) {
                wd.out.append("style=\"").append(style.toString()).append("\"");
            }
            wd.out.append(">");
            PaginationHeaderUtil.putPreviousLink(wd, menuTag, menuTag.getId(), null);

            wd.out.append("</td>");
            contRow ++;

            if (!"horizontal".equals(layout)) {
                wd.out.append("</tr>");
                wd.out.incLines();
            }
        }

        int rows = 0;
        boolean showSeparator = "horizontal".equals(layout) && menuTag.getStyleValueAsBoolean("show-menu-separator");
        String separator = menuTag.getStyleValue("menu-separator-char-vertical");
        int size = linkSet.size();
        for (int i = 0; i < size; i++) {
            LinkTag link = (LinkTag) linkSet.get(i);
            if (link.isVisible(wd.getContext())) {
                if (layout != null && "grid".equals(layout)) {
                    // Creamos la nueva fila
                    if (((contRow - 1) % menuTag.getCols()) == 0) {
                        wd.out.append("<tr>");
                        rows++;
                    }

                    wd.out.append("<td align=\"").append(menuTag.getAlign()).append("\" ");
                    StringBuffer style = new StringBuffer();
                    if (white != null) {
                        // white-space is applied unless the link has an included long title and
                        // carries a resourceid or localsrc; only that image-with-long-title case
                        // is left without it.
                        if (!TidMobileTag.isDefined(link.getLongTitle())
                                || !link.getLongTitleTag().getStyleValueAsBoolean("include")
                                || (!TidMobileTag.isDefined(link.getResourceid()) 
                                        && !TidMobileTag.isDefined(link.getStyleValue("localsrc")))) {
                            style.append("white-space:").append(white).append("; ");
                        }
                    }
                    // With colours, the cell background, the link colour and the link's menu
                    // background all alternate on contRow parity; setBgcolorMenuLink hands the
                    // cell colour to the link.
                    if(isColored) {
                        String bgcolor = (((contRow % 2) == 0) ? MiscUtilities.rgbToHex(bgcolor2) : MiscUtilities.rgbToHex(bgcolor1));
                        style.append("background-color:").append(bgcolor);
                        String color = (((contRow % 2) == 0) ? MiscUtilities.rgbToHex(color2) : MiscUtilities.rgbToHex(color1));
                        link.setStyleValue("color", color);
                        link.setBgcolorMenuLink(bgcolor);
                    }
                    if(style.length()>0){
                        wd.out.append(" style=\"").append(style.toString()).append("\"");
                    }
                    if (!menuTag.getStyleValueAsBoolean("ordered-list")) {
                        // We don't want the cells separete while the style is for the grid. For this it is the option valign that fix it
                        wd.out.append(" valign=\"middle\"");
                    }
                    wd.out.append(">");
                    // Digit rule as in the other writers: contRow - 1 when an inline previous link
                    // exists. Here the grid previous link does not advance contRow.
                    if (!pagingHeader && PaginationHeaderUtil.previousPageExists(wd.getContext(), menuTag.getId(), menuTag.isPaginate())) {
                        LinkWriter.xhtml_mp(wd, link, (contRow - 1) % 10);
                    } else {
                        LinkWriter.xhtml_mp(wd, link, contRow % 10);
                    }
                    if ("horizontal".equals(layout)) {
                        for (int k= 0; k < padding ;k++)
                            wd.out.append(" ");
                    }
                    wd.out.append("</td>");

                    contRow++;

                    // Necesitamos cerrar fila actual
                    if (((contRow - 1) % menuTag.getCols()) == 0) {
                        wd.out.append("</tr>");
                        wd.out.incLines();
                    }
                } else {
                    // Create row if it isn't the menu is in horizontal mode than row has
                    // already been created
                    if (!"horizontal".equals(layout)) {
                        wd.out.append("<tr>");
                    }

                    wd.out.append("<td align=\"").append(menuTag.getAlign()).append("\" ");

                    StringBuffer style = new StringBuffer();
                    if (white != null) {
                        // Images or links with longTitle have to preserve the white-space
                        if (!TidMobileTag.isDefined(link.getLongTitle())
                                || !link.getLongTitleTag().getStyleValueAsBoolean("include")
                                || (!TidMobileTag.isDefined(link.getResourceid())
                                        && !TidMobileTag.isDefined(link.getStyleValue("localsrc")))) {
                            style.append("white-space:").append(white).append(";");
                        }
                    }
                    if (isColored) {
                        String bgcolor = (((contRow % 2) == 0) ? MiscUtilities.rgbToHex(bgcolor2) : MiscUtilities.rgbToHex(bgcolor1));
                        style.append("background-color:").append(bgcolor);
                        link.setBgcolorMenuLink(bgcolor);
                        String color = (((contRow % 2) == 0) ? MiscUtilities.rgbToHex(color2) : MiscUtilities.rgbToHex(color1));
                        link.setStyleValue("color", color);
                    }
                    if (style.length() > 0) {
                        wd.out.append("style=\"").append(style.toString()).append("\"");
                    }
                    if (!menuTag.getStyleValueAsBoolean("ordered-list")) {
                        // We don't want the cells separate while the style is for the grid. For this it is the option valign that fix it
                        wd.out.append(" valign=\"middle\"");
                    }
                    wd.out.append(">");
                    // For ordered lists on devices that do not display access keys, a digit and
                    // dot are written as text. Without a previous link, contRow 1 to 9 prints 1.
                    // to 9.; with one, contRow 2 to 10 prints 1. to 9. Later items get no number.
                    if (menuTag.getStyleValueAsBoolean("ordered-list") && !ContextUtil.getUserDeviceCapabilityAsBoolean("displayAccesskey", wd.getContext())) {
                        if (!pagingHeader && PaginationHeaderUtil.previousPageExists(
                                wd.getContext(), menuTag.getId(),
                                menuTag.isPaginate())) {
                        if ((contRow- 1) < 10) {
                                wd.out.append(Integer.toString((contRow -1) % 10)).append(".");
                            }
                        } else if (contRow < 10) {
                            wd.out.append(Integer.toString(contRow % 10)).append(".");
                        }
                    }
                    if (!pagingHeader && PaginationHeaderUtil.previousPageExists(wd.getContext(), menuTag.getId(), menuTag.isPaginate())) {
                        LinkWriter.xhtml_mp(wd, link, (contRow - 1) % 10);
                    } else {
                        LinkWriter.xhtml_mp(wd, link, contRow % 10);
                    }

                    // The separator is written only between elements of linkSet in horizontal
                    // menus, inside the cell before it closes.
                    if (showSeparator && i < size - 1) {
                        wd.out.append(" ")
                              .append(separator)
                              .append(" ");
                    }

                    wd.out.append("</td>");
                    contRow++;

                    // Each vertical row closes after its single cell and is counted as a line;
                    // horizontal cells share the row opened before the loop.
                    if (!"horizontal".equals(layout)) {
                        wd.out.append("</tr>");
                        wd.out.incLines();
                    }
                }
            }
        }

        // A last grid row with fewer than getCols() cells is closed here.
        if ("grid".equals(layout) && ((contRow - 1) % menuTag.getCols()) != 0) {
            // With 3 columns and 7 cells, contRow ends at 8, and (8 - 1) % 3 is 1, so the open row
            // is closed here.
            wd.out.append("</tr>");
            wd.out.incLines();
        }

        // If necessary place a link to the next list of items
        boolean hasNextPage = !pagingHeader &&
            PaginationHeaderUtil.nextPageExists(wd.getContext(), menuTag.getId(), menuTag.isPaginate(),
                    numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), totalSize, maxrows);

        // In grid layouts the next link is placed after the table instead; otherwise it gets its
        // own cell, in its own row unless horizontal, coloured by the parity contRow has after the
        // last link.
        if (hasNextPage && !"grid".equals(layout)) {
            // Create row if it isn't the menu is in horizontal mode than row has
            // already been created
            if(!"horizontal".equals(layout)) {
                wd.out.append("<tr>");
            }

            wd.out.append("<td");
            if (colspan) {
                wd.out.append(" colspan=\"2\" ");
            }
            // The align attribute is added here only when defined, while the previous cell writes
            // it unconditionally.
            if (TidMobileTag.isDefined(menuTag.getAlign())) {
                wd.out.append(" align=\"").append(menuTag.getAlign()).append("\" ");
            }

            // if necessary put a white-space style
            StringBuffer style = new StringBuffer();
            if (white != null) {
                style.append("white-space:").append(white).append("; ");
            }
            if(isColored) {
                style.append("background-color:" + (((contRow % 2) == 0) ? MiscUtilities.rgbToHex(bgcolor2) : MiscUtilities.rgbToHex(bgcolor1)));
            }
            if (style.length() > 0) {
                wd.out.append("style=\"").append(style.toString()).append("\"");
            }
            wd.out.append(">");
            PaginationHeaderUtil.putNextLink(wd, menuTag, menuTag.getId(), null);

            wd.out.append("</td>");
            contRow++;

            if (!"horizontal".equals(layout)) {
                wd.out.append("</tr>");
                wd.out.incLines();
            }
        }

        // Closes the single row opened for horizontal menus, after the next cell if there is one.
        if ("horizontal".equals(layout)) {
            wd.out.append("</tr>");
            wd.out.incLines();
        }

        wd.out.append("</table>");
        // The grid next link is written after the table only if
        // getItemsDisplayedForMenuLayoutGrid, given the rows counted in the loop, reports fewer
        // than totalSize items.
        if (hasNextPage && "grid".equals(layout) && PaginationHeaderUtil.getItemsDisplayedForMenuLayoutGrid(wd,
                menuTag, totalSize, rows, maxrows) < totalSize) {
            PaginationHeaderUtil.putNextLink(wd, menuTag, menuTag.getId(), null);
        }

        wd.out.append("</div>");

        // The bottom header follows the closing div when paging is active in header mode and
        // page-position is not top.
        if (isPaging && pagingHeader && !headerTop) {
            PaginationHeaderUtil.putPaginationHeaderXHtml_mp(wd, menuTag, menuTag.getId(), menuTag.isPaginate(), totalSize,
                    numStaticsItems, menuTag.getOptionsbind(), menuTag.getKeymember(), maxrows);
        }
    }
}
