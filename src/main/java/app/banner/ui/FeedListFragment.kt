/*
 * Shows a paged, pull-to-refresh list of community feed posts for a selected quick menu.
 * createView inflates and caches the views, and onViewCreated then builds the adapter and wires
 * refresh and load-more, so both must run before any load. onQuickMenuSelected stores the menu id
 * and starts a refreshed load. loadFeeds requests one page, and its success handler sets the
 * title, replaces or appends items, and advances or closes paging. Failures go to
 * FeedErrorCallback, which shows the error layout with a retry that reloads from page zero.
 */
package app.banner.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.PopupHost
import app.analytics.AnalyticsTracker
import app.analytics.SceneEvent
import app.ui.base.BaseFragment
import app.ui.base.BaseFragment.KeyboardListener
import app.util.KeyboardDetector
import app.banner.ui.feed.FeedAdapter
import app.web.permission.FileUploader
import app.config.AppConfig
import app.config.model.StoreType
import app.listener.task.ApiListener
import app.listener.task.ApiFactory as ApiServiceProvider
import app.listener.task.ApiTask
import app.config.TimeoutConfig
import app.error.ResponseCallback
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.FeedContainer
import com.navercorp.nng.android.sdk.api.service.nng.NNGCommunityService
import com.navercorp.nng.android.sdk.ui.custom.CommonApiErrorLayout
import com.navercorp.nng.android.sdk.ui.custom.QuickHeaderView
import java.util.HashMap

class FeedListFragment(context: Context) : BaseFragment(context) {
    lateinit var parentActivity: Activity
    lateinit var root: View
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var headerView: QuickHeaderView
    lateinit var titleView: TextView
    lateinit var errorContainer: CommonApiErrorLayout
    lateinit var adapter: FeedAdapter
    var sendSceneEnter: Boolean = false
    /**
     * Page index sent with the next request. A refresh resets it to 0, and each response with a
     * nonzero count adds 1.
     */
    var paging = 0
    /**
     * Set once a response has no list or a count of 0. Load-more then sends nothing until a
     * refresh clears it.
     */
    var pagingFinished = false //no more paging
    /**
     * Menu whose feed is shown. It is set by onQuickMenuSelected and reused by load-more and
     * refresh.
     */
    var quickMenuId: Int = 0
    lateinit var webViewFileUploader: FileUploader
    var openPage: Boolean = false


    override fun getTagName(): String {
       return "FeedListFragment"
    }

    override fun sceneEnter() {
        AnalyticsTracker.trackEvent(
            SceneEvent.ARTICLE_LIST,
            HashMap(),
            true
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
    }


    override fun clearSendSceneEnter() {
        sendSceneEnter = false
    }

    /**
     * Requests the page held in paging for the given menu. With refresh true it first restarts at
     * page 0, so the response replaces the list instead of appending. For example, after pages 0
     * and 1 have loaded, paging is 2. A refresh then sends page 0 and clears the old items on
     * success.
     */
    fun loadFeeds(quickMenuId: Int, refresh: Boolean) {
        var call: ApiTask<FeedContainer>?
        if (refresh) {
            paging = 0
            pagingFinished = false
        }
        val configStore = AppConfig.getConfigStore()

        // the first two store types have no community feed
        when (AppConfig.getConfigStore().type.ordinal) {
            0, 1 -> call = null
            else -> {
                // getArticles receives the menu id, the NNG store's id and the current page.
                call = ApiServiceProvider.get()
                    .create(NNGCommunityService::class.java, TimeoutConfig.DEFAULT)
                    .getArticles(quickMenuId, configStore.getStore(StoreType.NNG).id, paging)
            }
        }


        call?.enqueue(
            object : ApiListener(PopupHost.currentActivity) {
                override fun onResponse(response: Any) {
                    val result = response as FeedContainer

                    // Stops the pull-to-refresh spinner on any successful response.
                    swipeRefreshLayout.isRefreshing = false

                    var title: String? = null
                    // A fixed title is used when the label is missing or its name is empty.
                    if (result.feedLabel != null && result.feedLabel.labelName.isNotEmpty()) {
                        title = result.feedLabel.labelName

                    }
                    if (title == null) {
                        title = "커뮤니티"
                    }
                    titleView.text = title

                    // Items change only when the response carries a now list. A refresh clears the
                    // old items just before adding, so a response without a list leaves the
                    // current items on screen.
                    if (null != result.feedListResponse && null != result.feedListResponse.now) {
                        if (refresh) {
                            adapter.items.clear()
                        }
                        for (feed in result.feedListResponse.now) {
                            adapter.items.add(feed)
                        }
                        // A full rebind, because the list may have been both cleared and appended.
                        adapter.notifyDataSetChanged()
                    }

                    // Paging ends on a missing list or a count of 0. Otherwise the next load asks
                    // for the following page; for example, after page 2 returns items, the next
                    // request is page 3.
                    if (null == result.feedListResponse || result.feedListResponse.count == 0) {
                        pagingFinished = true
                    } else {
                        paging += 1
                    }

                }
            }, FeedErrorCallback(this, quickMenuId)
        )
    }

    override fun createView(inflater: LayoutInflater): View {
        root =
            inflater.inflate(R.layout.nng_frag_feed_list, this, true)

        swipeRefreshLayout=root
            .findViewById<View>(R.id.nng_swipe_refresh_layout) as SwipeRefreshLayout
        headerView=root
            .findViewById<View>(R.id.nng_list_header) as QuickHeaderView
        titleView=root
            .findViewById<View>(R.id.header_title) as TextView
        recyclerView=root
            .findViewById<View>(R.id.nng_recycler_view) as RecyclerView
        // The header follows list scrolling through its own listener.
        recyclerView.addOnScrollListener(headerView.scrollListener)

        errorContainer=root
            .findViewById<View>(R.id.error_layout) as CommonApiErrorLayout
        // Moves the spinner's start down by 15 dp in pixels, rounded by adding 0.5 before
        // truncating. At density 2.0 that is 30.5, which truncates to 30 px. The end offset stays
        // unchanged.
        val s = swipeRefreshLayout.progressViewStartOffset
        val e = swipeRefreshLayout.progressViewEndOffset
        swipeRefreshLayout.setProgressViewOffset(
            false,
            s + (root.context.resources.displayMetrics.density * 15 + 0.5f).toInt(),
            e
        )

        // The root fills its parent and is centered.
        val layoutParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layoutParam.gravity = Gravity.CENTER

        root.layoutParams = layoutParam
        return root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        val anchorView = anchorViewUsingByKeyboardDetector
        // Keyboard detection is attached only when an anchor view exists.
        anchorView?.let {
            KeyboardDetector().attach(it, KeyboardListener(it, this@FeedListFragment))
        }

        adapter = FeedAdapter()
        // Invoked through the adapter's load-more hook. It requests the next page only while
        // pagingFinished is false.
        adapter.loadMoreListener = object : FeedAdapter.LoadMoreListener {
            override fun onLoadMore() {
                if (!pagingFinished) {
                    loadFeeds(quickMenuId, false)
                }
            }

        }

        // Pull-to-refresh reloads the current menu from page 0.
        swipeRefreshLayout.setOnRefreshListener {
            loadFeeds(quickMenuId, true)
        }

        recyclerView.layoutManager = LinearLayoutManager(this.context)
        recyclerView.adapter = adapter

        webViewFileUploader = FileUploader(PopupHost.currentActivity)
    }

    override fun onQuickMenuSelected(o: Any?) {
        // The selected object must be an Int menu id, or the cast throws.
        quickMenuId = o as Int
        loadFeeds(quickMenuId, true)
    }

    /**
     * Holds the fragment and the menu id of the failed request, so a retry reloads that same menu.
     */
    class FeedErrorCallback internal constructor(
        private val feedListFragment: FeedListFragment,
        private val quickMenuId: Int
    ) :
        ResponseCallback() {

        /**
         * After the base handling, shows the error layout with the server message and stops the
         * refresh spinner.
         */
        override fun onError(code: Int, subCode: Int, errorMessage: String) {
            super.onError(code, subCode, errorMessage)

            feedListFragment.errorContainer?.setVisibility(View.VISIBLE)
            feedListFragment.errorContainer?.showError(errorMessage, RetryClickListener(this))

            feedListFragment.swipeRefreshLayout.isRefreshing = false
        }

        class RetryClickListener internal constructor(private val callback: FeedErrorCallback) :
            View.OnClickListener {

            /**
             * Hides the error layout and reloads the stored menu from page 0, replacing the list
             * on success.
             */
            override fun onClick(v: View) {
                callback.feedListFragment.errorContainer?.setVisibility(View.GONE)
                callback.feedListFragment.loadFeeds(callback.quickMenuId, true)
            }
        }
    }

}
