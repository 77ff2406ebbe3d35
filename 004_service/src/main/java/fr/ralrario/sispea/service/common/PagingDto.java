package fr.ralrario.sispea.service.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/** Paging utility class. */
public class PagingDto implements Serializable {
    /** The serial version identifier. */
    private static final long serialVersionUID = 5263314261100116748L;

    /** The first page number. */
    public static final int FIRST_PAGE = 1;

    /** Total number of rows returned (result set). */
    protected int resultCount = 0;
    /** Number of results on a page. */
    protected int pageSize = 20;
    /** Caret. */
    protected int pageOffset = -1;
    /** Number of the page displayed. */
    protected int goToPage = -1;

    /** Empty constructor. */
    public PagingDto() {
        super();
        // pageOffset is 0-based and goToPage is 1-based; the setters do not keep them in step.
        pageOffset = 0;
        goToPage = pageOffset+1;
    }

    /**
     * Returns the list of pages.
     * @return Collection of int representing each page.
     */
    public Collection<Integer> getPages(){
        // Pages = ceil(resultCount / pageSize), e.g. 45 results of 20 gives [1, 2, 3], and 0
        // results gives an empty list. pageSize must be positive.
        double numberOfPages = Math.ceil(Integer.valueOf(resultCount).doubleValue()/ Integer.valueOf(pageSize).doubleValue());
        Collection<Integer> pages = new ArrayList<Integer>();
        for(int page = FIRST_PAGE;page<=numberOfPages;page++){
            pages.add(Integer.valueOf(page));
        }
        return pages;
    }
    /**
     * Gets the total number of items.
     *
     * @return int the total number of items queried
     */
    public int getResultCount() {
        return resultCount;
    }

    /**
     * Sets the total number of items.
     *
     * @param pResultCount the total number of items queried
     */
    public void setResultCount(final int pResultCount) {
        this.resultCount = pResultCount;
    }

    /**
     * Gets the page size.
     *
     * @return the page size
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Sets the page size.
     *
     * @param pPageSize the page size
     */
    public void setPageSize(final int pPageSize) {
        this.pageSize = pPageSize;
    }

    /**
     * Gets the page index (of browsing through the pages of a query).
     * @return pageIndex the index of the current page
     */
    public int getPageOffset() {
        return pageOffset;
    }

    /**
     * Sets the page index (of browsing through the pages of a query).
     *
     * @param pOffset the page index to set
     */
    public void setPageOffset(final int pOffset) {
        this.pageOffset = pOffset;
    }

    /**
     * Gets the previous page index (of browsing through the pages of a query).
     * @return the previous page index
     */
    public int getPrecedentPage() {
        // 1-based number of the previous page, e.g. offset 2 (page 3) gives 2; offset 0 gives 0.
        return pageOffset;
    }

    /**
     * Gets the next page index (of browsing through the pages of a query).
     * @return the next page index
     */
    public int getNextPage() {
        // 1-based number of the next page, e.g. offset 0 gives 2.
        return pageOffset + 2;
    }

    /**
     * Gets the starting index (for a page).
     * @return the displayed page number minus one
     */
    public int getStartIndex() {
        // Derived from goToPage, not pageOffset.
        return goToPage-1;
    }

    /**
     * Gets the pager page view.
     * @return pagerView identifier of the pager page view
     */
    public int getGoToPage() {
        return goToPage;
    }

    /**
     * Sets the pager page view.
     * @param pGoToPage identifier of the pager page view
     */
    public void setGoToPage(final int pGoToPage) {
        this.goToPage = pGoToPage;
    }

    public int getLastPage() {
        // E.g. 45/20 gives 2+1=3; 40/20 gives 3-1=2; 0 results gives 0. A pageSize of 0 throws
        // ArithmeticException.
        int lRes = resultCount/pageSize+1;

        if (resultCount%pageSize == 0) {
            lRes--;
        }

        return lRes;
    }

    /**
     * Always "1", as text.
     */
    public String getFirstPage() {
        Integer lRes = FIRST_PAGE;

        return lRes.toString();
    }
}
