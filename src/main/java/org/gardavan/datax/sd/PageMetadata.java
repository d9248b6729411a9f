/*
 * Describes paging: total item count, page size, page count and the current page number, with
 * setters that return the PageMetadata so calls can be chained.
 */
package org.gardavan.datax.sd;

public interface PageMetadata {

    /**
     * 数据条目总数
     * 
     * @return
     */
    long getTotal();

    /**
     * 每页最多条目数
     * 
     * @return
     */
    int getPageSize();

    /**
     * 总页数
     * 
     * @return
     */
    int getPages();

    /**
     * 当前页号，从1开始
     * 
     * @return
     */
    int getPageNo();

    PageMetadata setPageSize(int pageSize);

    PageMetadata setPageNo(int pageNo);

    PageMetadata setTotal(long total);

}
