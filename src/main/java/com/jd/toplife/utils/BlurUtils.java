package com.jd.toplife.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {
    public static Bitmap blurBitmap(Context context, Bitmap inputBitmap, float radius) {
//Scale the bitmap down to 40% before blurring
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(inputBitmap, Math.round(inputBitmap.getWidth() * 0.4F),
                Math.round(inputBitmap.getHeight() * 0.4F), false);

//Create the output bitmap from the scaled bitmap
        Bitmap outputBitmap = Bitmap.createBitmap(scaledBitmap);

//Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

//Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

//Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, scaledBitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outputBitmap);

//Set the radius of the blur
        blurScript.setRadius(radius);//最大25

//Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

//Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outputBitmap);

//Release the Renderscript's allocations, script and context
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        rs.destroy();

        return outputBitmap;
    }
}
