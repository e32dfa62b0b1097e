package com.renmebex.restowiseclient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renmebex.restowiseclient.signUp.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app here (README: bash build.sh -Dtest=StartApp): the stand-in server, then the
 * launcher screen under Robolectric with its address and port pointed at it. A picture of that
 * screen goes to target/login-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editIPAddress, "127.0.0.1");
        type(login, R.id.editPortNumber, "" + server.port());
        View screen = login.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Login screen pointed at the stand-in server on 127.0.0.1:" + server.port()
                + "; picture in target/login-screen.png");
    }
}
