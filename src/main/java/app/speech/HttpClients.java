package app.speech;

import java.util.concurrent.TimeUnit;

/**
 * Shared HTTP client built with 30 and 90 second timeouts.
 */
public abstract class HttpClients {
    /**
     * Built once when the class loads and shared by all its users.
     */
    public static final t1.s_2 client;

    static {
        t1.r_2 builder = new t1.r_2();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.a(30L, unit);
        builder.b(90L, unit);
        client = new t1.s_2(builder);
    }
}
