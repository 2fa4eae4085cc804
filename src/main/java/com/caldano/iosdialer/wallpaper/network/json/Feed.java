package com.caldano.iosdialer.wallpaper.network.json;

/**
 * A Gson model of a sheet feed: the feed metadata plus the entry array that holds the rows.
 * GetWallpaperData iterates only getEntry. The namespaces, links, authors, id, title, updated time
 * and OpenSearch counters are parsed alongside it.
 */
public class Feed {
    private CategoryElement[] category;

    private String xmlns;

    private LinkElement[] link;

    private AuthorElement[] author;

    /**
     * The xmlns strings keep the feed's namespace values as plain text.
     */
    private String xmlns$gsx;

    /**
     * The rows, in feed order, which the loader maps one to one into WallpaperData. This field
     * stays null if the JSON has no entry key.
     */
    private EntryElement[] entry;

    private Updated updated;

    /**
     * The binding depends on the field name, not on Java naming style. opensearch$totalresults
     * must equal the JSON key exactly, or Gson leaves it null.
     */
    private OpenSearch$totalResults opensearch$totalresults;

    private String xmlns$opensearch;

    private Id id;

    private Title title;

    private OpenSearch$startIndex opensearch$startindex;

    public void setCategory(CategoryElement[] category) {
        this.category = category;
    }

    public CategoryElement[] getCategory() {
        return this.category;
    }

    public void setXmlns(String xmlns) {
        this.xmlns = xmlns;
    }

    public String getXmlns() {
        return this.xmlns;
    }

    public void setLink(LinkElement[] link) {
        this.link = link;
    }

    public LinkElement[] getLink() {
        return this.link;
    }

    public void setAuthor(AuthorElement[] author) {
        this.author = author;
    }

    public AuthorElement[] getAuthor() {
        return this.author;
    }

    public void setXmlns$gsx(String xmlns$gsx) {
        this.xmlns$gsx = xmlns$gsx;
    }

    public String getXmlns$gsx() {
        return this.xmlns$gsx;
    }

    public void setEntry(EntryElement[] entry) {
        this.entry = entry;
    }

    public EntryElement[] getEntry() {
        return this.entry;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }

    public Updated getUpdated() {
        return this.updated;
    }

    public void setOpensearch$totalresults(OpenSearch$totalResults opensearch$totalresults) {
        this.opensearch$totalresults = opensearch$totalresults;
    }

    public OpenSearch$totalResults getOpensearch$totalresults() {
        return this.opensearch$totalresults;
    }

    public void setXmlns$opensearch(String xmlns$opensearch) {
        this.xmlns$opensearch = xmlns$opensearch;
    }

    public String getXmlns$opensearch() {
        return this.xmlns$opensearch;
    }

    public void setId(Id id) {
        this.id = id;
    }

    public Id getId() {
        return this.id;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Title getTitle() {
        return this.title;
    }

    public void setOpensearch$startindex(OpenSearch$startIndex opensearch$startindex) {
        this.opensearch$startindex = opensearch$startindex;
    }

    public OpenSearch$startIndex getOpensearch$startindex() {
        return this.opensearch$startindex;
    }

}
