/*
 * Runs a coin-withdrawal screen that shows the balance, a three-column grid of withdrawal amounts
 * from GoodsRepository, a level line and a copyable support group number. Tapping an amount stores
 * selectedItem and enables the withdraw button. Pressing that button runs attemptWithdraw, which
 * checks balance, stock and code, plays a reward ad and calls submitWithdraw once the ad closes.
 * submitWithdraw suspends on CoinSdk through WithdrawalCallback, refreshes the goods, shows a
 * success or error dialog and sends report events. The balance and goods list arrive through
 * LiveData observers registered in onCreate, and each new goods list clears the selection.
 */
package com.ralbevik.sdk.tx

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.`fun`.report.sdk.ReportManager
import com.lucky.coin.sdk.CoinSdk
import com.ralbevik.sdk.BoolRes
import com.ralbevik.sdk.ColorRes
import com.ralbevik.sdk.DialogActivity
import com.ralbevik.sdk.DrawableIds
import com.ralbevik.sdk.GameRewardManager
import com.ralbevik.sdk.GoodsRepository
import com.ralbevik.sdk.IdRes
import com.ralbevik.sdk.LayoutIds
import com.ralbevik.sdk.RewardAdListener
import com.ralbevik.sdk.RewardDialogs
import com.ralbevik.sdk.ServerException
import com.ralbevik.sdk.StringIds
import com.ralbevik.sdk.BaseDialog
import d3.WithdrawItemAdapter
import e3.LocalStats
import util.SpanBuilder
import util.ToastUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import unnamed.MoneyUtils
import model.AmountMapper
import model.ServiceChannel
import callback.ApiCallback
import error.ApiError

class WithdrawalActivity : DialogActivity() {

    companion object Launcher {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, WithdrawalActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    // ==================== 数据层 ====================

    private var selectedItem: AmountMapper? = null


    // ==================== UI 引用 ====================

    private val withdrawalCoin: View by lazy { findViewById(IdRes.withdrawal_coin) }
    private val getMoreCoin: View by lazy { findViewById(IdRes.get_more_coin) }
    private val coinRecyclerView: RecyclerView by lazy { findViewById(IdRes.coin_recycler_view) }
    private val total: TextView by lazy { findViewById(IdRes.total) }
    private val totalYuan: TextView by lazy { findViewById(IdRes.total_yuan) }
    private val qqTv: TextView by lazy { findViewById(IdRes.qq_tv) }
    private val levelTv: TextView by lazy { findViewById(IdRes.level_tv) }

    /**
     * The click callback records the chosen amount and refreshes the button state, so selectedItem
     * always reflects the adapter's latest pick.
     */
    private val itemAdapter by lazy { WithdrawItemAdapter(this) { item ->
        selectedItem = item
        updateWithdrawEnabled()
    } }

    // ==================== 请求 ====================

    private suspend fun requestWithdraw(code: String, amount: Int): Result<Boolean> {
        // Turns the callback-based CoinSdk request into a suspend call: the coroutine waits until
        // WithdrawalCallback resumes it with success or a ServerException failure.
        return suspendCancellableCoroutine { cont ->
            val callback = WithdrawalCallback(cont)
            CoinSdk.getInstance().requestWithdraw(code, amount, callback)
        }
    }

    /**
     * onReward runs when the ad grants its reward, and the second lambda shows the result dialog
     * built from the pair's two values.
     */
    private fun showRewardAd(onReward: (() -> Unit)? = null) {
        RewardDialogs.showRewardAd(
                this,
                null,
                { onReward?.invoke() },
                {
                    RewardDialogs.RewardResultDialog(this, it.first, it.second).show()
                },
                null
        )
    }

    // ==================== 提现逻辑 ====================

    private fun attemptWithdraw(item: AmountMapper) {
        // The checks run in order and each one that fails returns early: balance, then a cheaper
        // in-stock amount, then this item's stock, then a missing code.
        val balance = MoneyUtils.coinToCent(GameRewardManager.getInstance().coinBalance)
        // 余额不足
        if (balance < item.amount) {
            // In the dialog button, it is the dialog, so it stays open until the reward ad grants
            // its reward.
            BaseDialog(this)
                .setMessage(getString(StringIds.withdrawal_balance_not_enough, MoneyUtils.centToYuan(item.amount)))
                .setButton(DrawableIds.btn_get_coin) { showRewardAd { it.dismiss() } }
                .show()
            return
        }

        // 商品不足，切换到可用商品
        val available = GoodsRepository.findFirstInStock()
        // Redirects the user to the first in-stock amount when the chosen one is larger: with 30
        // in stock and 50 chosen, the grid selects the 30 entry and nothing is submitted.
        if (available != null && item.amount > available.amount) {
            val list = GoodsRepository.goodsListLiveData.value ?: emptyList()
            val index = list.indexOf(available)
            itemAdapter.selectItem(index)
            ToastUtils.showToast(StringIds.withdrawal_switch_amount)
            return
        }

        // 没库存
        if (item.stock <= 0) {
            ToastUtils.showToast(StringIds.withdrawal_sold_out)
            return
        }
        // With no code, the goods are fetched again and the item with the same amount is used. If
        // none matches, the original item is submitted unchanged.
        if (item.code.isNullOrEmpty()) {
            lifecycleScope.launch {
                val goods = GoodsRepository.fetchGoods()
                val same = goods.firstOrNull { it.amount == item.amount }
                showRewardAdForWithdraw(onAdClosed = { submitWithdraw(same ?: item) })
            }
        } else {
            showRewardAdForWithdraw(onAdClosed = { submitWithdraw(item) })
        }
    }

    /**
     * Each check is independent, so every threshold at or below the total is reported on every
     * call. A total of 120 sends tx_y_30 through tx_y_120, which is nine events.
     */
    private fun reportWithdrawMilestones(totalFen: Long) {
        if (totalFen >= 30) ReportManager.getInstance().report("tx_y_30")
        if (totalFen >= 50) ReportManager.getInstance().report("tx_y_50")
        if (totalFen >= 60) ReportManager.getInstance().report("tx_y_60")
        if (totalFen >= 70) ReportManager.getInstance().report("tx_y_70")
        if (totalFen >= 80) ReportManager.getInstance().report("tx_y_80")
        if (totalFen >= 90) ReportManager.getInstance().report("tx_y_90")
        if (totalFen >= 100) ReportManager.getInstance().report("tx_y_100")
        if (totalFen >= 110) ReportManager.getInstance().report("tx_y_110")
        if (totalFen >= 120) ReportManager.getInstance().report("tx_y_120")
        if (totalFen >= 130) ReportManager.getInstance().report("tx_y_130")
        if (totalFen >= 140) ReportManager.getInstance().report("tx_y_140")
        if (totalFen >= 150) ReportManager.getInstance().report("tx_y_150")
        if (totalFen >= 170) ReportManager.getInstance().report("tx_y_170")
        if (totalFen >= 190) ReportManager.getInstance().report("tx_y_190")
        if (totalFen >= 200) ReportManager.getInstance().report("tx_y_200")
        if (totalFen >= 250) ReportManager.getInstance().report("tx_y_250")
        if (totalFen >= 300) ReportManager.getInstance().report("tx_y_300")
        if (totalFen >= 350) ReportManager.getInstance().report("tx_y_350")
        if (totalFen >= 400) ReportManager.getInstance().report("tx_y_400")
        if (totalFen >= 500) ReportManager.getInstance().report("tx_y_500")
        if (totalFen >= 600) ReportManager.getInstance().report("tx_y_600")
        if (totalFen >= 700) ReportManager.getInstance().report("tx_y_700")
        if (totalFen >= 800) ReportManager.getInstance().report("tx_y_800")
        if (totalFen >= 900) ReportManager.getInstance().report("tx_y_900")
        if (totalFen >= 1000) ReportManager.getInstance().report("tx_y_1000")
        if (totalFen >= 1500) ReportManager.getInstance().report("tx_y_1500")
        if (totalFen >= 2000) ReportManager.getInstance().report("tx_y_2000")
    }


    /**
     * Only the ad's close triggers the submission. onReady and onAdError only show toasts.
     */
    private fun showRewardAdForWithdraw(onAdClosed: () -> Unit) {
        Log.e("tx", "try tx")
        GameRewardManager.getInstance()
            .loadAndShowAd(this, object : RewardAdListener(null){
                    override fun onAdError(message: String?) {
                        super.onAdError(message)
                        ToastUtils.showToast(StringIds.ad_load_failed)
                    }

                    override fun onReady() {
                        super.onReady()
                        val msg = getString(StringIds.watch_ad_tip)
                        val span = SpannableString(msg)
                        // Colours the last two characters of the tip, so watch_ad_tip must be at
                        // least two characters long, or setSpan gets a negative start.
                        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@WithdrawalActivity, ColorRes.highlight)), span.length - 2, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        ToastUtils.showToast(span)
                    }

                    // The withdrawal is submitted only after the ad closes. An ad error never
                    // reaches onClosed, so nothing is submitted.
                    override fun onClosed() {
                        super.onClosed()
                        onAdClosed.invoke()
                    }
                })
    }

    private fun showErrorDialog(msg: String) {
        BaseDialog(this).setMessage(msg).setButton(DrawableIds.btn_confirm) { it.dismiss() }.show()
    }

    private fun submitWithdraw(item: AmountMapper) {
        // showDialog is paired with dismissDialog once the request returns, whichever result it
        // brings.
        showDialog()
        lifecycleScope.launch {
                ReportManager.getInstance().reportRevenue("tx_start", MoneyUtils.centToYuan(item.amount).toDouble(), ReportManager.Currency.CNY, null)
            val result = requestWithdraw(item.code, 0)
            dismissDialog()
            // Goods are refetched after both success and failure, so stock reflects the server's
            // state after the attempt.
            withContext(Dispatchers.IO) { GoodsRepository.fetchGoods() }

            if (result.isSuccess) {
                BaseDialog(this@WithdrawalActivity)
                    .setTitleImage(DrawableIds.withdrawal_success)
                    .setButton(0) { showRewardAd { it.dismiss() } }
                    .show()

                GameRewardManager.getInstance().fetchUserState()
                val stats = LocalStats
                // The count is stored locally and increased only on success. Counts 1 to 10 each
                // send tx_1 to tx_10 once, and later withdrawals send nothing here.
                val withdrawalCount = stats.getInt("action_withdrawal_count") + 1
                stats.putInt("action_withdrawal_count", withdrawalCount)
                if (withdrawalCount <= 10) ReportManager.getInstance().report("tx_$withdrawalCount")
                // The running total is the sum of item.amount over successful withdrawals. For
                // example, a stored 100 plus a 30 item stores 130, which then reaches the
                // milestone checks.
                val totalWithdrawal = stats.total + item.amount
                stats.total = totalWithdrawal
                reportWithdrawMilestones(totalWithdrawal)
                ReportManager.getInstance().reportRevenue("tx_succ", MoneyUtils.centToYuan(item.amount).toDouble(), ReportManager.Currency.CNY, null)
            } else {
                // The code is null when the failure is not a ServerException. The codes listed map
                // to the limit messages, and any other code gets the generic error.
                val code = (result.exceptionOrNull() as? ServerException)?.code
                showErrorDialog(when (code) {
                    "H4026", "H4027", "H4032" -> getString(StringIds.grsdk_withdrawal_error_limit)
                    "H4028" -> getString(StringIds.grsdk_withdrawal_error_wx_limit)
                    else -> getString(StringIds.grsdk_unknown_error)
                })
                // A null code still yields an event, named txx_null by string templating.
                ReportManager.getInstance().report("txx_$code")
                ReportManager.getInstance().reportRevenue("tx_fail", MoneyUtils.centToYuan(item.amount).toDouble(), ReportManager.Currency.CNY, null)
            }
        }

    }

    /**
     * Rebuilt in onResume so the level, taken from signedDays, is current after returning. The
     * upgrade link simply leaves this screen.
     */
    private fun updateLevelText() {
        levelTv.text = SpanBuilder.of(levelTv)
            .append("当前等级")
            .append(GameRewardManager.getInstance().signedDays.toString()+"级")
                .setColor(ContextCompat.getColor(this, ColorRes.highlight))
            .append("，提现比例")
            .append("1%")
                .setColor(ContextCompat.getColor(this, ColorRes.highlight))
                .setSpace(50)
            .append("去升级")
                .setLink(ContextCompat.getColor(this, ColorRes.highlight), true) { onBackPressed() }
            .build()
    }

    private fun updateWithdrawEnabled() {
        // The button is enabled only while an amount is selected. The click handler also skips a
        // null selection.
        withdrawalCoin.isEnabled = selectedItem != null
    }

    // ==================== 生命周期 ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_withdrawal)

        // 返回
        findViewById<View>(IdRes.back).setOnClickListener { onBackPressed() }
        // 提现记录
        findViewById<View>(IdRes.withdrawal_record).setOnClickListener {
            WithdrawalRecordActivity.start(this)
        }
        // RecyclerView
        coinRecyclerView.layoutManager = object : GridLayoutManager(this, 3) {
            // Scrolling is disabled in both directions, so the grid lays out all items at full
            // size inside the page.
            override fun canScrollVertically() = false
            override fun canScrollHorizontally() = false
        }
        coinRecyclerView.adapter = itemAdapter
        // 提现按钮
        withdrawalCoin.setOnClickListener { selectedItem?.let { attemptWithdraw(it) } }
        // 赚更多金币
        getMoreCoin.setOnClickListener{showRewardAd()}

        // 余额
        GameRewardManager.getInstance().coinBalanceLive.observe(this) { coin ->
            total.text = MoneyUtils.moneyFormat().format(coin.toDouble() / 100.0)
            // The same coin value feeds both views at different scales: 12345 coins shows 123.45
            // in total and ¥1.2345 in totalYuan, before moneyFormat rounding.
            totalYuan.text = SpanBuilder().append("¥").setSize(30, true).setSpace(10).append(MoneyUtils.moneyFormat().format(coin.toDouble() / 10000.0)).build()
        }

        GoodsRepository.goodsListLiveData.observe(this) {
            // A new list may no longer contain the old selection, so the selection is dropped and
            // the button disabled until the user picks again.
            selectedItem = null
            updateWithdrawEnabled()
            itemAdapter.setItems(it)
        }

        // QQ
        CoinSdk.getInstance().setNameListener(if(resources.getBoolean(BoolRes.use_out_channel)) ServiceChannel.OUT else ServiceChannel.DEFAULT) { qq ->
            qqTv.text = getString(StringIds.qq_group, qq)
            // The click listener is set inside the name callback, so tapping copies the latest
            // number delivered for the chosen channel.
            qqTv.setOnClickListener {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
                clipboard?.setPrimaryClip(ClipData.newPlainText("qq", qq))
                ToastUtils.showToast(StringIds.copy_success)
            }
        }

        // 加载数据
        GameRewardManager.getInstance().fetchUserState()

        
        lifecycleScope.launch { GoodsRepository.fetchGoods() }

        // An interstitial plays on entry only if one is already loaded. Nothing is loaded here.
        if (GameRewardManager.getInstance().isInterstitialReady) {
            GameRewardManager.getInstance().showFullscreenVideo()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, not only at creation.
        updateLevelText()
    }

    // ==================== 网络回调 ====================

    private class WithdrawalCallback(
        private val continuation: CancellableContinuation<Result<Boolean>>
    ) : ApiCallback<Boolean> {

        /**
         * A null result fails the non-null assertion and throws instead of resuming.
         */
        override fun onResponse(result: Boolean?) {
            continuation.resume(Result.success(result!!))
        }

        override fun onError(error: ApiError) {
            // The ApiError code and message are wrapped in a ServerException so that
            // submitWithdraw can read the code from the failed Result.
            continuation.resume(Result.failure(ServerException(error.code, error.msg)))
        }

        /**
         * The raw body is ignored; only onResponse and onError resume the coroutine.
         */
        override fun onResponseBody(body: String?) {}
    }


}
