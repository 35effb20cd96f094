/*
 * Shows the user's transaction records in a vertical list and swaps to an empty-state layout when
 * the list is empty. handleCreate first sets up the views, then subscribes to
 * AlreadyBoughtViewModel's account list and to its repository's errors. Only after that does it
 * show a progress dialog and request the accounts, so the adapter and both observers exist before
 * any result arrives. Errors for the account url show a toast or the no-network view, and either
 * observer dismisses the dialog.
 */
package com.dalravik.tingting.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.dalravik.tingting.R
import com.dalravik.tingting.ui.adapter.TransactionRecordsAdapter
import com.dalravik.tingting.viewmodel.AlreadyBoughtViewModel
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.net.api.ApiUrls

class TransactionRecordsActivity : NetworkBaseActivity() {
    private lateinit var viewModel: AlreadyBoughtViewModel
    private lateinit var rvTransactionRecordsLayout: RecyclerView
    private lateinit var flNoDataLayout: FrameLayout

    private fun initView() {
        rvTransactionRecordsLayout = findViewById(R.id.rv_transaction_records_layout)
        flNoDataLayout = findViewById(R.id.fl_no_data_layout)
        // The adapter is created once here, and the list observer casts it back to
        // TransactionRecordsAdapter to push new data.
        rvTransactionRecordsLayout.adapter = TransactionRecordsAdapter()
        rvTransactionRecordsLayout.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    private fun initViewModel() {
        viewModel = obtainViewModel(AlreadyBoughtViewModel::class.java)
        viewModel.repository.errorLiveData.observe(this, android.arch.lifecycle.Observer {
            val apiException = it!!.apiException
            // Only failures of the account request are shown, because the repository's error
            // stream is matched against the account url. The dialog is still dismissed for every
            // error.
            if (it.url == ApiUrls.androidAccountUrl) {
                when {
                    // A positive code shows a toast with the message and code, while zero or
                    // negative codes fall back to the no-network view.
                    apiException.code > 0 ->
                        ToastUtils.showErrorCodeToast(apiException.message, apiException.code)
                    else ->
                        //未联网
                        addNotNetworkView()
                }
            }
            dismissDlg()
        })
        viewModel.androidAccountList.observe(this, android.arch.lifecycle.Observer {
            hideNoNetworkView()
            // A null list only dismisses the dialog. Non-empty and empty lists switch visibility
            // only when the current state differs, so repeated results of the same kind leave the
            // layouts as they are.
            if (it != null) {
                when {
                    it.isNotEmpty() -> {
                        if (rvTransactionRecordsLayout.visibility == View.GONE) {
                            rvTransactionRecordsLayout.visibility = View.VISIBLE
                            flNoDataLayout.visibility = View.GONE
                        }
                        val adapter = rvTransactionRecordsLayout.adapter as TransactionRecordsAdapter
                        adapter.setData(it)
                        adapter.notifyDataSetChanged()
                    }
                    else -> if (rvTransactionRecordsLayout.visibility == View.VISIBLE) {
                        rvTransactionRecordsLayout.visibility = View.GONE
                        flNoDataLayout.visibility = View.VISIBLE
                    }
                }
            }
            dismissDlg()
        })
    }

    override fun handleCreate() {
        super.handleCreate()
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(getString(R.string.bottom_navigation_my))
        setCenterViewContent(R.string.transaction_records_text)
        initView()
        initViewModel()
        showProgressDlg()
        viewModel.repository.requestAndroidAccounts()
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_transaction_records, null)
    }

    override fun onCustomClick(v: View?) {
    }

    /**
     * Retries only the request; the observers above still hide the no-network view and dismiss the
     * dialog when it completes.
     */
    override fun reloadNetView() {
        viewModel.repository.requestAndroidAccounts()
    }
}
