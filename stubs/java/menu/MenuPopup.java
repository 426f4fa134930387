// Stand-in for a cascading menu popup: its open menus, outermost first, and its handler.
package menu;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class MenuPopup {
    public final List<MenuInfo> showing = new ArrayList<>();
    public final Handler handler;
    public boolean closingImmediately;

    public MenuPopup(Handler handler) {
        this.handler = handler;
    }
}
