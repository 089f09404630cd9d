// Stand-in for the TalkingData game SDK's account: logs the account it would send (see TalkingDataGA).
package com.tendcloud.tenddata;

public class TDGAAccount {

    public static void setAccount(String accountId) {
        TalkingDataGA.send("setAccount", accountId);
    }
}
