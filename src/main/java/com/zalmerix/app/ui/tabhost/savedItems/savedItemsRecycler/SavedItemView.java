/*
 * A card showing one saved item: an image gallery, price, size selector and buttons to delete,
 * move to bag or see similar items. injectPresenter must run first, building a per-item Dagger
 * subcomponent that fills presenter and dialog; attaching to and detaching from the window then
 * connect and disconnect the presenter. The presenter drives the card through the SavedItemView2
 * callbacks and reads user input from click observables. The card reports deletion, size-changed
 * item lists and loading state outward through PublishSubjects that the adapter subscribes to.
 * After the first layout, a scroll listener slides the price row and promo text left as the
 * gallery scrolls.
 */
package com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmerix.app.NewLookApplication;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.base.ui.view.helper.DialogManager;
import com.zalmerix.app.base.ui.view.widget.SnackbarKt;
import com.zalmerix.app.ui.productdetail.ProductDetailActivity;
import com.zalmerix.app.ui.productdetail.variant.ProductVariant;
import com.zalmerix.app.ui.productdetail.views.ProductPickerSheet;
import com.zalmerix.app.ui.tabhost.activity.NavigationItem;
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity;
import com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.gallery.GalleryAdapter;
import com.zalmerix.app.util.DebounceHelper;
import com.zalmerix.domain.data.saveditems.ColourCode;
import com.zalmerix.domain.data.saveditems.GalleryItem;
import com.zalmerix.domain.data.saveditems.SavedItem;
import com.zalmerix.domain.data.saveditems.SavedItems;
import com.zalmerix.domain.data.saveditems.SimilarLink;
import com.zalmerix.domain.data.saveditems.SizeCode;
import com.zalmerix.domain.data.saveditems.SizeName;
import com.zalmerix.domain.data.saveditems.SizeOption;
import com.tigerspike.newlook.R;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import javax.inject.Inject;

public class SavedItemView extends FrameLayout implements SavedItemPresenter.SavedItemView2 {

  @BindView(R.id.image_gallery_recycler_view)
  RecyclerView savedItemImageGalleryRecyclerView;
  /**
   * Replaced with a new adapter each time setupGallery runs.
   */
  private GalleryAdapter galleryAdapter;
  private LinearLayoutManager layoutManager;
  /**
   * Built once, inside the first global layout callback, and then added to the gallery.
   */
  private RecyclerView.OnScrollListener scrollListener;

  @BindView(R.id.saved_item_price)
  TextView priceView;

  @BindView(R.id.saved_item_old_price)
  TextView oldPriceView;

  @BindView(R.id.delete_saved_item_cta)
  View deleteCTA;

  @BindView(R.id.move_to_bag)
  TextView moveToBagCTA;

  @BindView(R.id.saved_item_size)
  TextView sizeSelectorCTA;

  @BindView(R.id.item_stock_status)
  TextView itemStockStatus;

  @BindView(R.id.similar_items_cta)
  View similarItemsCTA;

  @BindView(R.id.saved_item_price_and_size_container)
  View priceAndSizeContainer;

  @BindView(R.id.saved_item_promotional_text)
  TextView promoText;

  @Inject
  SavedItemPresenter presenter;
  @Inject
  DialogManager dialog;

  /**
   * Emits once per removeSelf call; deleteConfirmedEvents keeps only its latest subscriber alive.
   */
  private final PublishSubject<Object> deleteConfirmedSubject = PublishSubject.create();
  /**
   * Carries each SavedItems list passed to changeSavedItemSize on to savedItemsStream subscribers.
   */
  private final PublishSubject<SavedItems> savedItemsSubject = PublishSubject.create();
  /**
   * Fed by the gallery adapter's image taps and exposed through itemImageTapEvents.
   */
  private final PublishSubject<Object> imageTapSubject = PublishSubject.create();
  /**
   * Receives true from showLoading and false from hideLoading; enabledChanges relays these values.
   */
  private final PublishSubject<Boolean> enabledSubject = PublishSubject.create();
  /**
   * Disposable of the most recent subscriber to deleteConfirmedEvents, or null before anything has
   * subscribed.
   */
  Disposable subscription = null;

  public SavedItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Assumes the context is a BaseActivity whose application is a NewLookApplication, or the casts
   * throw. Each call builds a new subcomponent and a new presenter for the given item. Because
   * onAttachedToWindow uses presenter, this must run before the view is attached.
   */
  public void injectPresenter(SavedItem item) {
    ((NewLookApplication) ((BaseActivity)getContext()).getApplication())
        .getAppComponent()
        .savedItemCardContract(
            new SavedItemCardContract.SavedItemPresenterFactory(
            (BaseActivity)getContext(),
            item)
            )
        .attachView(this);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The presenter starts only once the card is in a window and is detached again before the view
    // leaves it.
    presenter.attachView(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    presenter.detachView();
    super.onDetachedFromWindow();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Binds the @BindView fields, and must come before the observer registration below, which
    // reads the gallery field.
    ButterKnife.bind(this);

    // Scroll offsets depend on child positions that exist only after layout, so they are computed
    // in a layout listener.
    savedItemImageGalleryRecyclerView.getViewTreeObserver()
        .addOnGlobalLayoutListener(new GlobalLayoutListener());
  }

  /**
   * Resets visibility to the in-stock state (move-to-bag and size selector shown, similar link and
   * stock status hidden), rebuilds the gallery and shows the item's size name.
   */
  @Override public void showItem(SavedItem savedItem) {
    moveToBagCTA.setVisibility(VISIBLE);
    similarItemsCTA.setVisibility(GONE);
    itemStockStatus.setVisibility(GONE);
    sizeSelectorCTA.setVisibility(VISIBLE);
    setupGallery(savedItem.getGalleryItems());
    showSizeSelected(savedItem.getSizeDisplayName());
  }

  @Override public Observable<Object> removeClickEvents() {
    return RxView.clicks(deleteCTA);
  }

  @Override public Observable<Object> movedToSavedBagClickEvents() {
      // A short debounce drops rapid repeat taps, and observeOn delivers what passes on the main
      // thread.
      return RxView.clicks(moveToBagCTA)
          .compose(DebounceHelper.Default::debounceShort)
          .observeOn(AndroidSchedulers.mainThread());
  }

  @Override public Observable<Object> chooseSizeClickEvent() {
    return RxView.clicks(sizeSelectorCTA);
  }

  @Override public void showGenericError() {
    dialog.showDialog(R.string.generic_connection_error_title, R.string.alert_no_network_connection_message, null);
  }

  @Override public void showNetworkError() {
    SnackbarKt.showNoNetworkErrorDefault(getContext());
  }

  @Override public void showOversizeCartError() {
    SnackbarKt.showViewMessage(this, getContext().getString(R.string.add_to_bag_full_error));
  }

  @Override public void showUnableToMoveSavedItem() {
    SnackbarKt.showViewMessage(this, getContext().getString(R.string.move_to_saved_items_generic_error));
  }

  @Override public void hideSimilarLink() {
    similarItemsCTA.setVisibility(GONE);
  }

  @Override
  public void showErrorBanner() {
    SnackbarKt.showViewMessage(this, getContext().getString(R.string.alert_no_network_connection_message));
  }

  @Override
  public void showInvalidBagError() {
    // Uses a freshly built DialogManager instead of the injected dialog, and its button action
    // does nothing beyond closing.
    new DialogManager(getContext())
        .showSingleButtonDialog(R.string.bag_invalid_title,
                R.string.bag_invalid_desc, android.R.string.ok, -1, () -> doNothing());
  }

  @Override public Observable<Object> itemImageTapEvents() {
    return imageTapSubject;
  }

  @Override public Observable<Object> showSimilarItemEvents() {
    return RxView.clicks(similarItemsCTA);
  }

  /**
   * Not part of SavedItemView2; the adapter forwards these loading flags into its shared
   * selectionChanges stream.
   */
  public Observable<Boolean> enabledChanges() {
    return enabledSubject;
  }

  @Override
  public void removeSelf() {
    // Removes nothing itself; it signals deleteConfirmedEvents, where the adapter drops the item
    // from its list.
    deleteConfirmedSubject.onNext(new Object());
  }

  @Override public void changeSavedItemSize(SavedItems savedItems) {
    savedItemsSubject.onNext(savedItems);
  }

  @Override public void showLoading() {
    enabledSubject.onNext(true);
  }

  @Override public void hideLoading() {
    enabledSubject.onNext(false);
  }

  @Override public void showSizeSelected(SizeName sizeName) {
    final String defaultName = getContext().getString(R.string.default_size_name);
    final String name = sizeName.getName();
    // Falls back to the default size string when the name is null or empty, for example "" shows
    // default_size_name. The sizeName argument itself must not be null.
    sizeSelectorCTA.setText(
            name == null || name.isEmpty() ? defaultName : name);
  }

  @Override
  public void hideSizeChoice() {
    sizeSelectorCTA.setEnabled(false);
  }

  @Override
  public void showSizeChoice() {
    sizeSelectorCTA.setEnabled(true);
  }

  /**
   * Whole item unavailable: hides the size and bag buttons, shows the out-of-stock text and offers
   * similar items instead.
   */
  @Override public void showItemOutOfStock() {
    sizeSelectorCTA.setVisibility(GONE);
    moveToBagCTA.setVisibility(GONE);
    itemStockStatus.setText(getResources().getText(R.string.item_out_of_stock));
    itemStockStatus.setVisibility(VISIBLE);
    similarItemsCTA.setVisibility(VISIBLE);
  }

  @Override
  public void showSizeAvailable() {
    itemStockStatus.setVisibility(GONE);
    moveToBagCTA.setVisibility(VISIBLE);
  }

  @Override
  public void showPreviousPrice(String price) {
    // A non-null previous price marks a reduction, so the current price takes the sale colour and
    // the old price is struck through. A null price hides the old price and restores a black
    // current price.
    if (price != null) {
      setPriceColor(R.color.sale_price_colour);
      // OR-ing the flag keeps the paint's existing flags while adding strike-through.
      oldPriceView.setPaintFlags(oldPriceView.getPaintFlags()
              | Paint.STRIKE_THRU_TEXT_FLAG);
      oldPriceView.setText(price);
      oldPriceView.setVisibility(VISIBLE);
    } else {
      oldPriceView.setVisibility(GONE);
      setPriceColor(R.color.black);
    }
  }

  @Override public void showPrice(String price) {
    priceView.setText(price);
  }

  /**
   * Unlike showItemOutOfStock, this leaves the size selector as it is and hides the similar items
   * link.
   */
  @Override public void showSizeUnavailable() {
    moveToBagCTA.setVisibility(GONE);
    similarItemsCTA.setVisibility(GONE);
    itemStockStatus.setText(getResources().getText(R.string.size_out_of_stock));
    itemStockStatus.setVisibility(VISIBLE);
  }

  @Override
  public void showExploreView(SavedItem savedItem) {
    // getSimilarLink must be non-null, and its value is passed as both arguments. Assumes the
    // context is a TabHostActivity.
    final SimilarLink similarLink = savedItem.getSimilarLink();
    ((TabHostActivity) getContext()).showCategoryProductList(similarLink.getValue(), similarLink.getValue());
  }

  @Override
  public Single<SizeOption> populateSizeSpinner(final List<SizeOption> sizeOptions) {
    // Builds a new picker sheet on each call and hands its Single straight back to the presenter.
    ProductPickerSheet picker = new ProductPickerSheet(getContext());

    return picker.showSizePicker(sizeOptions, null);
  }

  @Override
  public void showHighlightBadge(String badgeText) {
    promoText.setText(badgeText);
    promoText.setVisibility(VISIBLE);
  }

  @Override
  public void hideHighlightBadge() {
    promoText.setVisibility(GONE);
  }

  @Override
  public void navigateToPdp(String itemName, ColourCode colorCode, String thumbnailUrl,
                            SizeCode sizeCode) {
    // Nothing happens unless the tab host reports that navigation is allowed. The variant carries
    // only the colour and size codes.
    if (((TabHostActivity) getContext()).canNavigate()) {
      ProductVariant variant = new ProductVariant(colorCode, sizeCode);
      ProductDetailActivity.Companion.startWithProductCodes((Activity) getContext(), getClass().getCanonicalName(), variant, NavigationItem.MERGED_BAG);
    }
  }

  public Observable<Object> deleteConfirmedEvents() {
    // Each new subscription disposes the previous one, so at most one subscriber at a time
    // receives deletion events from this card.
    return deleteConfirmedSubject
        .doOnSubscribe(subscription -> replaceSubscription(subscription));
  }

  // Disposes the previous subscriber before keeping the new one.
  private void replaceSubscription(Disposable subscription) throws Exception {
    if (this.subscription != null) {
      this.subscription.dispose();
    }

    this.subscription = subscription;
  }

  public Observable<SavedItems> savedItemsStream() {
    return savedItemsSubject;
  }

  private void setupGallery(List<GalleryItem> galleryItems) {
    // A new adapter on every call, so images from an item shown earlier do not remain.
    galleryAdapter = new GalleryAdapter();
    // Gallery image taps feed imageTapSubject, which itemImageTapEvents exposes.
    galleryAdapter.setClickSubject(imageTapSubject);
    galleryAdapter.setItems(galleryItems);
    savedItemImageGalleryRecyclerView.setAdapter(galleryAdapter);
    // Horizontal, non-reversed layout, so scroll offsets used by the scroll listener grow left to
    // right.
    layoutManager = new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
    savedItemImageGalleryRecyclerView.setLayoutManager(layoutManager);
    // Puts the price row back at its resting position when a new item is shown.
    priceAndSizeContainer.setTranslationX(0);
  }

  private void setPriceColor(int color) {
    priceView.setTextColor(getContext().getResources().getColor(color));
  }

  @Override
  public void showAddedToBagMessage() {
    Context context = getContext();
    // Assumes the context is an Activity that contains a ViewGroup with id main_content, where the
    // message is placed.
    SnackbarKt.showProductItemAdded(
            context,
            context.getString(R.string.add_to_bag_success_message),
            (ViewGroup) ((Activity) context).findViewById(R.id.main_content));
  }

  // Action for the invalid bag dialog button; nothing to do.
  private static void doNothing() {}

  /**
   * Runs only once: it builds the scroll listener from the laid-out positions, then unregisters
   * itself.
   */
  private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    @Override
    public void onGlobalLayout() {
      // Slides the price and size row out of the way once the gallery is scrolled past half of its offset.
      scrollListener = new RecyclerView.OnScrollListener() {

        // Whether the views are currently slid out, so each direction's animation starts only once
        // per crossing.
        boolean scrolled = false;
        int halfOffset;
        int offset;

        {
          initOffset();
          initHalfOffset();
        }

        private void initOffset() {
          // The offset is the container's left margin plus the left edge of the first visible
          // button, checked in the order move-to-bag, similar items, size selector. For example, a
          // margin of 16 and a move-to-bag left edge of 200 give an offset of 216.
          offset = ((MarginLayoutParams) priceAndSizeContainer.getLayoutParams()).leftMargin;

          if (moveToBagCTA.getVisibility() == VISIBLE) {
            offset += moveToBagCTA.getLeft();
          } else if (similarItemsCTA.getVisibility() == VISIBLE) {
            offset += similarItemsCTA.getLeft();
          } else if (sizeSelectorCTA.getVisibility() == VISIBLE) {
            offset += sizeSelectorCTA.getLeft();
          }
        }

        private void initHalfOffset() {
          // Integer division, so an offset of 216 gives 108 and 215 gives 107.
          halfOffset = offset / 2;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);

          // The gallery's total horizontal scroll in pixels, not this event's dx.
          int scrollOffset = recyclerView.computeHorizontalScrollOffset();

          // With halfOffset 108, a scroll offset of 109 slides both views left by the full offset,
          // and dropping to 107 slides them back. Exactly 108 changes nothing in either state.
          if (!scrolled && scrollOffset > halfOffset) {
            scrolled = true;
            priceAndSizeContainer.animate().translationX(-offset).start();
            promoText.animate().translationX(-offset).start();
          } else if (scrolled && scrollOffset < halfOffset) {
            scrolled = false;
            priceAndSizeContainer.animate().translationX(0).start();
            promoText.animate().translationX(0).start();
          }
        }
      };

      // Removing the listener keeps later layout passes from adding another scroll listener.
      savedItemImageGalleryRecyclerView.getViewTreeObserver()
          .removeOnGlobalLayoutListener(this);
      savedItemImageGalleryRecyclerView.addOnScrollListener(scrollListener);
    }
  }
}
