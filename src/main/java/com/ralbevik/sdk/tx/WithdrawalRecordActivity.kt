package com.ralbevik.sdk.tx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lucky.coin.sdk.CoinSdk
import com.ralbevik.sdk.DialogActivity
import com.ralbevik.sdk.IdRes
import com.ralbevik.sdk.LayoutIds
import com.ralbevik.sdk.StringIds
import unnamed.MoneyUtils
import model.TxRecordItem
import callback.ApiCallback
import error.ApiError

class WithdrawalRecordActivity : DialogActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, WithdrawalRecordActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    inner class RecordAdapter : RecyclerView.Adapter<RecordAdapter.RecordViewHolder>() {

        private val methodLabels = mapOf(
            "wechat" to resources.getString(StringIds.wechat),
            "alipay" to resources.getString(StringIds.alipay)
        )
        private val records = ArrayList<TxRecordItem>()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecordViewHolder {
            return RecordViewHolder(
                LayoutInflater.from(this@WithdrawalRecordActivity)
                    .inflate(LayoutIds.withdrawalRecordItem, parent, false),
            )
        }

        override fun onBindViewHolder(
            holder: RecordViewHolder,
            position: Int
        ) {
            val record = records[position]
            holder.methodView.text = methodLabels[record.method.lowercase()].orEmpty()
            holder.remarkView.text = record.remark.orEmpty()
            holder.amountView.text = "${MoneyUtils.centToYuan(record.amount)}元"
            holder.timeView.text = record.time
            if (record.note.isNullOrBlank()) {
                holder.noteView.visibility = View.GONE
            } else {
                holder.noteView.visibility = View.VISIBLE
                holder.noteView.text = record.note
            }
        }

        override fun getItemCount(): Int {
            return records.size
        }

        fun replaceRecords(list: List<TxRecordItem>) {
            this.records.clear()
            this.records.addAll(list)
            notifyDataSetChanged()
        }

        inner class RecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val methodView = view.findViewById<TextView>(IdRes.recordMethod)
            val remarkView = view.findViewById<TextView>(IdRes.recordRemark)
            val amountView = view.findViewById<TextView>(IdRes.recordAmount)
            val timeView = view.findViewById<TextView>(IdRes.recordTime)
            val noteView = view.findViewById<TextView>(IdRes.recordNote)
        }
    }

    private val adapter: RecordAdapter by lazy {
        RecordAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityWithdrawalRecord)
        findViewById<View>(IdRes.backButton).setOnClickListener { onBackPressed() }
        val loadingView = findViewById<View>(IdRes.loadingView)
        val finishLoading = CompletionCallback(loadingView, this)
        findViewById<RecyclerView>(IdRes.recyclerView).run {
            layoutManager = LinearLayoutManager(this@WithdrawalRecordActivity)
            adapter = this@WithdrawalRecordActivity.adapter
        }
        CoinSdk.getInstance().fetchWithdrawalRecords(object : ApiCallback<List<TxRecordItem>> {
            override fun onResponse(list: List<TxRecordItem>) {
                if (list.isNotEmpty()) {
                    adapter.replaceRecords(list.toMutableList())
                }
                finishLoading()
            }

            override fun onResponseBody(body: String?) {

            }

            override fun onError(error: ApiError?) {
                finishLoading()
            }
        })
    }
}
