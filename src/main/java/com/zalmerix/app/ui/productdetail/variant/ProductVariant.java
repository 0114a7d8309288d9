/*
 * An immutable, serializable pair of colour code and size code, either of which may be null.
 * Equality and hashing look only at the colour, so two variants of one colour but different sizes
 * compare equal.
 */
package com.zalmerix.app.ui.productdetail.variant;

import com.zalmerix.domain.data.saveditems.ColourCode;
import com.zalmerix.domain.data.saveditems.ProductCode;
import com.zalmerix.domain.data.saveditems.SizeCode;

import java.io.Serializable;

public class ProductVariant implements Serializable {
    private final ColourCode colourCode;
    private final SizeCode sizeCode;

    public ColourCode getColourCode() {
        return colourCode;
    }

    public SizeCode getSizeCode() {
        return sizeCode;
    }

    public ProductVariant(final ColourCode colourCode, final SizeCode sizeCode) {
        this.colourCode = colourCode;
        this.sizeCode = sizeCode;
    }

    public ProductCode getProductCode() {
        // The size code wins when present. For example, a variant with a colour code and a null
        // size code yields the colour code, and adding a size code through withSizeCode makes it
        // yield that size code instead.
        return sizeCode == null ? colourCode : sizeCode;
    }

    public ProductVariant withSizeCode(final SizeCode sizeCode) {
        // This returns a new instance with the same colour and the given size (possibly null),
        // leaving this one unchanged.
        return new ProductVariant(this.colourCode, sizeCode);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ProductVariant that = (ProductVariant) o;

        // The double negation reduces to a null-safe colour comparison: two null colours count as
        // equal, a null and a non-null colour do not, and sizeCode is never compared.
        return !(colourCode != null ? !colourCode.equals(that.colourCode) : that.colourCode != null);

    }

    @Override
    public int hashCode() {
        // The hash uses only the colour, which keeps it consistent with equals; a null colour
        // hashes to 0.
        return colourCode != null ? colourCode.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ProductCodes{" +
                "colourCode=" + colourCode +
                ", sizeCode=" + sizeCode +
                '}';
    }
}
