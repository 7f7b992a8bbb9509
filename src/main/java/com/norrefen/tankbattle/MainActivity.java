/*
 * Activity whose only work, after the standard onCreate, is to initialise PayAgent with itself.
 */
package com.norrefen.tankbattle;

import android.app.Activity;
import android.os.Bundle;

import com.qy.pay.listener.PayAgent;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayAgent.init(this);
    }
}
