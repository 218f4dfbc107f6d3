package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page once the list is scrolled to its last item. Page 1 is the one loaded
 * before scrolling, so the first call asks for page 2.
 */
abstract class EndlessScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    private var currentPage = 1
    private var previousTotal = 0
    private var loading = false

    abstract fun onLoadMore(page: Int)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }
        if (!loading && dy > 0 && layoutManager.findLastVisibleItemPosition() >= totalItemCount - 1) {
            loading = true
            currentPage++
            onLoadMore(currentPage)
        }
    }

    companion object {
        const val TAG = "EndlessScrollListener"
    }
}
