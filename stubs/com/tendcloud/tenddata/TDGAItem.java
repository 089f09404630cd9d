// Stand-in for the TalkingData game SDK's item events: logs each one (see TalkingDataGA).
package com.tendcloud.tenddata;

public class TDGAItem {

    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        TalkingDataGA.send("item.onPurchase", item, itemNumber, priceInVirtualCurrency);
    }
}
