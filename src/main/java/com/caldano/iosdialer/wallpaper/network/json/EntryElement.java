/*
 * A Gson model of one row of the sheet feed. Gson binds fields to JSON keys by exact field name,
 * which is why fields such as gsx$name keep the $ of their keys. GetWallpaperData reads only the
 * five gsx$ column objects, taking each cell's text through get$t. Category, content, link, title,
 * id and updated are parsed alongside them.
 */
package com.caldano.iosdialer.wallpaper.network.json;

public class EntryElement {
    private CategoryElement[] category;

    /**
     * Gson leaves any field at null when the row's JSON has no matching key. Renaming a field
     * breaks its binding, whatever its accessors are called.
     */
    private Gsx$blurrurl gsx$blurrurl;

    private Content content;

    private Updated updated;

    private Gsx$thumb gsx$thumb;

    private Gsx$url gsx$url;

    private LinkElement[] link;

    private Gsx$date gsx$date;

    private Title title;

    private Id id;

    private Gsx$name gsx$name;

    public void setCategory(CategoryElement[] category) {
        this.category = category;
    }

    public CategoryElement[] getCategory() {
        return this.category;
    }

    public void setGsx$blurrurl(Gsx$blurrurl gsx$blurrurl) {
        this.gsx$blurrurl = gsx$blurrurl;
    }

    public Gsx$blurrurl getGsx$blurrurl() {
        return this.gsx$blurrurl;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return this.content;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }

    public Updated getUpdated() {
        return this.updated;
    }

    public void setGsx$thumb(Gsx$thumb gsx$thumb) {
        this.gsx$thumb = gsx$thumb;
    }

    public Gsx$thumb getGsx$thumb() {
        return this.gsx$thumb;
    }

    public void setGsx$url(Gsx$url gsx$url) {
        this.gsx$url = gsx$url;
    }

    public Gsx$url getGsx$url() {
        return this.gsx$url;
    }

    public void setLink(LinkElement[] link) {
        this.link = link;
    }

    public LinkElement[] getLink() {
        return this.link;
    }

    public void setGsx$date(Gsx$date gsx$date) {
        this.gsx$date = gsx$date;
    }

    public Gsx$date getGsx$date() {
        return this.gsx$date;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Title getTitle() {
        return this.title;
    }

    public void setId(Id id) {
        this.id = id;
    }

    public Id getId() {
        return this.id;
    }

    public void setGsx$name(Gsx$name gsx$name) {
        this.gsx$name = gsx$name;
    }

    public Gsx$name getGsx$name() {
        return this.gsx$name;
    }

}
