/*
 * Provides the comment-entry panel: an editor, a send button, a header for the signed-in commenter
 * and a hidden logout button. onCreateView adds a child sign-in fragment on first creation, binds
 * to the activity-scoped CommentsViewModel and installs an onSignInRequired callback. That
 * callback drives the child through sign-in and forwards any access token it receives to the view
 * model. Sending either starts an EditorBinding session when the editor is gone, or hands the
 * trimmed text to the view model. Views are lateinit and assigned in onCreateView, so
 * setInputEnabled and the click and key handlers depend on it having run; onDestroyView clears the
 * callback.
 */
package app.comments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.comments.repo.CommentsViewModel
import app.ui.editor.binding.EditorBinding
import com.squareup.picasso.Picasso

import rs.lib.mp.event.EventListeners
import rs.lib.mp.locale.Translator
import yo.app.R
import yo.comments.api.google.model.TokenResponse
import yo.host.ui.landscape.view.toast.ToastMessage

class CommentEditFragment : Fragment() {
    private lateinit var viewModel: CommentsViewModel
    private lateinit var header: View
    private lateinit var name: TextView
    private lateinit var image: ImageView
    private lateinit var editor: EditText
    private lateinit var send: View
    private lateinit var logout: Button

    /**
     * Read only in showCommenter and when onCreateView sets the header visibility, so setSignedIn
     * must be called before onCreateView to affect the header.
     */
    private var signedIn = false
    private var inputEnabled = true

    private fun hideKeyboard() {
        // Requires the fragment to be attached: a null context makes the non-null cast throw.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editor.windowToken, 0)
    }

    private fun handleSend() {
        // When the editor is gone, a send opens an EditorBinding session instead of submitting.
        // Send stays disabled while it runs; when it ends, send is re-enabled and focus and the
        // keyboard move to the editor.
        if (editor.visibility == View.GONE) {
            val binding = EditorBinding(editor)
            binding.onEditStart.add(EventListeners.create {
                send.isEnabled = false
            })
            binding.onEditEnd.add(EventListeners.create {
                send.isEnabled = true
                startEditing()
            })
            binding.start()
        } else {
            submitComment()
        }
    }

    private class ToastObserver(private val activity: FragmentActivity) : Observer<ToastMessage?> {

        /**
         * Null values are ignored; each non-null message shows one Toast with its own text and
         * duration.
         */
        override fun onChanged(data: ToastMessage?) {
            if (data != null) {
                Toast.makeText(activity, data.text, data.duration).show()
            }
        }
    }

    /**
     * Given to the logout button so that its clicks do nothing.
     */
    private object NoOpClickListener: View.OnClickListener {
        override fun onClick(view: View?) {
        }
    }

    private fun submitComment() {
        // Whitespace-only input such as "   " trims to empty and is not sent. The keyboard is
        // hidden before the text goes to the view model; the editor is not cleared here.
        val text = editor.text.toString().trim()
        if (text.length > 0) {
            hideKeyboard()
            viewModel.onMessageRequested(text)
        }
    }

    private fun startEditing() {
        editor.requestFocus()
        showKeyboard()
        // Returning false leaves the action unconsumed, so the IME's default handling still
        // follows the submit.
        editor.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submitComment()
            }
            false
        }
    }

    private fun showCommenter() {
        // Does nothing until setSignedIn(true) and until the view model holds a commenter; Picasso
        // loads the photo into the image asynchronously.
        if (!signedIn) return
        val commenter = viewModel.commenter.value ?: return
        Picasso.get().load(commenter.photoUri).into(image)
        name.text = commenter.name
    }

    private fun showKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editor, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.comment_edit_fragment, container, false)
        // The child is added only on first creation; after recreation the fragment manager
        // restores it under the same tag, which findSignInFragment looks up.
        if (savedInstanceState == null) {
            val f = GoogleSignInFragment()
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(f, "SIGN_IN_FRAGMENT")
            transaction.commit()
        }
        // Without an activity, no view is returned and none of the lateinit views are assigned.
        val activity = activity ?: return null

        viewModel = ViewModelProviders.of(activity).get(CommentsViewModel::class.java)
        viewModel.commenter.observe(viewLifecycleOwner, Observer { data ->
            if (data != null) {
                showCommenter()
            }
        })
        viewModel.toastState.observe(viewLifecycleOwner, ToastObserver(activity))
        if (viewModel.commenter.value != null) {
            showCommenter()
        }

        // Each sign-in request registers both callbacks on the child fragment again before
        // starting sign-in.
        viewModel.onSignInRequired = {
            findSignInFragment().setOnSignInResult { success: Boolean ->
                setInputEnabled(!success) }
            findSignInFragment().setOnTokenReceived {
                token: TokenResponse? ->
                val accessToken = token?.accessToken
                // A null token or a token without an access token is ignored, so the view model is
                // told only of a usable token.
                if (accessToken != null) {
                    viewModel.onGoogleSignInSuccess(accessToken)
                }
            }
            findSignInFragment().startSignIn()
        }

        send = view.findViewById(R.id.button)
        send.setOnClickListener {
            handleSend()
        }
        // Send starts disabled; the text watcher below enables it once the editor holds non-blank
        // text.
        send.isEnabled = false
        header = view.findViewById(R.id.header)
        // Applied once here from the current flag; later setSignedIn calls do not change the
        // header.
        header.visibility = if (!signedIn) View.GONE else View.VISIBLE
        editor = view.findViewById(R.id.editor)
        editor.hint = Translator.translate("Add a comment")

        editor.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (charSequence != null) {
                    // Trimmed before the check: "  hi " gives "hi" and enables send, while "   "
                    // gives empty and disables it.
                    send.isEnabled = charSequence.trim().isNotEmpty()
                }
            }
        })

        image = view.findViewById(R.id.image)
        name = view.findViewById(R.id.name)
        logout = view.findViewById(R.id.logout)
        logout.text = Translator.translate("Logout")
        logout.setOnClickListener(NoOpClickListener)
        // Logout stays hidden, and its listener does nothing if it is clicked.
        logout.visibility = View.GONE

        return view
    }


    private fun findSignInFragment(): GoogleSignInFragment {
        // The non-null cast throws if no child with this tag is registered.
        return childFragmentManager.findFragmentByTag("SIGN_IN_FRAGMENT") as GoogleSignInFragment
    }

    /**
     * Sets whether changing of the input details is [enabled].
     */
    fun setInputEnabled(enabled: Boolean) {
        // Touches lateinit views, so this is valid only after onCreateView has assigned them;
        // CommentsFragment calls it from its loading listeners.
        send.isEnabled = enabled
        editor.isEnabled = enabled
        inputEnabled = enabled
    }

    fun setSignedIn(signedIn: Boolean) {
        this.signedIn = signedIn
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the callback so the view model no longer refers to this fragment's destroyed
        // view.
        viewModel.onSignInRequired = null
    }
}
