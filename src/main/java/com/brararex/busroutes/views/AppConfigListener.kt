/*
 * Callback pair through which a loaded app config or a load failure is reported.
 */
package com.brararex.busroutes.views

import app.model.AppConfig

interface AppConfigListener {
  fun onConfigLoaded(model: AppConfig)
  fun onConfigError()
}
