/*
 * Sends a refund request and exposes its progress and outcome as one state flow for the refund
 * screen. submitRefund sets isLoading, picks an identifier, posts the request and writes back
 * either a Success or an Error result. The screen reads that result once and calls resetState to
 * clear it. The success path and both failure paths all end with isLoading set to false.
 */
package com.velmerel.view.refund

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.content.sources.QuotesRepository
import com.velmerel.managers.SettingsManager
import auth.SupabaseSessionStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.quotes.ContentApi
import refund.RefundScreenState

class RefundViewModel : ViewModel() {

    private val repository = ContentApi.getInstance()

    private val mutableState = MutableStateFlow(RefundScreenState())
    val uiState: StateFlow<RefundScreenState> = mutableState

    fun resetState() {
        mutableState.update { it.copy(result = null) }
    }

    fun submitRefund() {
        viewModelScope.launch {
            mutableState.update { it.copy(isLoading = true, result = null) }

            val userId = SupabaseSessionStore.getUserId()?.toString()
            // The distinct id is read only when there is no user id. The user id travels in the
            // orderId field; otherwise the distinct id goes in mixpanelUserId, so at most one of
            // the two is set.
            val mixpanelDistinctIdOrNull = if (userId == null) {
                SettingsManager.getMixpanelDistinctId()
            } else null

            val body = if (userId != null) {
                RefundRequestBody(orderId = userId)
            } else {
                RefundRequestBody(mixpanelUserId = mixpanelDistinctIdOrNull)
            }
            val source = QuotesRepository.toLanguageTag()

            // A thrown exception, such as a network failure, becomes an Error with a null code and
            // the exception's message. A response outside the 2xx range, for example 404, becomes
            // an Error with code 404.
            val result = runCatching {
                repository.postRefund(dataset = "motivation", source = source, body = body)
            }.fold(
                onSuccess = { response ->
                    if (response.isSuccessful) {
                        RefundResult.Success(
                            orderId = userId,
                            userId = mixpanelDistinctIdOrNull
                        )
                    } else {
                        RefundResult.Error(
                            orderId = userId,
                            userId = mixpanelDistinctIdOrNull,
                            code = response.code(),
                            message = "Refund request failed: ${response.code()}"
                        )
                    }
                },
                onFailure = { exception ->
                    RefundResult.Error(
                        orderId = userId,
                        userId = mixpanelDistinctIdOrNull,
                        code = null,
                        message = exception.message
                    )
                }
            )

            mutableState.update { it.copy(isLoading = false, result = result) }
        }
    }
}
