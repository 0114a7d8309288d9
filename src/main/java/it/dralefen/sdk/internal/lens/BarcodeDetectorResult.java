package it.dralefen.sdk.internal.lens;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.android.gms.i.a.a_2;

public class BarcodeDetectorResult extends DetectorResult<a_2>
{
    private a_2 barcode;

    /**
     * Converts integer corner points to PointF for the base class. A null array stays null, and
     * the output has the same length and order.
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

    public BarcodeDetectorResult(a_2 barcode)
    {
        // The timestamp is taken when the result is created, not when the frame was captured.
        super(System.currentTimeMillis(), toPointFArray(barcode.e));

        this.barcode = barcode;
    }

    @Override
    public boolean equals(Object object)
    {
        // Equality looks only at field c of the wrapped objects. An object of any other type is
        // never equal.
        if(object instanceof BarcodeDetectorResult)
            return barcode.c.equals(((BarcodeDetectorResult)object).getValue().c);

        return false;
    }

    @Override
    public DetectorResultType getDetectorType()
    {
        return DetectorResultType.BARCODE;
    }

    @Override
    public a_2 getValue()
    {
        return barcode;
    }
}
