package com.zalmerix.app.context

import android.content.Context
import android.view.View
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.di.AppComponent

/** The app's Application, reached from any of its contexts. */
fun Context.getNewLookApplication(): NewLookApplication = applicationContext as NewLookApplication

// Has the JVM signature of the extension above, so it takes a JVM name of its own.
@JvmName("newLookApplicationOf")
fun getNewLookApplication(context: Context): NewLookApplication = context.getNewLookApplication()

/** The app's dependency graph, for a view to inject itself from. */
fun getAppComponent(view: View): AppComponent = view.context.getNewLookApplication().appComponent
