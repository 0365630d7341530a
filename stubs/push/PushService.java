// Stand-in for the push service (Firebase Cloud Messaging), a device service that is not rebuilt:
// it gives this install a token, kept in the app's preferences, and delivers no pushes itself.
package push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushService {
    public static String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
