/*
 * Loads three fonts from the app's asset folder and keeps them in public fields, so views can
 * apply them without loading the files again.
 */
package com.lordero.apps.android.thevedas.helpers;

import android.content.Context;
import android.graphics.Typeface;

public class UiHelper {

    protected Context ctx;
    public Typeface AlegreyaRegular;
    public Typeface AlegreyaSCRegular;
    public Typeface OpenSansRegular;

    /**
     * Every new instance reads all three font files again, so sharing one instance saves repeated
     * loads. A missing asset makes createFromAsset throw here.
     */
    public UiHelper(Context incomingContext){
        ctx = incomingContext;
        AlegreyaRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Alegreya-Regular.otf");
        AlegreyaSCRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/AlegreyaSC-Regular.otf");
        OpenSansRegular = Typeface.createFromAsset(ctx.getAssets(), "fonts/OpenSans-Regular.ttf");
    }

}
