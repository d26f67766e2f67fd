/*
 * Groups a Context, an item list, an extras Bundle and a Session. The final fields keep each
 * reference exactly as the constructor received it.
 */
package app.session;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import app.state.Session;

public class SessionData {
    private final List<?> items;
    private final android.content.Context context;
    private final android.os.Bundle extras;
    private final Session session;

    public SessionData(Context context, List<?> items, Bundle extras, Session session) {
        this.context = context;
        this.items = items;
        this.extras = extras;
        this.session = session;
    }
}
