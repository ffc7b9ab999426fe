/*
 * Application subclass that holds one board Bitmap for the whole process, which can be set, read
 * and cleared through the application object; onCreate only calls the base method.
 */
package com.evtazo.tesuji.util;

import android.app.Application;
import android.graphics.Bitmap;

public class ShogiBoardApplication extends Application {

    private String PROPERTY_ID = "UA-00000000-0";

    @Override
    public void onCreate() {
        super.onCreate();

    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    public Bitmap getBoardImageBitmap() {
        return boardImageBitmap;
    }

    public void setBoardImageBitmap(Bitmap boardImageBitmap) {
        this.boardImageBitmap = boardImageBitmap;
    }

    public void clearBoardImage() {
        boardImageBitmap = null;
    }

    private Bitmap boardImageBitmap;


}
