/*
 * Starts the comments screen for the landscape id in the intent, placing a CommentsFragment in the
 * content view on a first creation only.
 */
package app.comments

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.comments.repo.CommentsRepository

/**
 * Shows the comments of the landscape whose id the intent gives in [EXTRA_LANDSCAPE_ID].
 */
class CommentsActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_LANDSCAPE_ID = "landscapeId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the restore check, so the repository gets the application context on every
        // creation, restores included.
        CommentsRepository.INSTANCE.setContext(applicationContext)
        if (savedInstanceState == null) {
            // A missing extra makes checkNotNull throw IllegalStateException.
            val id = checkNotNull(intent.getStringExtra(EXTRA_LANDSCAPE_ID))
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, CommentsFragment.newInstance(id))
                .commit()
        }
    }
}
