/*
 * Shows the comment list for the id passed to newInstance, with a progress view, and hosts a
 * CommentEditFragment. onCreateView gives that id to the activity-scoped CommentsViewModel as
 * appId, connects the view model's two loading listeners to the progress view and the edit
 * fragment, observes the comment list and then requests a refresh. Each list delivered replaces
 * the edit fragment with a new one and rebinds the RecyclerView with a new adapter. onDestroyView
 * clears both listeners.
 */
package app.comments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.comments.repo.CommentItem
import app.comments.repo.CommentsViewModel
import yo.app.R

class CommentsFragment : Fragment() {
    private lateinit var viewModel: CommentsViewModel

    private lateinit var progress: View
    private lateinit var comments: RecyclerView
    
    companion object {
        fun newInstance(shortLandscapeId: String): CommentsFragment {
            val f = CommentsFragment()
            val args = Bundle().apply {
                putString("shortId", shortLandscapeId)
            }
            f.arguments = args
            return f
        }
    }

    /**
     * The nullable cast yields null while no edit fragment sits in the container, so the loading
     * listeners skip it until the first list arrives.
     */
    private fun findEditFragment()= childFragmentManager.findFragmentById(R.id.comment_edit_fragment) as CommentEditFragment?

    private fun getShortId(): String {
        // Throws IllegalStateException when the fragment was not given arguments through
        // newInstance.
        return checkNotNull(arguments?.getString("shortId"))
    }

    /**
     * The new editor has signedIn false, so its header is hidden; replace discards any earlier
     * editor along with its typed text.
     */
    private fun showEditor() {
        val f = CommentEditFragment()
        f.setSignedIn(false)
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.comment_edit_fragment, f)
        transaction.commit()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.comments_fragment, container, false)
        val activity = checkNotNull(activity)
        viewModel = ViewModelProviders.of(activity).get(CommentsViewModel::class.java)
        // Set before refreshComments below, which runs only after the listeners and observer are
        // installed.
        viewModel.appId = getShortId()

        progress = view.findViewById(R.id.progress)
        // While secondary loading runs (true), the progress view is visible and editor input is
        // disabled; false reverses both.
        viewModel.secondaryLoadingListener = {
            progress.visibility = if (it) View.VISIBLE else View.GONE
            findEditFragment()?.setInputEnabled(!it)
        }
        viewModel.comments.observe(viewLifecycleOwner, Observer { data ->
            if (data == null) {
                throw IllegalStateException("Required value was null.")
            }
            showEditor()
            bindComments(data)
        })

        // The flag is passed through unchanged: true enables the editor's input, false disables
        // it.
        viewModel.primaryLoadingListener = {
            findEditFragment()?.setInputEnabled(it)
        }

        comments =  view.findViewById(R.id.comments)
        viewModel.refreshComments()

        return view
    }

    private fun bindComments(data: List<CommentItem>) {
        // Each delivery creates a new layout manager and adapter rather than updating the existing
        // ones.
        comments.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val adapter = CommentsAdapter()
        adapter.setItems(data)
        comments.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.secondaryLoadingListener = null
        viewModel.primaryLoadingListener = null
    }


    /**
     * Common base that lets the adapter return either a comment row or the empty placeholder.
     */
    private open class CommentHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class CommentItemHolder(itemView: View) : CommentHolder(itemView) {
        private val nameView = itemView.findViewById<TextView>(R.id.name)
        private val messageView = itemView.findViewById<TextView>(R.id.message)
        
        fun bind(commentItem: CommentItem) {
            nameView.text = commentItem.authorName
            messageView.text = commentItem.text
        }
    }

    private class EmptyCommentHolder(itemView: View) : CommentHolder(itemView)

    private class CommentsAdapter()  : RecyclerView.Adapter<CommentHolder>()  {
        private var items = listOf<CommentItem>()
        
        fun setItems(value: List<CommentItem>) {
            items = value
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            // An empty list still yields one row for the placeholder: 0 items give a count of 1, 3
            // items give 3.
            return if (items.isEmpty()) 1 else items.size
        }

        override fun getItemViewType(position: Int): Int {
            // Type 0 selects the placeholder layout and type 1 a comment row; every position
            // shares the same type.
            if (items.isEmpty()) return 0
            return 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentHolder {
            val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            if (viewType == 0) {
                val view = inflater.inflate(R.layout.empty_comments_item_view, parent, false)
                return EmptyCommentHolder(view)
            }
            val view = inflater.inflate(R.layout.comment_item_view, parent, false)
            return CommentItemHolder(view)
        }

        override fun onBindViewHolder(holder: CommentHolder, position: Int) {
            // The placeholder holder has nothing to bind.
            when (holder) {
                is CommentItemHolder -> holder.bind(items[position])
            }
        }
    }
}
