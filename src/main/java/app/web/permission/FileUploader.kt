/*
 * Turns a WebView's file-chooser request into an Android intent for picking a file or capturing a
 * photo, video or audio clip. handleFileChooser stores the array callback and passes the first
 * accept type, plus a capture name derived from it, to uploadFile. uploadFile asks
 * PermissionHelper for camera or microphone permission and calls openChooser from the request
 * callback. openChooser normalises the accept string and picks an intent through MIME_ACTIONS.
 * Every launch goes through startActivityWithFragment on the LifecycleDelegate fragment, after
 * that fragment has registered this uploader. createCameraIntent records the target file in
 * currentPhotoPath.
 */
package app.web.permission

import android.app.Activity
import android.app.Fragment
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File

import app.R
import app.core.PopupHost
import app.ui.base.LifecycleDelegate
import app.util.PermissionHelper
import app.logging.Logger

/**
 * Deprecation is suppressed because the class launches through android.app.Fragment and
 * startActivityForResult, both deprecated framework APIs; context must be an Activity for the
 * permission requests and the fallback launch.
 */
@Suppress("DEPRECATION")
class FileUploader(var context: Context?) {

    /**
     * Signature mirrors WebChromeClient.onShowFileChooser, so an implementer can forward that call
     * unchanged.
     */
    interface FileChooserHandler {
        fun showFileChooser(
            webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean
    }

    /**
     * Overwritten by every createCameraIntent call with the absolute path of the file the camera
     * app is asked to write.
     */
    var currentPhotoPath: String? = null

    /**
     * Set to true when the fragment launch fails and the activity fallback is tried; nothing in
     * this class sets it back to false.
     */
    var useChooserFallback: Boolean = false
    val logger = Logger.create("WebViewFileUploader")

    /**
     * Single-Uri callback stored by openChooser; the array variant below is stored by
     * handleFileChooser.
     */
    var uploadCallback: ValueCallback<Uri>? = null
    var uploadCallbackArray: ValueCallback<Array<Uri>>? = null

    companion object {
        /**
         * Lookups are exact string matches, so an accept of "image/png" finds no entry and
         * openChooser ends in launchChooserIntent.
         */
        val MIME_ACTIONS = HashMap<String, String>()
        private val logger = Logger.create("WebViewFileUploader")

        init {
            MIME_ACTIONS["*/*"] = "selectAll"
            MIME_ACTIONS["image/*"] = "selectImage"
            MIME_ACTIONS["video/*"] = "selectVideo"
            MIME_ACTIONS["audio/*"] = "selectAudio"
        }
    }

    /**
     * The WebView callback is stored before any intent is built. Nothing happens when params is
     * null, and the method still reports true.
     */
    fun handleFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ): Boolean {
        logger.log("onShowFileChooser")
        uploadCallbackArray = filePathCallback
        if (params != null) {
            if (params.isCaptureEnabled) {
                var acceptTypes = "*/*"
                val capture = params.acceptTypes
                if (capture != null) acceptTypes = capture[0]

                uploadFile(
                    null, acceptTypes,
                    if (acceptTypes.startsWith("image")) "camera" else if (acceptTypes.startsWith("video")) "camcorder" else if (acceptTypes.startsWith(
                            "audio"
                        )
                    ) "microphone" else "filesystem"
                )
            } else {
                val acceptTypes = params.acceptTypes
                // A missing or empty accept list is treated as any type.
                if (acceptTypes.isNullOrEmpty()) {
                    uploadFile(null, "*/*", null)
                } else {
                    uploadFile(null, acceptTypes[0], null)
                }
            }
        }
        return true
    }

    fun openChooserWithCameraPermission(callback: ValueCallback<Uri>?, accept: String?, capture: String?) {
        // Casts context to Activity, and the chooser opens from the request's callback lambda.
        PermissionHelper.instance.request(context as Activity, PermissionGroup.CAMERA) {
            openChooser(callback, accept, capture)
        }
    }

    fun openChooser(callback: ValueCallback<Uri>?, accept: String?, capture: String?) {
        logger.log("openChooser start")
        // With neither accept nor capture given, a titled get-content chooser for any type is
        // started.
        if (accept == null && capture == null) {
            uploadCallback = callback
            (PopupHost.currentActivity?.fragmentManager?.let {
                it.findFragmentByTag(LifecycleDelegate.TAG)
            } as LifecycleDelegate).also {
                it.register(this)
            }.also {
                startActivityWithFragment(
                    it,
                    Intent.createChooser(createGetContentIntent("*/*"), "Select File")
                )
            }
        } else {
            var finalAccept = accept ?: "*/*"
            var finalCapture = capture

            if (accept != null) {
                // trim surrounding whitespace
                var i = 0
                var k = accept.length - 1
                var flag = false

                while (i <= k) {
                    val flag1 = accept[if (!flag) i else k] <= ' '
                    if (!flag) {
                        if (!flag1) {
                            flag = true
                        } else {
                            i++
                        }
                    } else if (!flag1) {
                        break
                    } else {
                        k--
                    }
                }
                if (accept.subSequence(i, k + 1).toString().isEmpty()) finalAccept = "*/*"
            } else {
                finalAccept = "*/*"
            }
            // get actual acceptTypes and captureType
            val splitMimeTypes = finalAccept.split(";")
            finalAccept = splitMimeTypes[0]
            // A null or empty capture is treated as "filesystem".
            if (capture.isNullOrEmpty()) finalCapture = "filesystem"
            // Embedded parameters are read only when the capture argument is exactly "filesystem";
            // the example above then yields "camera", and a later capture= segment overrides an
            // earlier one.
            if (capture == "filesystem") {
                for (splitMimeType in splitMimeTypes) {
                    val splitCaptureType = splitMimeType.split("=")
                    if (splitCaptureType.size == 2 && splitCaptureType[0] == "capture") {
                        finalCapture = splitCaptureType[1]
                    }
                }
            }
            // ensure callback is set
            uploadCallback = callback
            // perform chooser
            when (MIME_ACTIONS[finalAccept]) {
                "selectAll" -> {
                    // Any-type requests get the permission-dependent capture chooser.
                    launchChooserIntent()
                    return
                }
                "selectImage" -> {
                    logger.log("selectImage start")

                    (PopupHost.currentActivity
                        ?.fragmentManager
                        ?.let { it.findFragmentByTag(LifecycleDelegate.TAG) } as LifecycleDelegate)
                        .also { it.register(this) }
                        .also {
                            // Without camera permission, only a get-content picker for the image
                            // type is shown, and the return leaves openChooser.
                            if (!PermissionHelper.instance.isGranted(context, PermissionGroup.CAMERA)) {
                                startActivityWithFragment(
                                    it,
                                    createGetContentIntent(finalAccept)
                                )
                                return
                            }
                        }
                        .also {
                            var intent = createCameraIntent()
                            // A capture of "camera" launches the camera directly. Otherwise the
                            // camera intent becomes an initial choice next to a get-content intent
                            // for the type. Both cases reset currentPhotoPath through
                            // createCameraIntent.
                            if (finalCapture == null || finalCapture != "camera") {
                                intent = createChooserIntent(intent)
                                intent.putExtra(
                                    Intent.EXTRA_INTENT,
                                    createGetContentIntent(finalAccept)
                                )
                            }
                            startActivityWithFragment(it, intent)
                            return
                        }
                }
                "selectVideo" -> {
                    (PopupHost.currentActivity
                        ?.fragmentManager
                        ?.let { it.findFragmentByTag(LifecycleDelegate.TAG) } as LifecycleDelegate)
                        .also { it.register(this) }
                        .also {
                            // Same camera-permission gate as for images: a plain picker and an
                            // early return.
                            if (!PermissionHelper.instance.isGranted(context, PermissionGroup.CAMERA)) {
                                startActivityWithFragment(
                                    it,
                                    createGetContentIntent(finalAccept)
                                )
                                return
                            }
                        }
                        .also {
                            var intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                            // "camcorder" records directly; any other capture offers recording
                            // alongside picking a video.
                            if (finalCapture == null || finalCapture != "camcorder") {
                                intent = createChooserIntent(intent)
                                intent.putExtra(
                                    Intent.EXTRA_INTENT,
                                    createGetContentIntent(finalAccept)
                                )
                            }
                            startActivityWithFragment(it, intent)
                            return
                        }
                }
                "selectAudio" -> {
                    (PopupHost.currentActivity
                        ?.fragmentManager
                        ?.let { it.findFragmentByTag(LifecycleDelegate.TAG) } as LifecycleDelegate)
                        .also { it.register(this@FileUploader) }
                        .also {
                            // Unlike the image and video branches, this one has no permission
                            // check before building the recorder intent.
                            var intent = Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
                            // "microphone" records directly; other captures wrap the recorder in a
                            // chooser with an audio get-content intent.
                            if (finalCapture == null || finalCapture != "microphone") {
                                intent = createChooserIntent(intent)
                                intent.putExtra(
                                    Intent.EXTRA_INTENT,
                                    createGetContentIntent(finalAccept)
                                )
                            }
                            startActivityWithFragment(it, intent)
                            return
                        }
                }
            }
            // Reached for accept strings that have no MIME_ACTIONS entry, such as
            // "application/pdf".
            this.launchChooserIntent()
        }
    }

    /**
     * Registers this uploader with the delegate fragment before launching, the same order every
     * openChooser branch uses.
     */
    fun launchChooserIntent() {
        (PopupHost.currentActivity
            ?.fragmentManager
            ?.let { it.findFragmentByTag(LifecycleDelegate.TAG) } as LifecycleDelegate)
            .also { it.register(this) }
            .also { startActivityWithFragment(it, createCaptureChooserIntent()) }
    }

    /**
     * Builds an image-capture intent whose EXTRA_OUTPUT points at a new timestamp-named .jpg; the
     * file itself is not created here.
     */
    fun createCameraIntent(): Intent {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val temporalPhotoUri: Uri
        if (Build.VERSION.SDK_INT >= 24) {
            logger.log("createCameraIntent start nougat")
            // On API 24 and later, the file sits in the app's external pictures directory and is
            // shared through a FileProvider. The provider authority is the package name plus
            // ".provider".
            currentPhotoPath = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + File.separator + System.currentTimeMillis() + ".jpg"
            temporalPhotoUri = FileProvider.getUriForFile(
                context!!, context!!.packageName + ".provider",
                File(currentPhotoPath!!)
            )
        } else {
            logger.log("createCameraIntent start nougat")
            // Before API 24 the public DCIM directory is used, and it is swapped for the parent of
            // the app's external files directory when storage permission is missing.
            var photosDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
            )

            if (!PermissionHelper.instance.isGranted(context, PermissionGroup.STORAGE)) {
                photosDirectory = context!!.getExternalFilesDir(null)?.parentFile
            }

            val newDir = File(
                photosDirectory!!.absolutePath + File.separator + "browser-photos"
            )
            // The mkdirs result is ignored; an existing directory is fine.
            newDir.mkdirs()

            currentPhotoPath = (newDir.absolutePath
                    + File.separator
                    + System.currentTimeMillis() + ".jpg")
            // Older releases receive a plain file Uri instead of a content Uri.
            temporalPhotoUri = Uri.fromFile(File(currentPhotoPath!!))
        }
        logger.log("createCameraIntent end path=${temporalPhotoUri}")
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, temporalPhotoUri)
        return cameraIntent
    }

    fun createGetContentIntent(accept: String): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // CATEGORY_OPENABLE limits results to items that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = accept
        return intent
    }

    /**
     * The given intents become extra entries shown beside the chooser's main EXTRA_INTENT, which
     * the callers add afterwards.
     */
    fun createChooserIntent(vararg intents: Intent): Intent {
        val chooser = Intent(Intent.ACTION_CHOOSER)
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents)
        chooser.putExtra(Intent.EXTRA_TITLE, "Select File")
        return chooser
    }

    /**
     * Capture options depend on granted permissions. Camera alone adds photo and video capture,
     * microphone alone adds sound recording, and both add all three. Each option sits beside a
     * get-content intent for any type.
     */
    fun createCaptureChooserIntent(): Intent {
        var chooserIntent: Intent
        val i = createGetContentIntent("*/*")
        val isCameraGranted = PermissionHelper.instance.isGranted(context, PermissionGroup.CAMERA)
        val isMicGranted = PermissionHelper.instance.isGranted(context, PermissionGroup.MIC)

        if (isCameraGranted && !isMicGranted) {
             chooserIntent = createChooserIntent(createCameraIntent(), Intent(MediaStore.ACTION_VIDEO_CAPTURE))
        } else if (!isCameraGranted && isMicGranted) {
             chooserIntent = createChooserIntent(Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION))
        } else if (isCameraGranted && isMicGranted) {
             chooserIntent = createChooserIntent(createCameraIntent(), Intent(MediaStore.ACTION_VIDEO_CAPTURE), Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION))
        } else {
            // With neither permission, the bare get-content intent is returned without a chooser.
            return i
        }
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i)
        return chooserIntent
    }

    fun startActivityWithFragment(fragment: Fragment, intent: Intent) {
        logger.log("startActivityWithFragment start")
        try {
            // Launching from the fragment routes the result to that fragment; request code 128 is
            // also used by the fallback below.
            fragment.startActivityForResult(intent, 128)
        } catch (e: ActivityNotFoundException) {
            // The flag records that the result of this fallback comes to the activity rather than
            // the fragment.
            try {
                // Try to fallback to default one
                useChooserFallback = true
                (context as Activity?)!!.startActivityForResult(createCaptureChooserIntent(), 128)
            } catch (e: ActivityNotFoundException) {
                // Nothing we can do here
                Toast.makeText(context!!, R.string.common_msg_error_upload_file_failed, Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            // Other failures are only printed; no stored callback is answered here.
            e.printStackTrace()
        }
    }

    fun uploadFile(callback: ValueCallback<Uri>?, accept: String?, capture: String?) {
        logger.log("uploadFile start")
        if (accept.isNullOrEmpty()) {
            openChooserWithCameraPermission(null, accept, capture)
        } else if (accept == "audio/*" || !capture.isNullOrEmpty() && capture == "microphone") {
            PermissionHelper.instance.request(context as Activity, PermissionGroup.MIC) {
                openChooser(null, accept, capture)
            }
        } else if (accept == "video/*" || accept == "image/*" || !capture.isNullOrEmpty() && (
                    capture == "camera" || capture == "camcorder")) {
            PermissionHelper.instance.request(context as Activity, PermissionGroup.CAMERA) {
                openChooser(null, accept, capture)
            }
        } else {
            openChooserWithCameraPermission(null, accept, capture)
        }
    }
}
