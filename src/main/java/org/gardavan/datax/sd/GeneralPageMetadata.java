/*
 * Holds paging state: the total item count, the page size and a page number that counts from 1. It
 * also derives how many pages there are. The constructors check their arguments with
 * Validate.isTrue, which throws IllegalArgumentException. The setters check more loosely and
 * return this so calls can be chained.
 */
package org.gardavan.datax.sd;

import java.io.Serializable;

import org.apache.commons.lang3.Validate;

public class GeneralPageMetadata implements PageMetadata, Serializable {

    /**
     * 数据条目总数
     */
    protected long total;

    /**
     * 每页最多条目数
     */
    protected int pageSize;

    /**
     * 当前页号，从1开始
     */
    protected int pageNo;

    /**
     * Leaves total, pageSize and pageNo at 0, so getPages returns 0 until setPageSize is called.
     */
    public GeneralPageMetadata() {
    }

    public GeneralPageMetadata(int pageNo, int pageSize) {
        Validate.isTrue(pageNo > 0, "pageNo less than 1!");
        Validate.isTrue(pageSize > 0, "pageSize less than 1!");
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public GeneralPageMetadata(int pageNo, int pageSize, long total) {
        Validate.isTrue(pageNo > 0, "pageNo less than 1!");
        Validate.isTrue(pageSize > 0, "pageSize less than 1!");
        Validate.isTrue(total > 0, "dataSize less than 1!");
        // The page must start inside the data. For example, pageNo 3 with pageSize 10 starts at
        // item 20, so total must be at least 21.
        Validate.isTrue((pageNo - 1) * pageSize < total, "Invalid pageNo!");
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.total = total;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public PageMetadata setTotal(long total) {
        if (total < 0) {
            throw new IllegalArgumentException("total is less than 0!");
        }
        this.total = total;
        return this;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public PageMetadata setPageSize(int pageSize) {
        if (pageSize < 1) {
            throw new IllegalArgumentException("total is less than 1!");
        }
        this.pageSize = pageSize;
        return this;
    }

    @Override
    public int getPageNo() {
        return pageNo;
    }

    @Override
    public PageMetadata setPageNo(int pageNo) {
        // Unlike the constructors, this setter turns a negative number into 0 and accepts 0 as it
        // is.
        if (pageNo < 0) {
            pageNo = 0;
        }
        this.pageNo = pageNo;
        return this;
    }

    @Override
    public int getPages() {
        // Guards against division by zero when the no-arg constructor left pageSize at 0.
        if (pageSize != 0) {
            // Ceiling division: total 25 and pageSize 10 give (25 + 9) / 10 = 3 pages, and total 0
            // gives 0 pages.
            return (int) ((total + pageSize - 1) / pageSize);
        }
        return 0;
    }
}
