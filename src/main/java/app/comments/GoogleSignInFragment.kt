package app.comments

import androidx.fragment.app.Fragment
import app.google.api.GoogleWebClient
import app.google.signin.GoogleAccountSignIn
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import yo.app.R
import yo.comments.api.google.model.TokenResponse

/**
 * Headless fragment that signs in with Google: it gets a one-time server auth code from the
 * account sign-in, exchanges it for a token off the main thread, then reports on the main thread.
 */
class GoogleSignInFragment : Fragment() {
    /**
     * Read when the result arrives, so a callback set after startSignIn() but before then is still
     * called.
     */
    private var onSignInResult: ((Boolean) -> Unit)? = null
    private var onTokenReceived: ((TokenResponse?) -> Unit)? = null

    fun setOnSignInResult(callback: (Boolean) -> Unit) {
        onSignInResult = callback
    }

    fun setOnTokenReceived(callback: (TokenResponse?) -> Unit) {
        onTokenReceived = callback
    }

    fun startSignIn() {
        // Read before the coroutine, while the fragment is attached; getString() throws on a
        // detached fragment.
        val clientId = getString(R.string.google_client_id)
        val clientSecret = getString(R.string.google_client_secret)
        GlobalScope.launch(Dispatchers.Main) {
            // Null when there is no auth code or the exchange throws an IOException. Other
            // exceptions are not caught.
            val token = withContext(Dispatchers.IO) {
                try {
                    val code = GoogleAccountSignIn.requestServerAuthCode(clientId)
                    if (code == null) null else GoogleWebClient().requestToken(clientId, clientSecret, code)
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
            }
            // Both run on the main thread, the token callback first.
            onTokenReceived?.invoke(token)
            onSignInResult?.invoke(token != null)
        }
    }
}
