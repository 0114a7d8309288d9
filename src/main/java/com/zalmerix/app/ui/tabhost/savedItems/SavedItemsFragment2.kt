/*
 * Shows the saved-items list and reacts to its view model. onCreate injects the factory,
 * onCreateView binds the layout to the view model, and onViewCreated builds the recycler before it
 * subscribes. State updates fill the adapter and choose how errors are shown. One-shot item events
 * remove or restore adapter rows and then report the new row count back to the view model. Data
 * reloads on every resume, and the view model's disposables are cleared when the view is
 * destroyed.
 */
package com.zalmerix.app.ui.tabhost.savedItems

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.dialog.NewLookDialog
import com.zalmerix.app.base.ui.view.fragment.ViewModelFragment
import com.zalmerix.app.base.ui.view.widget.showMessage
import com.zalmerix.app.base.ui.view.widget.showNoNetworkError
import com.zalmerix.app.binding.SavedItemsBinding
import com.zalmerix.app.viewmodel.ViewModelFactory
import com.zalmerix.app.ui.tabhost.savedItems.model.ErrorType
import com.zalmerix.app.ui.tabhost.savedItems.model.ProductEvent
import com.zalmerix.app.ui.tabhost.savedItems.model.SavedItemsErrorData
import com.zalmerix.app.ui.tabhost.savedItems.model.TypedEvent
import com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemsAdapter
import com.zalmerix.domain.data.saveditems.SavedItem
import com.tigerspike.newlook.R
import javax.inject.Inject

class SavedItemsFragment2 : ViewModelFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var binding: SavedItemsBinding
    private var adapter: SavedItemsAdapter? = null
    /**
     * The delegate resolves on first read and needs viewModelFactory already set, which onCreate
     * guarantees before onCreateView runs.
     */
    private val lazyViewModel: SavedItemsViewModel by viewModels { viewModelFactory }

    override fun getViewModel(): SavedItemsViewModel = lazyViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before lazyViewModel is first read in onCreateView, or the lateinit factory
        // throws.
        injectDependencies()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_saved_items, container, false)
        // The root layout and the empty-state include both bind to the same view model.
        binding.setItem(lazyViewModel)
        binding.noSavedItemsBinding.setItem(lazyViewModel)
        // This lets LiveData-backed bindings refresh, tied to the view's lifecycle rather than the
        // fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        (context as BaseActivity).setSupportActionBar(binding.appBarBinding.toolbar)
        (context as BaseActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appBarBinding.toolbar.title = getString(R.string.saved_items_title)
        // The recycler must exist first: observeViewModel passes the adapter on only when it is
        // non-null, and showItems drops lists while the adapter is null.
        initRecycler()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so coming back to this screen refetches the list.
        lazyViewModel.loadSavedItemsData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposables are cleared with the view, matching the observers that are bound to
        // viewLifecycleOwner.
        lazyViewModel.clearDisposables()
    }


    private fun injectDependencies() {
        (activity as BaseActivity).appComponent
            .savedItemsRootComponent(SavedItemsComponent.SavedItemsModule((activity as BaseActivity)))
            .inject(this)
    }


    private fun observeViewModel() {
        // Observing with viewLifecycleOwner removes these observers in onDestroyView, so a
        // recreated view does not stack duplicate observers.
        lazyViewModel.state.observe(viewLifecycleOwner) { viewState ->
            showItems(viewState.savedItems)
            showMessage(viewState.errorData)
        }

        lazyViewModel.itemEvents.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { handleEvent(it) }
        }

        adapter?.let { lazyViewModel.observeAdapterLoading(it) }
    }

    private fun initRecycler() {
        adapter = SavedItemsAdapter()
        val layoutManager = LinearLayoutManager(
            requireActivity(),
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.savedItemsList.apply {
            this.layoutManager = layoutManager
            adapter = this@SavedItemsFragment2.adapter
        }
    }

    private fun showItems(items: List<SavedItem>?) {
        // A null list leaves the adapter's current rows unchanged, while an empty list replaces
        // them.
        items?.let { adapter?.setItems(it) }
    }

    private fun showMessage(errorData: SavedItemsErrorData?) {
        errorData?.let {
            // GENERIC writes into the inline error container and requires both resource ids to be
            // non-null. NETWORK and ITEMS_LOST use the ids only when both are present. SNACKBAR
            // uses only the title, and any other type is ignored.
            when (it.type) {
                ErrorType.GENERIC -> setDialogText(
                    errorData.titleRes!!,
                    errorData.descriptionRes!!
                )
                ErrorType.NETWORK -> showErrorDialog(errorData.titleRes, errorData.descriptionRes)
                ErrorType.SNACKBAR -> showToast(errorData.titleRes)
                ErrorType.ITEMS_LOST -> showAlertDialog(
                    errorData.titleRes,
                    errorData.descriptionRes
                )
                else -> Unit
            }
        }
    }

    private fun handleEvent(event: TypedEvent<*>) {
        when (event.type) {
            TypedEvent.EventType.REMOVE_ITEM -> {
                (event as ProductEvent).data?.let { item ->
                    adapter?.removeItemByCode(item)
                    // Sends the row count after the change, or null if there is no adapter, so the
                    // view model can react to the new size.
                    lazyViewModel.onAdapterActionFinished(adapter?.itemCount)
                }
            }
            TypedEvent.EventType.RESTORE_ITEM -> {
                (event as ProductEvent).data?.let { id ->
                    adapter?.restoreItem(id)
                    lazyViewModel.onAdapterActionFinished(adapter?.itemCount)
                }
            }
            else -> Unit
        }
    }

    private fun setDialogText(titleRes: Int, descriptionRes: Int) {
        binding.errorContainerBinding.errorDescription.text = getString(descriptionRes)
        binding.errorContainerBinding.errorTitle.text = getString(titleRes)
    }

    private fun showErrorDialog(titleRes: Int?, descriptionRes: Int?) {
        // The no-network error always shows, while the inline text updates only when both ids are
        // present.
        requireContext().showNoNetworkError()
        titleRes?.let {
            descriptionRes?.let {
                setDialogText(titleRes, descriptionRes)
            }
        }
    }

    fun showToast(titleRes: Int?) {
        titleRes?.let {
            // Only the title resource is shown as the message, and a null id shows nothing.
            requireContext().showMessage(getString(it))
        }
    }

    fun showAlertDialog(titleRes: Int?, descriptionRes: Int?) {
        titleRes?.let {
            descriptionRes?.let {
                // The dialog is shown only when both the title and description ids are non-null.
                NewLookDialog.createDialog(
                    requireContext(),
                    titleRes,
                    descriptionRes,
                    null
                ).show()
            }
        }
    }

    companion object {

        @JvmStatic
        fun create(): SavedItemsFragment2 = SavedItemsFragment2()
    }

}
