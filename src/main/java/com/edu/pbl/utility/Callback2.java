/*
 * Callback that receives one result object together with an exception argument in a single call.
 */
package com.edu.pbl.utility;

public interface Callback2 extends ResponseCallback
{
    void onResult(Object result, Exception e);
}
