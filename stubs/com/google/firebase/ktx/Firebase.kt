// Stand-in for firebase-common-ktx's entry point (not served here).
package com.google.firebase.ktx

object Firebase
