// Stand-in for the TalkingData game SDK's mission events: logs each one (see TalkingDataGA).
package com.tendcloud.tenddata;

public class TDGAMission {

    public static void onBegin(String missionId) {
        TalkingDataGA.send("mission.onBegin", missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TalkingDataGA.send("mission.onFailed", missionId, cause);
    }

    public static void onCompleted(String missionId) {
        TalkingDataGA.send("mission.onCompleted", missionId);
    }
}
