package ads.topics

import adinfo.AdServicesVersion
import adservices.ExtensionV4TopicsSource
import adservices.ExtensionV5TopicsSource
import adservices.TopicsRequest
import adservices.TopicsSource
import kotlinx.coroutines.async
import coroutines.CoroutineScopeHolder
import dispatchers.IoDispatchers
import android.adservices.topics.TopicsManager
import android.content.Context
import android.os.Build
import com.google.android.gms.internal.measurement.m1_2
import com.google.common.util.concurrent.u_2

class TopicsClient(source: TopicsSource) {

    val delegate: m1_2 = source

    companion object {

        @JvmStatic
        fun create(context: Context): TopicsClient? {
            val sdkInt = Build.VERSION.SDK_INT
            var impl: TopicsSource? = null
            val version =
                if (sdkInt >= 30) AdServicesVersion.version() else 0
            // Version 5 or above uses the V5 source. Exactly 4 falls through to the V4 source.
            if (version >= 5) {
                val systemService: Any = context.getSystemService(TopicsManager::class.java)
                val topicsManager =
                    systemService as TopicsManager
                impl = ExtensionV5TopicsSource(topicsManager)
            } else if (sdkInt >= 30 && AdServicesVersion.version() == 4) {
                val systemService: Any = context.getSystemService(TopicsManager::class.java)
                val topicsManager =
                    systemService as TopicsManager
                impl = ExtensionV4TopicsSource(topicsManager)
            }
            return impl?.let { TopicsClient(it) }
        }
    }

    open fun fetchTopics(request: TopicsRequest): u_2 {
        // The request runs in a coroutine scope built on the IO dispatcher, not on the calling
        // thread.
        return m1_2.b(
            (
                CoroutineScopeHolder.create(
                    IoDispatchers.dispatcher
                )
            ).async { delegate.p(request) })
    }
}
