/*
 * Application subclass that keeps the application context in a companion field once created, and
 * installs MultiDex when the base context is attached.
 */
package pk.org.cydavik.covid

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

class PIMAApplication : Application() {
    companion object {
        var context: Context? = null
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
