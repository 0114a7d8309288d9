/*
 * Maps a JSON object onto a Product using a MappingSpec: each of the nine product fields is read
 * by evaluating the spec's path for that field with JsonPathParser and taking the first match.
 * Missing matches become empty strings, so every value passed to the Product setters is non-null.
 */
package it.dralefen.sdk.internal;

import java.util.List;

import org.json.JSONObject;

class ProductMapper {

    static Product fromJsonObject(JSONObject json, MappingSpec mappingSpec) {
        return mapProduct(json, mappingSpec);
    }

    /**
     * Returns the match at defaultIndex, or "" when the parser returns null, too few matches or a
     * null element. Example: matches ["A", "B"] with index 0 give "A"; an empty match list gives
     * "".
     */
    private static String extractValue(JsonPathParser parser, Object json, String path, int defaultIndex) {
        String value = null;
        List<String> res = parser.parse(json, path);
        if (res != null && defaultIndex < res.size()) {
            value = res.get(defaultIndex);
        }
        return value != null ? value : "";
    }


    private static Product mapProduct(final Object json, final MappingSpec mappingSpec) {
        // One parser instance serves all nine lookups.
        JsonPathParser jsonPathParser = new JsonPathParser();
        Product product = new Product();
        product.setDescription(extractValue(jsonPathParser, json, mappingSpec.getDescription(), 0));
        product.setHeadline(extractValue(jsonPathParser, json, mappingSpec.getHeadline(), 0));
        product.setId(extractValue(jsonPathParser, json, mappingSpec.getId(), 0));
        product.setImageUrl(extractValue(jsonPathParser, json, mappingSpec.getImageUrl(), 0));
        product.setName(extractValue(jsonPathParser, json, mappingSpec.getName(), 0));
        product.setPrice(extractValue(jsonPathParser, json, mappingSpec.getPrice(), 0));
        product.setSalePrice(extractValue(jsonPathParser, json, mappingSpec.getSalePrice(), 0));
        product.setThumbnailUrl(extractValue(jsonPathParser, json, mappingSpec.getThumbnailUrl(), 0));
        product.setUrl(extractValue(jsonPathParser, json, mappingSpec.getUrl(), 0));
        return product;
    }
}
