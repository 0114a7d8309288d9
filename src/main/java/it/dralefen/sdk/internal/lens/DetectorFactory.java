/*
 * Resolves a lens id to the local detectors it needs by walking the current config: the config,
 * its lens spec map, the spec for that id, then that spec's list of local detector type strings.
 * Any missing link, or an empty lens id, yields an empty list rather than null, so callers can
 * iterate without checks.
 */
package it.dralefen.sdk.internal.lens;

import android.content.Context;
import android.text.TextUtils;

import it.dralefen.sdk.DralefenLensSettings;
import it.dralefen.sdk.internal.CatalogSynchronizer;
import it.dralefen.sdk.internal.config.Config;
import it.dralefen.sdk.internal.config.ConfigManager;
import it.dralefen.sdk.internal.config.LensSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetectorFactory
{
    private static final String DETECTOR_TYPE_1D = "1D";
    private static final String DETECTOR_TYPE_2D = "2D";

    private final Context context;
    private final ConfigManager configManager;
    private final CatalogSynchronizer catalogSynchronizer;

    public DetectorFactory(Context context, ConfigManager configManager, CatalogSynchronizer catalogSynchronizer)
    {
        assert(context != null);
        assert(configManager != null);
        assert(catalogSynchronizer != null);

        this.context = context;
        this.configManager = configManager;
        this.catalogSynchronizer = catalogSynchronizer;
    }

    /**
     * Each call creates new detector instances, and the caller owns them and must release them, as
     * DralefenBaseLensController.destroy does.
     */
    public List<DralefenDetector> getDetectorsFromLensId(DralefenLensSettings lensSettings, String lensId)
    {
        List<DralefenDetector> detectors = new ArrayList<>();

        if(configManager == null || context == null || TextUtils.isEmpty(lensId))
            return detectors;

        Config config = configManager.getConfig();

        if(config == null)
            return detectors;

        Map<String, LensSpec> lensSpecs = config.getLensSpecs();

        if(lensSpecs == null)
            return detectors;

        LensSpec lensSpec = lensSpecs.get(lensId);

        if(lensSpec == null)
            return detectors;

        List<String> detectorTypes = lensSpec.getLocalDetectors();

        if(detectorTypes == null)
            return detectors;

        // Only the "1D" constant adds a detector. Null entries and any other string, including
        // "2D", add nothing, and a type listed twice yields two separate detectors.
        for(String type : detectorTypes)
        {
            if(type == null)
                continue;

            switch(type)
            {
                case DETECTOR_TYPE_1D:
                    detectors.add(new DralefenBarcodeDetector(context, 0));
                    break;
            }
        }

        return detectors;
    }
}
