package com.ralbevik.sdk;

import callback.ApiCallback;

import error.ApiError;

import model.AdTaskResponse;

import util.Logger;

/**
 * Callback of a reward claim for a watched ad: subclasses take the paid reward; errors are logged
 * and the raw body is not used.
 */
public abstract class RewardClaimCallback implements ApiCallback<AdTaskResponse> {

    @Override
    public void onError(ApiError error) {
        Logger.log("reward claim onError " + error.toLogString());
    }

    @Override
    public void onResponseBody(String body) {
    }
}
