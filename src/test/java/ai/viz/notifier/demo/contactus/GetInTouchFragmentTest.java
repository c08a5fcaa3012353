package ai.viz.notifier.demo.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ai.viz.notifier.demo.SelectDemoActivity;

@RunWith(RobolectricTestRunner.class)
public class GetInTouchFragmentTest {

    @Test
    public void probe() {
        SelectDemoActivity host = Robolectric.buildActivity(SelectDemoActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) host.getWindow().getDecorView();
        int before = decor.getChildCount();
        host.openGetInTouchScreen();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("decor " + decor.getWidth() + "x" + decor.getHeight() + " children " + before + " -> " + decor.getChildCount());
        View last = decor.getChildAt(decor.getChildCount() - 1);
        System.out.println("last " + last);
        Bitmap b = ((BitmapDrawable) ((ImageView) last).getDrawable()).getBitmap();
        System.out.println("bmp " + b.getWidth() + "x" + b.getHeight());
        java.util.Set<Integer> colors = new java.util.TreeSet<>();
        for (int y = 0; y < b.getHeight(); y += 3) { StringBuilder sb = new StringBuilder(); for (int x = 0; x < b.getWidth(); x += 3) { int p = b.getPixel(x, y); colors.add(p); sb.append(Integer.toHexString((p >> 8) & 0xf)); } System.out.println(sb); }
        System.out.println("distinct " + colors.size());
        Bitmap raw = Bitmap.createBitmap(80, 117, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(raw);
        c.scale(0.25f, 0.25f);
        host.findViewById(ai.viz.notifier.demo.R.id.lvoButton).setVisibility(View.VISIBLE);
        decor.getChildAt(0).draw(c);
        colors.clear();
        for (int y = 0; y < raw.getHeight(); y += 3) { StringBuilder sb = new StringBuilder(); for (int x = 0; x < raw.getWidth(); x += 3) { int p = raw.getPixel(x, y); colors.add(p); sb.append(Integer.toHexString((p >> 8) & 0xf)); } System.out.println(sb); }
        System.out.println("raw distinct " + colors.size() + " " + org.robolectric.annotation.GraphicsMode.class);
        for (org.robolectric.shadows.ShadowLog.LogItem li : org.robolectric.shadows.ShadowLog.getLogs()) System.out.println(li.tag + ": " + li.msg + " " + li.throwable);
    }
}
