/*
 * Checks whether a product is a favorite by reading a JSON set of product ids stored under one
 * preference key and testing it for the product's id. The default passed for that key is an empty
 * set serialized by the same Gson instance.
 */
package others.brandapp.iit.com.brandappothers.view.favorite

import android.content.Context
import androidx.collection.ArraySet
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tordera.brandapp.data.models.Product
import com.tordera.common.helpers.PreferenceUtility

object FavoriteHolder {
    private val TAG = FavoriteHolder::class.java.simpleName
    const val FAVORITE_LIST_KEY = "loves"
    val gson = Gson()

    fun isFavorite(context: Context, product: Product): Boolean {
        val favoriteListStr = PreferenceUtility.getSettingString(
            context,
            FAVORITE_LIST_KEY,
            getDefaultFavoriteListString()
        )
        // Favorites are stored as a JSON set of product ids
        val list: Set<String> = gson.fromJson(
            favoriteListStr,
            object : TypeToken<Set<String>>() {
            }.type
        )
        // The set holds strings, so the id is converted first; a pid of 42 matches "42".
        return list.contains(product.pid.toString())
    }

    fun getDefaultFavoriteListString(): String {
        return gson.toJson(ArraySet<String>())
    }
}
