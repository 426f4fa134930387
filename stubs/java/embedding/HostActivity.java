// Stand-in for the Flutter embedding's FlutterActivity: creates the engine and lets the app
// configure it.
package embedding;

import android.app.Activity;
import android.os.Bundle;
import engine.Engine;

public class HostActivity extends Activity {
    public HostDelegate delegate;
    public Engine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new HostDelegate();
        engine = new Engine();
        engine.context = getApplicationContext();
        configureFlutterEngine(engine);
    }

    public void configureFlutterEngine(Engine flutterEngine) {
    }
}
