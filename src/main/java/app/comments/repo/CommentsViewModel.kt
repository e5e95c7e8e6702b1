/*
 * Exposes a comments list and toast messages as LiveData to a UI, and loads and posts comments
 * through the shared CommentsRepository. Each operation launches a coroutine on the main
 * dispatcher that toggles the two loading listeners, calls the repository on the IO dispatcher,
 * and then publishes the result. Posting requires sign-in: otherwise the message waits in
 * pendingMessage and onSignInRequired fires, and a later successful Google sign-in sends it. appId
 * must be set before any request. Failures go to per-call exception handlers, which log the error,
 * restore the listeners and, for posts and sign-in, show an error toast.
 */
package app.comments.repo

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rs.lib.mp.locale.translate
import yo.comments.api.commento.model.Commenter
import yo.host.ui.landscape.viewmodel.ViewModelLiveData
import yo.host.ui.landscape.view.toast.ToastMessage

class CommentsViewModel(app: Application) : AndroidViewModel(app) {

    private val exceptionHandler = StackTraceExceptionHandler()
    private val commentsRepository = CommentsRepository.INSTANCE

    val toastState: LiveData<ToastMessage> = ViewModelLiveData<ToastMessage>()
    val comments: LiveData<List<CommentItem>> = ViewModelLiveData<List<CommentItem>>()
    val commenter: LiveData<Commenter> = ViewModelLiveData<Commenter>()

    /**
     * During work the primary listener receives false and the secondary listener receives true,
     * and when idle it is the reverse; the success path and both error handlers restore primary
     * true and secondary false.
     */
    var primaryLoadingListener: ((Boolean) -> Unit)? = null
    var secondaryLoadingListener: ((Boolean) -> Unit)? = null
    var onSignInRequired: (() -> Unit)? = null

    var appId: String = ""
        set(value) {
            // Only the part after the package prefix is used as the comments id
            field = value.replace("com.yowindow.", "")
        }

    var pendingMessage: String? = null

    fun refreshComments() {
        requestComments()
    }

    private fun requestComments() {
        // A blank appId throws IllegalStateException here, in the caller, before any coroutine is
        // launched.
        check(appId.isNotEmpty())

        val handler = RequestErrorHandler(this)
        GlobalScope.launch(handler + Dispatchers.Main) {
            primaryLoadingListener?.invoke(false)
            secondaryLoadingListener?.invoke(true)
            val response = withContext(Dispatchers.IO) {
                commentsRepository.requestComments(appId)
            }
            // A null response leaves the current list as it is, but the listeners are still reset
            // below.
            response?.let { updateComments(it) }
            primaryLoadingListener?.invoke(true)
            secondaryLoadingListener?.invoke(false)
        }
    }

    fun onMessageRequested(message: String) {
        // When the user is signed in, the message is posted at once and pendingMessage is left
        // untouched.
        if (commentsRepository.isSignedIn) {
            sendComment(message)
        } else {
            // Keep the message until the user has signed in
            pendingMessage = message
            onSignInRequired?.invoke()
        }
    }

    fun onGoogleSignInSuccess(accessToken: String) {
        // A failed sign-in resets both loading listeners and shows the "Error" toast, as a failed
        // post does.
        GlobalScope.launch(SendErrorHandler(this) + Dispatchers.Main) {
            secondaryLoadingListener?.invoke(true)
            val commenterInfo = withContext(Dispatchers.IO) {
                commentsRepository.signInWithGoogleToken(accessToken)
            }
            secondaryLoadingListener?.invoke(false)
            val message = pendingMessage
            // If sign-in returns no commenter info, any pending message is kept for a later
            // attempt; with no pending message, signing in does nothing more.
            if (commenterInfo != null && message != null) {
                sendComment(message)
                // sendComment only launches its coroutine and returns, so the message is cleared
                // before the post has finished.
                pendingMessage = null
            }
        }
    }

    private fun sendComment(message: String) {
        val handler = SendErrorHandler(this)
        GlobalScope.launch(handler + Dispatchers.Main) {
            secondaryLoadingListener?.invoke(true)
            primaryLoadingListener?.invoke(false)
            val response = withContext(Dispatchers.IO) {
                commentsRepository.postComment(appId, message)
            }
            secondaryLoadingListener?.invoke(false)
            // A null response and success false both throw, so SendErrorHandler shows the toast;
            // on success, a fresh request reloads the list.
            if (response?.success == true) {
                requestComments()
            } else {
                throw Exception("Error sending comment")
            }
        }
    }

    private fun updateComments(response: List<CommentItem>) {
        (comments as MutableLiveData<List<CommentItem>?>).setValue(response)
    }

    private fun showToast(message: String) {
        (toastState as MutableLiveData<ToastMessage>).setValue(ToastMessage(message, 0))
    }

    /**
     * Coroutines in GlobalScope are not cancelled when the view model is cleared, so the listeners
     * are dropped to keep late callbacks from reaching the UI.
     */
    override fun onCleared() {
        onSignInRequired = null
        secondaryLoadingListener = null
        primaryLoadingListener = null
    }

    class StackTraceExceptionHandler : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    class RequestErrorHandler(private val viewModel: CommentsViewModel) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        /**
         * Unlike SendErrorHandler, a failed load is only logged and the listeners reset, with no
         * toast.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            viewModel.primaryLoadingListener?.invoke(true)
            viewModel.secondaryLoadingListener?.invoke(false)
        }
    }

    class SendErrorHandler(private val viewModel: CommentsViewModel) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            viewModel.secondaryLoadingListener?.invoke(false)
            viewModel.primaryLoadingListener?.invoke(true)
            viewModel.showToast(translate("Error"))
        }
    }

}
