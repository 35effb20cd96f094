/*
 * Hands out Retrofit service implementations from one lazily built shared client. create fetches
 * the singleton and asks its Retrofit for the requested interface. The first call builds the
 * client from the shared HTTP config with the RxJava2 call adapter and the project's converter
 * against ApiUrls.apiHost.
 */
package com.tt.common.net

import com.tt.common.net.api.ApiUrls
import com.tt.common.net.converter.ApiConverterFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class ApiClient {

    companion object ApiServiceLocator {

        /**
         * Volatile so a thread reading it outside the lock sees a fully constructed client.
         */
        @Volatile
        private var instance: ApiClient? = null

        fun <T> create(service: Class<T>): T {
            val instance = getInstance()
            return instance.createService(service)
        }

        // Lazily creates the shared client with double-checked locking
        fun getInstance(): ApiClient {
            var client = instance
            if (client == null) {
                synchronized(ApiClient::class.java) {
                    client = instance
                    if (client == null) {
                        client = ApiClient()
                        instance = client
                    }
                }
            }
            // Non-null here because it was either read non-null or assigned under the lock.
            return client!!
        }
    }

    private val retrofit: Retrofit

    init {
        val config = HttpClientConfig.getInstance()
        // Mutates the shared config instance before buildClient, so the setting is in place for
        // this client.
        config.setTrustAll(false)
        retrofit = Retrofit.Builder()
                .client(config.buildClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ApiConverterFactory.createDefault())
                .baseUrl(ApiUrls.apiHost)
                .build()
    }

    private fun <T> createService(c: Class<T>): T = retrofit.create(c)
}
