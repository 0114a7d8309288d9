/*
 * Plain mutable bean with no logic: each field holds a JSON path string, not a product value, and
 * every getter returns what its setter last stored, or null if it was never set. Its path fields
 * match Product's fields one for one: id, name, headline, description, image url, thumbnail url,
 * url, price and sale price.
 */
package it.dralefen.sdk.internal;

/**
 * How to read a result item of one dataset: for each product field, the JSON path that holds it
 * in the item. The mapping id is the dataset id that the config keys it by.
 */
public class MappingSpec {

    /**
     * Unlike the other fields, this is not a path into the item but the dataset id that the spec
     * belongs to.
     */
    private String mappingId;
    private String id;
    private String name;
    private String headline;
    private String description;
    private String imageUrl;
    private String thumbnailUrl;
    private String url;
    /**
     * Price and sale price are separate paths, so a spec may set one without the other; a path
     * that is not set stays null.
     */
    private String price;
    private String salePrice;

    public String getMappingId() {
        return mappingId;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }
}
