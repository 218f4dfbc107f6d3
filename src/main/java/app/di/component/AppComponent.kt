/*
 * Declares the Dagger injector for AppController, with a Builder that takes the Application
 * through setApplication before build produces the component.
 */
package app.di.component

import android.app.Application
import com.brararex.busroutes.utils.AppController
import dagger.android.AndroidInjector

interface AppComponent : AndroidInjector<AppController> {

    interface Builder {

        fun setApplication(application: Application): Builder

        fun build(): AppComponent
    }

    override fun inject(appController: AppController)
}
