/*
 * Keeps the goods list fetched through CoinSdk in live data and works out which goods the coin
 * balance can buy. fetchGoods sorts the response by sortOrder, publishes it, and resumes the
 * caller with it. refreshGoods runs fetchGoods on the main scope and drops the returned list.
 * affordableGoods listens to both the balance and the list, so a change to either one updates it.
 */
package com.ralbevik.sdk

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import callback.ApiCallback
import com.lucky.coin.sdk.CoinSdk
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import model.AmountMapper
import model.TaskState
import error.ApiError
import kotlin.coroutines.resume

object GoodsRepository {
    val goodsListLiveData : MutableLiveData<List<AmountMapper>> = MutableLiveData()
    // Holds the first in-stock goods while the coin balance is enough to buy it, worked out again
    // whenever the balance or the goods list changes.
    val affordableGoods : MediatorLiveData<AmountMapper> = MediatorLiveData<AmountMapper>().apply {
        val coins = GameRewardManager.getInstance().coinBalanceLive
        addSource(coins) { gold -> value = findFirstInStock()?.takeIf { gold >= it.price } }
        // A balance that is not yet known counts as 0, so goods with a positive price are not
        // offered until it arrives.
        addSource(goodsListLiveData) { value = findFirstInStock()?.takeIf { (coins.value ?: 0) >= it.price } }
    }
    /**
     * Only the first in-stock item is checked, so a cheaper item further down the list is never
     * picked instead.
     */
    fun findFirstInStock(): AmountMapper? = goodsListLiveData.value?.firstOrNull { it.stock > 0 }

    fun refreshGoods() {
        MainScope().launch {
            fetchGoods()
        }
    }
    class GoodsOrderComparator : Comparator<AmountMapper>{
        override fun compare(o1: AmountMapper?, o2: AmountMapper?): Int {
            // compareValues treats null as the smallest value, so goods with no sortOrder sort
            // first.
            return compareValues(o1?.sortOrder, o2?.sortOrder)
        }
    }
    suspend fun fetchGoods(): List<AmountMapper> {
        return suspendCancellableCoroutine { cont ->
            CoinSdk.getApiClient().fetchGoodsList(object : ApiCallback<TaskState> {
                override fun onResponseBody(resp: String) {
                }

                override fun onResponse(payload: TaskState) {
                    val goodsList = payload.goods?.sortedWith(  GoodsOrderComparator())?.toMutableList()
                    goodsListLiveData.value = goodsList
                    // Both callbacks resume with a list and never with an exception. A null goods
                    // field gives an empty list here.
                    cont.resume(goodsList?.toList() ?: emptyList())
                }

                override fun onError(error: ApiError) {
                    // Clearing the list makes affordableGoods recompute to null.
                    goodsListLiveData.value = null
                    cont.resume(emptyList())
                }
            })
        }
    }
}
