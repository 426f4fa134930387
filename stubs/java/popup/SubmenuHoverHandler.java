// Stand-in for a cascading popup's item hover listener: hovering an item closes the menu open
// below the hovered one and opens the item's submenu, after a short delay.
package popup;

import android.os.SystemClock;

import app.tagmanager.BackgroundTask;
import menu.MenuInfo;
import menu.MenuItemData;
import menu.MenuModel;
import menu.MenuPopup;

public class SubmenuHoverHandler {
    public final Object popup;

    public SubmenuHoverHandler(MenuPopup popup) {
        this.popup = popup;
    }

    public void onItemHoverEnter(MenuModel menu, MenuItemData item) {
        MenuPopup menuPopup = (MenuPopup) popup;
        menuPopup.handler.removeCallbacksAndMessages(menu);
        int index = -1;
        for (int i = 0; i < menuPopup.showing.size(); i++) {
            if (menuPopup.showing.get(i).menu == menu) {
                index = i;
            }
        }
        if (index == -1) {
            return;
        }
        MenuInfo next = index + 1 < menuPopup.showing.size() ? menuPopup.showing.get(index + 1) : null;
        menuPopup.handler.postAtTime(new BackgroundTask(this, next, item, menu, 2), menu, SystemClock.uptimeMillis() + 200);
    }
}
