package com.fenrorex.moui.common.constant;

/**
 * Paging sizes and the request and result codes shared by the screens.
 */
public interface IConstants {
    /**
     * Items per list page; with 1-based pages, page 3 starts at item 21.
     */
    int PAGE_SIZE = 10;
    /** A page size large enough that the whole result comes back as one page. */
    int MAX_VALUE = 1000;
    int REQUEST = 100;
    /** A picked result; distinct from RESULT_OK, RESULT_CANCELED and the codes 1 and 2 screens use. */
    int RESULT = 101;
}
