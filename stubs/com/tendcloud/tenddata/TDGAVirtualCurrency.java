// Stand-in for the TalkingData game SDK's virtual currency events: logs each one (see TalkingDataGA).
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {

    /**
     * Only logs the charge; TalkingData's real SDK records it for upload.
     */
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        TalkingDataGA.send("currency.onChargeRequest", orderId, iapId, currencyAmount, currencyType,
                virtualCurrencyAmount, paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.send("currency.onChargeSuccess", orderId);
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        TalkingDataGA.send("currency.onReward", virtualCurrencyAmount, reason);
    }
}
