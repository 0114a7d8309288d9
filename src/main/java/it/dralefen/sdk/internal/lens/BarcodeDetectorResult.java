/*
 * Wraps one Mobile Vision barcode as a detector result, stamped with its creation time and
 * carrying the barcode's corner points converted to float points.
 */
package it.dralefen.sdk.internal.lens;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeDetectorResult extends DetectorResult<Barcode>
{
    private Barcode barcode;

    /**
     * Returns null for null input and otherwise an array of the same length, so four integer
     * corners become four PointF with the same coordinates.
     */
    private static PointF[] toPointFArray(Point[] points)
    {
        if(points == null)
            return null;

        PointF[] pointFs = new PointF[points.length];

        for(int i = 0; i < points.length; i++)
            pointFs[i] = new PointF(points[i].x, points[i].y);

        return pointFs;
    }

    public BarcodeDetectorResult(Barcode barcode)
    {
        super(System.currentTimeMillis(), toPointFArray(barcode.cornerPoints));

        this.barcode = barcode;
    }

    @Override
    public boolean equals(Object object)
    {
        // Equality rests on the raw decoded value alone, so the same code seen in two frames, with
        // different corners and timestamps, compares equal.
        if(object instanceof BarcodeDetectorResult)
            return barcode.rawValue.equals(((BarcodeDetectorResult)object).getValue().rawValue);

        return false;
    }

    @Override
    public DetectorResultType getDetectorType()
    {
        return DetectorResultType.BARCODE;
    }

    @Override
    public Barcode getValue()
    {
        return barcode;
    }
}
