package com.landevel.zhixin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.landevel.zhixin.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HpShot extends AppTest {
    private void shot(Activity a, String name) throws Exception {
        settle();
        View screen = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/hp/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        login("hp_stu");
        shot(Robolectric.buildActivity(MainActivity.class).setup().get(), "home");
        shot(Robolectric.buildActivity(PersonInfoActivity.class).setup().get(), "person");
        shot(Robolectric.buildActivity(SchoolAct.class, new Intent().putExtra("latitude", 30.52).putExtra("longitude", 114.35)).setup().get(), "school");
        shot(Robolectric.buildActivity(AssociationActivity.class).setup().get(), "assoc");
    }
}
