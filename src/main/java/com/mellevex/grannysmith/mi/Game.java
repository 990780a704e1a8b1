/*
 * Keeps one process-wide int status that other classes set to a purchase, gift or reward code and
 * read back later. The named constants are those codes, and 0 is the starting, cleared value.
 */
package com.mellevex.grannysmith.mi;

public class Game {
    public final int Coins500 = 500;
    public final int Coins2000 = 2000;
    public final int Coins8000 = 8000;
    public final int Coins50000 = 50000;
    public final int buyScruffy = 701;
    public final int buyStanley = 702;
    public final int buyOuie = 703;
    public final int freeScruffy = 901;
    public final int freeStanley = 902;
    public final int freeOuie = 903;
    public final int skip = 600;
    public final int unlockAll = 601;
    public final int doubleGet = 602;
    // Set by AppUtil.flushLoading: the request that the engine waits on came to nothing.
    public final int flushLoading = -1;

    /**
     * Created eagerly when the class loads, so getInstance does not return null.
     */
    private static Game game = new Game();
    private int gameStatus = 0;

    private Game() {
    }

    public static Game getInstance() {
        return game;
    }

    public void setStatus(int status) {
        gameStatus = status;
    }

    public int getStatus() {
        return gameStatus;
    }
}
