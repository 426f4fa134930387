// Stand-in for a menu: keeps whether it is open and the last item action it performed.
package menu;

public class MenuModel {
    public boolean open = true;
    public MenuItemData lastAction;
    public int lastActionFlags;

    public void close(boolean allMenus) {
        open = false;
    }

    public boolean performItemAction(MenuItemData item, Object presenter, int flags) {
        lastAction = item;
        lastActionFlags = flags;
        return item.isEnabled();
    }
}
