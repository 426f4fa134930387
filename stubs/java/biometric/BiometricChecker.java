// Stand-in for androidx.biometric's BiometricManager (not on Maven Central): asks the platform
// BiometricManager. Codes are the platform's: 0 success, 11 none enrolled, 12 no hardware.
package biometric;

import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import app.startup.emoji.EmojiCompatStarter;

public final class BiometricChecker {
    private final EmojiCompatStarter injector;

    public BiometricChecker(EmojiCompatStarter injector) {
        this.injector = injector;
    }

    @SuppressWarnings("deprecation")
    public int canAuthenticate(int authenticators) {
        BiometricManager manager = Build.VERSION.SDK_INT >= 29 ? injector.context.getSystemService(BiometricManager.class) : null;
        if (manager == null) {
            return 12;
        }
        return Build.VERSION.SDK_INT >= 30 ? manager.canAuthenticate(authenticators) : manager.canAuthenticate();
    }
}
