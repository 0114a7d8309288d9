/*
 * Runs Google Mobile Vision barcode detection on raw camera preview frames. Each frame's NV21
 * bytes are compressed to JPEG at quality 50, decoded to a Bitmap, wrapped in a vision Frame and
 * scanned, and every barcode found becomes a BarcodeDetectorResult. The wrapped detector is built
 * once in the constructor and stays in use until release.
 */
package it.dralefen.sdk.internal.lens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.gms.vision.Frame;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DralefenBarcodeDetector implements DralefenDetector
{
    private BarcodeDetector detector;

    DralefenBarcodeDetector(Context context, int barcodeTypes)
    {
        // The application context is used so the detector does not hold on to a shorter-lived
        // context such as an Activity.
        detector = new BarcodeDetector.Builder(context.getApplicationContext()).setBarcodeFormats(barcodeTypes).build();
    }

    /**
     * data must hold NV21 bytes for exactly width by height pixels, and the whole frame is kept
     * because the rectangle spans from 0,0 to the full size.
     */
    private Bitmap convertYuvToBitmap(byte[] data, int width, int height)
    {
        // Use YuvImage to convert NV21 to JPG
        YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);
        Rect rect = new Rect(0,0, width, height);  //where width and height are the width and height of the original preview frame
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        yuv.compressToJpeg(rect, 50, baos);

        byte[] rawImage = baos.toByteArray();

        //rawImage is a byte[], holding the resulting JPG data.
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

        return bitmap;
    }

    @Override
    public List<DetectorResult> getDetectorResultsFromFrameData(byte[] data, int width, int height)
    {
        List<DetectorResult> detectorResults = new ArrayList<>();

        // A non-operational detector or missing data gives an empty list before any image
        // conversion is done.
        if(detector.isOperational() == false || data == null)
            return detectorResults;

        Bitmap bitmap = convertYuvToBitmap(data, width, height);

        // Process with mobile vision
        Frame frame = new Frame.Builder().setBitmap(bitmap).build();

        SparseArray<Barcode> barcodes;

        try
        {
            barcodes = detector.detect(frame);
        }
        // A failed detection yields no barcodes
        catch (Exception exception)
        {
            barcodes = new SparseArray<>();
        }

        List<Barcode> barcodesList = barcodesToList(barcodes);

        if(barcodesList != null)
        {
            for(Barcode barcode : barcodesList)
                detectorResults.add(new BarcodeDetectorResult(barcode));
        }

        // The bitmap is recycled only after the results are built, because the results hold
        // Barcode objects and not the bitmap.
        bitmap.recycle();

        return detectorResults;
    }

    /**
     * Null input gives null, and otherwise the barcodes keep the SparseArray's index order.
     */
    private List<Barcode> barcodesToList(SparseArray<Barcode> barcodes)
    {
        List<Barcode> barcodeList = null;

        if(barcodes != null)
        {
            barcodeList = new ArrayList<>(barcodes.size());

            for (int i = 0; i < barcodes.size(); i++)
                barcodeList.add(barcodes.valueAt(i));
        }

        return barcodeList;
    }

    @Override
    public void release()
    {
        // After this the field is null, so the detector must not be used again.
        detector.release();
        detector = null;
    }
}
