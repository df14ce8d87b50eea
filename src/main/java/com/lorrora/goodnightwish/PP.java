package com.lorrora.goodnightwish;

import android.app.Application;
import android.graphics.Bitmap;

import com.a.a.b.a.d;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

/**
 * Runs once per process before any activity is created, so this global setup is in place before MM
 * or SS first call d_2.a().
 */
public class PP extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        c_2 defaultOptions = new c_2.a()
                .a(true)
                .a(Bitmap.Config.RGB_565)
                .a(d.IN_SAMPLE_INT)
                .b(true)
                .a();

        e_2 config = new e_2.a(getApplicationContext())
                .a(defaultOptions)
                .a(new com.a.a.a.b.a.c())
                .a()
                .b();

        d_2.a().a(config);
    }
}
