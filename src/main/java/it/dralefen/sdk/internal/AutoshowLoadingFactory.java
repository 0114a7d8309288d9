/*
 * Builds a DralefenAutoshowLoadingFragment through the shared configureFragment step, so it
 * receives the view model and event delegate given here; no arguments Bundle is passed, so the
 * fragment gets null arguments.
 */
package it.dralefen.sdk.internal;

class AutoshowLoadingFactory extends LayerFragmentFactory {
    AutoshowLoadingFactory(DralefenBaseLayerViewModel model, DralefenLayerEventDelegate delegate) {
        super(model, delegate);
    }
    /* ----------------------------------------------------------------------------------------------
       Overrides
     ----------------------------------------------------------------------------------------------*/
    @Override
    DralefenBaseLayerFragment createFragment() {
        DralefenAutoshowLoadingFragment fragment = new DralefenAutoshowLoadingFragment();
        configureFragment(fragment);
        return fragment;
    }
}
