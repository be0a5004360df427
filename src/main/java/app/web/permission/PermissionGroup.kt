package app.web.permission

import android.Manifest

/**
 * Permissions the page's file inputs need, by what they capture.
 */
enum class PermissionGroup(val permissions: Array<String>) {
    CAMERA(arrayOf(Manifest.permission.CAMERA)),
    MIC(arrayOf(Manifest.permission.RECORD_AUDIO)),
    STORAGE(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)),
}
