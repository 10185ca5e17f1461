/*
 * Encodes a bitmap as lossless PNG bytes in memory and can recycle the bitmap once it is encoded,
 * which frees its pixel memory.
 */
package com.edu.pbl.organization.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils
{
  public static byte[] toPngBytes(Bitmap bm, boolean needRecycle)
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    bm.compress(Bitmap.CompressFormat.PNG, 100, output);
    // Recycling happens only after compress has read the pixels. When needRecycle is true, the
    // caller must not use bm again.
    if (needRecycle) {
      bm.recycle();
    }

    byte[] result = output.toByteArray();
    try {
      output.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}
