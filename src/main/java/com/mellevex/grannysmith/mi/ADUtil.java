package com.mellevex.grannysmith.mi;

import com.miui.zeus.mimo.sdk.AdWorker;

/** Ads through the Mimo SDK; Config.ADName names the window that asked for the ad. */
public abstract class ADUtil {
    public static AdWorker adWorker;

    /**
     * Must run before showAD, which calls load on adWorker.
     */
    public static void initAD() {
        adWorker = new AdWorker(Config.miAdListener);
    }

    public static void showAD(String from) {
        // Set before loading, so getADGift later grants the reward of this window.
        Config.ADName = from;
        adWorker.load(Config.AD_POSITION_ID);
    }

    /** Grants the reward of the window that asked, once: ADName is then set back to "ERROR". */
    public static void getADGift() {
        Game cGame = Game.getInstance();
        // An unknown name, including "ERROR", grants nothing. A null ADName would throw in this
        // switch.
        switch (Config.ADName) {
            case "ouie":
                cGame.setStatus(cGame.freeOuie);
                break;
            case "stanley":
                cGame.setStatus(cGame.freeStanley);
                break;
            case "scruffy":
                cGame.setStatus(cGame.freeScruffy);
                break;
            case "skip":
                cGame.setStatus(cGame.skip);
                break;
            case "doubleGet":
                cGame.setStatus(cGame.doubleGet);
                break;
            case "doubleGift":
                Main.gift.doubleGift();
                break;
        }
        // Reset so that a second call without a new showAD grants nothing.
        Config.ADName = "ERROR";
    }
}
