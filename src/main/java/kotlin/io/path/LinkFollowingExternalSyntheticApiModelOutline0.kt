/*
 * Each function forwards one call to a platform or library method on the object passed in and
 * hands back that method's result unchanged, so callers can reach these methods through one
 * object. The functions share no state and need no call order. Overloads of m are told apart only
 * by their parameter types, and the argument-less m_2 and m$1 have empty bodies.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package kotlin.io.path

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textfield.TextInputLayout
import com.squareup.okhttp.internal.huc.HttpURLConnectionImpl
import com.yanzhenjie.permission.PermissionActivity
import java.nio.file.FileSystemException
import java.util.concurrent.CompletableFuture

// Static helpers that call platform APIs directly on the given objects.
object `LinkFollowing$$ExternalSyntheticApiModelOutline0` {

  @JvmStatic
  fun m(httpURLConnectionImpl: HttpURLConnectionImpl): Long {
    // The standard HttpURLConnection contract gives -1 when the content length is unknown, so
    // callers must check for it.
    return httpURLConnectionImpl.getContentLengthLong()
  }

  @JvmStatic
  fun m(httpURLConnectionImpl: HttpURLConnectionImpl, name: String?, defaultValue: Long): Long {
    // defaultValue is returned when the header is missing or its value is not a number.
    return httpURLConnectionImpl.getHeaderFieldLong(name, defaultValue)
  }

  @JvmStatic
  fun m(snackbarBaseLayout: BaseTransientBottomBar.SnackbarBaseLayout): WindowInsets? {
    // The platform returns null while the view is not attached to a window.
    return snackbarBaseLayout.getRootWindowInsets()
  }

  @JvmStatic
  fun m(textInputLayout: TextInputLayout): AutofillId? {
    return textInputLayout.getAutofillId()
  }

  @JvmStatic
  fun m(message: String?): FileSystemException {
    // The exception is only built and returned, not thrown, so the caller decides whether to throw
    // it.
    return FileSystemException(message)
  }

  @JvmStatic
  fun m(): CompletableFuture<Any?> {
    // The future starts incomplete and stays pending until some caller completes it.
    return CompletableFuture<Any?>()
  }

  @JvmStatic
  fun m_2() {}

  @JvmStatic
  fun m(viewPager2: ViewPager2, context: Context, styleable: IntArray, attributeSet: AttributeSet?, typedArray: TypedArray, defStyleAttr: Int, defStyleRes: Int) {
    // All six arguments go through in the same order to the view, which stores them as attribute
    // data for inspection.
    viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes)
  }

  @JvmStatic
  fun m(appBarLayout: AppBarLayout, keyboardNavigationCluster: Boolean) {
    // Passing true makes the app bar a keyboard navigation cluster, so cluster navigation keys
    // move focus to it as one group.
    appBarLayout.setKeyboardNavigationCluster(keyboardNavigationCluster)
  }

  @JvmStatic
  fun m(textInputLayout: TextInputLayout, viewStructure: ViewStructure, flags: Int) {
    // The autofill flags are passed through unchanged.
    textInputLayout.onProvideAutofillStructure(viewStructure, flags)
  }

  @JvmStatic
  fun m(permissionActivity: PermissionActivity, permissions: Array<String>, requestCode: Int) {
    // The result comes back to onRequestPermissionsResult with the same requestCode, and the
    // platform rejects negative codes.
    permissionActivity.requestPermissions(permissions, requestCode)
  }

  @JvmStatic
  fun `m$1`() {}

  @JvmStatic
  fun `m$1`(textInputLayout: TextInputLayout, viewStructure: ViewStructure, flags: Int) {
    // This is the virtual-structure counterpart of the overload taking the same three parameters.
    textInputLayout.onProvideAutofillVirtualStructure(viewStructure, flags)
  }
}
