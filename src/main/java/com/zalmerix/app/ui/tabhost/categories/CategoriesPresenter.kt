/*
 * Connects a CategoriesView to CategoryRepository with RxJava. attachView subscribes to two
 * streams from the view. Each emitted category label triggers a fetch of root categories, and the
 * result or error goes back to the view. Each clicked category asks the view to open a product
 * list for it. Both subscriptions are handed to addDisposable from BasePresenter.
 */
package com.zalmerix.app.ui.tabhost.categories

import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.domain.data.category.Category
import com.zalmerix.domain.data.category.RootCategory
import com.zalmerix.external.repository.remote.CategoryRepository
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

class CategoriesPresenter(private val categoryRepository: CategoryRepository,
                          private val ioScheduler: Scheduler,
                          private val mainThreadScheduler: Scheduler): BasePresenter<CategoriesPresenter.CategoriesView>() {
    override fun attachView(view: CategoriesView) {
        super.attachView(view)
        bindCategoryLabelUpdates(view)
        bindCategoryClicks(view)
    }

    /**
     * No schedulers are applied, so openCategory runs on whichever thread the adapter emits clicks
     * on.
     */
    private fun bindCategoryClicks(view: CategoriesView) {
        val disposable = view.onCategoryItemClicked()
                .subscribe { category: Category -> openCategory(view, category) }
        addDisposable(disposable)
    }

    private fun openCategory(view: CategoriesView, category: Category) {
        // The category's code is passed as the label argument.
        view.openPLPRootCategory(category.code , category.name)
    }

    /**
     * flatMapSingle starts a fetch for every label without cancelling earlier ones, and results
     * arrive in completion order. An error from any fetch ends the whole subscription, so after
     * showError no later label is fetched until attachView runs again.
     */
    private fun bindCategoryLabelUpdates(view: CategoriesView) {
        // subscribeOn on each fetch puts it on the IO scheduler, whichever thread emits the label; observeOn
        // delivers results on the main thread.
        val disposable = view.categoryLabelUpdateSubject()
                .flatMapSingle { label -> fetchRootCategories(label).subscribeOn(ioScheduler) }
                .observeOn(mainThreadScheduler)
                .subscribeOn(ioScheduler)
                .subscribe({ renderRootCategories(view, it)}) { reportError(view, it) }
        addDisposable(disposable)
    }

    private fun fetchRootCategories(label: String): Single<List<RootCategory>> {
        // The cast is checked at runtime only against Single, because type arguments are erased.
        return categoryRepository.fetchCategories(label, "2") as Single<List<RootCategory>>
    }

    private fun renderRootCategories(view: CategoriesView, rootCategories: List<RootCategory>) {
        view.populateRootCategories(rootCategories)
    }

    private fun reportError(view: CategoriesView, throwable: Throwable) {
        view.showError()
    }

    /**
     * The contract the fragment fulfils: streams of clicks and labels go in, and rendering and
     * navigation calls come out.
     */
    interface CategoriesView: BasePresenter.PresenterView {
        fun onCategoryItemClicked(): Observable<Category>
        fun categoryLabelUpdateSubject(): Observable<String>
        fun populateRootCategories(rootCategories: List<RootCategory>)
        fun openPLPRootCategory(categoryLabel: String, categoryName: String)
        fun showError()
    }
}
