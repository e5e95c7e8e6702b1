package yo.host.ui.landscape.viewmodel

import androidx.lifecycle.MutableLiveData

/**
 * A view model's live data; the view model sets its values.
 */
class ViewModelLiveData<T> : MutableLiveData<T>()
