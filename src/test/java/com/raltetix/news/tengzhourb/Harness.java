package com.raltetix.news.tengzhourb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.module.Util.AccountTools;
import com.raltetix.news.tengzhourb.module.self.domain.RegisterUserResult;
import com.raltetix.news.tengzhourb.utils.GsonMapper;

import newsserver.NewsServer;
import newsserver.ServerData;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the news server stand-in with its data as the data file has it, waiting
 * for the network, a stored account and the texts on screen.
 */
public final class Harness {

    private Harness() {
    }

    /** The running news server, its data reset to the data file. */
    public static ServerData server() throws IOException {
        NewsServer server = NewsServer.start();
        server.reset();
        return server.data();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }

    /** Stores the data file's user as the logged-in account, as LoginActivity does. */
    public static void logIn(ServerData data, String username) {
        ServerData.User user = data.userByName(username);
        String json = GsonMapper.getInstance().toJson(user);
        AccountTools.saveAccount(GsonMapper.getInstance().fromJson(json, RegisterUserResult.class), user.password);
    }

    /** The visible texts under a view, joined by " | ". */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), builder);
            }
        }
    }
}
