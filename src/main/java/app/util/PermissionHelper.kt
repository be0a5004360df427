/*
 * Runs an action once every permission of a group is granted. If they are already granted, the
 * action runs at once; otherwise the helper asks through the activity's LifecycleDelegate
 * fragment. Each request stores its action in pending under a fresh request code, and
 * onRequestPermissionsResult removes it by that code and runs it only if every result was granted.
 * If there is no delegate fragment, the request is dropped with a warning and its action never
 * runs.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import app.logging.Logger
import app.ui.base.LifecycleDelegate
import app.web.permission.PermissionGroup

/**
 * Asks for the permissions of a [PermissionGroup] and runs the action once they are granted. The answer
 * comes back through the popup's [LifecycleDelegate] fragment of the activity.
 */
class PermissionHelper {

    private val log = Logger.create("PermissionHelper")
    private val pending = HashMap<Int, () -> Unit>()
    private var nextRequestCode = 1

    fun isGranted(context: Context?, group: PermissionGroup): Boolean {
        context ?: return false
        return group.permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    }

    fun request(activity: Activity, group: PermissionGroup, onGranted: () -> Unit) {
        if (isGranted(activity, group)) {
            onGranted()
            return
        }
        val delegate = activity.fragmentManager.findFragmentByTag(LifecycleDelegate.TAG) as? LifecycleDelegate
        if (delegate == null) {
            log.warn("no popup to ask for %s", group)
            return
        }
        val requestCode = synchronized(pending) {
            val code = nextRequestCode
            // Request codes cycle from 1 to 255; after 255 the counter goes back to 1.
            nextRequestCode = if (nextRequestCode >= 0xff) 1 else nextRequestCode + 1
            pending[code] = onGranted
            code
        }
        delegate.requestPermissions(group.permissions, requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // An unknown or already answered code finds nothing and returns. An empty result array
        // runs nothing.
        val action = synchronized(pending) { pending.remove(requestCode) } ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            action()
        }
    }

    companion object {
        @JvmField
        val instance = PermissionHelper()
    }
}
