/*
 * Splash screen that installs a process-wide crash handler, shows the title and slogan, then
 * schedules a follow-up action on the main thread.
 */
package com.telvario.shop;

import runnables.ActionRunnable;

import app.payment.CrashLogHandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// 启动页
public class SplashActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout loads, so uncaught exceptions from this point on, on any thread
        // without its own handler, reach CrashLogHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler());
        setContentView(R.layout.activity_splash);

        TextView title = findViewById(R.id.splash_title);
        TextView slogan = findViewById(R.id.splash_slogan);
        title.setText("示例商城");
        slogan.setText("工厂直营 · 品质保证");

        // The ActionRunnable runs on the main looper 2000 ms, or two seconds, after onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(8, this), 2000);
    }
}
