/*
 * Fetches the country list for a language on the IO scheduler and unwraps it into domain Country
 * objects. Errors are logged and swapped for the countries error mapper's result before the map
 * step, so extraction only ever sees a successful response.
 */
package com.zalmerix.external.repository.countries

import com.zalmerix.data.settings.CountriesJson
import com.zalmerix.domain.data.settings.Country
import com.zalmerix.external.api.CountriesApi
import com.zalmerix.logging.Logger
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * Extracts and maps the response.
 */
class CountriesRepository(
        private val endpoint: CountriesApi,
        private val countriesErrorMapper: CountriesErrorMapper,
        private val ioScheduler: Scheduler
) {

    fun getCountries(language: String): Single<List<Country>> {
        return endpoint.getCountries(language)
                .subscribeOn(ioScheduler)
                .wrapExceptions()
                .map(::extractCountries)
    }

    private fun extractCountries(it: CountriesJson) = it.countries

    //region Private

    private fun <T> Single<T>.wrapExceptions(): Single<T> = compose<T> { resumeOnError(it) }

    /**
     * Sits upstream of map, so only API and transport failures reach it; the original is logged,
     * then the handler's exception replaces it.
     */
    private fun <T> resumeOnError(single: Single<T>): Single<T> {
        return single.onErrorResumeNext {
            Logger.error(TAG, it, "Error on countries service")
            Single.error<T>(countriesErrorMapper.handleException(it))
        }
    }

    //endregion

    companion object {

        //region Fields

        private const val TAG = "CountriesRepository"

        //endregion
    }
}
