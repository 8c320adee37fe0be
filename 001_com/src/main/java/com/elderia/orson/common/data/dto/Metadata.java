/*
 * Paging and result details for a query over entity class T or a named collection: page size, page
 * index, skip offset, total count and page count, plus attribute information and an output stream
 * that is not serialized. setPage derives skip and the paginated flag from size, and setCount
 * derives pages from size, so size must be set before either is called.
 */
package com.elderia.orson.common.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.beans.Transient;
import java.io.OutputStream;

import org.selnotia.baseutils.dto.DataClass;
import org.selnotia.baseutils.util.FormatUtils;

public class Metadata<T> extends DataClass<T> {
    /**
     * A size of zero or less means no paging: setPage then clears paginated and setCount reports
     * one page.
     */
    private Integer size = -1; //will default to unpaginated AKA 0 to count
    private Integer page = 0; //will default to first page
    private Integer skip = 0;
    private Long count = -1L;
    private boolean paginated = false;
    private String collectionName;
    private Integer pages = 0;
    private DataClass attributeClass;
    private Attribute attribute;

    /**
     * Kept out of both Jackson output and Java serialization.
     */
    @JsonIgnore
    private transient OutputStream outputStream;

    public Metadata() { }
    public Metadata(Class<T> entityClass) { super(entityClass.getCanonicalName()); }
    public Metadata(String collectionName) { this.collectionName = collectionName; }

    public Integer getSize() {
        return size;
    }
    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getPage() {
        return page;
    }
    public void setPage(Integer page) {
        this.page = page;
        //Get page in DB terms
        if(page != null && page > 0) {
            // Pages are zero-based: page 2 with size 25 skips 50 records. A null or zero page
            // leaves skip as it was.
            this.skip = (this.size > 0 ? page * this.size : 0);
        }

        // The flag follows size alone and is set even when page is null or zero.
        if(this.size > 0) {
            this.setPaginated(true);
        } else {
            this.setPaginated(false);
        }
    }

    public Integer getSkip() {
        return skip;
    }
    public void setSkip(Integer skip) {
        this.skip = skip;
    }

    public boolean isPaginated() {
        return paginated;
    }
    public void setPaginated(boolean paginated) {
        this.paginated = paginated;
    }

    //calculate pages if size > 0
    public Long getCount() { return count; }
    public void setCount(Long count) {
        this.count = count;
        // Ceiling division: count 101 with size 25 gives 101/25 = 4 plus one for the remainder, so
        // 5 pages; count 0 gives 0 pages.
        Long result = this.size > 0 ? (count / this.size) : 1L;
        this.pages = result.intValue();
        if(this.size > 0 && (count % this.size) > 0) {
            this.pages++;
        }
    }

    public String getCollectionName() {
        return collectionName;
    }
    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public Integer getPages() {
        return pages;
    }
    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public DataClass getAttributeClass() {
        return attributeClass;
    }
    public void setAttributeClass(DataClass attributeClass) {
        this.attributeClass = attributeClass;
    }

    public Attribute getAttribute() {
        return attribute;
    }
    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
        if(attribute != null) {
            // The attribute's format becomes the attribute class; a null attribute leaves the
            // previous attribute class in place.
            this.setAttributeClass(attribute.getFormat());
        }
    }

    @Transient
    @JsonIgnore
    public Boolean hasCollectionName() {
        return FormatUtils.isValid(collectionName);
    }

    @Transient
    @JsonIgnore
    public void putEntityClass(Class<T> entityClass) {
        this.setClassName(entityClass.getCanonicalName());
    }
    @Transient
    @JsonIgnore
    public Class<T> getEntityClass() {
        return this.getObjectClass();
    }

    @Transient
    @JsonIgnore
    public OutputStream getOutputStream() {
        return outputStream;
    }
    @Transient
    @JsonIgnore
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
}
