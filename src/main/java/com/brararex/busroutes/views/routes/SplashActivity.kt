/*
 * Runs the launch screen. It records the app open, starts loading the remote app config with
 * itself as the listener, and schedules the alarm. The loaded config is saved and its Android
 * version compared with the installed one. An equal or older remote version, or a config error,
 * continues to MainActivity, and a newer one shows an update dialog. Plain-text shared into the
 * app is passed on to MainActivity.
 */
package com.brararex.busroutes.views.routes

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.brararex.busroutes.R
import app.model.AppConfig
import com.brararex.busroutes.utils.AndroidUtils
import com.brararex.busroutes.utils.AppController
import com.brararex.busroutes.utils.ConstAnalytics
import com.brararex.busroutes.utils.PlacePreferences
import com.brararex.busroutes.views.AppConfigListener
import com.brararex.busroutes.views.AppConfigLoader
import com.brararex.busroutes.views.alarm.Alarm
import com.obtavik.veiw.BaseActivity

class SplashActivity : BaseActivity(), AppConfigListener {
    /**
     * Assigned only when showUpdateDialog builds a dialog; reading it before then throws.
     */
    private lateinit var alertDialog: AlertDialog
    private val logTag = SplashActivity::class.java.simpleName;

    private fun openStoreUrl(url: String){
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(browserIntent)
    }

    /**
     * Returns the text of a plain-text ACTION_SEND intent. Any other action, type or a missing
     * extra gives an empty string.
     */
    private fun getSharedText() : String{
        val action = intent?.action
        val type = intent?.type

        if (Intent.ACTION_SEND == action && type != null) {
            if ("text/plain" == type) {
                val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
                if (sharedText != null) {
                    Log.d(logTag, "getStringExtra: ${sharedText}");
                    return sharedText;
               }
            }
        }
        return "";
    }
    private fun openMainActivity() {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        val text = getSharedText();
        // Only non-empty text is forwarded, so MainActivity receives EXTRA_TEXT only when
        // something was shared.
        if(text.isNotEmpty()){
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        startActivity(intent)
        // Finishing removes the splash from the back stack, and the slide animations replace the
        // default transition.
        finish()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
    }

    private fun showUpdateDialog(message : String, isForce : Boolean, url : String) {
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(message);
        // Back or a tap outside would leave the splash screen with no way on, so a button decides.
        alertDialogBuilder.setCancelable(false);

        // With a forced update, the negative button closes the splash instead of continuing, so
        // the only ways out are the store link or closing. The optional case lets "remind me
        // later" go on to MainActivity.
        if(isForce){
            alertDialogBuilder.setPositiveButton(getString(R.string.update)) { dialog, _ ->
                dialog.cancel()
                openStoreUrl(url)
            }
            alertDialogBuilder.setNegativeButton(getString(R.string.close)) { dialog, _ ->
                dialog.cancel()
                finish();
            }
        }else{
            alertDialogBuilder.setPositiveButton(getString(R.string.update)) { dialog, _ ->
                dialog.cancel()
                openStoreUrl(url)
            }
            alertDialogBuilder.setNegativeButton(getString(R.string.remind_me_later)) { dialog, _ ->
                dialog.cancel()
                openMainActivity()
            }
        }


        alertDialog = alertDialogBuilder.create()

        // A dialog shown on a finishing activity has no window to attach to, so it is skipped
        // then.
        if (!this@SplashActivity.isFinishing) {
            alertDialog.show()
        }
    }

    override fun onConfigLoaded(body : AppConfig) {
        PlacePreferences.saveAppConfig(body);
        val currentVersion = AndroidUtils.getAppVersion(this);
        val remoteVersion =  body.androidAppVersion;
        // Installed version 12 against remote 13 shows the dialog; 13 against 13 opens
        // MainActivity.
        if (currentVersion >= remoteVersion) {
            openMainActivity();
        }else{
            val language = AppController.language;
            // Only "ar" gets the Arabic message; every other language falls back to English.
            if(language == "ar"){
                showUpdateDialog(body.arabicUpdateMessage, body.isForceUpdateAndroid, body.androidAppURL);
            }else{
                showUpdateDialog(body.englishUpdateMessage, body.isForceUpdateAndroid, body.androidAppURL);
            }
        }
    }

    override fun onConfigError() {
        openMainActivity();
    }

    override fun onStart() {
        super.onStart();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result is discarded here, so this call only logs any shared text. openMainActivity
        // reads the text again.
        getSharedText();
        setContentView(R.layout.activity_splash);
        ConstAnalytics.logOpenApp();
        AndroidUtils.putBooleanPref("PREF_FIRST_OPEN_AFTER_APP_LAUNCH", true);
        val loader = AppConfigLoader(this);
        loader.loadAppConfig();
        Alarm().scheduleAlarm(this);
    }
}
